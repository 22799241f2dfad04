package com.belrolin.mvp.ui.purchasecourses.mypurchases.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter for viewpager
 */

public class PurchasesPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * fragments and titles are parallel lists. Entry n of each belongs to page n, and only
     * addFragment grows them, so their lengths stay equal.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();


    public PurchasesPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    // page count
    @Override
    public int getCount() {
        return fragments.size();
    }

    // page title
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    // fragment for a page
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    // -2 (POSITION_NONE) makes the pager recreate every page on a data change
    @Override
    public int getItemPosition(Object object) {
        return -2;
    }

    /**
     * Appends a page at the end, so the order of calls sets the tab order.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
        // notify the pager that the data set changed
        notifyDataSetChanged();
    }
}
