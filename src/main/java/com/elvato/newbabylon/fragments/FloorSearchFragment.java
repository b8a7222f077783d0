/*
 * Runs a live location search: each edit of the search field queries locations for the current
 * language and swaps the result cursor into the list adapter, and tapping a row reports that row's
 * id to the SearchCallback. The field shows a search icon when empty and a cancel icon otherwise;
 * tapping the cancel icon clears the text, which runs the empty-text branch. onActivityCreated
 * sets up the adapter with a first cursor queried with an empty pattern.
 */
package com.elvato.newbabylon.fragments;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.adapters.LocationSearchAdapter;
import com.elvato.newbabylon.core.Global;

public class FloorSearchFragment extends BaseFragment {
    /**
     * Columns requested from the search query, passed unchanged on every searchLocations call.
     */
    private static final String[] projection = new String[]{
            "localizedLocationTitle",
            "localizedFloorTitle",
            "localizedBuildingTitle"
    };
    private SearchCallback searchCallback;
    private EditText searchField;
    private ListView resultListView;
    private LocationSearchAdapter adapter;
    /**
     * The row id from the adapter's cursor is narrowed to int and passed on as the location id.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (searchCallback != null)
                searchCallback.onLocationClicked((int) id);
        }
    };
    private TextWatcher editTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Non-empty text is wrapped in % on both sides, so "lob" is sent as "%lob%";
            // changeCursor closes the previous cursor as it swaps in the new one.
            String searchFieldText = searchField.getText().toString();
            if (!searchFieldText.isEmpty()) {
                searchField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel, 0);
                Cursor c = dbHelper.getPreparedQuries().searchLocations(Global.currentLanguage,
                        "%" + searchFieldText + "%", projection);
                adapter.changeCursor(c);
            } else {
                // Empty text reports onFailedSearch, restores the search icon and empties the
                // list, so the empty view shows.
                if (searchCallback != null)
                    searchCallback.onFailedSearch();
                searchField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search, 0, 0, 0);
                adapter.changeCursor(null);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Index 2 of getCompoundDrawables is the right-hand drawable, present only while the cancel
     * icon shows. A release within its width of the right edge counts as a tap on it: with a 600
     * px field and a 48 px icon, x must be at least 552. Returning false keeps the normal EditText
     * touch handling.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Drawable rightDrawable = searchField.getCompoundDrawables()[2];
                if (rightDrawable != null)
                    if (event.getX() >= (searchField.getWidth() - rightDrawable.getBounds().width())) {
                        searchField.setText("");
                    }

            }
            return false;
        }
    };

    public void setSearchCallback(SearchCallback searchCallback) {
        this.searchCallback = searchCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.floor_search_view, container, false);
        TextView emptyView = (TextView) mainView.findViewById(R.id.empty_view_text);
        searchField = (EditText) mainView.findViewById(R.id.search_field);
        searchField.addTextChangedListener(editTextWatcher);
        // The starting icon matches the empty-text state that onTextChanged sets.
        searchField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search, 0, 0, 0);
        searchField.setOnTouchListener(mOnTouchListener);
        resultListView = (ListView) mainView.findViewById(R.id.floor_result_list);
        resultListView.setOnItemClickListener(itemClickListener);
        resultListView.setEmptyView(emptyView);
        return mainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An empty pattern gives the list its first cursor before anything is typed.
        Cursor c = dbHelper.getPreparedQuries()
                .searchLocations(Global.currentLanguage, "", projection);
        adapter = new LocationSearchAdapter(getActivity(), c);
        resultListView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        // The cursor the adapter holds goes with the view; onActivityCreated opens a new one.
        adapter.changeCursor(null);
        super.onDestroyView();
    }

    public interface SearchCallback {
        void onLocationClicked(int locationId);

        void onFailedSearch();
    }
}
