/*
 * Shows one deal passed as JSON in the "deal" extra. onCreate parses it, fills the header views
 * through setDataOnViews, then starts FetchDealDetailTask to load the full description into a web
 * view. The favourites list is read from the session as JSON into usrPrefDeal, and setAsFav
 * records whether this deal is in it; the menu's favourite item toggles that state through
 * setDealAsFav, which writes the whole list back. The menu is kept in menu_globel because it is
 * created after onCreate, so icon changes go through it once it exists.
 */
package com.gardador.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardador.R;
import com.gardador.models.TableDeals;
import com.gardador.utils.CommonFunctions;
import com.gardador.utils.SessionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DealsDetailActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView toolbar_title;
    private Context context;
    private RelativeLayout root_layout;
    TextView coupon_code;
    public TableDeals deal;
    // kept to update the favourite icon after the menu is created
    private Menu menu_globel;
    private TextView posted;
    private TextView title;
    private TextView originalPrice;
    private TextView discountPrice;
    private ImageView deal_image;
    private TextView detail_tab;
    private WebView detail_text;
    /**
     * Captures the text between each pair of strong tags. The reluctant quantifier stops at the
     * nearest closing tag, so two bold runs on one line give two matches.
     */
    private static final Pattern TAG_REGEX = Pattern.compile("<strong>(.+?)</strong>");
    private ProgressDialog progressDialog;
    private SessionManager sessionManager;
    /**
     * Stays null until a stored favourites list is read or the first favourite is added.
     */
    private List<TableDeals> usrPrefDeal = null;
    /**
     * True when this deal is in the favourites list. It decides whether the favourite action
     * removes the deal or adds it.
     */
    private boolean setAsFav = false;
    private Integer discountValue = null;
    private boolean isFromPush = false;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deals_detail);

        context = this;

        sessionManager = new SessionManager(context);

        setUpToolbar();
        setupView();

        String data = getIntent().getStringExtra("deal");
        if ((data != null) && (!(data.equalsIgnoreCase("")))) {
            deal = new Gson().fromJson(data, TableDeals.class);

            // Showing the deal and fetching its detail
            setDataOnViews();
            // The deal ID must be text holding a whole number, since it is parsed to a long for
            // the detail fetch.
            CommonFunctions.execute(new FetchDealDetailTask(Long.parseLong(deal.getID())));
        } else {
            Snackbar.make(root_layout, "We apologise something went wrong. Please try again.", Snackbar.LENGTH_SHORT).show();
        }

    }

    private void setUpToolbar() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_title.setText("Deals Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupView() {
        root_layout = (RelativeLayout) findViewById(R.id.root_layout);
        detail_tab = (TextView) findViewById(R.id.detail_tab);
        detail_text = (WebView) findViewById(R.id.detail_text);
        deal_image = (ImageView) findViewById(R.id.deal_image);
        posted = (TextView) findViewById(R.id.posted_date);
        title = (TextView) findViewById(R.id.title);
        originalPrice = (TextView) findViewById(R.id.originalPrice);
        coupon_code = (TextView) findViewById(R.id.coupon_code);
        discountPrice = (TextView) findViewById(R.id.discountPrice);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    private void setDataOnViews() {
        try {
            try {

                // Setting up image on imageviews
                if ((getIntent().hasExtra("type")) && (getIntent().getStringExtra("type") != null) && (getIntent().getStringExtra("type").equalsIgnoreCase("push"))) {
                    String image_deal_big = getIntent().getStringExtra("imageThumb");
                    Picasso.with(context).load(image_deal_big).into(deal_image);
                } else {
                    Picasso.with(context).load(deal.getModifiedThumb()).into(deal_image);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Picasso.with(context).load("http://deals.example/wp-content/themes/deals/images/logo.png").into(deal_image);
            }


            title.setText(deal.getTITLE());
            posted.setText(deal.getFriendlyDate());


            originalPrice.setText("Rs." + deal.getORIGNAL_PRICE());
            // The strike-through flag is ORed into the existing paint flags so that other text
            // flags stay set.
            originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // A blank original price hides the field. For example, "  " trims to empty and the
            // view is removed from the layout.
            if (deal.getORIGNAL_PRICE().trim().equalsIgnoreCase("")) {
                originalPrice.setVisibility(View.GONE);
            } else {
                originalPrice.setVisibility(View.VISIBLE);
            }

            try {
                // A whole-number discount is shown with the currency prefix, e.g. " 499 " becomes
                // "Rs.499". Any other text, such as a decimal, is shown unchanged without the
                // prefix.
                discountValue = Integer.parseInt(deal.getDISCOUNT_PRICE().trim());
                discountPrice.setText("Rs." + discountValue);
            } catch (Exception e) {
                discountPrice.setText(deal.getDISCOUNT_PRICE());
            }


            // Setting deal in preference as favourite
            String data = sessionManager.getfavDealsList();
            if ((data != null) && (!(data.equalsIgnoreCase("")))) {
                usrPrefDeal = new Gson().fromJson(data, new TypeToken<List<TableDeals>>() {
                }.getType());
                for (TableDeals deal_s : usrPrefDeal) {
                    // Favourites are matched on ID ignoring case. The icon update is posted 100 ms
                    // later because the options menu may not exist yet, and it is skipped if the
                    // menu is still null then.
                    if (deal.getID().equalsIgnoreCase(deal_s.getID())) {
                        setAsFav = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (menu_globel != null) {
                                    // Index 1 of the inflated menu is treated as the favourite
                                    // item, here and in setDealAsFav.
                                    menu_globel.getItem(1).setIcon(getResources().getDrawable(R.drawable.heart_fill));
                                }
                            }
                        }, 100);

                    }
                }
            }

            // The coupon row only shows when a non-blank code exists. Tapping it copies the code
            // and then, when a coupon link exists, opens that link in a viewer.
            if ((deal.getCOUPON() != null) && (deal.getCOUPON().getCODE() != null) && (!(deal.getCOUPON().getCODE().trim().equalsIgnoreCase("")))) {

                coupon_code.setText("Coupon Code : " + deal.getCOUPON().getCODE());
                coupon_code.setVisibility(View.VISIBLE);

                coupon_code.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copying code to clipboard
                        copyToClipboard(context, deal.getCOUPON().getCODE());
                        Toast.makeText(context, "code copied", Toast.LENGTH_SHORT).show();

                        if ((deal.getCOUPON() != null) && (deal.getCOUPON().getLINK() != null)) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(deal.getCOUPON().getLINK()));
                            startActivity(i);
                        }
                    }
                });
            } else {
                coupon_code.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Snackbar.make(root_layout, "We apologise something went wrong. Please try again.", Snackbar.LENGTH_LONG).show();
        }

    }

    /**
     * Returns the inner text of every strong tag in order, or an empty list when there are none.
     */
    private static List<String> getTagValues(final String str) {
        final List<String> tagValues = new ArrayList<String>();
        final Matcher matcher = TAG_REGEX.matcher(str);
        while (matcher.find()) {
            tagValues.add(matcher.group(1));
        }
        return tagValues;
    }

    @SuppressLint("NewApi")
    public boolean copyToClipboard(Context context, String text) {
        try {
            // Devices below Honeycomb only have the older text clipboard, so the code is set on it
            // directly; newer ones get a plain-text clip labelled "Coupon". Any exception makes
            // the method return false instead of throwing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData
                        .newPlainText("Coupon", text);
                clipboard.setPrimaryClip(clip);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        menu_globel = menu;
        getMenuInflater().inflate(R.menu.menu_deals_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        switch (id) {
            case R.id.action_favourite:
                setDealAsFav();
                break;
            case R.id.action_share:

                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, deal.getTITLE());
                // The share text is the deal's link alone, with its title as the subject.
                i.putExtra(Intent.EXTRA_TEXT, deal.getLINK());
                startActivity(Intent.createChooser(i, "Share this deal via"));

                break;
            case R.id.action_shop_now:
                // Without a coupon link, the shop action does nothing.
                if ((deal.getCOUPON() != null) && (deal.getCOUPON().getLINK() != null)) {
                    Intent shop_intent = new Intent(Intent.ACTION_VIEW);
                    shop_intent.setData(Uri.parse(deal.getCOUPON().getLINK()));
                    startActivity(shop_intent);
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    // Method to set current deal as favourite deal of user
    private void setDealAsFav() {
        // In the removal branch usrPrefDeal is never null, because setAsFav only becomes true
        // after the list is read or created. The list is rebuilt without every entry whose ID
        // equals this deal's, so duplicates are removed too.
        if (setAsFav == true) {

            // Removing deal from favourite
            setAsFav = false;
            menu_globel.getItem(1).setIcon(getResources().getDrawable(R.drawable.heart_blank));
            List<TableDeals> temp_deal = new ArrayList<>();
            for (TableDeals deal_s : usrPrefDeal) {
                if (!deal.getID().equals(deal_s.getID())) {
                    temp_deal.add(deal_s);
                }
            }
            usrPrefDeal = temp_deal;

            // Updating deal information into sharedPreference
            sessionManager.setUserFavDealsList(new Gson().toJson(usrPrefDeal));
            Toast.makeText(context, "Removed from favourite", Toast.LENGTH_SHORT).show();

        } else {

            // Setting deal as favourite
            setAsFav = true;
            menu_globel.getItem(1).setIcon(getResources().getDrawable(R.drawable.heart_fill));


            // Adding appends the deal and saves the whole list as JSON, replacing the stored
            // value.
            if (usrPrefDeal == null) {
                usrPrefDeal = new ArrayList<>();
            }

            usrPrefDeal.add(deal);

            // Updating deal information into sharedPreference
            sessionManager.setUserFavDealsList(new Gson().toJson(usrPrefDeal));
            Toast.makeText(context, "Added to favourite", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Shows the progress bar, then fetches the full deal by ID off the main thread through
     * CommonFunctions.fetchDeal. It then renders the deal's content in the web view, or a
     * no-detail message when the fetch returns null.
     */
    public class FetchDealDetailTask extends AsyncTask<Object, Void, TableDeals> {

        Long id;

        public FetchDealDetailTask(Long id) {
            this.id = id;

        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected TableDeals doInBackground(Object... params) {

            return CommonFunctions.fetchDeal(id);
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        protected void onPostExecute(TableDeals result) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            Log.d("Result:", "dealdetail" + result);

            progressBar.setVisibility(View.GONE);
            detail_text.getSettings();
            detail_text.setBackgroundColor(Color.TRANSPARENT);
            detail_text.getSettings().setJavaScriptEnabled(true);

            if (result != null) {
                // Strip images and break lines before "<strong>...:-" labels
                String tempData = result.getCONTENT().replaceAll("[<](/)?img[^>]*[>]", "").trim();

                List<String> tagValues = getTagValues(tempData);

                // Each bold label ending in ":-" gets a line break put in front of every
                // occurrence of its text. For example, "<strong>Price:-</strong>" becomes
                // "<strong><br> Price:-</strong>".
                for (String string : tagValues) {
                    if (string.endsWith(":-"))
                        tempData = tempData.replace(string, "<br> " + string);

                }
                // Every link target is prefixed with the site's redirect page, so each href points
                // there and carries the original target after "rto=".
                if (tempData.indexOf("href=\"") != -1) {
                    tempData = tempData.replaceAll("href=\"", "href=\"http://deals.example/?rto=");
                }
                // With a null base URL, the markup is loaded as given, as UTF-8 HTML.
                detail_text.loadDataWithBaseURL(null, tempData, "text/html", "UTF-8", null);

            } else {
                detail_text.loadDataWithBaseURL(null, "</B> No Detail Found </B>", "text/html", "UTF-8", null);
            }
        }

    }


}
