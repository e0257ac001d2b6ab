/*
 * Shows a two-tab screen of blocked-call views inside a view pager with a collapsible app bar.
 * onCreate binds the toolbar and views first, then builds the pager adapter, links the tabs to the
 * pager and picks the starting tab from the "from" extra. When a tab is selected, a collapsed app
 * bar is expanded again. Selecting the second tab makes its fragment reload by calling its
 * onResume.
 */
package com.gardador.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.gardador.R;
import com.gardador.adapters.BlockPhoneNoPagerAdapter;
import com.gardador.fragments.BlockListFragment;
import com.gardador.utils.ControllableAppBarLayout;

public class BlockCallsListActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView toolbar_title;
    private Context context;
    /**
     * Tab labels in page order. Index 0 is the number entry page and index 1 is the list, matching
     * the two tabs counted below.
     */
    private String[] Titles = {"Block Number", "Block List"};
    private int Numboftabs = 2;
    private TabLayout tabLayout;
    private ViewPager view_Pager;
    private BlockPhoneNoPagerAdapter pagerAdapter;
    private ControllableAppBarLayout mAppbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_calls_list);
        context = this;

        // Both setup calls must run before the adapter is attached, because they assign the pager,
        // tab layout and app bar fields used right after.
        setUpToolbar();
        setUpUI();

        pagerAdapter =  new BlockPhoneNoPagerAdapter(getSupportFragmentManager(),Titles,Numboftabs,0);
        /**
         * Adding the tabs to the view Pager using tablayout adapter
         */
        view_Pager.setAdapter(pagerAdapter);
        /**
         * Adding view pager to the tablayout
         */
        tabLayout.setupWithViewPager(view_Pager);
        view_Pager.setOffscreenPageLimit(1);
        // Only the text "1" (in any case) opens on the list tab. For example, from="1" selects
        // page 1, while a missing extra or "0" selects page 0.
        if(getIntent().hasExtra("from") && getIntent().getStringExtra("from").equalsIgnoreCase("1")) {
            view_Pager.setCurrentItem(1);
        }else
        {
            view_Pager.setCurrentItem(0);
        }
        // The listener is added after the starting page is set, so that initial selection does not
        // reach onPageSelected.
        view_Pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if(mAppbar.getState() == ControllableAppBarLayout.State.COLLAPSED){
                    // Expand the collapsed app bar
                    mAppbar.expandToolbar(true);
                }
                BlockListFragment current;
                // The adapter returns the fragment it has registered for this position. For page 1
                // it is cast to BlockListFragment and refreshed directly; page 0 needs no action.
                Fragment fragment = pagerAdapter.getRegisteredFragment(position);
                switch (position){
                    case 1:

                        // Refresh the block list when its tab is shown
                        current = ((BlockListFragment) fragment);
                        current.onResume();

                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    private void setUpUI() {
        view_Pager = (ViewPager) findViewById(R.id.view_Pager);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        mAppbar = (ControllableAppBarLayout) findViewById(R.id.appbar);
    }

    private void setUpToolbar() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_title.setText("Block Calls List");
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
}
