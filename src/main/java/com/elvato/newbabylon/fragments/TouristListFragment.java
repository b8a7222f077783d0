/*
 * Lists tourist information as an expandable list, with categories as groups and each category's
 * entries as its children, in either full or favourites-only mode. MyCursorLoader loads the
 * categories cursor off the main thread through LoaderManager. When the cursor arrives, a new
 * FacilitiesAdapter is built with mChildrenCursorListener, which turns a category row into a
 * cursor of that category's entries. Both queries pass true for FAVORITE and false for FULL, so
 * setMode has to be called before the loader is created. update restarts the loader, and only does
 * so in FAVORITE mode.
 */
package com.elvato.newbabylon.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.activities.ContentPageActivity;
import com.elvato.newbabylon.adapters.FacilitiesAdapter;
import com.elvato.newbabylon.core.Global;
import com.elvato.newbabylon.db.DataBaseHelper;

public class TouristListFragment extends BaseFragment {

    public enum Mode {
        FULL,
        FAVORITE
    }

    private Mode mode = Mode.FULL;
    private FacilitiesAdapter adapter;

    private ExpandableListView listView;

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Keeps at most one group open: tapping an open group closes it, and tapping a closed one
     * first collapses and deselects the rest. Returning true consumes the click, so the list's own
     * expand or collapse does not also run.
     */
    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

            if (listView.isGroupExpanded(groupPosition)) {
                listView.collapseGroup(groupPosition);
                v.setEnabled(false);
            } else {
                // getCount counts visible rows, groups plus expanded children, so the loop reaches
                // every group position.
                for (int i = 0; i < listView.getCount(); i++) {
                    listView.collapseGroup(i);
                }
                // getChildCount counts the row views currently on screen, not data children, so
                // only visible rows are deselected.
                for (int i = 0; i < listView.getChildCount(); i++) {
                    listView.getChildAt(i).setSelected(false);
                }
                v.setEnabled(true);
                listView.expandGroup(groupPosition);
            }


            return true;
        }
    };

    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent,
                                    View v, int groupPosition, int childPosition, long id) {

            // Started from the activity, so the result goes to the activity's onActivityResult
            // rather than to this fragment. The row id is sent as content_page_model_id with
            // MODE_TOURIST_INFO.
            getActivity().startActivityForResult(
                    new Intent(getActivity(), ContentPageActivity.class).putExtra("content_page_model_id", (int) id)
                            .putExtra("mode", ContentPageActivity.MODE_TOURIST_INFO),
                    0);

            // Not consuming the click leaves the list's default child-click handling in place.
            return false;
        }
    };


    private FacilitiesAdapter.ChildrenCursorListener mChildrenCursorListener = new FacilitiesAdapter.ChildrenCursorListener() {
        @Override
        public Cursor getChildrenFacilitiesNTouristCursor(Cursor categoriesCursor) {
            // The category id is read from the _id column of the current row of categoriesCursor.
            int categoryId = categoriesCursor.getInt(categoriesCursor.getColumnIndex("_id"));
            Cursor cursor = null;

            // FAVORITE passes true to narrow the entries to favourites; FULL passes false.
            switch (mode) {
                case FAVORITE: {
                    cursor = dbHelper.getPreparedQuries().touristsByCategory(Global.currentLanguage, categoryId, true);
                    break;
                }
                case FULL: {
                    cursor = dbHelper.getPreparedQuries().touristsByCategory(Global.currentLanguage, categoryId, false);
                    break;
                }
            }



            return cursor;
        }
    };

    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Each new loader gets the mode as it is at that moment, which is how restartLoader in
            // update picks up the current mode.
            return new MyCursorLoader(getActivity(), dbHelper, mode);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // Every finished load builds a new adapter around the new cursor.
            adapter = new FacilitiesAdapter(getActivity(), data, mChildrenCursorListener, FacilitiesAdapter.Mode.TOURIST_INFO);
            listView.setAdapter(adapter);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    /**
     * Being a static class, it holds no reference to the fragment; it keeps its own dbHelper and
     * mode from construction instead.
     */
    private static class MyCursorLoader extends CursorLoader {

        protected DataBaseHelper dbHelper;
        private Mode mode;

        public MyCursorLoader(Context context, DataBaseHelper dbHelper, Mode mode) {
            super(context);
            this.dbHelper = dbHelper;
            this.mode = mode;
        }

        @Override
        public Cursor loadInBackground() {

            Cursor cursor = null;
            switch (mode) {
                case FAVORITE: {
                    cursor = dbHelper.getPreparedQuries().categoriesInTourists(Global.currentLanguage, new String[]{"localizedCategoryTitle"}, true);
                    break;
                }
                case FULL: {
                    cursor = dbHelper.getPreparedQuries().categoriesInTourists(Global.currentLanguage, new String[]{"localizedCategoryTitle"}, false);
                    break;
                }
            }

            return cursor;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.tourist_info_list_fragment, container, false);
        listView = (ExpandableListView) mainView.findViewById(R.id.tourist_list);

        listView.setOnGroupClickListener(groupClickListener);
        listView.setOnChildClickListener(childClickListener);
        // Passing null removes the default expand indicator from group rows.
        listView.setGroupIndicator(null);

        TextView noItems = (TextView)mainView.findViewById(R.id.no_items);
        listView.setEmptyView(noItems);

        return mainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses loader id 0; if a loader with that id already exists, initLoader reuses it and its
        // last result instead of querying again.
        getLoaderManager().initLoader(0, getArguments(), mLoaderCallbacks);
    }

    /**
     * In FULL mode this does nothing.
     */
    public void update() {
        switch (mode) {
            case FAVORITE: {
                // Discards the current loader and starts a new one, so the favourites are queried
                // again.
                getLoaderManager().restartLoader(0, getArguments(), mLoaderCallbacks);
                break;
            }
        }
    }
}
