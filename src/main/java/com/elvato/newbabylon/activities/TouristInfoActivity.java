/*
 * Shows tourist information in a three-page ViewPager (full list, map, favorites), tied to
 * action-bar tabs in both directions. The map's markers and default focus are set up only the
 * first time its tab is selected. A favorites refresh waits until that tab is shown. A
 * content-page result that carries a tourist id moves to the map and focuses that tourist, and
 * pressing back then reopens that tourist's content page instead of leaving.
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
import com.elvato.newbabylon.fragments.BaseFragment;
import com.elvato.newbabylon.fragments.TouristListFragment;
import com.elvato.newbabylon.fragments.TouristMapFragment;
import com.elvato.newbabylon.utils.ViewUtils;

import java.util.ArrayList;

public class TouristInfoActivity extends BaseActivity{

    private ViewPager viewPager;
    private FragmentPageAdapter fragmentPageAdapter;
    private ArrayList<BaseFragment> fragments;
    private TouristListFragment fullFragment;
    private TouristListFragment favoritesFragment;

    /**
     * Positions match the order of the fragments added in onCreate; the full list is position 0.
     */
    private final int MAP_TAB = 1;
    private final int FAVORITE_TAB = 2;

    /**
     * Cleared on the first selection of the map tab, so marker setup and default focus happen only
     * once from tab selection.
     */
    private boolean isMapFragmentInitFirstTime = true;

    private boolean isNeedUpdateFavorite = false;

    /**
     * Tourist id from the last content-page result. -1 means none and switches off the back-press
     * redirect.
     */
    private int touristIdActivityResult = -1;
    private boolean goToTouristDetailsIfPressedBack = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.turistic_info_activity);
        setActionBarTitle(getString(R.string.title_omgeving));
        fragments = new ArrayList<BaseFragment>(3);
        View background = findViewById(android.R.id.content);
        ViewUtils.setUpKeyBoardHider(background, this);

        fullFragment = new TouristListFragment();
        fullFragment.setMode(TouristListFragment.Mode.FULL);
        fragments.add(fullFragment);
        // The map fragment is not kept in a field; later code gets it back through the adapter's
        // getItem(MAP_TAB) and casts it.
        fragments.add(new TouristMapFragment());
        favoritesFragment = new TouristListFragment();
        favoritesFragment.setMode(TouristListFragment.Mode.FAVORITE);
        fragments.add(favoritesFragment);

        viewPager = (ViewPager) findViewById(R.id.turistic_pager);
        fragmentPageAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentPageAdapter);
        viewPager.setOnPageChangeListener(pagerListener);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.addTab(actionBar.newTab().setText(R.string.tab_by_name).setTabListener(tabListener));
        actionBar.addTab(actionBar.newTab().setText(R.string.title_omgeving).setTabListener(tabListener));
        actionBar.addTab(actionBar.newTab().setText(R.string.tab_favorite).setTabListener(tabListener));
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
            // Keeps the selected tab in step with a swiped page, which in turn runs onTabSelected
            // for that position.
            getSupportActionBar().setSelectedNavigationItem(position);
        }
    };

    private ActionBar.TabListener tabListener = new ActionBar.TabListener() {
        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            viewPager.setCurrentItem(tab.getPosition());
            if(tab.getPosition() == MAP_TAB){
                if(isMapFragmentInitFirstTime){
                    isMapFragmentInitFirstTime = false;
                    TouristMapFragment frag = (TouristMapFragment)fragmentPageAdapter.getItem(MAP_TAB);
                    frag.initMarkers();
                    frag.focusToDefaultNewBabylon();
                }
            }
            if(tab.getPosition() == FAVORITE_TAB){
                if(isNeedUpdateFavorite){
                    isNeedUpdateFavorite = false;
                    favoritesFragment.update();
                }
            }
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode){
            // Reacts only when the result code equals MODE_TOURIST_INFO. A favorites change
            // refreshes the favorites page now if it is showing, or flags it for its next tab
            // selection.
            case ContentPageActivity.MODE_TOURIST_INFO:
                if(data.getBooleanExtra("favorite_is_changed", false)){
                    if(viewPager.getCurrentItem() == FAVORITE_TAB){
                        favoritesFragment.update();
                    } else {
                        isNeedUpdateFavorite = true;
                    }
                }
                // Each such result overwrites the id. A result without an id (-1) turns off the
                // back redirect. With id 7, the pager moves to the map, the markers are set up,
                // the map focuses tourist 7, and back later reopens tourist 7.
                touristIdActivityResult = data.getIntExtra("content_page_model_id", -1);
                goToTouristDetailsIfPressedBack = (touristIdActivityResult != -1);
                if(touristIdActivityResult != -1) {
                    viewPager.setCurrentItem(MAP_TAB);
                    TouristMapFragment frag = (TouristMapFragment)fragmentPageAdapter.getItem(MAP_TAB);
                    // initMarkers is called here directly, whatever the state of the first-time
                    // flag.
                    frag.initMarkers();
                    frag.focusOnTourist(touristIdActivityResult);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Reopens the content page for the remembered tourist, with request code 0. Its result
        // comes back through onActivityResult, which sets the id and redirect again.
        if(goToTouristDetailsIfPressedBack){
            startActivityForResult(new Intent(this, ContentPageActivity.class)
                    .putExtra("content_page_model_id", touristIdActivityResult)
                    .putExtra("mode", ContentPageActivity.MODE_TOURIST_INFO), 0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home/up goes through onBackPressed, so it follows the same tourist-details redirect;
        // other items go to the inherited onOptionItemSelected.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            onOptionItemSelected(item);
        }
        return true;
    }
}
