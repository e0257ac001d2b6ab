/*
 * Turns incoming push messages into a system notification, subject to the user's notification
 * settings. onMessageReceived checks timeToBuildNotification and reads the message text, the push
 * type and an optional Base64 field whose decoded text is an image URL. It loads that image with
 * Picasso, then hands off to createDealsPush for type deals, which opens DealsDetailActivity, or
 * to continueBuilding otherwise, which opens HomeActivity. The builders read the fields message,
 * imageString and bm that onMessageReceived sets, so they must run after those assignments within
 * the same call. Both post under id 1, so each new notification replaces the one before.
 */
package com.gardador.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.gardador.R;
import com.gardador.activity.DealsDetailActivity;
import com.gardador.activity.HomeActivity;
import com.gardador.utils.RoundedTransformation;
import com.gardador.utils.SessionManager;
import com.google.android.gms.gcm.GcmListenerService;
import com.squareup.picasso.Picasso;

import java.util.Calendar;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";
    /**
     * Bitmap from the latest successful image load. It is not cleared between pushes, but the
     * builders use it only when called with isBig 1, which happens only right after a load
     * succeeds.
     */
    private Bitmap bm = null;

    private NotificationManager mNotificationManager;
    private String pushType = "";

    /**
     * Decoded image URL; createDealsPush derives the thumbnail address from it.
     */
    private String imageString = "";
    private SessionManager session;

    private String message;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        Log.d("Result Push:", data + "");

        // Read anew for each push, so changed settings apply to the next message.
        session = new SessionManager(getApplicationContext());

        if (timeToBuildNotification()) {
            // May be null when the push has no message key; it serves as ticker, content text and
            // big text.
            message = data.getString("message");
            // Nothing is kept from an earlier push
            pushType = "";
            imageString = "";

            if (data.containsKey("pushType") && data.getString("pushType") != null) {
                pushType = data.getString("pushType");
            }

            boolean isImage = false;
            // An image counts only when the key is present, non-null and not empty.
            if (data.containsKey("image") && data.getString("image") != null && !data.getString("image").equalsIgnoreCase("")) {
                isImage = true;
            }

            if (pushType.equalsIgnoreCase("deals")) {
                if (isImage) {
                    try {
                        Log.e(TAG, data.getString("image"));
                        // A bad Base64 value, a failed download or any other error falls to the
                        // catch, which still posts a notification, only without the large picture.
                        byte[] imageBytes = Base64.decode(data.getString("image"), Base64.DEFAULT);
                        imageString = new String(imageBytes, "UTF-8");
                        // get() blocks until the image is loaded and transformed, so the
                        // notification is built only after the bitmap exists.
                        bm = Picasso.with(MyGcmListenerService.this).load(imageString).transform(new RoundedTransformation(50, 1)).get();

                        createDealsPush(data, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        createDealsPush(data, 0);
                    }
                } else {
                    Log.e(TAG, "else");
                    createDealsPush(data, 0);
                }
            } else {
                if (isImage) {
                    try {
                        Log.e(TAG, data.getString("image"));
                        byte[] imageBytes = Base64.decode(data.getString("image"), Base64.DEFAULT);
                        imageString = new String(imageBytes, "UTF-8");
                        // Same flow as the deals branch, but the bitmap is not rounded.
                        bm = Picasso.with(MyGcmListenerService.this).load(imageString).get();

                        continueBuilding(data, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        continueBuilding(data, 0);
                    }
                } else {
                    Log.e(TAG, "else");
                    continueBuilding(data, 0);
                }
            }

        }
    }

    private void createDealsPush(Bundle data, int isBig) {
        // Any exception while building or posting, including from the substring steps below, is
        // printed and no notification is shown.
        try {
            String extension = "";

            // The extension is taken from the last dot, dot included.
            if (imageString != null && !imageString.equalsIgnoreCase(""))
                extension = imageString.substring(imageString.lastIndexOf("."));

            // Thumbnail URL: drop the 8 characters just before the extension
            String img = "";
            if (!extension.equalsIgnoreCase(""))
                img = (imageString.substring(0, (imageString.length() - (extension.length() + 8)))) + extension;
            else
                img = "http://deals.example/wp-content/themes/deals/images/logo.png";

            Intent intent = new Intent(MyGcmListenerService.this, DealsDetailActivity.class);
            // The deal payload is passed through as a string, empty when the push has none.
            intent.putExtra("deal", data.getString("deal", ""));
            intent.putExtra("type", "push");
            intent.putExtra("imageThumb", img);

            // FLAG_CANCEL_CURRENT drops an earlier matching PendingIntent, so a tap carries this
            // push's extras rather than an older deal's.
            PendingIntent pIntent = PendingIntent.getActivity(MyGcmListenerService.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            RemoteViews bigRemoteView = new RemoteViews(getApplicationContext()
                    .getPackageName(), R.layout.item_deals_notification);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setContentTitle("Call Recharge")
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentIntent(pIntent)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setAutoCancel(true)
                    .setTicker(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentText(message);

            Notification notification = builder.build();

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The custom large layout is attached only when an image was loaded and the device
            // runs API 16 or later; otherwise the BigTextStyle set on the builder stays.
            if (isBig == 1) {
                if (bm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    String message2 = data.getString("message2");
                    bigRemoteView.setImageViewBitmap(R.id.iv_push_image, bm);
                    bigRemoteView.setTextViewText(R.id.tv_header1, message);
                    // The second line is shown only when message2 has non-whitespace text;
                    // otherwise its view is hidden.
                    if (message2 != null && !message2.isEmpty() && !message2.trim().equalsIgnoreCase("")) {
                        bigRemoteView.setViewVisibility(R.id.tv_header2, View.VISIBLE);
                        bigRemoteView.setTextViewText(R.id.tv_header2, message2);
                    } else {
                        bigRemoteView.setViewVisibility(R.id.tv_header2, View.GONE);
                    }
                    notification.bigContentView = bigRemoteView;
                }
            }

            // Plain assignment replaces whatever flags build() set, leaving only auto-cancel.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(1, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same notification as createDealsPush, but a tap opens HomeActivity with no extras
     * and the large view uses the big_pic_notification layout.
     */
    private void continueBuilding(Bundle data, int isBig) {
        try {
            Intent intent = new Intent(MyGcmListenerService.this, HomeActivity.class);

            PendingIntent pIntent = PendingIntent.getActivity(MyGcmListenerService.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            RemoteViews bigRemoteView = new RemoteViews(getApplicationContext()
                    .getPackageName(), R.layout.big_pic_notification);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setContentTitle("Call Recharge")
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentIntent(pIntent)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setAutoCancel(true)
                    .setTicker(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentText(message);

            Notification notification = builder.build();

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (isBig == 1) {
                if (bm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    String message2 = data.getString("message2");
                    bigRemoteView.setImageViewBitmap(R.id.iv_push_image, bm);
                    bigRemoteView.setTextViewText(R.id.tv_header1, message);
                    if (message2 != null && !message2.isEmpty() && !message2.trim().equalsIgnoreCase("")) {
                        bigRemoteView.setViewVisibility(R.id.tv_header2, View.VISIBLE);
                        bigRemoteView.setTextViewText(R.id.tv_header2, message2);
                    } else {
                        bigRemoteView.setViewVisibility(R.id.tv_header2, View.GONE);
                    }
                    notification.bigContentView = bigRemoteView;
                }
            }

            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(1, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when notifications are off and true when they are on with no custom window.
     * Otherwise it checks the current time against the stored start and end, with both ends
     * inclusive to the minute.
     */
    private boolean timeToBuildNotification() {
        boolean timeToBuild = false;

        if (session.isNotificationEnable()) {
            if (session.isCustomNotificationEnable()) {
                Calendar calendar = Calendar.getInstance();
                int currentHr = calendar.get(Calendar.HOUR_OF_DAY);
                int currentMin = calendar.get(Calendar.MINUTE);

                // Example with window 09:30 to 18:15: 12:00 passes here, 09:45 passes the next
                // branch and 18:10 the one after, while 09:10 and 18:20 fall to false.
                if ((currentHr > session.getStartHour()) && (currentHr < session.getEndHour())) {
                    timeToBuild = true;
                } else if ((currentHr == session.getStartHour()) && (currentHr < session.getEndHour()) && (currentMin >= session.getStartMin())) {
                    timeToBuild = true;
                } else if ((currentHr > session.getStartHour()) && (currentHr == session.getEndHour()) && (currentMin <= session.getEndMin())) {
                    timeToBuild = true;
                } else if ((currentHr == session.getStartHour()) && (currentHr == session.getEndHour()) && (currentMin >= session.getStartMin()) && (currentMin <= session.getEndMin())) {
                    timeToBuild = true;
                } else {
                    timeToBuild = false;
                }
            } else {
                timeToBuild = true;
            }
        } else {
            timeToBuild = false;
        }

        return timeToBuild;
    }
}
