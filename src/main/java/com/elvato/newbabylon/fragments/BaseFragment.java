/*
 * Base fragment that builds an ActivityMediator, takes the database helper from the host activity
 * and loads the config row with id 0 in onActivityCreated. Subclasses may use these fields only
 * after calling super.onActivityCreated. onVisible and onInvisible are empty hooks for subclasses
 * to override.
 */
package com.elvato.newbabylon.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.elvato.newbabylon.activities.BaseActivity;
import com.elvato.newbabylon.db.DataBaseHelper;
import com.elvato.newbabylon.models.mainmodel.ConfigModel;
import com.elvato.newbabylon.utils.ActivityMediator;

public class BaseFragment extends Fragment {

    protected DataBaseHelper dbHelper;
    protected ActivityMediator activityMediator;

    protected ConfigModel configModel;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityMediator = new ActivityMediator(getActivity());

        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        dbHelper = ((BaseActivity) getActivity()).getHelper();
        configModel = dbHelper.getConfigDAO().queryForId(0);
    }

    public void onInvisible() {
    }

    public void onVisible() {
    }
}
