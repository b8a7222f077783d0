/*
 * Floor screen with two ViewPager pages, a floor map and a search list, kept in step with two
 * action-bar tabs. Choosing a tab moves the pager, and swiping the pager selects the matching tab.
 * Intent extras decide what the map shows first: a location, a given floor or the config's default
 * floor. A search result or a floor chosen in the building filter dialog switches back to the map
 * page and shows that item.
 */
package com.elvato.newbabylon.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.adapters.FragmentPageAdapter;
import com.elvato.newbabylon.fragments.BaseFragment;
import com.elvato.newbabylon.fragments.FloorFragment;
import com.elvato.newbabylon.fragments.FloorSearchFragment;
import com.elvato.newbabylon.models.BaseLocalizableModel;
import com.elvato.newbabylon.models.mainmodel.BuildingModel;
import com.elvato.newbabylon.models.mainmodel.ConfigModel;
import com.elvato.newbabylon.models.mainmodel.FloorModel;
import com.elvato.newbabylon.utils.ViewUtils;
import com.elvato.newbabylon.view.BuildingFilterDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FloorMapActivity extends BaseActivity implements FloorSearchFragment.SearchCallback {

    /**
     * Intent extra keys; a missing extra reads as 0, which counts as no id.
     */
    public static final String LOCATION_ID_KEY = "loc_id_key";
    public static final String FLOOR_ID_KEY = "floor_id_key";


    private FloorFragment floorFragment;
    private ViewPager viewPager;
    private ArrayList<BaseFragment> fragments;
    private List<BuildingModel> buildings;

    /**
     * A value of 0 or less means no id.
     */
    private int floorId = -1;
    private int locationId = -1;



    /**
     * These serve as both page index and tab position, so fragments and tabs must be added in this
     * order.
     */
    public static final int MAP_FRAGMENT = 0;
    public static final int SEARCH_FRAGMENT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.floor_map_activity);
        Bundle extras = getIntent().getExtras();

        // Initialise Fragments
        viewPager = (ViewPager) findViewById(R.id.floor_pager);
        // A limit of 2 covers both pages, so neither fragment is destroyed when the user swipes
        // away.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setOnPageChangeListener(pagerListener);
        fragments = new ArrayList<BaseFragment>(2);
        setActionBarTitle(getString(R.string.floor));

        // Make list of buildings
        buildings = dbHelper.getBuildingDao().queryForAll();
        // Sorted by localized title so the building filter lists buildings alphabetically.
        Collections.sort(buildings, new BaseLocalizableModel.ByTitleComparator());

        floorFragment = createFloorFragment();
        fragments.add(MAP_FRAGMENT, floorFragment);


        FloorSearchFragment floorSearchFragment = new FloorSearchFragment();
        // This activity receives the search page's location clicks and failed searches.
        floorSearchFragment.setSearchCallback(this);
        fragments.add(SEARCH_FRAGMENT, floorSearchFragment);

        viewPager.setAdapter(new FragmentPageAdapter(getSupportFragmentManager(), fragments));

        ActionBar actionBar = getSupportActionBar();
        // Tab navigation mode shows one tab per page; tabs are added in page order so tab
        // positions match page indexes.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);


        actionBar.addTab(actionBar.newTab().setText(R.string.floor).setTabListener(tabListener));
        actionBar.addTab(actionBar.newTab().setText(R.string.search).setTabListener(tabListener));

        if (extras != null) {
            locationId = extras.getInt(LOCATION_ID_KEY);
            floorId = extras.getInt(FLOOR_ID_KEY);
        }


        // A location takes priority, then a given floor. With neither a location nor a floor id,
        // the config's default floor is shown.
        if (locationId > 0) {
            floorFragment.showLocation(locationId);
        } else if (floorId <= 0) {
            // Takes the first config row; an empty table makes get(0) throw
            // IndexOutOfBoundsException.
            List<ConfigModel> configModels = dbHelper.getConfigDAO().queryForAll();
            ConfigModel model = configModels.get(0);
            floorId = model.getDefFloorId();
            floorFragment.showFloor(floorId);
        } else {
            floorFragment.showFloor(floorId);
        }
    }

    /**
     * Factory method that subclasses can override to supply their own map fragment.
     */
    public FloorFragment createFloorFragment(){
        return new FloorFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.floor, menu);
        return true;
    }

    @Override
    protected void onOptionItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.floor_filter_menu:
                // Opens the filter dialog only when at least one building exists.
                if (buildings != null && buildings.size() > 0) {
                    BuildingFilterDialog dialog = new BuildingFilterDialog();
                    dialog.setCallback(dialogFloorCallback);
                    dialog.show(getSupportFragmentManager(), BuildingFilterDialog.class.getName());
                }
                break;
        }
    }

    @Override
    public void onLocationClicked(int locId) {
        viewPager.setCurrentItem(MAP_FRAGMENT);
        floorFragment.showLocation(locId);
    }

    private BuildingFilterDialog.FloorCallback dialogFloorCallback = new BuildingFilterDialog.FloorCallback() {
        @Override
        public void onFloorClicked(int floorId) {
            // Switches pages only when the chosen floor id exists in the database; otherwise the
            // click is ignored.
            FloorModel floor = dbHelper.getFloorDao().queryForId(floorId);
            if (floor != null) {
                viewPager.setCurrentItem(MAP_FRAGMENT);
                floorFragment.showFloor(floorId);
            }
        }
    };

    private ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the selected tab in step after a swipe.
            getSupportActionBar().setSelectedNavigationItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * TabListener for changing current fragment
     */
    private ActionBar.TabListener tabListener = new ActionBar.TabListener() {
        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            int tabPos = tab.getPosition();

            // Hides the soft keyboard when the user returns to the map page from the search page.
            if (tabPos == MAP_FRAGMENT) {
                ViewUtils.hideSoftKeyboard(FloorMapActivity.this);
            }
            viewPager.setCurrentItem(tabPos);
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
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            onOptionItemSelected(item);
        }
        return true;
    }

    @Override
    public void onFailedSearch() {
            floorFragment.fadeshapes();
    }
}
