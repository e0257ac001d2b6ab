/*
 * Supplies the tabs of a fragment pager. Position 0 gets a BlockNumberFragment and every other
 * position gets a BlockListFragment, each carrying the constructor's flag as its "flag" argument.
 * Each created fragment is remembered by position so callers can reach it.
 */
package com.gardador.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.gardador.fragments.BlockListFragment;
import com.gardador.fragments.BlockNumberFragment;

public class BlockPhoneNoPagerAdapter extends FragmentStatePagerAdapter {
    int NumOfTabs;    //the total number of tabs
    Context context;
    /**
     * Must hold at least NumOfTabs titles, because getPageTitle indexes it by position.
     */
    String Titles[];
    int flag;

    SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    public BlockPhoneNoPagerAdapter(FragmentManager fm, String titles[], int numOfTabs, int flag) {
        super(fm);
        this.Titles = titles;
        this.NumOfTabs = numOfTabs;
        this.flag = flag;
    }

    @Override
    public Fragment getItem(int position) {
        final Fragment fragment;
        if (position == 0) {
            fragment = new BlockNumberFragment();
        } else {
            fragment = new BlockListFragment();
        }

        // Replaces any fragment stored earlier at this position.
        registeredFragments.put(position, fragment);
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return NumOfTabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    /**
     * Returns null for a position whose fragment getItem has not yet created.
     */
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

}
