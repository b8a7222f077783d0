/*
 * Shows speakers in one of four modes: all speakers, favourites, the speakers of one program, or a
 * live search. Callers set the mode, and for PROGRAM the program id, before onActivityCreated
 * runs. That is where the mode decides between loading a list and showing the search box.
 * getCursor turns the mode into one database query, and update runs it again. In the non-search
 * modes update swaps the cursor in the existing SpeakersAdapter, which is wrapped in a
 * SimpleSectionAdapter that groups rows under first-letter headers. In search mode it builds a
 * fresh adapter without headers for each query. The text watcher stores the query in currentQuery
 * and calls update.
 */
package com.elvato.newbabylon.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.activities.ContentPageActivity;
import com.elvato.newbabylon.adapters.Sectionizer;
import com.elvato.newbabylon.adapters.SimpleSectionAdapter;
import com.elvato.newbabylon.adapters.SpeakersAdapter;
import com.elvato.newbabylon.core.Global;

public class SpeakersListFragment extends BaseFragment {


    /**
     * Chooses which query getCursor runs and whether the search field is shown.
     */
    public enum Mode {
        FULL,
        FAVORITE,
        SEARCH,
        PROGRAM
    }

    private SpeakersAdapter adapter;
    private Mode mode = Mode.FULL;
    /**
     * Read only by the PROGRAM query.
     */
    private int programID;
    private TextView emptyView;
    private ListView listView;
    private RelativeLayout searchContainer;
    private EditText searchField;

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Holds the search pattern with % added on both sides; it stays empty until the user first
     * types, and while it is empty update does not search.
     */
    private String currentQuery = "";

    public void setProgramID(int programID) {
        this.programID = programID;
    }



    /**
     * Gives each row its header: the upper-cased first letter of the speaker's full name, so
     * "maria" goes under "M", and a null or empty name goes under "".
     */
    private Sectionizer<Cursor> alphabetSectionizer = new Sectionizer<Cursor>() {

        @Override
        public String getSectionTitleForItem(Cursor cursor) {
            int titleIndex = cursor.getColumnIndex("localizedSpeakerFullName");
            String s = cursor.getString(titleIndex);
            return TextUtils.isEmpty(s) ? "" : String.valueOf(s.charAt(0)).toUpperCase();
        }
    };

    private SimpleSectionAdapter<Cursor> simpleSectionAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only views are looked up here; the adapters are built in onActivityCreated.
        View v = inflater.inflate(R.layout.speakers_list_fragment, container, false);
        listView = (ListView) v.findViewById(R.id.speakers_list);
        emptyView = (TextView)v.findViewById(R.id.no_items);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(mClickListener);
        searchContainer = (RelativeLayout)v.findViewById(R.id.search_container);
        return v;
    }

    private AdapterView.OnItemClickListener mClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row id, cast to int, is passed to ContentPageActivity as content_page_model_id
            // together with MODE_SPEAKER.
            startActivityForResult(
                    new Intent(getActivity(), ContentPageActivity.class).putExtra("content_page_model_id",
                            (int) id).putExtra("mode", ContentPageActivity.MODE_SPEAKER),
                    0);
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Cursor cursor = null;

        // In SEARCH mode no cursor is loaded yet: the search field is revealed and wired up, and
        // the list has no adapter until the first query.
        if (mode != Mode.SEARCH) {
            cursor = getCursor();
        } else {
            searchContainer.setVisibility(View.VISIBLE);
            searchField = (EditText)searchContainer.findViewById(R.id.search_field);
            searchField.addTextChangedListener(editTextWatcher);
            searchField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search, 0, 0, 0);
            searchField.setOnTouchListener(mOnTouchListener);
        }
        // The sectioned adapter is only built when a cursor was loaded; otherwise the list keeps
        // no adapter.
        if (cursor != null) {
            adapter = new SpeakersAdapter(getActivity(), cursor, dbHelper, SpeakersAdapter.Mode.SPEAKER);
            simpleSectionAdapter = new SimpleSectionAdapter<Cursor>(getActivity(), adapter,
                    R.layout.speakers_list_header, R.id.speakers_header_title, alphabetSectionizer);
            listView.setAdapter(simpleSectionAdapter);
        }


    }

    /**
     * Runs the current mode's query again. Outside search it reuses the adapters built in
     * onActivityCreated, so it needs them to exist. In search it does nothing until a query has
     * been typed.
     */
    public void update() {
        if (mode != Mode.SEARCH) {
            adapter.changeCursor(getCursor());
            // The wrapping section adapter is notified as well, since it is the adapter set on the
            // list.
            simpleSectionAdapter.notifyDataSetChanged();
        } else {
            if (!currentQuery.isEmpty()) {
                Cursor cursor = getCursor();
                // The previous search's adapter is dropped, so its cursor is closed.
                if (adapter != null) {
                    adapter.changeCursor(null);
                }
                // Search results get a plain SpeakersAdapter without letter headers, set straight
                // on the list.
                adapter = new SpeakersAdapter(getActivity(), cursor, dbHelper, SpeakersAdapter.Mode.SPEAKER);
                listView.setAdapter(adapter);
                // Visibility is set by hand from the row count because the watcher hides the list
                // when the field is emptied; zero matches shows emptyView and hides the list.
                emptyView.setVisibility(cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
                listView.setVisibility(cursor.getCount() != 0 ? View.VISIBLE : View.GONE);

            }
        }
    }

    /**
     * Returns a cursor for the current mode, and every query asks for the same seven columns.
     * SEARCH uses currentQuery as the watcher last stored it.
     */
    public Cursor getCursor() {
        Cursor cursor = null;
        switch (mode) {
            case PROGRAM: {
                cursor = dbHelper.getPreparedQuries().programSpeakersByIds(Global.currentLanguage,
                        programID,
                        "_id",
                        "localizedSpeakerFirstName",
                        "localizedSpeakerFullName",
                        "image",
                        "company",
                        "favorite",
                        "insertion");
                break;
            }
            case FULL: {
                cursor = dbHelper.getPreparedQuries().allSpeakers(Global.currentLanguage,
                        "_id",
                        "localizedSpeakerFirstName",
                        "localizedSpeakerFullName",
                        "image",
                        "company",
                        "favorite",
                        "insertion");
                break;
            }
            case FAVORITE: {
                cursor = dbHelper.getPreparedQuries().favoriteSpeakers(Global.currentLanguage,
                        "_id",
                        "localizedSpeakerFirstName",
                        "localizedSpeakerFullName",
                        "image",
                        "company",
                        "favorite",
                        "insertion");
                break;
            }

            // SEARCH is the last case, so it needs no break.
            case SEARCH: {
                cursor = dbHelper.getPreparedQuries().searchSpeaker(Global.currentLanguage, currentQuery,
                        "_id",
                        "localizedSpeakerFirstName",
                        "localizedSpeakerFullName",
                        "image",
                        "company",
                        "favorite",
                        "insertion");

            }

        }
        return cursor;
    }

    // Clears the search field when the cancel icon on the right is tapped.
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Index 2 of getCompoundDrawables is the right drawable, which exists only while
                // the cancel icon is shown.
                Drawable rightDrawable = searchField.getCompoundDrawables()[2];
                if (rightDrawable != null) {
                    // A tap in the rightmost strip as wide as the icon clears the field: a 500 px
                    // field with a 48 px icon clears from x = 452.
                    if (event.getX() >= (searchField.getWidth() - rightDrawable.getBounds().width())) {
                        searchField.setText("");
                    }
                }
            }
            // Returning false lets the EditText handle the touch as usual.
            return false;
        }
    };

    private TextWatcher editTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String searchFieldText = searchField.getText().toString();
            if (!searchFieldText.isEmpty()) {
                searchField.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.ic_cancel, 0);

                // "ana" becomes "%ana%", and update runs the search at once, on every keystroke.
                currentQuery = '%' + searchFieldText + '%';
                update();
            } else {
                searchField.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_search, 0, 0, 0);

                // Emptying the field keeps the last adapter and currentQuery but hides the list,
                // so the previous results are not shown.
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }
    };

}
