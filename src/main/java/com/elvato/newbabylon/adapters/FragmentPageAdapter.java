/*
 * Serves a fixed list of ready-made fragments to a ViewPager by position. The list is shared with
 * the caller, so its order decides the page order.
 */
package com.elvato.newbabylon.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elvato.newbabylon.fragments.BaseFragment;

import java.util.List;

/**
 * Pages the given fragments in their list order; getItem returns the very instance added.
 */
public class FragmentPageAdapter extends FragmentPagerAdapter {

    private final List<BaseFragment> fragments;

    public FragmentPageAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its FragmentManager has no fragment stored for
        // the position; otherwise it reattaches the stored one.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
