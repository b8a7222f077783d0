/*
 * Builds a two-page ViewPager of facility lists and pairs it with action-bar tabs, so that swiping
 * and tapping stay in step. Both pages are FacilitiesListFragment instances that differ only in
 * the mode set before the adapter receives them. The page index, the fragment's place in the list
 * and the tab position must all match.
 */
package com.elvato.newbabylon.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.adapters.FragmentPageAdapter;
import com.elvato.newbabylon.fragments.BaseFragment;
import com.elvato.newbabylon.fragments.FacilitiesListFragment;

import java.util.ArrayList;

/**
 * Facilities in two tabs: all by category and search. The indices follow the order in which
 * fragments and tabs are added in onCreate.
 */
public class FacilitiesActivity extends BaseActivity {

    /**
     * Assigned in onCreate before any tab is added, because the tab listener reads it.
     */
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pager_activtiy);
        setActionBarTitle(getString(R.string.title_services));

        ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>(2);
        FacilitiesListFragment fullFragment = new FacilitiesListFragment();
        fullFragment.setMode(FacilitiesListFragment.Mode.FULL);
        fragments.add(fullFragment);
        FacilitiesListFragment searchFragment = new FacilitiesListFragment();
        searchFragment.setMode(FacilitiesListFragment.Mode.SEARCH);
        fragments.add(searchFragment);

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new FragmentPageAdapter(getSupportFragmentManager(), fragments));
        // A swipe selects the matching tab. When a tab tap started the change, that tab is already
        // selected, so selecting it again does not fire onTabSelected and the two listeners do not
        // loop.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                getSupportActionBar().setSelectedNavigationItem(position);
            }
        });

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // The first addTab also selects that tab and calls onTabSelected, so viewPager has to be
        // set before this line.
        actionBar.addTab(actionBar.newTab().setText(R.string.title_services).setTabListener(tabListener));
        actionBar.addTab(actionBar.newTab().setText(R.string.search).setTabListener(tabListener));
    }

    /**
     * Built as a field initializer, so it already exists when onCreate passes it to addTab.
     */
    private ActionBar.TabListener tabListener = new ActionBar.TabListener() {
        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            // Tab positions are 0 and 1 in the order the tabs were added, which is the same order
            // as the pages.
            viewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

        }
    };
}
