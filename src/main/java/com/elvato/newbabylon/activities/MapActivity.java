/*
 * Screen that holds MapFragment as the only page of a ViewPager. It takes its title from an intent
 * extra, sets up keyboard hiding on the whole content view and makes the home arrow act as back.
 */
package com.elvato.newbabylon.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.adapters.FragmentPageAdapter;
import com.elvato.newbabylon.fragments.BaseFragment;
import com.elvato.newbabylon.fragments.MapFragment;
import com.elvato.newbabylon.utils.ActivityUnits;
import com.elvato.newbabylon.utils.ViewUtils;

import java.util.ArrayList;

public class MapActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.turistic_info_activity);
        // getStringExtra returns null when the extra is absent.
        setActionBarTitle(getIntent().getStringExtra(ActivityUnits.TITLE));
        ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();

        View content = findViewById(android.R.id.content);
        // Attached to the root content view so the hider covers the whole screen.
        ViewUtils.setUpKeyBoardHider(content, this);

        MapFragment mapFragment = new MapFragment();
        fragments.add(mapFragment);

        ViewPager viewPager = (ViewPager) findViewById(R.id.turistic_pager);
        FragmentPageAdapter fragmentPageAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentPageAdapter);
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            onOptionItemSelected(item);
        }
        return true;
    }
}
