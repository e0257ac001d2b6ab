/*
 * Drives the home screen: a navigation drawer of links to other activities, a Facebook login or
 * logout slot, a phone-number lookup that plots the number's region on a Google map, and up to
 * five deal cards fetched at startup. onCreate wires the views, records the device id, and sets up
 * either the logged-in or the logged-out state from SessionManager. It then starts
 * RegistrationIntentService if the session says GCM is not yet updated, and requests the deals.
 * Network calls go through HomeApi with a NetworkInterface callback, and all of them share the one
 * progressDialog field, which each callback dismisses. Login runs from the Facebook button
 * callback into a Graph batch that saves the profile, while an AccessTokenTracker clears the
 * session and recreates the activity when the token disappears.
 */
package com.gardador.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardador.R;
import com.gardador.apis.HomeApi;
import com.gardador.gcm.RegistrationIntentService;
import com.gardador.helpers.LoginHelper;
import com.gardador.interfaces.NetworkInterface;
import com.gardador.models.TableDeals;
import com.gardador.models.TableGetRegion;
import com.gardador.utils.CommonFunctions;
import com.gardador.utils.ConnectionDetector;
import com.gardador.utils.RoundedTransformation;
import com.gardador.utils.SessionManager;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one switch in onClick handles the find button and the
 * drawer items. The explore button is the exception and gets its own listener in setupUi.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    private DrawerLayout drawer_layout;

    private ActionBarDrawerToggle drawerToggle;
    private Toolbar toolbar;
    private TextView toolbar_title;
    private TextView tv_explore_btn;
    private LinearLayout ll_reff_home_deal;
    private ImageView iv_userDp;
    private TextView tv_userName;
    private TextView tv_find;
    private TextView tv_deals;
    private TextView tv_favourite;
    private TextView tv_call_history;
    private TextView tv_bolck_numbers;
    private TextView tv_settings;
    private TextView tv_blank;
    private EditText ed_phone;
    private TextView tv_phone;
    private TextView tv_operator;
    private TextView tv_region;

    private LinearLayout ll_bottom_ui;
    private Marker mobileRegionMarker;
    private LoginButton loginButton;
    private AccessTokenTracker accessTokenTracker;
    private CallbackManager callbackManager;
    /**
     * Holds the number that onClick validated. getRegionFromApi sends this field as the request
     * parameter, so the field must be set before that call.
     */
    private String phoneNo = "";
    private SessionManager sessionManager;
    /**
     * Shared by the deals request, the region request and the Facebook login. Each new show
     * replaces the reference, so the field holds only the most recently shown dialog.
     */
    private ProgressDialog progressDialog;
    private GoogleMap googleMap;
    /**
     * True until the first successful region lookup. That first lookup centres and zooms the map
     * and reveals the bottom panel, while later lookups only pan.
     */
    private boolean isfirst = true;
    private Context context;
    private TextView tv_bolck_number;
    private TextView tv_login_logOut;
    /**
     * currentAccessToken is the token passed to the Graph profile request. accessToken, taken from
     * the login result, is the one stored in the session.
     */
    private AccessToken currentAccessToken;
    private AccessToken accessToken;
    private RelativeLayout rl_sd_top;
    private RelativeLayout root_layout;
    /**
     * Stays empty if reading ANDROID_ID throws in onCreate.
     */
    private String deviceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // context is assigned first because SessionManager, the listeners and every later request
        // use it.
        context = this;
        sessionManager = new SessionManager(context);
        setupUi();
        setUpToolbar();

        try {
            // Reads the per-device ANDROID_ID from secure settings and stores it in the session.
            // The catch only logs, leaving the empty default in both places.
            deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            sessionManager.setDeviceId(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Kept for the whole activity. The region callback clears this map and updateRegionMap
        // draws on it, so it must be set before any lookup completes.
        googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

        tv_find.setOnClickListener(this);
        tv_deals.setOnClickListener(this);
        tv_favourite.setOnClickListener(this);
        tv_call_history.setOnClickListener(this);
        tv_bolck_numbers.setOnClickListener(this);
        tv_settings.setOnClickListener(this);
        tv_bolck_number.setOnClickListener(this);
        tv_blank.setOnClickListener(this);
        // Passing a null listener still makes the drawer header clickable. Taps on it are
        // therefore consumed instead of reaching the views behind it.
        rl_sd_top.setOnClickListener(null);

        // In the logged-in state the Facebook button stays visible so it can log out; the token
        // tracker below then reacts. The name and the rounded profile picture come from the id and
        // name saved in the session.
        if (sessionManager.getIsLoggedIn()) {
            loginButton.setVisibility(View.VISIBLE);
            tv_login_logOut.setText("Logout");
            tv_userName.setText(sessionManager.getFbName());
            String fbDpURL = "https://graph.facebook.com/" + sessionManager.getFbId() + "/picture?width=200&height=200";
            Picasso.with(context)
                    .load(fbDpURL)
                    .transform(new RoundedTransformation(150, 1))
                    .into(iv_userDp);
        } else {
            tv_login_logOut.setText("Login");

            // The callback manager exists only in the logged-out state. onActivityResult forwards
            // login results to it, and that is how this callback is reached.
            callbackManager = CallbackManager.Factory.create();
            loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // Shows a blocking dialog before the profile request. The batch callback in
                    // getFacebookProfileData is what dismisses it.
                    currentAccessToken = AccessToken.getCurrentAccessToken();
                    accessToken = loginResult.getAccessToken();
                    progressDialog = ProgressDialog.show(context, "", "Please wait...", true);
                    getFacebookProfileData();
                }

                @Override
                public void onCancel() {
                    // A cancelled login is reported as a network problem when there is no
                    // connection, and as a user cancel otherwise.
                    if (ConnectionDetector.getInstance(context).isConnectingToInternet()) {
                        Toast.makeText(HomeActivity.this, "You have cancelled FB login process.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(HomeActivity.this, "Network connection error, turn it on", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(FacebookException exception) {
                    Toast.makeText(HomeActivity.this, "oops! Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }
            });
        }

        // Registration runs only while the session flag reports that GCM is not updated, so a
        // completed registration is not repeated on each launch.
        if (!sessionManager.getIsGCMUpdated()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }

        // The tracker starts tracking when it is built and stops in onDestroy. A null new token means
        // the user logged out through the Facebook button, so the session is cleared here.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                if (currentAccessToken == null) {
                    sessionManager.clearFbData();
                    sessionManager.setIsLoggedIn(false);
                    drawer_layout.closeDrawers();
                    Toast.makeText(context, "Your account LogOut Successfully", Toast.LENGTH_SHORT).show();
                    // The Handler is bound to the thread that creates it. recreate runs 500 ms
                    // later, and the new onCreate then takes the logged-out branch.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HomeActivity.this.recreate();
                        }
                    }, 500);
                }
            }
        };
        // Runs on every create, including each recreate after login or logout, so the deal cards
        // are rebuilt each time.
        getDealsFromApi();
    }

    /**
     * Binds all views that the rest of the class reads. drawer_layout is not bound here;
     * setUpToolbar assigns it, and it is set before the explore listener can fire.
     */
    private void setupUi() {
        tv_explore_btn = (TextView) findViewById(R.id.tv_explore_btn);
        ll_reff_home_deal = (LinearLayout) findViewById(R.id.ll_reff_home_deal);
        iv_userDp = (ImageView) findViewById(R.id.iv_userDp);
        tv_userName = (TextView) findViewById(R.id.tv_userName);
        tv_find = (TextView) findViewById(R.id.tv_find);
        tv_deals = (TextView) findViewById(R.id.tv_deals);
        tv_favourite = (TextView) findViewById(R.id.tv_favourite);
        tv_call_history = (TextView) findViewById(R.id.tv_call_history);
        tv_bolck_number = (TextView) findViewById(R.id.tv_bolck_number);
        tv_bolck_numbers = (TextView) findViewById(R.id.tv_bolck_numbers);
        tv_settings = (TextView) findViewById(R.id.tv_settings);
        tv_blank = (TextView) findViewById(R.id.tv_blank);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_operator = (TextView) findViewById(R.id.tv_operator);
        tv_region = (TextView) findViewById(R.id.tv_region);
        ll_bottom_ui = (LinearLayout) findViewById(R.id.ll_bottom_ui);
        loginButton = (LoginButton) findViewById(R.id.login_button);
        tv_login_logOut = (TextView) findViewById(R.id.tv_login_logOut);
        rl_sd_top = (RelativeLayout) findViewById(R.id.rl_sd_top);
        root_layout = (RelativeLayout) findViewById(R.id.root_layout);
        tv_explore_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the same deals screen as the drawer's deals item, using the same from
                // extra.
                Intent intent = new Intent(context, DealsActivity.class);
                intent.putExtra("from", "deals");
                startActivity(intent);
                drawer_layout.closeDrawers();
            }
        });
    }

    /**
     * Puts the toolbar in place of the action bar, hides its built-in title in favour of the
     * custom title view, and links the drawer to the toolbar through an ActionBarDrawerToggle.
     */
    private void setUpToolbar() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_title.setText("Call Recharge");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The two string resources are the accessibility descriptions for the open and closed
        // states. The overrides only call super.
        drawerToggle = new ActionBarDrawerToggle(this, drawer_layout, toolbar,
                R.string.drawer_open, R.string.drawer_close) {

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };


        drawer_layout.setDrawerListener(drawerToggle);

        // Matches the toolbar indicator to the drawer's current open or closed state. Without it
        // the indicator can show the wrong icon at start.
        drawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open start drawer. Only when the drawer is closed does it ask
        // whether to leave the app.
        if (drawer_layout.isDrawerOpen(Gravity.START))
        {
            drawer_layout.closeDrawers();
        } else {
            finish_app();
        }
    }

    /**
     * Shows a title-less confirmation dialog. No dismisses it; yes dismisses it and finishes the
     * activity.
     */
    private void finish_app() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent, so only the dialog layout's own background is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_exit);
        TextView tv_want_to_exit = (TextView) dialog.findViewById(R.id.tv_want_to_exit);
        tv_want_to_exit.setText("Are you sure \n you want to exit ?");

        dialog.show();

        dialog.findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before finish keeps the dialog window from outliving the activity.
                dialog.dismiss();
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_find:
                // The trimmed input must be exactly 10 or 11 digits. For example, "9876543210"
                // passes, while "98765 43210" and "+919876543210" fail and put an error on the
                // field.
                phoneNo = ed_phone.getText().toString().trim();
                if (phoneNo.length() < 10 || !phoneNo.matches("^[0-9]{10,11}$")) {
                    ed_phone.setError("Please enter valid phone no");
                    ed_phone.requestFocus();
                } else {
                    try {
                        // If hiding the keyboard fails, the failure is only logged and the lookup
                        // still runs.
                        CommonFunctions.hideSoftKeyboard(context, tv_find);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getRegionFromApi();
                }
                break;
            case R.id.tv_deals:
                // Deals and favourites open the same activity. The two are told apart only by the
                // from extra, "deals" or "favourite".
                Intent intent = new Intent(context, DealsActivity.class);
                intent.putExtra("from", "deals");
                startActivity(intent);
                drawer_layout.closeDrawers();
                break;
            case R.id.tv_favourite:
                Intent fav_intent = new Intent(context, DealsActivity.class);
                fav_intent.putExtra("from", "favourite");
                startActivity(fav_intent);
                drawer_layout.closeDrawers();
                break;
            case R.id.tv_call_history:
                Intent call_history_intent = new Intent(context, CallHistoryActivity.class);
                startActivity(call_history_intent);
                drawer_layout.closeDrawers();
                break;
            case R.id.tv_bolck_number:
                Intent block_intent = new Intent(context, BlockCallsListActivity.class);
                // The two block items open the same list activity with from set to "0" or "1".
                block_intent.putExtra("from", "0");
                startActivity(block_intent);
                drawer_layout.closeDrawers();
                break;
            case R.id.tv_bolck_numbers:
                Intent block_calls_intent = new Intent(context, BlockCallsListActivity.class);
                block_calls_intent.putExtra("from", "1");
                startActivity(block_calls_intent);
                drawer_layout.closeDrawers();
                break;
            case R.id.tv_settings:
                Intent intent_settings = new Intent(context, SettingActivity.class);
                startActivity(intent_settings);
                drawer_layout.closeDrawers();
                break;
            case R.id.tv_login_logOut:
                // Clears the saved Facebook data and the logged-in flag, then recreates the
                // activity so that onCreate rebuilds the logged-out state.
                sessionManager.clearFbData();
                sessionManager.setIsLoggedIn(false);
                Toast.makeText(context, "Your account LogOut Successfully", Toast.LENGTH_SHORT).show();
                HomeActivity.this.recreate();
                drawer_layout.closeDrawers();
                break;
            default:
                break;

        }
    }

    /**
     * Fetches the user's id and name for the new token and saves them in the session. The batch
     * callback then closes the dialog and, when the profile was saved, runs LoginHelper.
     */
    private void getFacebookProfileData() {
        GraphRequestBatch batch = new GraphRequestBatch(
                GraphRequest.newMeRequest(
                        currentAccessToken,
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                                FacebookRequestError error = response.getError();
                                // Anything other than a successful response with an id leaves the
                                // session unchanged. The batch callback then only closes the
                                // dialog.
                                if (error == null && response != null) {
                                    String fbId = "", fbName = "";
                                    try {
                                        // A missing field throws JSONException, which is logged.
                                        // fbId then stays empty, and the empty check below reports
                                        // the login as failed.
                                        fbId = jsonObject.getString("id");
                                        fbName = jsonObject.getString("name");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (fbId == null || fbId.equalsIgnoreCase("")) {
                                        Toast.makeText(HomeActivity.this, "Facebook login failed", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Saves the id, the name and the login result's token, and
                                        // sets the logged-in flag. The batch callback checks that
                                        // flag to decide whether login succeeded.
                                        sessionManager.setFacebookDetails(fbId, fbName, accessToken);
                                        sessionManager.setIsLoggedIn(true);
                                        tv_login_logOut.setText("Logout");
                                        tv_userName.setText(fbName);

                                        // Builds the picture address from the id just saved and
                                        // shows a default person image while it loads.
                                        String fbDpURL = "https://graph.facebook.com/" + sessionManager.getFbId() + "/picture?width=200&height=200";
                                        Picasso.with(context)
                                                .load(fbDpURL)
                                                .transform(new RoundedTransformation(150, 1))
                                                .placeholder(R.drawable.default_person)
                                                .into(iv_userDp);
                                    }
                                }
                            }
                        })
        );

        // Runs after the request callback above. It always clears the progress dialog and nulls
        // the field, so later dismiss calls do not reach it. Success is reported, and LoginHelper
        // run, only when that callback saved the profile.
        batch.addCallback(new GraphRequestBatch.Callback() {
            @Override
            public void onBatchCompleted(GraphRequestBatch graphRequests) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (sessionManager.getIsLoggedIn()) {
                    Toast.makeText(context, "You LoggedIn Successfully", Toast.LENGTH_LONG).show();

                    new LoginHelper(HomeActivity.this.context, 1);
                }
            }
        });
        // Sends the request off the main thread. Both callbacks run after the response arrives.
        batch.executeAsync();
    }

    private void getRegionFromApi() {
        if (ConnectionDetector.getInstance(context).isConnectingToInternet()) {
            // Shows a dialog that the user can cancel with back (the fifth argument). The region
            // callback dismisses it.
            progressDialog = ProgressDialog.show(context, "", "Please wait...", false, true);

            HashMap<String, String> params = new HashMap<>();
            params.put("phoneNo", phoneNo);

            // No headers are sent. HomeApi gets an empty map rather than null.
            HashMap<String, String> headParams = new HashMap<>();

            HomeApi homeApi = new HomeApi(params, headParams);
            // GET_REGION selects the endpoint, and the result string arrives in callBackGetRegion.
            homeApi.execute(HomeApi.GET_REGION, callBackGetRegion);

        } else {
            // With no connection, nothing is sent and no dialog is shown.
            Snackbar.make(root_layout, "We couldn't find an active internet connection. Please try again.", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses the region reply with Gson into TableGetRegion and branches on its status.
     */
    NetworkInterface callBackGetRegion = new NetworkInterface() {

        @Override
        public void callback(String result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Log.d("Result: ", "GetRegion: " + result);
            // A null result means the request produced no body, and the user sees a generic error.
            if (result == null) {
                Snackbar.make(root_layout, "We apologise something went wrong. Please try again.", Snackbar.LENGTH_SHORT).show();
            } else {
                TableGetRegion getRegion = new Gson().fromJson(result, TableGetRegion.class);
                String responseCode = getRegion.getStatus();
                // The match is exact and case-sensitive. Only "SUCCESS" and "Failure" have
                // effects, and any other status leaves the screen unchanged.
                switch (responseCode) {
                    case "SUCCESS":
                        // A reply counts as unusable when either coordinate is null, blank or
                        // exactly "0". For example, lat "0" with lng "77.2" shows the
                        // invalid-number message.
                        if (getRegion.getLat() == null || getRegion.getLng() == null || getRegion.getLat().equalsIgnoreCase("0") || getRegion.getLng().equalsIgnoreCase("0") || getRegion.getLng().trim().equalsIgnoreCase("") || getRegion.getLat().trim().equalsIgnoreCase("")) {
                            Snackbar.make(root_layout, "Please enter valid number", Snackbar.LENGTH_SHORT).show();
                        } else {
                            tv_phone.setText(getRegion.getMobileNo());
                            tv_operator.setText(getRegion.getOperator());
                            tv_region.setText(getRegion.getRegion());
                            // Clearing first leaves only the new marker on the map.
                            googleMap.clear();
                            updateRegionMap(Double.parseDouble(getRegion.getLat()), Double.parseDouble(getRegion.getLng()), getRegion.getRegion());
                        }

                        break;
                    case "Failure":
                        Snackbar.make(root_layout, "We apologise something went wrong. Please try again.", Snackbar.LENGTH_SHORT).show();
                        break;

                    default:
                        break;
                }
            }
        }
    };

    /**
     * Adds a marker at the given point. On the first call it centres the camera, zooms to level 5
     * and slides the bottom panel up; later calls only pan to the point.
     */
    private void updateRegionMap(double lat, double lon, String region) {
        final LatLng currentLoc = new LatLng(lat, lon);
        mobileRegionMarker = googleMap.addMarker(new MarkerOptions().position(currentLoc));
        if (isfirst) {
            isfirst = false;
            // moveCamera jumps to the point without animation, and animateCamera then zooms in
            // from there.
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(currentLoc));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(5));
            ll_bottom_ui.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_up);
            ll_bottom_ui.startAnimation(animation);
        } else
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(currentLoc));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The Facebook login result only reaches the callback registered in onCreate when it
            // is forwarded through the callback manager.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            // callbackManager is only created when the user is not logged in
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tracker that was started in onCreate, so it no longer calls back into this
        // destroyed activity.
        accessTokenTracker.stopTracking();
    }

    private void getDealsFromApi() {
        if (ConnectionDetector.getInstance(context).isConnectingToInternet()) {
            progressDialog = ProgressDialog.show(context, "", "Please wait...", false, true);

            HashMap<String, String> params = new HashMap<>();
            // Asks for the first page of deals only.
            params.put("pageNo", "1");

            HashMap<String, String> headParams = new HashMap<>();

            HomeApi homeApi = new HomeApi(params, headParams);
            homeApi.execute(HomeApi.GET_DEALS, callBackGetDeals);

        } else {
            Snackbar.make(root_layout, "We couldn't find an active internet connection. Please try again.", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Expects a JSON array of deals. It turns each element into a card in ll_reff_home_deal and
     * stops once five cards are present.
     */
    NetworkInterface callBackGetDeals = new NetworkInterface() {

        @Override
        public void callback(String result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Log.d("Result: ", "GetDeals: " + result);
            if (result == null) {
                Snackbar.make(root_layout, "We apologise something went wrong. Please try again.", Snackbar.LENGTH_SHORT).show();
            } else {
                try {
                    // A reply that is not a JSON array throws into the outer catch, which leaves
                    // any existing cards in place.
                    JSONArray jsonArray = new JSONArray(result);
                    // The old cards are cleared only after the reply parses, so a bad reply does
                    // not blank the list.
                    ll_reff_home_deal.removeAllViews();
                    for (int i = 0; i < (jsonArray.length()); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Each element has its own try, so a malformed deal is logged and skipped
                        // while the loop continues with the next one.
                        try {
                            // The thumb and date fields set further down are already on it when the
                            // card is tapped.
                            final TableDeals tableDeals = new Gson().fromJson(jsonObject.toString(), TableDeals.class);

                            View convertView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.item_rv_deals, null);

                            TextView title = (TextView) convertView.findViewById(R.id.test);
                            ImageView image = (ImageView) convertView.findViewById(R.id.image);
                            TextView discountPrice = (TextView) convertView.findViewById(R.id.discountPrice);
                            TextView originalPrice = (TextView) convertView.findViewById(R.id.originalPrice);
                            TextView firmName = (TextView) convertView.findViewById(R.id.firmName);
                            TextView posted = (TextView) convertView.findViewById(R.id.posted);
                            // This local is the card's own root view. It shadows the activity's
                            // root_layout field inside this block.
                            RelativeLayout root_layout = (RelativeLayout) convertView.findViewById(R.id.root_layout);

/////set title
                            title.setText(Html.fromHtml(tableDeals.getTITLE()));

/////set image
                            if (tableDeals.getTHUMB() != null) {
                                // The extension runs from the last dot. The path drops the
                                // extension plus eight more characters from the end:
                                // "img/photo-150x150.jpg" gives ".jpg" and "img/photo", which
                                // become "img/photo.jpg". A value with no dot, or one that is too
                                // short, throws and the card is skipped.
                                String extension = tableDeals.getTHUMB().substring(tableDeals.getTHUMB().lastIndexOf("."));
                                String path = tableDeals.getTHUMB().substring(0, tableDeals.getTHUMB().length() - (extension.length() + 8));
                                tableDeals.setModifiedThumb(path + extension);
                                Picasso.with(context)
                                        .load(path + extension)
                                        .into(image);
                            } else {
                                // A deal with no thumb shows a fixed logo image, and that image is
                                // also recorded as its modified thumb.
                                Picasso.with(context)
                                        .load("http://deals.example/wp-content/themes/deals/images/logo.png")
                                        .into(image);
                                tableDeals.setModifiedThumb("http://deals.example/wp-content/themes/deals/images/logo.png");

                            }
//////set orignal price
                            originalPrice.setText("Rs." + tableDeals.getORIGNAL_PRICE());
                            // Keeps the existing paint flags and adds strike-through, so the
                            // original price is drawn crossed out. A blank price hides the view.
                            originalPrice.setPaintFlags(title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            if (tableDeals.getORIGNAL_PRICE().trim().equalsIgnoreCase("")) {
                                originalPrice.setVisibility(View.GONE);
                            } else {
                                originalPrice.setVisibility(View.VISIBLE);
                            }

/////set discount price
                            try {
                                // A whole-number discount is shown with the "Rs." prefix after
                                // trimming, so " 499 " becomes "Rs.499". Any other text, such as
                                // "Free", throws and is shown as it is.
                                Integer discountValue = Integer.parseInt(tableDeals.getDISCOUNT_PRICE().trim());
                                discountPrice.setText("Rs." + discountValue);

                            } catch (Exception e) {
                                discountPrice.setText(tableDeals.getDISCOUNT_PRICE());
                            }

/////set posted date
                            if (tableDeals.getDATE() != null) {
                                posted.setVisibility(View.VISIBLE);
                                try {
                                    posted.setText("Posted: " + CommonFunctions.getDatedifference(tableDeals.getDATE(), new Date()));
                                    tableDeals.setFriendlyDate("Posted: " + CommonFunctions.getDatedifference(tableDeals.getDATE(), new Date()));
                                } catch (Exception e) {
                                    posted.setText("");
                                    tableDeals.setFriendlyDate("");
                                }
                            } else {
                                posted.setVisibility(View.GONE);
                            }

                            // The tap sends the whole deal as JSON, including the modified thumb
                            // and friendly date set above.
                            root_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    Intent intent = new Intent(context, DealsDetailActivity.class);
                                    intent.putExtra("deal", new Gson().toJson(tableDeals));
                                    HomeActivity.this.context.startActivity(intent);
                                }
                            });
                            // Checks both the coupon and its name so that a deal without a coupon
                            // keeps the layout's default firm text.
                            if (tableDeals.getCOUPON() != null) {
                                if (tableDeals.getCOUPON().getNAME() != null) {
                                    firmName.setText(tableDeals.getCOUPON().getNAME());
                                }
                            }

                            ll_reff_home_deal.addView(convertView);

                            // Returning ends the whole callback rather than just this iteration.
                            // The list is therefore capped at five cards, and any later elements
                            // are ignored.
                            if (ll_reff_home_deal.getChildCount() >= 5) {
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    };


}
