/*
 * Shows three program pages in a ViewPager tied to action-bar tabs: the full calendar, a favorites
 * calendar and a search page. A tab tap moves the pager and then calls onVisible on the fragment
 * at that index. A swipe selects the tab, which runs the same listener, so every page change
 * reaches onVisible. The fragments list is kept as a field for that lookup and must stay in tab
 * order.
 */
package com.elvato.newbabylon.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.adapters.FragmentPageAdapter;
import com.elvato.newbabylon.fragments.BaseFragment;
import com.elvato.newbabylon.fragments.ProgramCalendarFragment;
import com.elvato.newbabylon.fragments.ProgramSearchFragment;

import java.util.ArrayList;

/**
 * The program in three tabs: the calendar of all programs, the calendar of favorites and search.
 * The page shown is told so through onVisible.
 */
public class ProgramActivity extends BaseActivity {

    private ViewPager viewPager;
    /**
     * Read by the tab listener to find the fragment to notify, so its order must match the tabs.
     */
    private ArrayList<BaseFragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pager_activtiy);
        setActionBarTitle(getString(R.string.program_main));

        // Index 0 is the full calendar with no arguments, index 1 is the same fragment class in
        // favorite mode, and index 2 is search. The tabs added below follow the same order.
        fragments = new ArrayList<BaseFragment>(3);
        fragments.add(new ProgramCalendarFragment());
        ProgramCalendarFragment favoriteFragment = new ProgramCalendarFragment();
        Bundle args = new Bundle();
        // The mode goes into the arguments bundle, which the framework keeps when it re-creates
        // the fragment. A plain setter call would be lost at that point.
        args.putInt(ProgramCalendarFragment.MODE_KEY, ProgramCalendarFragment.FAVORITE_MODE);
        favoriteFragment.setArguments(args);
        fragments.add(favoriteFragment);
        fragments.add(new ProgramSearchFragment());

        viewPager = (ViewPager) findViewById(R.id.pager);
        // With a limit equal to the page count (3), no page falls outside the offscreen range, so
        // each page keeps its view while the user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentPageAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                getSupportActionBar().setSelectedNavigationItem(position);
            }
        });

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.addTab(actionBar.newTab().setText(R.string.program).setTabListener(tabListener));
        actionBar.addTab(actionBar.newTab().setText(R.string.tab_favorite).setTabListener(tabListener));
        actionBar.addTab(actionBar.newTab().setText(R.string.search).setTabListener(tabListener));
    }

    private ActionBar.TabListener tabListener = new ActionBar.TabListener() {
        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            viewPager.setCurrentItem(tab.getPosition());
            // Runs after setCurrentItem, so the page is already current when it is told it is
            // visible.
            fragments.get(tab.getPosition()).onVisible();
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts like back. True is returned for every item, so the selection always counts as
        // handled here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            onOptionItemSelected(item);
        }
        return true;
    }
}
