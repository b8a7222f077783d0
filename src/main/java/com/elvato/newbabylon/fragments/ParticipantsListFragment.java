/*
 * Shows participants in a list fed by a database cursor, in one of three modes: all participants,
 * favorites only, or a search. In the full and favorite modes, onActivityCreated wraps the cursor
 * in a SpeakersAdapter and a section adapter that adds one header per initial letter, and update
 * swaps in a fresh cursor from getCursor, which picks its query by mode. In search mode no list is
 * built at first. Each edit of the search field stores a pattern in currentQuery and calls update,
 * which replaces the list's adapter with a plain SpeakersAdapter over the new results. Tapping a
 * row opens ContentPageActivity for that participant.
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

public class ParticipantsListFragment extends BaseFragment {
	public enum Mode {
		FULL, FAVORITE, SEARCH
	}

	/**
	 * Must be set through setMode before onActivityCreated runs, since that is where the mode
	 * picks the first cursor or shows the search bar; it defaults to the full list.
	 */
	private Mode mode = Mode.FULL;
	private ListView listView;
	private TextView emptyView;

	/**
	 * Holds the search text wrapped in % signs, so typing "ann" stores "%ann%". It stays empty
	 * until the first non-empty edit, and update does nothing in search mode while it is empty.
	 */
	private String currentQuery = "";

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	private RelativeLayout searchContainer;
	private EditText searchField;

	private SpeakersAdapter adapter;
	private SimpleSectionAdapter<Cursor> simpleSectionAdapter;

	/**
	 * Groups rows under the upper-cased first letter of localizedParticipantFullName, so "anna"
	 * falls under "A"; a null or empty name gives an empty title.
	 */
	private Sectionizer<Cursor> alphabetSectionizer = new Sectionizer<Cursor>() {
		@Override
		public String getSectionTitleForItem(Cursor cursor) {
			int titleIndex = cursor
					.getColumnIndex("localizedParticipantFullName");
			String s = cursor.getString(titleIndex);
			return TextUtils.isEmpty(s) ? "" : String.valueOf(s.charAt(0))
					.toUpperCase();
		}
	};

	/**
	 * Sends the clicked row's id, cast to int, as the model id the content page loads, along with
	 * the participant mode.
	 */
	private AdapterView.OnItemClickListener mClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			startActivityForResult(
					new Intent(getActivity(), ContentPageActivity.class)
							.putExtra(
									"content_page_model_id",
									(int) id).putExtra("mode",
									ContentPageActivity.MODE_PARTICIPANT), 0);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.speakers_list_fragment, container,
				false);

		listView = (ListView) v.findViewById(R.id.speakers_list);
		emptyView = (TextView) v.findViewById(R.id.no_items);
		// The empty view replaces the list whenever the adapter has no rows or no adapter is set,
		// which covers search mode before any query.
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(mClickListener);

		searchContainer = (RelativeLayout) v.findViewById(R.id.search_container);

		return v;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// In search mode the cursor stays null, so no adapter is attached until update runs for
		// the first query.
		Cursor cursor = null;
		switch (mode) {
		case FULL:
			cursor = getCursor();
			break;
		case FAVORITE:
			cursor = getCursor();
			break;
		case SEARCH:
			searchContainer.setVisibility(View.VISIBLE);

			searchField = (EditText) searchContainer
					.findViewById(R.id.search_field);
			searchField.addTextChangedListener(editTextWatcher);
			searchField.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_search, 0, 0, 0);
			searchField.setOnTouchListener(mOnTouchListener);
			break;
		}

		if (cursor != null) {
			adapter = new SpeakersAdapter(getActivity(), cursor, dbHelper,
					SpeakersAdapter.Mode.PARTICIPANT);
			simpleSectionAdapter = new SimpleSectionAdapter<Cursor>(
					getActivity(), adapter, R.layout.speakers_list_header,
					R.id.speakers_header_title, alphabetSectionizer);
			listView.setAdapter(simpleSectionAdapter);
		}
	}

	private TextWatcher editTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads the whole field text rather than s. Non-empty text swaps the icon for a cancel
			// icon on the right, which the touch listener below uses to clear the field.
			String searchFieldText = searchField.getText().toString();
			if (!searchFieldText.isEmpty()) {
				searchField.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ic_cancel, 0);
				currentQuery = "%" + searchFieldText + "%";
				update();
			} else {
				searchField.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_search, 0, 0, 0);
				// Clearing the field hides the list and shows the empty view, but leaves
				// currentQuery and the adapter as they were.
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Returns false so the EditText still handles the touch itself (focus, cursor placement) after
	 * this check.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				// Skip this part when searchField has no right drawable
				Drawable rightDrawable = searchField
						.getCompoundDrawables()[2];
				if (rightDrawable != null) {
					// Check if the event occurred in the region of the right
					// drawable
					if (motionEvent.getX() >= (searchField.getWidth() - rightDrawable
							.getBounds().width())) {
						// Reset the text of the searchField
						searchField.setText("");
					}
				}
			}

			return false;
		}
	};

	/**
	 * Reloads from getCursor. In full and favorite mode the existing SpeakersAdapter takes the new
	 * cursor and the section adapter is told to rebuild its headers, so these branches depend on
	 * the adapters built in onActivityCreated.
	 */
	public void update() {
		switch (mode) {
		case FULL:
			adapter.changeCursor(getCursor());
			simpleSectionAdapter.notifyDataSetChanged();
			break;
		case FAVORITE:
			adapter.changeCursor(getCursor());
			simpleSectionAdapter.notifyDataSetChanged();
			break;
		case SEARCH:
			if (!currentQuery.isEmpty()) {
				Cursor cursor = getCursor();
				// The previous search's adapter is dropped, so its cursor is closed.
				if (adapter != null) {
					adapter.changeCursor(null);
				}
				// Search results get a plain SpeakersAdapter without section headers, and the list
				// and empty view are switched by hand from the row count.
				adapter = new SpeakersAdapter(getActivity(), cursor, dbHelper,
						SpeakersAdapter.Mode.PARTICIPANT);
				listView.setAdapter(adapter);
				emptyView.setVisibility(cursor.getCount() == 0 ? View.VISIBLE
						: View.GONE);
				listView.setVisibility(cursor.getCount() == 0 ? View.GONE
						: View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * Runs the mode's prepared query for the current language with the same column list, so the
	 * adapters and the sectionizer can rely on localizedParticipantFullName; only the search query
	 * also takes currentQuery.
	 */
	public Cursor getCursor() {
		switch (mode) {
		case FULL:
			return dbHelper.getPreparedQuries().allParticipants(
					Global.currentLanguage, "_id",
					"localizedParticipantFirstName",
					"localizedParticipantFullName",
					"image", "company",
					"favorite",
					"insertion");
		case FAVORITE:
			return dbHelper.getPreparedQuries().favoriteParticipants(
					Global.currentLanguage, "_id",
					"localizedParticipantFirstName",
					"localizedParticipantFullName",
					"image", "company",
					"favorite",
					"insertion");
		case SEARCH:
			return dbHelper.getPreparedQuries().searchParticipant(
					Global.currentLanguage, currentQuery,
					"_id",
					"localizedParticipantFirstName",
					"localizedParticipantFullName",
					"image", "company",
					"favorite",
					"insertion");
		}
		return null;
	}
}
