/*
 * Shows a title-less dialog for picking a floor. It loads every building from the database, drops
 * those without floors, then filters and sorts the rest. If exactly one building remains, it shows
 * a flat list of that building's floor titles; otherwise it shows an expandable list grouped by
 * building. Tapping a floor passes that floor's id to the callback, if one is set, and closes the
 * dialog. The buildings field is shared with the child-click listener, which indexes it by group
 * position, so the adapter must show the groups in the order of that list.
 */
package com.elvato.newbabylon.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.adapters.BuildingFilterAdapter;
import com.elvato.newbabylon.db.DataBaseHelper;
import com.elvato.newbabylon.models.mainmodel.BuildingModel;
import com.elvato.newbabylon.models.mainmodel.FloorModel;
import com.elvato.newbabylon.utils.LocalizationUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BuildingFilterDialog extends DialogFragment {

	private List<BuildingModel> buildings;

	private View mainView;

	private ListView listViewOneBuilding;

	private ExpandableListView listView;

	private FloorCallback callback;

	public void setCallback(FloorCallback callback) {
		this.callback = callback;
		// Setting a callback also makes the dialog cancelable, for example with the back key.
		this.setCancelable(true);
	}

	public BuildingFilterDialog() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// STYLE_NO_TITLE removes the title bar, and it is set before the dialog itself is created.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		super.onCreate(savedInstanceState);
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.filter_dialog, container, false);
		// Buildings are queried again on every view creation, so each showing reflects the current
		// database.
		buildings = new DataBaseHelper(getActivity()).getBuildingDao()
				.queryForAll();

		// Drop buildings without floors
		Iterator<BuildingModel> iterator = buildings.iterator();
		// Removing through the iterator avoids a ConcurrentModificationException; a building with
		// a null or empty floor list would give a group with no rows.
		while (iterator.hasNext()) {
			BuildingModel model = iterator.next();
			if (model.getFloorList() == null || model.getFloorList().size() == 0)
				iterator.remove();
		}

		LocalizationUtils.filter(buildings);
		Collections.sort(buildings);
		// Zero remaining buildings also takes the else branch, which gives an empty expandable
		// list.
		if (buildings.size() == 1) {
			final BuildingModel model = buildings.get(0);
			final ArrayList<FloorModel> floors = model.getFloorList();
			String[] titles = new String[floors.size()];
			// titles[i] comes from floors[i], so a row position in the flat list is also that
			// floor's index in the floor list.
			for (int i = 0; i < floors.size(); i++) {
				titles[i] = floors.get(i).getTitle();
			}

			listViewOneBuilding = (ListView) mainView
					.findViewById(R.id.one_build_list);
			listViewOneBuilding.setAdapter(new ArrayAdapter<String>(
					getActivity(), R.layout.floor_list_row,
					R.id.floor_name, titles));

			listViewOneBuilding
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (callback != null) {
								// The position is the same as the floor's index because the titles
								// array was built in floor-list order.
								callback.onFloorClicked(model.getFloorList()
										.get(position).getId());
							}
							BuildingFilterDialog.this.dismiss();
						}
					});

			listViewOneBuilding.setVisibility(View.VISIBLE);
		} else {
			listView = (ExpandableListView) mainView
					.findViewById(R.id.build_list);
			listView.setGroupIndicator(null);
			// childListener is a field initialiser, so it already exists when the view is created.
			listView.setOnChildClickListener(this.childListener);
			listView.setAdapter(new BuildingFilterAdapter(buildings,
					getActivity()));
			listView.setVisibility(View.VISIBLE);

		}

		return mainView;
	}

	private ExpandableListView.OnChildClickListener childListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// groupPosition indexes the filtered and sorted buildings list, and childPosition
			// indexes that building's floors.
			if (callback != null) {
				callback.onFloorClicked(buildings.get(groupPosition)
						.getFloorList().get(childPosition).getId());
			}
			BuildingFilterDialog.this.dismiss();

			// Returning true marks the click as handled.
			return true;
		}
	};

	public interface FloorCallback extends Serializable {
		public void onFloorClicked(int floorId);
	}

}
