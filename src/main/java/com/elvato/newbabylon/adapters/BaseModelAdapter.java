/*
 * Adapts a list of database models for a ListView, showing each in a single-text row layout. The
 * list is held by reference, not copied, so changes to it appear after notifyDataSetChanged.
 */
package com.elvato.newbabylon.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.models.BaseDBModel;
import com.elvato.newbabylon.models.BaseLocalizableModel;

import java.util.List;

/**
 * One row per model, showing its title.
 */
public class BaseModelAdapter extends BaseAdapter {

    private final List<BaseDBModel> data;
    private final LayoutInflater inflater;

    public BaseModelAdapter(List<BaseDBModel> data, Context context) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public BaseDBModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // List ids are the models' database ids, not their positions.
        return data.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only its text is reset. Every item must be a
        // BaseLocalizableModel, or the cast used for the title throws ClassCastException.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.floor_list_row, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.floor_name)).setText(((BaseLocalizableModel) getItem(position)).getTitle());
        return convertView;
    }
}
