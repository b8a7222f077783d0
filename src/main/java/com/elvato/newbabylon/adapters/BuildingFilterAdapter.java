/*
 * Feeds an ExpandableListView a two-level tree read straight from the models: each BuildingModel
 * is a group and the entries of its getFloorList are the children. Groups and children go through
 * the same row helper and layout, so both show only a title and look alike. Ids come from the
 * models themselves, which is what lets the adapter report stable ids.
 */
package com.elvato.newbabylon.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.models.mainmodel.BuildingModel;
import com.elvato.newbabylon.models.mainmodel.FloorModel;

import java.util.List;

/**
 * Buildings as groups, each with its floors as children, in the given order.
 */
public class BuildingFilterAdapter extends BaseExpandableListAdapter {

    private final List<BuildingModel> buildings;
    private final LayoutInflater inflater;

    public BuildingFilterAdapter(List<BuildingModel> buildings, Context context) {
        this.buildings = buildings;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return buildings.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The floor list is read on every call, so it must never be null. An empty list gives a
        // group with nothing to expand.
        return buildings.get(groupPosition).getFloorList().size();
    }

    @Override
    public BuildingModel getGroup(int groupPosition) {
        return buildings.get(groupPosition);
    }

    @Override
    public FloorModel getChild(int groupPosition, int childPosition) {
        return buildings.get(groupPosition).getFloorList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return getGroup(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).getId();
    }

    /**
     * True holds only while model ids are unique among the groups and among each group's children,
     * because the list view uses these ids to keep expansion and selection state.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return row(getGroup(groupPosition).getTitle(), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return row(getChild(groupPosition, childPosition).getTitle(), convertView, parent);
    }

    /**
     * Inflates a row only when no recycled one is passed in; otherwise the old row's text is
     * replaced.
     */
    private View row(String title, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.floor_list_row, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.floor_name)).setText(title);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, which is what lets child clicks reach an
        // OnChildClickListener.
        return true;
    }
}
