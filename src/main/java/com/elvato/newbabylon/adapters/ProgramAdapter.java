/*
 * Shows programme items from a cursor as list rows with a title, a time range and an image. Column
 * indices are resolved once in the constructor; newView builds a tagged holder and bindView fills
 * it. bindView parses the stored start and end strings with DateUtils.sqlToJava and formats them
 * into one date-and-time line.
 */
package com.elvato.newbabylon.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.utils.AsyncImageLoader;
import com.elvato.newbabylon.utils.DateUtils;

import java.util.Date;

public class ProgramAdapter extends CursorAdapter {
	/**
	 * Filled with the start date, start time and end time, so a row reads "<date>, <start> -
	 * <end>".
	 */
	private static final String DATE_PATTERN = "%s, %s - %s";
	private LayoutInflater inflater;
	private final int titleIndex;
	private final int startDateIndex;
	private final int endDateIndex;
	private final int imageIndex;
	
	public ProgramAdapter(Context context, Cursor c) {
		super(context, c, true);
		inflater = LayoutInflater.from(context);
		titleIndex = c.getColumnIndex("localizedProgramTitle");
		startDateIndex = c.getColumnIndex("startTime");
		endDateIndex = c.getColumnIndex("endTime");
		imageIndex = c.getColumnIndex("image");
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View rowView = inflater.inflate(R.layout.program_list_row, parent, false);
		ViewHolder mHolder = new ViewHolder();
		rowView.setTag(mHolder);
		mHolder.date = (TextView) rowView.findViewById(R.id.textViewTime);
		mHolder.title = (TextView) rowView.findViewById(R.id.textViewTitle);
		mHolder.image = (ImageView) rowView.findViewById(R.id.item_logo);
		return rowView;
		
	}
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder mHolder = (ViewHolder)view.getTag();
		mHolder.title.setText(cursor.getString(titleIndex));		
		String dirtyStartTime = cursor.getString(startDateIndex);
		String dirtyEndTime = cursor.getString(endDateIndex);
		String pureTime = "";
		// Any parse or format failure is caught and printed, so the title and image are still
		// bound; the date view then keeps its previous text.
		try {
			Date pureStartTime = DateUtils.sqlToJava.parse(dirtyStartTime);
			Date pureEndTime = DateUtils.sqlToJava.parse(dirtyEndTime);
			// The date part uses programsToDate, while both times use the time-zone-aware
			// formatter from DateUtils.
			pureTime = String.format(DATE_PATTERN, 
					DateUtils.programsToDate.format(pureStartTime),
					DateUtils.getProgramsToTimeWithTimeZone().format(pureStartTime),
					DateUtils.getProgramsToTimeWithTimeZone().format(pureEndTime));
			mHolder.date.setText(pureTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Clears a reused row's old bitmap before the asynchronous image load starts.
		mHolder.image.setImageBitmap(null);
		AsyncImageLoader.displayImage(mHolder.image, cursor.getInt(imageIndex));
	}
	
	private class ViewHolder {
		TextView date;
		ImageView image;
		TextView title;
	}
}
