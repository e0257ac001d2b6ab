/*
 * Checks the deal detail screen under Robolectric. Each test starts the activity with a deal
 * passed as a JSON string in the "deal" extra. It then reads the activity's text views, the HTML
 * last loaded into its WebView, the favourite list held by SessionManager, and the intents and
 * clipboard content that its menu items and coupon view produce. The test support is started once
 * for the class before any activity opens. The detail HTML is polled for with TestSupport.waitFor
 * rather than read right after setup.
 */
package com.gardador.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.webkit.WebView;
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
public class DealsDetailActivityTest {

    /**
     * One deal with a coupon. Its ID 1001 is what the other tests swap out or search for. Its LINK
     * and COUPON.LINK are the two different URLs that the share and shop tests expect. Prices are
     * bare numbers here, and the screen is expected to show them with an Rs. prefix.
     */
    private static final String DEAL = "{\"ID\":\"1001\",\"TITLE\":\"Wireless Earbuds\",\"ORIGNAL_PRICE\":\"999\","
            + "\"DISCOUNT_PRICE\":\"499\",\"friendlyDate\":\"Posted: 2 Days ago\",\"LINK\":\"http://deals.example/deal/earbuds\","
            + "\"COUPON\":{\"CODE\":\"SAVE30\",\"NAME\":\"ShopKart\",\"LINK\":\"http://shop.example/earbuds\"}}";

    /**
     * Runs once before any test in the class, so every activity opened here finds the test support
     * already started.
     */
    @BeforeClass
    public static void startServer() {
        TestSupport.start();
    }

    /**
     * Builds the intent with the deal JSON under the "deal" key. It then drives the activity
     * through setup, which creates, starts, resumes and shows it, so its views and toolbar menu
     * exist before a test reads them.
     */
    private static DealsDetailActivity open(String deal) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealsDetailActivity.class).putExtra("deal", deal);
        return Robolectric.buildActivity(DealsDetailActivity.class, intent).setup().get();
    }

    private static String text(DealsDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls until the WebView's shadow records a loadDataWithBaseURL call, then returns the data
     * of the latest one. A page shown through any other load method would not satisfy this wait.
     */
    private static String loadedDetail(DealsDetailActivity activity) {
        WebView detail = (WebView) activity.findViewById(R.id.detail_text);
        TestSupport.waitFor(() -> shadowOf(detail).getLastLoadDataWithBaseURL() != null);
        return shadowOf(detail).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void detailShowsTheDealAndItsRewrittenHtml() {
        DealsDetailActivity activity = open(DEAL);

        assertEquals("Wireless Earbuds", text(activity, R.id.title));
        assertEquals("Rs.999", text(activity, R.id.originalPrice));
        assertEquals("Rs.499", text(activity, R.id.discountPrice));
        assertEquals("Posted: 2 Days ago", text(activity, R.id.posted_date));
        assertEquals("Coupon Code : SAVE30", text(activity, R.id.coupon_code));
        // The HTML must carry the Offer and How to buy headings and hold no image tag. It must
        // also link through deals.example with the shop URL in the rto parameter.
        String html = loadedDetail(activity);
        assertTrue(html, html.contains("<strong><br> Offer:-</strong>"));
        assertTrue(html, html.contains("<strong><br> How to buy:-</strong>"));
        assertFalse(html, html.contains("<img"));
        assertTrue(html, html.contains("href=\"http://deals.example/?rto=http://shop.example/wireless-earbuds\""));
    }

    @Test
    public void unknownDealHasNoDetail() {
        // Changing the ID to 9999 gives a deal with no detail. The WebView then gets a fixed
        // fallback string instead of deal HTML.
        DealsDetailActivity activity = open(DEAL.replace("1001", "9999"));
        assertEquals("</B> No Detail Found </B>", loadedDetail(activity));
    }

    @Test
    public void favouriteTogglesInTheSession() {
        DealsDetailActivity activity = open(DEAL);
        // The test reads favourites through its own SessionManager, so each assertion sees what
        // the activity stored.
        SessionManager session = new SessionManager(activity);
        Menu menu = ((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu();

        // The first tap adds the deal. The check looks for its ID inside the stored JSON list.
        activity.onOptionsItemSelected(menu.findItem(R.id.action_favourite));
        assertTrue(session.getfavDealsList().contains("\"ID\":\"1001\""));

        // Opened again, the deal is known as a favourite, so the next tap removes it.
        DealsDetailActivity again = open(DEAL);
        // A tap on the freshly opened screen removes the deal, leaving the stored list as an empty
        // JSON array.
        again.onOptionsItemSelected(((Toolbar) again.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.action_favourite));
        assertEquals("[]", session.getfavDealsList());
    }

    @Test
    public void shareShopNowAndCouponOpenTheirLinks() {
        DealsDetailActivity activity = open(DEAL);
        Menu menu = ((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu();

        // Share goes through a chooser, so the deal LINK is found in the wrapped EXTRA_INTENT
        // rather than on the chooser itself.
        activity.onOptionsItemSelected(menu.findItem(R.id.action_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://deals.example/deal/earbuds", share.getStringExtra(Intent.EXTRA_TEXT));

        // Shop now opens the coupon LINK, not the deal LINK.
        activity.onOptionsItemSelected(menu.findItem(R.id.action_shop_now));
        assertEquals("http://shop.example/earbuds", shadowOf(activity).getNextStartedActivity().getDataString());

        // Tapping the coupon code copies the bare code to the clipboard and opens the same shop
        // URL. Each getNextStartedActivity call consumes one started intent, so the order of these
        // checks matters.
        activity.findViewById(R.id.coupon_code).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SAVE30", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("http://shop.example/earbuds", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
