package com.cytelix.jaguza.market.ui.cart;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * The cart screen's pages: returns the fragment and title added for each tab.
 */
public final class CartPagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<String> fragmentTitles = new ArrayList<>();
    private final ArrayList<Fragment> fragmentList = new ArrayList<>();

    public CartPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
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
     * its fragment.
     */
    public final void addFragment(Fragment fragment, String title) {
        fragmentList.add(fragment);
        fragmentTitles.add(title);
    }
}
