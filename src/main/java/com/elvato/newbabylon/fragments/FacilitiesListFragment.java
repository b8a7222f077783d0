/*
 * Lists facility categories as groups of an expandable list, with their facilities as children. In
 * FULL mode a background loader fetches all categories. In SEARCH mode a search field is shown,
 * and each text change requeries categories and swaps the group cursor. Children cursors are
 * fetched per group through ChildrenCursorListener, using the current mode and query. setMode must
 * come before onCreateView, which reads the mode to show the search field; onActivityCreated then
 * starts the loader, whose finish creates the adapter.
 */
package com.elvato.newbabylon.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.activities.ContentPageActivity;
import com.elvato.newbabylon.adapters.FacilitiesAdapter;
import com.elvato.newbabylon.core.Global;
import com.elvato.newbabylon.db.DataBaseHelper;
import com.elvato.newbabylon.utils.ViewUtils;

public class FacilitiesListFragment extends BaseFragment {

    public enum Mode {
        FULL,
        SEARCH
    }

    private Mode mode = Mode.FULL;

    private ExpandableListView listView;
    private EditText searchField;
    private FacilitiesAdapter adapter;
    private View mainView;
    /**
     * Last non-empty search text wrapped in '%'. It is kept when the field is cleared and reused
     * by the children query.
     */
    private String currentQuery = "";

    private TextWatcher editTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String searchFieldText = searchField.getText().toString();
            if (!searchFieldText.isEmpty()) {
                searchField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel, 0);
                // Wraps the text in '%' on both sides, so "pool" becomes "%pool%" for both the
                // category and the facility queries.
                String query = "%" + searchFieldText + "%";
                currentQuery = query;
                Cursor c = dbHelper.getPreparedQuries().categoriesInFacilitiesForQuery(Global.currentLanguage, query,
                        new String[]{"localizedCategoryTitle"});
                adapter.changeCursor(c);
            } else {
                // Empty text swaps the cancel icon back to the search icon and leaves the list
                // with no groups.
                searchField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search, 0, 0, 0);
                adapter.changeCursor(null);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Index 2 is the right-hand drawable, set only while text is present. A touch that
                // ends within its width from the right edge clears the field, and the watcher then
                // resets the icon.
                Drawable rightDrawable = searchField.getCompoundDrawables()[2];
                if (rightDrawable != null && event.getX() >= (searchField.getWidth() - rightDrawable.getBounds().width())) {
                    searchField.setText("");
                }
            }
            // Returning false lets the EditText still handle the touch normally.
            return false;
        }
    };

    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Clicking an open group collapses it; otherwise every group is collapsed first, so
            // only the tapped one ends up open. The header's enabled state mirrors whether its
            // group is open.
            if (listView.isGroupExpanded(groupPosition)) {
                listView.collapseGroup(groupPosition);
                v.setEnabled(false);
            } else {
                for (int i = 0; i < listView.getCount(); i++) {
                    listView.collapseGroup(i);
                }
                // getChildCount counts only the row views currently on screen, so only those lose
                // their selection.
                for (int i = 0; i < listView.getChildCount(); i++) {
                    listView.getChildAt(i).setSelected(false);
                }
                v.setEnabled(true);
                listView.expandGroup(groupPosition);
            }
            // Consumes the click so the list's default expand and collapse does not run as well.
            return true;
        }
    };

    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // The child row id is cast to int and passed as the content page model id, with
            // request code 0.
            startActivityForResult(new Intent(getActivity(), ContentPageActivity.class)
                            .putExtra("content_page_model_id", (int) id)
                            .putExtra("mode", ContentPageActivity.MODE_FACILITY),
                    0);
            return false;
        }
    };

    private FacilitiesAdapter.ChildrenCursorListener mChildrenCursorListener = new FacilitiesAdapter.ChildrenCursorListener() {
        @Override
        public Cursor getChildrenFacilitiesNTouristCursor(Cursor categoriesCursor) {
            // Reads the _id of the category at the cursor's current position, the group being
            // expanded.
            int categoryId = categoriesCursor.getInt(categoriesCursor.getColumnIndex("_id"));
            Cursor cursor = null;
            switch (mode) {
                case FULL:
                    cursor = dbHelper.getPreparedQuries().facilitiesByCategory(Global.currentLanguage, categoryId);
                    break;
                case SEARCH:
                    cursor = dbHelper.getPreparedQuries().facilitiesByCategoryForQuery(Global.currentLanguage, categoryId, currentQuery);
                    break;
            }
            return cursor;
        }
    };

    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
            // The loader takes the mode at creation time; a later setMode does not change a
            // running loader.
            return new MyCursorLoader(getActivity(), dbHelper, mode);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // A new adapter is created on every load result instead of swapping the cursor.
            adapter = new FacilitiesAdapter(getActivity(), cursor, mChildrenCursorListener, FacilitiesAdapter.Mode.FACILITIES);
            listView.setAdapter(adapter);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };

    /**
     * Static, so it holds no fragment reference; it gets the helper and mode through its
     * constructor.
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
                case FULL:
                    cursor = dbHelper.getPreparedQuries().categoriesInFacilities(Global.currentLanguage, new String[]{"localizedCategoryTitle"});
                    break;
                case SEARCH:
                    // The initial search load passes an empty query rather than currentQuery.
                    cursor = dbHelper.getPreparedQuries().categoriesInFacilitiesForQuery(Global.currentLanguage, "", new String[]{"localizedCategoryTitle"});
                    break;
            }
            return cursor;
        }
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mainView = inflater.inflate(R.layout.facilities_list_fragment, container, false);

        listView = (ExpandableListView) mainView.findViewById(R.id.facilities_list);
        listView.setOnGroupClickListener(groupClickListener);
        listView.setOnChildClickListener(childClickListener);
        // Removes the default expand arrow from group headers.
        listView.setGroupIndicator(null);

        TextView noItems = (TextView) mainView.findViewById(R.id.no_items);
        // The no_items text is shown instead of the list whenever the adapter reports no groups.
        listView.setEmptyView(noItems);

        RelativeLayout searchContainer = (RelativeLayout) mainView.findViewById(R.id.search_container);

        if (mode == Mode.SEARCH) {
            searchContainer.setVisibility(View.VISIBLE);
            searchField = (EditText) searchContainer.findViewById(R.id.search_field);
            searchField.addTextChangedListener(editTextWatcher);
            searchField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search, 0, 0, 0);
            searchField.setOnTouchListener(mOnTouchListener);
        } else {
            searchContainer.setVisibility(View.GONE);
        }

        return mainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ViewUtils.setUpKeyBoardHider(mainView, getActivity());

        // Runs after super.onActivityCreated has set dbHelper, which the loader needs; the
        // arguments bundle passed here is ignored by onCreateLoader.
        getLoaderManager().initLoader(0, getArguments(), mLoaderCallbacks);
    }
}
