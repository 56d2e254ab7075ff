package com.cytelix.jaguza.market.marketstore.ui.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * A pager adapter that returns the fragment and title added for each
 * of the sections/tabs/pages.
 */
public final class MarketStorePagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<String> fragmentTitles = new ArrayList<>();
    private final ArrayList<Fragment> fragmentList = new ArrayList<>();

    public MarketStorePagerAdapter(FragmentManager fm) {
      // behavior 1: only the current fragment is resumed
      super(fm, 1);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragmentTitles.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    /**
     * Fragments and titles are kept in two parallel lists, so a page's title has the same index as
     * its fragment; add pages only through this method to keep them aligned.
     */
    public final void addFragment(Fragment fragment, String title) {
        fragmentList.add(fragment);
        fragmentTitles.add(title);
}
}
