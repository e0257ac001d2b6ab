/*
 * Feeds push bundles to MyGcmListenerService and inspects the notifications it posts. The tests
 * look at which activity the content intent opens, which extras it carries, whether a big view is
 * attached, and whether the notification settings in SessionManager suppress posting. Each push
 * holds a message, a pushType, a deal JSON and an optional Base64-encoded image URL. A "deals"
 * push opens DealsDetailActivity, and an "offer" push opens HomeActivity.
 */
package com.gardador.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import com.gardador.TestSupport;
import com.gardador.activity.DealsDetailActivity;
import com.gardador.activity.HomeActivity;
import com.gardador.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MyGcmListenerServiceTest {

    private static final String DEAL = "{\"ID\":\"1001\",\"TITLE\":\"Wireless Earbuds\"}";

    /**
     * The image URL is Base64-encoded before it goes into the bundle. When imageUrl is null, the
     * image key is left out.
     */
    private static Bundle push(String pushType, String imageUrl) {
        Bundle data = new Bundle();
        data.putString("message", "A new deal");
        data.putString("pushType", pushType);
        data.putString("deal", DEAL);
        if (imageUrl != null) {
            data.putString("image", Base64.encodeToString(imageUrl.getBytes(), Base64.DEFAULT));
        }
        return data;
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    /**
     * Reads back the intent held in the notification's PendingIntent, which is what a tap would
     * start.
     */
    private static Intent opened(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /**
     * Calls onMessageReceived directly on a created service. The tests that use it read the
     * notifications right after it returns, without waiting.
     */
    private static void receive(Bundle data) {
        Robolectric.buildService(MyGcmListenerService.class).create().get().onMessageReceived("sender", data);
    }

    @Test
    public void dealsPushWithImageOpensThatDealInTheBigView() throws Exception {
        // A real 300 by 300 PNG in a temp file whose name ends in -150x150.png, so the image URL
        // points at a readable file.
        File image = File.createTempFile("deal-", "-150x150.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtras(push("deals", image.toURI().toString()));
        // Starts the service with the push as intent extras, so this path goes through
        // startCommand. The test then waits for the notification instead of checking at once.
        Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 1);

        TestSupport.waitFor(() -> notifications().size() == 1);
        Notification notification = notifications().getAllNotifications().get(0);
        Intent detail = opened(notification);
        assertEquals(DealsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(DEAL, detail.getStringExtra("deal"));
        assertEquals("push", detail.getStringExtra("type"));
        // A non-null big content view shows the image push got an expanded layout.
        assertNotNull(notification.bigContentView);
        image.delete();
    }

    @Test
    public void dealsPushThumbDropsTheSizeSuffix() {
        // The -150x150 suffix is removed from the image URL to form the imageThumb extra.
        receive(push("deals", "http://127.0.0.1:9/uploads/earbuds-150x150.jpg"));
        assertEquals("http://127.0.0.1:9/uploads/earbuds.jpg", opened(notifications().getAllNotifications().get(0)).getStringExtra("imageThumb"));

        // Clears earlier notifications so that index 0 is the next one. Without an image, the
        // thumb falls back to a fixed logo URL.
        manager().cancelAll();
        receive(push("deals", null));
        assertEquals("http://deals.example/wp-content/themes/deals/images/logo.png",
                opened(notifications().getAllNotifications().get(0)).getStringExtra("imageThumb"));
    }

    @Test
    public void otherPushOpensHome() {
        receive(push("offer", null));
        assertEquals(HomeActivity.class.getName(), opened(notifications().getAllNotifications().get(0)).getComponent().getClassName());
    }

    @Test
    public void notificationWindowDecidesWhetherToPost() {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // A window from 00:00 to 23:59 covers any current time, so the push is posted.
        session.setCustomNotificationEnable(true);
        session.setStartHour(0);
        session.setStartMin(0);
        session.setEndHour(23);
        session.setEndMin(59);
        receive(push("deals", null));
        assertEquals(1, notifications().size());

        // A half-hour window in the next hour (after midnight when it is 23 now) leaves now outside.
        manager().cancelAll();
        // For example, at 13:xx the window becomes 14:00 to 14:30. That excludes the current time,
        // so nothing is posted.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        session.setStartHour(hour == 23 ? 0 : hour + 1);
        session.setEndHour(hour == 23 ? 0 : hour + 1);
        session.setEndMin(30);
        receive(push("deals", null));
        assertEquals(0, notifications().size());

        // With the window off and notifications disabled altogether, the push is dropped too.
        session.setCustomNotificationEnable(false);
        session.setNotificationEnable(false);
        receive(push("deals", null));
        assertEquals(0, notifications().size());
    }
}
