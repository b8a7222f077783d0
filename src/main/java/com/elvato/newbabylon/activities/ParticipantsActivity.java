/*
 * Shows participants in three swipeable tabs backed by three ParticipantsListFragment instances in
 * FULL, FAVORITE and SEARCH mode. The ViewPager and the action bar tabs drive each other, so
 * swiping selects a tab and picking a tab moves the pager. Lists are refreshed lazily through
 * stale flags: updateFragments marks all three lists, and onTabSelected refreshes a list only when
 * its tab is chosen. A favorite change reported by a participant detail screen also refreshes the
 * current page and, once, the next selected tab.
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
import com.elvato.newbabylon.fragments.ParticipantsListFragment;
import com.elvato.newbabylon.utils.ViewUtils;

import java.util.ArrayList;

public class ParticipantsActivity extends BaseActivity implements SpeakersAdapter.UpdateFragmentListener {

    /**
     * Tab indices. They must match both the order fragments are added to the list and the order
     * tabs are added to the action bar, because page positions and tab positions are used
     * interchangeably.
     */
    private final int FULL_TAB = 0;
    private final int FAVORITE_TAB = 1;
    private final int SEARCH_TAB = 2;

    private FragmentPageAdapter fragmentAdapter;
    private ArrayList<BaseFragment> fragments;
    private ViewPager viewPager;
    private ParticipantsListFragment fullListFragment;
    private ParticipantsListFragment favoriteListFragment;
    private ParticipantsListFragment searchFragment;

    /**
     * Set when a detail screen reports a favorite change. It is consumed by the next tab
     * selection, which refreshes whichever tab is chosen, not only the favorites tab.
     */
    private boolean isNeedUpdateFavoriteFromActivityResult = false;

    /**
     * Per-tab stale flags set by updateFragments; each is cleared and its list refreshed the next
     * time its tab is selected.
     */
    private boolean isNeedUpdateFull = false;
    private boolean isNeedUpdateFavorite = false;
    private boolean isNeedUpdateSearch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pager_activtiy);

        fragments = new ArrayList<BaseFragment>(3);

        setActionBarTitle(getString(R.string.title_participants));

        View background = findViewById(android.R.id.content);

        ViewUtils.setUpKeyBoardHider(background, this);

        fullListFragment = new ParticipantsListFragment();
        fullListFragment.setMode(ParticipantsListFragment.Mode.FULL);
        fragments.add(fullListFragment);

        favoriteListFragment = new ParticipantsListFragment();
        favoriteListFragment.setMode(ParticipantsListFragment.Mode.FAVORITE);
        fragments.add(favoriteListFragment);

        searchFragment = new ParticipantsListFragment();
        searchFragment.setMode(ParticipantsListFragment.Mode.SEARCH);
        fragments.add(searchFragment);

        viewPager = (ViewPager) findViewById(R.id.pager);
        fragmentAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);
        // Together with the tab listener, this keeps the pager and the tabs in step:
        // onPageSelected selects the tab and onTabSelected sets the pager item.
        viewPager.setOnPageChangeListener(pagerListener);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        actionBar.addTab(actionBar.newTab().setText(R.string.title_participants).setTabListener(tabListener));
        actionBar.addTab(actionBar.newTab().setText(R.string.tab_favorite_participant).setTabListener(tabListener));
        actionBar.addTab(actionBar.newTab().setText(R.string.search).setTabListener(tabListener));
    }

    private ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            getSupportActionBar().setSelectedNavigationItem(position);
        }
    };

    private ActionBar.TabListener tabListener = new ActionBar.TabListener() {

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            int position = tab.getPosition();
            viewPager.setCurrentItem(position);

            // For example, after a favorite change, switching to the search tab refreshes the
            // search list here even though only favorites changed.
            if (isNeedUpdateFavoriteFromActivityResult) {
                isNeedUpdateFavoriteFromActivityResult = false;
                updateFragment(position);
            }

            // Refresh the selected tab if it was marked stale while hidden
            switch(position) {
                case FULL_TAB:
                    if (isNeedUpdateFull) {
                        isNeedUpdateFull = false;
                        updateFragment(position);
                    }
                    break;
                case FAVORITE_TAB:
                    if (isNeedUpdateFavorite) {
                        isNeedUpdateFavorite = false;
                        updateFragment(position);
                    }
                    break;
                case SEARCH_TAB:
                    if (isNeedUpdateSearch) {
                        isNeedUpdateSearch = false;
                        updateFragment(position);
                    }
                    break;
            }

        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        }

    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        } else {
            onOptionItemSelected(item);
        }
        return true;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on resultCode, not requestCode: a detail screen reports with
		// ContentPageActivity.MODE_PARTICIPANT as its result, and only then is data read.
		switch (resultCode) {
            case ContentPageActivity.MODE_PARTICIPANT:
                if(data.getBooleanExtra("favorite_is_changed", false)){
                    isNeedUpdateFavoriteFromActivityResult = true;
                    // The page on screen is refreshed at once. The flag set above makes the next
                    // tab selection refresh its tab as well.
                    updateFragment(viewPager.getCurrentItem());
				}
				break;
		}

        super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * Maps a page position to its fragment's update(); positions other than 0, 1 and 2 do nothing.
     */
    public void updateFragment(int position) {
        switch (position) {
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

    @Override
    public void updateFragments() {
        isNeedUpdateFull = true;
        isNeedUpdateFavorite = true;
        isNeedUpdateSearch = true;

        if (viewPager.getCurrentItem() == FAVORITE_TAB) {
            isNeedUpdateFavorite = false;
            updateFragment(FAVORITE_TAB);
        }

    }
}
