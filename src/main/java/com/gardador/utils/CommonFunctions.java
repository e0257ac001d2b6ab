/*
 * Static helpers for hiding the soft keyboard, turning a date string into elapsed hours or a "time
 * ago" label, and fetching one deal over HTTP into TableDeals. A last helper runs an AsyncTask on
 * the thread pool where the platform allows it. fetchDeal relies on fetchFromUrl and
 * convertStreamToString. Failures are swallowed along that chain, so a network or parse error
 * shows up only as a null deal. The HTTP fetch blocks, so it must run off the main thread.
 */
package com.gardador.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gardador.models.TableDeals;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;

public class CommonFunctions {

    /**
     * Any failure, such as a null context or view, is printed and ignored, so the call never
     * throws.
     */
    public static void hideSoftKeyboard(Context mContext, View mView) {

        try {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Hours elapsed since the given "yyyy-MM-dd ..." date
    public static String getDateDifference(String mDate) {

        // Only the date part is parsed, and the Calendar keeps the current time of day. A date one
        // day before today gives "24", whatever time follows it in the string.
        int year, month, day;
        String[] dateArray = mDate.split("-");

        year = Integer.parseInt(dateArray[0]);
        month = Integer.parseInt(dateArray[1]);
        day = Integer.parseInt(dateArray[2].split(" ")[0]);

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DATE, day);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.YEAR, year);

        Calendar calendar = Calendar.getInstance();
        // Integer division truncates toward zero, so a future date gives a negative count.
        long difference = (calendar.getTimeInMillis() - cal.getTimeInMillis()) / (60 * 60 * 1000);

        return difference + "";
    }

    /**
     * Builds an "N unit ago" label from the minutes between the date and currentDate. Months count
     * as 30 days (43200 minutes), days as 1440 minutes and hours as 60. The largest unit with a
     * count of at least 1 is chosen. Only the text before a "T" or a space is used, and the time
     * of day comes from the current clock. Example: three days back gives 4320 minutes; 4320/43200
     * is 0 and 4320/1440 is 3, so the label is "3 Days ago".
     */
    public static String getDatedifference(String dateTime, Date currentDate) {

        String date = "";
        if (dateTime.indexOf("T") != -1) {

            date = dateTime.substring(0, dateTime.indexOf("T"));

        } else {

            date = dateTime;
        }

        String[] dateArray = date.split("-");

        int year = Integer.parseInt(dateArray[0]);
        int month = Integer.parseInt(dateArray[1]);
        int day = Integer.parseInt(dateArray[2].split(" ")[0]);

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.YEAR, year);

        long difference = (currentDate.getTime() - cal.getTimeInMillis()) / (60 * 1000);
        String timeAgo = null;

        // The singular word is used only for a count of 1.
        if (difference / 43200 > 0L) {

            long temp = difference / 43200;
            if (temp < 2)
                timeAgo = temp + " Month ago";
            else
                timeAgo = temp + " Months ago";

        } else if (difference / 1440 > 0L) {

            long temp = difference / 1440;
            if (temp < 2)
                timeAgo = temp + " Day ago";
            else
                timeAgo = temp + " Days ago";

        } else if (difference / 60 > 0L) {

            long temp = difference / 60;
            if (temp < 2)
                timeAgo = temp + " Hour ago";
            else
                timeAgo = temp + " Hours ago";

        } else if (difference > 0L) {
            if (difference < 2)
                timeAgo = difference + " Minute ago";
            else
                timeAgo = difference + " Minutes ago";

        } else {

            // Reached when under a minute has passed or the date is after currentDate, so the
            // seconds count can be zero or negative.
            long temp = (currentDate.getTime() - cal.getTimeInMillis()) / 1000;
            timeAgo = temp + " Seconds ago";

        }

        return timeAgo;
    }


    /**
     * Returns null when the download fails, the body is empty, or parsing throws, since each of
     * these errors is swallowed.
     */
    public static TableDeals fetchDeal(Long id) {
        TableDeals deal = null;

        String deal_details = Urls.DEALS_URL_PREFIX + "?i=YOUR_API_KEY&mode=deal&_dc=1439184829147&dealID=";
        String data = fetchFromUrl(deal_details + id);

        try {
            Gson mGson = new Gson();
            deal = mGson.fromJson(data, TableDeals.class);
        } catch (Exception e) {

        }
        return deal;
    }

    private static String fetchFromUrl(String url_path) {
        String data = null;

        try {
            URL url = new URL(url_path);
            HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();
            InputStream in = urlConnection.getInputStream();
            data = convertStreamToString(in);

        } catch (Exception e) {

        }

        return data;
    }

    /**
     * Reads the whole stream as UTF-8 in 1024-char chunks and closes it even if reading fails; a
     * null stream gives null.
     */
    private static String convertStreamToString(InputStream is) throws IOException {
        if (is != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(is,
                        "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            return writer.toString();
        } else {
            return null;
        }
    }

    /**
     * On API 11 and later the task runs on the shared thread pool instead of the default serial
     * executor; older versions use plain execute.
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("unchecked")
    public static <P, T extends AsyncTask<P, ?, ?>> void execute(T asyncTask, P... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

        } else {
            asyncTask.execute(params);
        }
    }
}
