/*
 * Exercises the home screen under Robolectric. It covers phone number lookups that fill the
 * operator, number and region views and place a map marker. It also covers the row of deal preview
 * cards, the drawer links, the back-button exit dialog, Facebook login and logout, and the
 * registration started at launch. Every activity is opened through open(), which keeps its
 * controller so the @After method can clear the Facebook system properties and tear down any
 * activity still alive. Network answers are awaited with TestSupport.waitFor. Some tests feed the
 * activity's region and deal callbacks directly with hand-written JSON to reach error and
 * filtering cases.
 */
package com.gardador.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.gardador.R;
import com.gardador.TestSupport;
import com.gardador.gcm.RegistrationIntentService;
import com.gardador.models.TableDeals;
import com.gardador.utils.SessionManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Started once per class, before any activity is built.
     */
    @BeforeClass
    public static void startServer() {
        TestSupport.start();
    }

    /**
     * Controllers of every activity opened in the current test. JUnit creates a new test instance
     * for each test method, so the list starts empty each time.
     */
    private final List<ActivityController<HomeActivity>> opened = new ArrayList<>();

    /**
     * First clears the fb.id and fb.name properties set by the login test, so later tests see no
     * account. It then takes each live activity through pause, stop and destroy. The isDestroyed
     * check skips activities that a test already destroyed, or that were destroyed when the screen
     * was rebuilt after logout.
     */
    @After
    public void forgetAccountAndClose() {
        System.clearProperty("fb.id");
        System.clearProperty("fb.name");
        for (ActivityController<HomeActivity> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * Builds and sets up a HomeActivity, records its controller for teardown, and returns the
     * activity just added.
     */
    private HomeActivity open() {
        opened.add(Robolectric.buildActivity(HomeActivity.class).setup());
        return opened.get(opened.size() - 1).get();
    }

    /**
     * Types the number into the phone field and clicks the find view, the same path a user takes
     * to start a lookup.
     */
    private static void lookUp(HomeActivity activity, String number) {
        ((EditText) activity.findViewById(R.id.ed_phone)).setText(number);
        activity.findViewById(R.id.tv_find).performClick();
    }

    /**
     * Hands the window's decor view to TestSupport.showsText, so the search covers the whole
     * window the snackbars are shown in.
     */
    private static boolean shows(Activity activity, String text) {
        return TestSupport.showsText(activity.getWindow().getDecorView(), text);
    }

    @Test
    public void startShowsHomeAndStartsRegistration() {
        HomeActivity activity = open();

        assertEquals("Call Recharge", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.map) instanceof SupportMapFragment);
        // A launch with GCM not yet marked updated starts RegistrationIntentService. The next test
        // sets the flag first and expects no service to start.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void registrationIsNotStartedOnceGcmIsUpdated() {
        // The flag is written before open(), because registration is started during activity
        // setup.
        new SessionManager(RuntimeEnvironment.getApplication()).setIsGCMUpdated(true);
        HomeActivity activity = open();

        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void lookupShowsOperatorCircleAndMarker() {
        HomeActivity activity = open();
        // A ten-digit number. The answer is awaited through the operator text. After that the test
        // checks the number, the Delhi region, the visible bottom panel, and one marker at
        // latitude 28.6139 with zoom 5.
        lookUp(activity, "9810012345");

        TextView operator = (TextView) activity.findViewById(R.id.tv_operator);
        TestSupport.waitFor(() -> operator.getText().toString().equals("Airtel"));
        assertEquals("9810012345", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("Delhi", ((TextView) activity.findViewById(R.id.tv_region)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom_ui).getVisibility());
        GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals(1, map.getMarkers().size());
        assertEquals(28.6139, map.getMarkers().get(0).getPosition().latitude, 1e-6);
        assertEquals(5f, map.getZoom(), 0f);

        // A second lookup replaces the marker and pans without zooming again.
        lookUp(activity, "09840012345");
        // An eleven-digit number with a leading 0 is accepted too. The wait needs both operator
        // and region: the operator is Airtel both times, so checking it alone would pass on the
        // old answer.
        TestSupport.waitFor(() -> operator.getText().toString().equals("Airtel")
                && ((TextView) activity.findViewById(R.id.tv_region)).getText().toString().equals("Tamil Nadu"));
        // Still exactly one marker, and the camera target has moved to latitude 13.0827.
        assertEquals(1, map.getMarkers().size());
        assertEquals(13.0827, map.getCameraTarget().latitude, 1e-6);
    }

    @Test
    public void lookupAcceptsOnlyTenOrElevenDigits() {
        HomeActivity activity = open();
        EditText phone = (EditText) activity.findViewById(R.id.ed_phone);
        // Nine digits, twelve digits, a +91 prefix and an embedded space must all fail. The error
        // is cleared before each try, so a leftover error cannot make the check pass.
        for (String bad : new String[]{"981001234", "981001234567", "+919810012345", "98100 12345"}) {
            phone.setError(null);
            lookUp(activity, bad);
            assertEquals(bad, "Please enter valid phone no", String.valueOf(phone.getError()));
        }
    }

    @Test
    public void lookupAnswersWithoutLocationGiveSnackbars() {
        HomeActivity activity = open();

        // A well-formed number whose answer has no location shows the invalid-number snackbar and
        // keeps the bottom panel hidden.
        lookUp(activity, "1234567890");
        TestSupport.waitFor(() -> shows(activity, "Please enter valid number"));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bottom_ui).getVisibility());

        // Calling callBackGetRegion directly skips the network. A Failure status shows the apology
        // snackbar.
        activity.callBackGetRegion.callback("{\"status\":\"Failure\"}");
        TestSupport.waitFor(() -> shows(activity, "We apologise something went wrong. Please try again."));
        // SUCCESS with a blank lat still counts as having no location, so the panel stays GONE.
        activity.callBackGetRegion.callback("{\"status\":\"SUCCESS\",\"lat\":\" \",\"lng\":\"77.2\"}");
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bottom_ui).getVisibility());
    }

    @Test
    public void noAnswerAndNoConnectionGiveSnackbars() {
        HomeActivity activity = open();
        // A null answer is handled like a failure and shows the apology snackbar.
        activity.callBackGetRegion.callback(null);
        TestSupport.waitFor(() -> shows(activity, "We apologise something went wrong. Please try again."));

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the active network removed, the lookup shows the no-connection snackbar instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        lookUp(activity, "9810012345");
        TestSupport.waitFor(() -> shows(activity, "We couldn't find an active internet connection. Please try again."));
    }

    @Test
    public void previewShowsFiveDealsAndOpensOne() {
        HomeActivity activity = open();
        LinearLayout cards = (LinearLayout) activity.findViewById(R.id.ll_reff_home_deal);
        // Waits for the preview row to hold five cards from the deals answer.
        TestSupport.waitFor(() -> cards.getChildCount() == 5);

        cards.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DealsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The card passes its deal as JSON in the "deal" extra. Parsing it back shows the ID and a
        // thumb URL under the deals.example uploads path.
        TableDeals deal = new Gson().fromJson(detail.getStringExtra("deal"), TableDeals.class);
        assertEquals("1001", deal.getID());
        assertEquals("http://deals.example/wp-content/uploads/wireless-earbuds.jpg", deal.getModifiedThumb());
    }

    @Test
    public void previewSkipsBadDealsAndShowsPricesByTheirRules() {
        HomeActivity activity = open();
        LinearLayout cards = (LinearLayout) activity.findViewById(R.id.ll_reff_home_deal);
        // Of these four deals, only the last two become cards. Deal 3 has a blank original price
        // and a padded discount, and deal 4 has a decimal discount.
        activity.callBackGetDeals.callback("["
                + "{\"ID\":\"1\",\"TITLE\":\"no dot\",\"THUMB\":\"thumb\",\"ORIGNAL_PRICE\":\"10\",\"DISCOUNT_PRICE\":\"5\"},"
                + "{\"ID\":\"2\",\"TITLE\":\"no price\",\"DISCOUNT_PRICE\":\"5\"},"
                + "{\"ID\":\"3\",\"TITLE\":\"a\",\"ORIGNAL_PRICE\":\" \",\"DISCOUNT_PRICE\":\" 499 \"},"
                + "{\"ID\":\"4\",\"TITLE\":\"b\",\"ORIGNAL_PRICE\":\"900\",\"DISCOUNT_PRICE\":\"99.50\"}]");

        assertEquals(2, cards.getChildCount());
        View first = cards.getChildAt(0);
        // Deal 3: the discount is trimmed and prefixed with Rs., and the blank original price
        // hides its view.
        assertEquals("Rs.499", ((TextView) first.findViewById(R.id.discountPrice)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.originalPrice).getVisibility());
        View second = cards.getChildAt(1);
        // Deal 4: a decimal discount is shown as given, without Rs., while the original price
        // still gets the prefix.
        assertEquals("99.50", ((TextView) second.findViewById(R.id.discountPrice)).getText().toString());
        assertEquals("Rs.900", ((TextView) second.findViewById(R.id.originalPrice)).getText().toString());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        HomeActivity activity = open();
        // Favourites and explore open screens told apart by the "from" extra. Block numbers opens
        // BlockCallsListActivity with "from" set to the string 1.
        activity.findViewById(R.id.tv_favourite).performClick();
        Intent favourites = shadowOf(activity).getNextStartedActivity();
        assertEquals("favourite", favourites.getStringExtra("from"));
        activity.findViewById(R.id.tv_explore_btn).performClick();
        assertEquals("deals", shadowOf(activity).getNextStartedActivity().getStringExtra("from"));
        activity.findViewById(R.id.tv_bolck_numbers).performClick();
        Intent blockList = shadowOf(activity).getNextStartedActivity();
        assertEquals(BlockCallsListActivity.class.getName(), blockList.getComponent().getClassName());
        assertEquals("1", blockList.getStringExtra("from"));
    }

    @Test
    public void backClosesTheDrawerThenAsksToExit() {
        HomeActivity activity = open();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is fully open at once.
        drawer.openDrawer(Gravity.START, false);
        // Records the latest dialog before the back press. The later equality check then proves
        // that the first back press only closed the drawer and showed no new dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        activity.onBackPressed();
        TestSupport.waitFor(() -> {
            drawer.computeScroll(); // the drawer slides as it is drawn
            return !drawer.isDrawerOpen(Gravity.START);
        });
        assertEquals(progress, ShadowDialog.getLatestDialog());

        // With the drawer closed, back shows the exit dialog. No leaves the activity running, and
        // Yes on a second dialog finishes it.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure \n you want to exit ?", ((TextView) dialog.findViewById(R.id.tv_want_to_exit)).getText().toString());
        dialog.findViewById(R.id.tv_no).performClick();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void facebookLoginRegistersAndLogoutForgets() {
        // ANDROID_ID and the fb.id and fb.name properties give the login a device id and a
        // Facebook account. The name mixes Devanagari with an ampersand, and it must come back
        // unchanged on screen and in the stored user record.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-fb");
        System.setProperty("fb.id", "4242");
        System.setProperty("fb.name", "राहुल & प्रिया शर्मा");
        // A home screen closed earlier does not act on the logout.
        open();
        // opened.get(0) is that first activity. The @After loop later skips it because it is
        // already destroyed.
        opened.get(0).pause().stop().destroy();
        HomeActivity activity = open();
        SessionManager session = new SessionManager(activity);

        // The first click logs in. The test checks the name view, the session flags and the Logout
        // label, then the user record the test support received for this device.
        activity.findViewById(R.id.login_button).performClick();
        TextView name = (TextView) activity.findViewById(R.id.tv_userName);
        TestSupport.waitFor(() -> name.getText().toString().equals("राहुल & प्रिया शर्मा"));
        assertTrue(session.getIsLoggedIn());
        assertEquals("4242", session.getFbId());
        assertEquals("Logout", ((TextView) activity.findViewById(R.id.tv_login_logOut)).getText().toString());
        TestSupport.waitFor(() -> TestSupport.users().containsKey("device-fb"));
        // In the stored record, index 2 is the login type, 3 the name, 4 the Facebook id and 5 the
        // access token.
        String[] user = TestSupport.users().get("device-fb");
        assertEquals("fb", user[2]);
        assertEquals("राहुल & प्रिया शर्मा", user[3]);
        assertEquals("4242", user[4]);
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), user[5]);

        // Counts toasts first, so the later check proves logout shows exactly one.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.login_button).performClick();
        assertFalse(session.getIsLoggedIn());
        assertEquals("", session.getFbId());
        assertEquals("Your account LogOut Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        TestSupport.waitFor(activity::isDestroyed); // rebuilt
    }

    @Test
    public void facebookLoginWithoutAnAccountIsCancelled() {
        HomeActivity activity = open();
        // With fb.id unset by the @After method, the click ends in the cancel toast and no login.
        activity.findViewById(R.id.login_button).performClick();

        assertEquals("You have cancelled FB login process.", ShadowToast.getTextOfLatestToast());
        assertFalse(new SessionManager(activity).getIsLoggedIn());
    }
}
