/*
 * Serves a fixed set of fragments to a ViewPager from two parallel lists, where index i holds both
 * the tab title and the fragment for page i. Pages must be appended with addFragments before the
 * adapter is attached, because adding a page never notifies the pager.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.need_attention;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public final class NeedAttentionPagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    private final ArrayList<String> fragmentTitles = new ArrayList<>();
    private final ArrayList<Fragment> fragmentList = new ArrayList<>();

    public NeedAttentionPagerAdapter(Context context, FragmentManager fm) {
        // Only the page on screen is resumed, and the others are held at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    public final void addFragments(String title, Fragment fragment) {
        fragmentTitles.add(title);
        fragmentList.add(fragment);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragmentTitles.get(position);
    }
}
