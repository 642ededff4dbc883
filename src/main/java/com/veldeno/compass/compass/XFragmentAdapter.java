/*
 * Feeds a pager straight from the given list: a position is a list index, and the count is the
 * list's size.
 */
package com.veldeno.compass.compass;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The tab screen's pages, one fragment each, in list order.
 */
public class XFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public XFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is stored as given, so later changes to it change the pages that are served.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
