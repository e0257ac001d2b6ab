/*
 * Robolectric tests of DealsActivity's two modes, chosen by the from extra. In deals mode the
 * deals are loaded in pages from the local test server. In favourite mode they are read from the
 * deals saved in SessionManager. Each list or message that depends on a server reply is awaited
 * with TestSupport.waitFor, which runs the main looper until the condition holds or ten seconds
 * pass.
 */
package com.gardador.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.gardador.R;
import com.gardador.TestSupport;
import com.gardador.utils.SessionManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DealsActivityTest {

    @BeforeClass
    public static void startServer() {
        // Starts the server once and sets its URLs in system properties before any activity is
        // built.
        TestSupport.start();
    }

    private static DealsActivity open(String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealsActivity.class).putExtra("from", from);
        return Robolectric.buildActivity(DealsActivity.class, intent).setup().get();
    }

    private static String title(DealsActivity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void listPagesOnWhenScrolledToTheEnd() {
        DealsActivity activity = open("deals");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_deals);
        // The first page holds 20 deals.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        assertEquals("Deals", title(activity));

        // Offline at the end, the page is not lost: once back online, the next scroll loads it.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes ConnectionDetector report no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Scrolling far past the end reaches the last row, which asks for the next page while
        // offline.
        list.scrollBy(0, 100000);
        TestSupport.waitFor(() -> TestSupport.showsText(activity.getWindow().getDecorView(),
                "We couldn't find an active internet connection. Please try again."));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Moving up and back to the end gives a fresh scroll to the end once the connection is
        // back.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        // The second page adds 5 deals, for 25 in all.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 25);
        // Rows are reused; in the stand-in's deals only every third one, from the first, has a shop.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String shop = ((TextView) row.findViewById(R.id.firmName)).getText().toString();
            // getChildAdapterPosition maps each reused view to its deal. For example, positions 0,
            // 3 and 6 show a shop, while 1, 2 and 4 show none.
            assertEquals(list.getChildAdapterPosition(row) % 3 == 0, !shop.isEmpty());
        }
    }

    @Test
    public void favouritesListTheSavedDeals() {
        // Saved favourites are stored as a JSON array string; two are stored here.
        new SessionManager(RuntimeEnvironment.getApplication()).setUserFavDealsList(
                "[{\"ID\":\"1\",\"TITLE\":\"One\",\"ORIGNAL_PRICE\":\"10\",\"DISCOUNT_PRICE\":\"5\"},"
                        + "{\"ID\":\"2\",\"TITLE\":\"Two\",\"ORIGNAL_PRICE\":\"20\",\"DISCOUNT_PRICE\":\"15\"}]");
        DealsActivity activity = open("favourite");

        assertEquals("Favourite Deals", title(activity));
        // Checked right after setup without waiting, so the favourites are already in the list
        // once the activity is built.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_deals)).getAdapter().getItemCount());
    }

    @Test
    public void noFavouritesSaySo() {
        DealsActivity activity = open("favourite");
        TestSupport.waitFor(() -> TestSupport.showsText(activity.getWindow().getDecorView(), "No Favourite Deals found"));

        // A deal saved and removed again in its detail screen leaves an emptied list.
        Intent deal = new Intent(RuntimeEnvironment.getApplication(), DealsDetailActivity.class)
                .putExtra("deal", "{\"ID\":\"1\",\"TITLE\":\"One\",\"ORIGNAL_PRICE\":\"10\",\"DISCOUNT_PRICE\":\"5\"}");
        DealsDetailActivity detail = Robolectric.buildActivity(DealsDetailActivity.class, deal).setup().get();
        MenuItem favourite = ((Toolbar) detail.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.action_favourite);
        // Called directly with the toolbar's menu item, as a tap on it would.
        detail.onOptionsItemSelected(favourite);
        detail.onOptionsItemSelected(favourite);
        DealsActivity emptied = open("favourite");
        TestSupport.waitFor(() -> TestSupport.showsText(emptied.getWindow().getDecorView(), "No Favourite Deals found"));
    }
}
