/*
 * Feeds a FragmentStatePagerAdapter from two parallel lists, one of fragments and one of titles.
 * addFragment and clearFragments always change both lists together and then notify the pager.
 */
package com.belrolin.mvp.ui.tutorial.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter class for {@link com.belrolin.mvp.ui.tutorial.TutorialActivity}
 */

public class TutorialPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TutorialPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The same index is valid here as in fragments, because both lists grow and clear in step.
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance instead of creating a new one, so callers must add every
        // page before the pager asks for it.
        return fragments.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
        notifyDataSetChanged();
    }

    public void clearFragments() {
        fragments.clear();
        titles.clear();
        notifyDataSetChanged();
    }

    // Makes the pager recreate its pages whenever the data set changes.
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
