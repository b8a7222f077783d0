/*
 * Renders tweets into rows with the view-holder pattern. A row is inflated once, its four
 * TextViews are looked up and stored in its tag, and later reuses only rebind the text. Time and
 * message formatting go to TwitterUtils, and the message step receives the holder itself so it can
 * fill the row. The caller owns the list and must call notifyDataSetChanged after changing it.
 */
package com.elvato.newbabylon.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.adapters.utils.TwitterUtils;
import com.elvato.newbabylon.models.TwitterModel;

import java.util.List;

/**
 * Tweets of the given list (the same instance the caller fills): name, @name, age and text.
 */
public class TwitterAdapter extends BaseAdapter {

    private final List<TwitterModel> items;
    private final Context context;
    /**
     * One TwitterUtils per adapter, used for every row's time text.
     */
    private final TwitterUtils twitterUtils = new TwitterUtils();

    public TwitterAdapter(List<TwitterModel> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TwitterModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id does not stay with a tweet once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row stores its holder in the tag, so a recycled row skips the findViewById
        // lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.twitter_list_row, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.twitter_name);
            holder.atName = (TextView) convertView.findViewById(R.id.twitter_at_name);
            holder.time = (TextView) convertView.findViewById(R.id.twitter_time);
            holder.text = (TextView) convertView.findViewById(R.id.twitter_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TwitterModel model = getItem(position);
        holder.name.setText(model.getUsername());
        holder.atName.setText(model.getAtUsername());
        // If formatting the raw time throws for any reason, the model's own ago text is shown
        // instead.
        try {
            holder.time.setText(twitterUtils.getTime(model.getTime(), context));
        } catch (Exception e) {
            holder.time.setText(model.getAgo());
        }
        TwitterUtils.prepareMessage(model, holder);
        return convertView;
    }

    /**
     * Public and static so that TwitterUtils.prepareMessage can take it as a parameter.
     */
    public static class ViewHolder {
        public TextView name;
        public TextView atName;
        public TextView time;
        public TextView text;
    }
}
