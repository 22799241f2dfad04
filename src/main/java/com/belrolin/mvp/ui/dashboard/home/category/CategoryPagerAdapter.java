/*
 * Fragment pager adapter over two parallel lists, fragments and their titles, filled by
 * addFragment and emptied by clearFragments. Each change calls notifyDataSetChanged so the
 * ViewPager re-reads the count and pages.
 */
package com.belrolin.mvp.ui.dashboard.home.category;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CategoryPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public CategoryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    // -2 means no fixed position, so pages are rebuilt whenever the data changes
    @Override
    public int getItemPosition(Object object) {
        return -2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Returns the stored instance rather than creating one, so each page is exactly the fragment
     * passed to addFragment.
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Index i in both lists belongs to page i, so a fragment and its title are always added and
     * cleared together.
     */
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
}
