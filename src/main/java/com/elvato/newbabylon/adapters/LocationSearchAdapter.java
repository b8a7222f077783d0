/*
 * Binds rows of a location search cursor into a list, each row showing the location title and a
 * "building > floor" line. Column positions are resolved once from the cursor passed to the
 * constructor. Row views keep their TextViews in a tagged holder, so bindView avoids repeated view
 * lookups.
 */
package com.elvato.newbabylon.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.elvato.newbabylon.R;

public class LocationSearchAdapter extends CursorAdapter {

	private LayoutInflater inflater;
	private final int locTitleIndex;
	private final int floorTitleIndex;
	private final int buildingTitleIndex;
	
	public LocationSearchAdapter(Context context, Cursor c) {
		super(context, c, true);
		inflater = LayoutInflater.from(context);
		locTitleIndex = c.getColumnIndex("localizedLocationTitle");
		floorTitleIndex = c.getColumnIndex("localizedFloorTitle");
		buildingTitleIndex = c.getColumnIndex("localizedBuildingTitle");
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View result = inflater.inflate(R.layout.location_search_row, parent, false);
		ViewHolder holder = new ViewHolder();
		result.setTag(holder);
		holder.locationName = (TextView) result.findViewById(R.id.location_title);
		holder.building = (TextView) result.findViewById(R.id.building_title);
		return result;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder holder = (ViewHolder)view.getTag();
		holder.locationName.setText(cursor.getString(locTitleIndex));
		// Joins building and floor into one line, e.g. building "North" and floor "2" give "North
		// > 2"; a null column value appears as the text "null".
		String buildingText = cursor.getString(buildingTitleIndex) + " > " + cursor.getString(floorTitleIndex);
		holder.building.setText(buildingText);
	}

	private class ViewHolder {
		private TextView locationName;
		private TextView building;
	}

}
