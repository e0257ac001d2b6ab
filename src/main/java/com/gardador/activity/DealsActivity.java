/*
 * Lists deals in a recycler view, either from the server one page at a time or, when opened with
 * from="favourite", from the favourites list stored as JSON in the session. getDealsFromApi
 * requests server pages, and callBackGetDeals appends each parsed deal to the shared deals list
 * and refreshes the recycler. The scroll listener asks for the next page when the last row comes
 * into view. It uses isApiCalled and pageNo together so that only one scroll request runs at a
 * time and a page that fails or comes back empty is tried again.
 */
package com.gardador.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardador.R;
import com.gardador.adapters.DealsRecyclerAdapter;
import com.gardador.apis.HomeApi;
import com.gardador.interfaces.NetworkInterface;
import com.gardador.models.TableDeals;
import com.gardador.utils.ConnectionDetector;
import com.gardador.utils.SessionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView toolbar_title;
    private Context context;
    private RelativeLayout root_layout;
    private RecyclerView rv_deals;
    private ProgressDialog progressDialog;
    private DealsRecyclerAdapter dealsRecyclerAdapter;
    /**
     * Page number sent to the server. It starts at 1, is raised before each scroll-triggered
     * request and lowered again when that request adds no deal.
     */
    private int pageNo = 1;
    private LinearLayoutManager layoutManager;
    private List<TableDeals> deals = new ArrayList<>();
    private SessionManager sessionManager;

    /**
     * Set just before a scroll-triggered request and cleared once a deal from it is added. While
     * it is set, no further page load starts.
     */
    private boolean isApiCalled = false;

    // To check if its for favourite deals
    // this will be helpful to make aplication quickly show Deals without calling server
    private boolean isFavourite = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deals);
        context = this;

        sessionManager = new SessionManager(context);

        // SetUp toolbar
        setUpToolbar();

        // SetUp UI elements
        setUpUI();

        if ((getIntent().hasExtra("from")) && (getIntent().getStringExtra("from").equalsIgnoreCase("favourite"))) {
            isFavourite = true;
            toolbar_title.setText("Favourite Deals");
            String data = sessionManager.getfavDealsList();
            // Empty text and an empty JSON array both count as no favourites, so the list is only
            // parsed and shown when there may be at least one entry.
            if (data != null && !(data.equalsIgnoreCase("")) && !(data.equals("[]"))) {
                deals = new Gson().fromJson(data, new TypeToken<List<TableDeals>>(){}.getType());
                setDealsDataInRecycler(deals);
            } else {
                Snackbar.make(root_layout, "No Favourite Deals found", Snackbar.LENGTH_SHORT).show();
            }
        } else {
            isFavourite = false;
            toolbar_title.setText("Deals");

            // Call API to fetch data for Deals
            getDealsFromApi();
        }
        // Adding scroll listener to elements
        rv_deals.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls can trigger a load. The layout manager is created together
                // with the adapter, once the first deals are shown.
                if (dy > 0) //check for scroll down
                {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    if ((!isApiCalled) && (!isFavourite)) {
                        // The end is reached when the visible rows plus the index of the first
                        // visible row cover the whole list. For example, 5 visible rows starting
                        // at row 15 of 20 gives 20, which triggers the next page.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {

                            isApiCalled = true;
                            pageNo++;
                            getDealsFromApi();
                        }
                    }
                }
            }
        });

    }

    private void setUpUI() {
        root_layout = (RelativeLayout) findViewById(R.id.root_layout);
        rv_deals = (RecyclerView) findViewById(R.id.rv_deals);
    }

    private void setUpToolbar() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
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

    // Fetches the current page of deals from the server
    private void getDealsFromApi() {
        // Checking internet connection
        if (ConnectionDetector.getInstance(context).isConnectingToInternet()) {

            // Showing progressDialog
            progressDialog = ProgressDialog.show(context, "", "Please wait...", false, true);

            //Adding parameters to api call
            HashMap<String, String> params = new HashMap<>();
            // The page number is sent as decimal text, e.g. "2" for the second page.
            params.put("pageNo", pageNo + "");

            // Calling api service
            HomeApi homeApi = new HomeApi(params, new HashMap<String, String>());
            homeApi.execute(HomeApi.GET_DEALS, callBackGetDeals);
        } else {
            Snackbar.make(root_layout, "We couldn't find an active internet connection. Please try again.", Snackbar.LENGTH_SHORT).show();
            // The page is asked for again on the next scroll
            if (isApiCalled) {
                isApiCalled = false;
                pageNo--;
            }
        }
    }

    // Callback for GetDeals
    NetworkInterface callBackGetDeals = new NetworkInterface() {
        @Override
        public void callback(String result) {

            // Disbaling the progressDialog
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Show log Message
            Log.d("Result: ", "GetDeals: " + result);
            // A null result is treated as a failed request, and the rollback below then applies.
            if (result == null) {
                Snackbar.make(root_layout, "We apologise something went wrong. Please try again.", Snackbar.LENGTH_SHORT).show();
            } else {
                try {
                    // The response must be a JSON array of deal objects. A deal that fails to map
                    // is skipped without stopping the others, while a response that is not an
                    // array shows the error message.
                    JSONArray recs = new JSONArray(result);
                    for (int i = 0; i < recs.length(); i++) {
                        JSONObject rec = recs.getJSONObject(i);
                        try {
                            TableDeals deal = new Gson().fromJson(rec.toString(), TableDeals.class);
                            // Setting api called to false;
                            isApiCalled = false;
                            deals.add(deal);
                            // Set deals data to recycler  view
                            setDealsDataInRecycler(deals);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Snackbar.make(root_layout, "We apologise something went wrong. Please try again.", Snackbar.LENGTH_SHORT).show();
                }
            }
            // A page that brought no deals is asked for again on the next scroll
            if (isApiCalled) {
                isApiCalled = false;
                pageNo--;
            }
        }
    };

    // Method to set deals data into adapter
    private void setDealsDataInRecycler(List<TableDeals> deals) {
        // A null or empty list changes nothing, so the recycler keeps its previous state.
        if ((deals != null) && (deals.size() >= 1)) {
            // The first non-empty list creates the layout manager and adapter and plays the
            // slide-up animation once. Later calls only notify the existing adapter that the list
            // has changed.
            if (dealsRecyclerAdapter == null) {

                // Initialising the layout manager
                layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                // Initialising the adapter
                dealsRecyclerAdapter = new DealsRecyclerAdapter(context, deals);

                rv_deals.setLayoutManager(layoutManager);
                rv_deals.setAdapter(dealsRecyclerAdapter);

                Animation slide_in_animation = AnimationUtils.loadAnimation(context, R.anim.slide_up);
                rv_deals.startAnimation(slide_in_animation);
            } else {
                // Notifying adapter for data change
                dealsRecyclerAdapter.notifyDataSetChanged();
            }
        }
    }
}
