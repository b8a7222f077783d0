/*
 * Shows a title-less dialog that lists the BaseDBModel items given through setmData, under section
 * headers for programs and facilities. Tapping an item closes the dialog and hands the item to the
 * callback as a ProgramModel or a FacilityModel. Neither the data nor the callback survives
 * recreation, so both must be set before the dialog is shown; with no data, onCreateView dismisses
 * the dialog at once.
 */
package com.elvato.newbabylon.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.adapters.BaseModelAdapter;
import com.elvato.newbabylon.adapters.Sectionizer;
import com.elvato.newbabylon.adapters.SimpleSectionAdapter;
import com.elvato.newbabylon.models.BaseDBModel;
import com.elvato.newbabylon.models.mainmodel.FacilityModel;
import com.elvato.newbabylon.models.mainmodel.ProgramModel;

import java.sql.SQLException;
import java.util.List;

public class LocationFilterDialog extends DialogFragment {

	private List<BaseDBModel> mData;
	private View mainView;
	private ListView facListView;

	private SimpleSectionAdapter<BaseDBModel> sectionAdapter;

	public void setCallback(FacilityClickListener callback) {
		this.callback = callback;
	}

	public void setmData(List<BaseDBModel> mData) {
		this.mData = mData;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Here the style is set after super.onCreate, which is still before onCreateDialog builds
		// the dialog.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.location_filter_dialog, container, false);
		facListView = (ListView) mainView.findViewById(R.id.fac_filter_list);
		if (mData == null) {
			// Recreated by the system, as after a rotation: the list and the callback were not
			// kept, so the dialog closes.
			dismiss();
			return mainView;
		}
		try {
			initList();
		} catch (SQLException e) {
			e.printStackTrace();
			// If the list cannot be built, the dialog closes, but the inflated view is still
			// returned.
			dismiss();
		}
		return mainView;
	}

	FacilityClickListener callback;

	public LocationFilterDialog() {

	}

	private void initList() throws SQLException {
		BaseModelAdapter adapter = new BaseModelAdapter(mData, getActivity());
		// The section adapter inserts header rows from the sectionizer, so list positions no
		// longer equal indices into mData.
		sectionAdapter = new SimpleSectionAdapter<BaseDBModel>(
				getActivity(), adapter, R.layout.speakers_list_header,
				R.id.speakers_header_title, new DiaogSectionizer());
		facListView.setAdapter(sectionAdapter);
		facListView.setOnItemClickListener(clickListener);
	}

	/**
	 * Any item that is not a ProgramModel gets the facilities title, whatever its actual type.
	 */
	private class DiaogSectionizer implements Sectionizer<BaseDBModel> {
		@Override
		public String getSectionTitleForItem(BaseDBModel instance) {
			return instance instanceof ProgramModel ? getString(R.string.dialog_programma)
					: getString(R.string.dialog_faciliteiten);
		}
	}

	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Converts the list position, which counts header rows, into the item's index in
			// mData.
			final int normalPos = sectionAdapter.getIndexForPosition(position);
			Object item = mData.get(normalPos);
			// The dialog closes before the callback runs. An item that is neither a ProgramModel
			// nor a FacilityModel only closes it.
			LocationFilterDialog.this.dismiss();
			if (callback != null) {
				if (item instanceof ProgramModel) {
					callback.onProgramClicked((ProgramModel) item);
				} else if (item instanceof FacilityModel) {
					callback.onFacilityclicked((FacilityModel) item);
				}
			}
		}
	};

	public interface FacilityClickListener {
		public void onFacilityclicked(FacilityModel facModel);

		public void onProgramClicked(ProgramModel prModel);
	}

}
