/*
 * Shows speaker lists as SpeakersListFragment pages in a ViewPager. If the intent carries a
 * program id, there is one page filtered to that program and no tabs. Otherwise there are three
 * pages (full, favorite, search), each tied to an action-bar tab: swiping a page selects its tab,
 * and selecting a tab moves the pager. Refreshes are mostly deferred. updateFragments and
 * onActivityResult set flags, and onTabSelected refreshes a flagged page when its tab is next
 * selected.
 */
package com.elvato.newbabylon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.adapters.FragmentPageAdapter;
import com.elvato.newbabylon.adapters.SpeakersAdapter;
import com.elvato.newbabylon.fragments.BaseFragment;
import com.elvato.newbabylon.fragments.SpeakersListFragment;
import com.elvato.newbabylon.utils.ViewUtils;

import java.util.ArrayList;

public class SpeakersActivity extends BaseActivity implements SpeakersAdapter.UpdateFragmentListener{
    /**
     * Intent extra key read in onCreate; when it is absent the default of -1 selects the three-tab
     * layout instead of the single program page.
     */
    public final static String PROGRAM_ID = "prigram_id";

    /**
     * These indices match the order in which fragments are added to the pager and tabs to the
     * action bar, so one position value serves both.
     */
    private final int FULL_TAB = 0;
    private final int FAVORITE_TAB = 1;
    private final int SEARCH_TAB = 2;


    /**
     * Only fullListFragment is created in program mode; the favorite and search fragments exist
     * only in the tabbed layout.
     */
    private  SpeakersListFragment fullListFragment;
    private SpeakersListFragment favoriteListFragment;
    private SpeakersListFragment searchFragment;

    private FragmentPageAdapter fragmentAdapter;

    private ArrayList<BaseFragment> fragments;

    private ViewPager viewPager;

    /**
     * Set by onActivityResult; the next tab selection, on any position, refreshes the selected
     * page once and clears this flag.
     */
    private boolean isNeedUpdateFavoriteFromActivityResult = false;
    /**
     * Per-page stale flags set by updateFragments and cleared in onTabSelected when that page's
     * tab is selected.
     */
    private boolean isNeedUpdateFull = false;
    private boolean isNeedUpdateFavorite = false;
    private boolean isNeedUpdateSearch = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pager_activtiy);
        fragments = new ArrayList<>(3);
        setActionBarTitle(getString(R.string.title_speakers));
        View background = findViewById(android.R.id.content);
        ViewUtils.setUpKeyBoardHider(background, this);

        viewPager = (ViewPager) findViewById(R.id.pager);
        // -1 is both the default and the "no program" marker, so a real program id of -1 would
        // produce the tabbed layout.
        int programID = getIntent().getIntExtra(PROGRAM_ID, -1);
        if(programID != -1){
            fullListFragment = new SpeakersListFragment();
            fullListFragment.setMode(SpeakersListFragment.Mode.PROGRAM);
            fullListFragment.setProgramID(programID);
            fragments.add(fullListFragment);
            fragmentAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(fragmentAdapter);
        }else{
            fullListFragment = new SpeakersListFragment();
            fullListFragment.setMode(SpeakersListFragment.Mode.FULL);
            fragments.add(fullListFragment);

            favoriteListFragment = new SpeakersListFragment();
            favoriteListFragment.setMode(SpeakersListFragment.Mode.FAVORITE);
            fragments.add(favoriteListFragment);

            searchFragment = new SpeakersListFragment();
            searchFragment.setMode(SpeakersListFragment.Mode.SEARCH);
            fragments.add(searchFragment);

            fragmentAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(fragmentAdapter);
            // Only the tabbed layout links the pager and the tabs; the program page has neither a
            // page listener nor tabs.
            viewPager.setOnPageChangeListener(pagerListener);
            final ActionBar actionBar = getSupportActionBar();
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            actionBar.addTab(actionBar.newTab().setText(R.string.title_speakers).setTabListener(tabListener));
            actionBar.addTab(actionBar.newTab().setText(R.string.tab_favorite_speakers).setTabListener(tabListener));
            actionBar.addTab(actionBar.newTab().setText(R.string.search).setTabListener(tabListener));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home/up behaves like back; any other item goes to the inherited onOptionItemSelected,
        // and the item is always reported as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            onOptionItemSelected(item);
        }
        return true;
    }


    private ViewPager.OnPageChangeListener pagerListener =  new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab in step with a swiped page; selecting the tab runs onTabSelected,
            // which sets the pager to the same position.
            getSupportActionBar().setSelectedNavigationItem(position);
        }
    };



    private ActionBar.TabListener tabListener = new ActionBar.TabListener() {
        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            int position = tab.getPosition();
            viewPager.setCurrentItem(position);
            // The activity-result flag is checked before the per-page flags, so one selection can
            // refresh the same page twice when both are set.
            if(isNeedUpdateFavoriteFromActivityResult){
                isNeedUpdateFavoriteFromActivityResult = false;
                updateFragment(position);
            }
            switch (position){
                case FULL_TAB:
                    if(isNeedUpdateFull){
                        isNeedUpdateFull = false;
                        updateFragment(position);
                    }
                    break;
                case FAVORITE_TAB:
                    if(isNeedUpdateFavorite){
                        isNeedUpdateFavorite = false;
                        updateFragment(position);
                    }
                    break;
                case SEARCH_TAB:
                    if(isNeedUpdateSearch){
                        isNeedUpdateSearch = false;
                        updateFragment(position);
                    }
                    break;
            }
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

        }
    };

    /**
     * Responds only when the result code equals MODE_SPEAKER. If favorites changed, the visible
     * page refreshes now and the flag makes the next tab selection refresh that page too.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode){
            case ContentPageActivity.MODE_SPEAKER:
                if(data.getBooleanExtra("favorite_is_changed", false)){
                    isNeedUpdateFavoriteFromActivityResult = true;
                    updateFragment(viewPager.getCurrentItem());
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps a pager position to its fragment and calls update; positions outside 0 to 2 do nothing.
     */
    private void updateFragment(int position) {
        switch (position){
            case FULL_TAB:
                fullListFragment.update();
                break;
            case FAVORITE_TAB:
                favoriteListFragment.update();
                break;
            case SEARCH_TAB:
                searchFragment.update();
                break;
        }
    }


    /**
     * Listener callback that marks all three pages stale. A visible favorite page is refreshed at
     * once and its flag cleared; a visible full or search page waits until its tab is selected
     * again.
     */
    @Override
    public void updateFragments() {
        isNeedUpdateFull = true;
        isNeedUpdateFavorite = true;
        isNeedUpdateSearch = true;
        if(viewPager.getCurrentItem() == FAVORITE_TAB){
            isNeedUpdateFavorite = false;
            updateFragment(FAVORITE_TAB);
        }
    }
}
