/*
 * Searches programs as the user types and lists the matches; tapping a match opens its content
 * page. onCreateView builds the list and the search field and attaches the text watcher and the
 * touch listener. onActivityCreated then creates the ProgramAdapter with a first cursor from an
 * empty search string, and the watcher swaps that cursor on every edit. The field's compound
 * drawable also acts as state: the search icon sits on the left while the field is empty, and a
 * cancel icon sits on the right while it has text. The touch listener only clears the field when
 * that right icon is there.
 */
package com.elvato.newbabylon.fragments;

import android.content.Intent;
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

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.activities.ContentPageActivity;
import com.elvato.newbabylon.adapters.ProgramAdapter;
import com.elvato.newbabylon.core.Global;

public class ProgramSearchFragment extends BaseFragment {

    private View baseView;
    private ListView list;
    private EditText searchField;
    /**
     * Runs on every edit, including the clear made by the touch listener, so clearing the field
     * also resets the icon and empties the list.
     */
    private TextWatcher editTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String searchFieldText = searchField.getText().toString();
            if (!searchFieldText.isEmpty()) {
                // Putting the cancel icon in the right slot is what lets the touch listener
                // recognise a cancel tap.
                searchField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel, 0);

                // The typed text is wrapped in % on both sides, so "jazz" is passed to the query
                // as "%jazz%".
                String query = '%' + searchFieldText + '%';

                // Requests the same columns as the first cursor in onActivityCreated, so the
                // adapter gets rows of the same shape on every search.
                Cursor c = dbHelper.getPreparedQuries().
                        searchPrograms(Global.currentLanguage, query,
                                "_id",
                                "startTime",
                                "endTime",
                                "localizedProgramTitle",
                                "localizedProgramBriefDescription",
                                "image"
                        );

                adapter.changeCursor(c);
            } else {
                searchField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search, 0, 0, 0);
                // With an empty field the adapter gets no cursor, so the list has no rows and
                // shows its empty view.
                adapter.changeCursor(null);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    // Clears the search field when the cancel icon on the right is tapped.
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // getCompoundDrawables returns left, top, right and bottom in that order, so index
                // 2 is the right drawable, which exists only while the cancel icon is shown.
                Drawable rightDrawable = searchField.getCompoundDrawables()[2];
                if (rightDrawable != null) {
                    // A tap counts when it lands in the rightmost strip as wide as the icon: with
                    // a 600 px field and a 48 px icon, any x from 552 up clears the text.
                    if (event.getX() >= (searchField.getWidth() - rightDrawable.getBounds().width())) {
                        searchField.setText("");
                    }
                }
            }
            // Returning false leaves the event to the EditText, so normal focus and cursor
            // placement still happen.
            return false;
        }
    };
    private ProgramAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        baseView = inflater.inflate(R.layout.program_search_fragment, container, false);

        list = (ListView) baseView.findViewById(R.id.listViewSearchResult);
        // textViewNoData is shown in place of the list whenever the adapter has no rows.
        list.setEmptyView(baseView.findViewById(R.id.textViewNoData));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's id, cast to int, is sent as content_page_model_id together
                // with MODE_PROGRAM.
                startActivityForResult(
                        new Intent(getActivity(), ContentPageActivity.class).putExtra("content_page_model_id", (int) id)
                                .putExtra("mode", ContentPageActivity.MODE_PROGRAM),
                        0);
            }
        });

        searchField = (EditText) baseView.findViewById(R.id.search_field);
        searchField.addTextChangedListener(editTextWatcher);
        // Starts with the search icon on the left, which matches the empty-field state the watcher
        // sets.
        searchField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search, 0, 0, 0);
        searchField.setOnTouchListener(mOnTouchListener);
        return baseView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first query uses an empty search string, before anything has been typed.
        String searchedText = "";

        Cursor programCursor = dbHelper.getPreparedQuries().
                searchPrograms(Global.currentLanguage, searchedText,
                        "_id",
                        "startTime",
                        "endTime",
                        "localizedProgramTitle",
                        "localizedProgramBriefDescription",
                        "image");

        // The adapter is created here, after onCreateView has made the list, and the watcher uses
        // it from then on.
        adapter = new ProgramAdapter(getActivity(), programCursor);
        list.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        // The cursor the adapter holds goes with the view; onActivityCreated opens a new one.
        adapter.changeCursor(null);
        super.onDestroyView();
    }
}
