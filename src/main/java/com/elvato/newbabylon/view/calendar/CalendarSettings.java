/*
 * Holds calendar drawing settings in one shared instance: getInst creates it on first use and
 * stores the application context on each call, and getSettings then fills the fields from the
 * string array R.array.calendar. Its nine entries are read by position in the same order as the
 * TimeRulerView index constants in Styleable. Getters return the defaults, 0 or true for the
 * divider, until getSettings has run.
 */
package com.elvato.newbabylon.view.calendar;

import android.content.Context;
import android.graphics.Color;

import com.elvato.newbabylon.R;

public class CalendarSettings {
	private static CalendarSettings mInst = null;
	private Context context;
	private String[] values;

	private int mHeaderWidth = 0;
	private int mHourHeight = 0;
	private boolean mHorizontalDivider = true;
	private int mLabelTextSize = 0;
	private int mLabelPaddingLeft = 0;
	private int mLabelColor = 0;
	private int mDividerColor = 0;
	private int mStartHour = 0;
	private int mEndHour = 0;

	public static CalendarSettings getInst(Context context) {
		if (mInst == null)
			mInst = new CalendarSettings();
		// getSettings reads its resources through this context.
		mInst.context = context.getApplicationContext();
		return mInst;
	}

	public void getSettings() {
		values = context.getResources().getStringArray(R.array.calendar);
		// Fields are set in array order, so a parse failure or a short array stops at that entry:
		// earlier fields keep their new values, later ones keep their previous values, and the
		// exception is discarded.
		try {
			setmHeaderWidth(Integer.parseInt(values[0]));
			setmHourHeight(Integer.parseInt(values[1]));
			setmHorizontalDivider(Boolean.parseBoolean(values[2]));
			setmLabelTextSize(Integer.parseInt(values[3]));
			setmLabelPaddingLeft(Integer.parseInt(values[4]));
			// Colors go through Color.parseColor, so these entries need a form it accepts, such as
			// #rrggbb.
			setmLabelColor(Color.parseColor(values[5]));
			setmDividerColor(Color.parseColor(values[6]));
			setmStartHour(Integer.parseInt(values[7]));
			setmEndHour(Integer.parseInt(values[8]));
		} catch (Exception e) {

		}
	}

	public int getmHeaderWidth() {
		return mHeaderWidth;
	}

	@SuppressWarnings("unused")
	private void setmHeaderWidth(int mHeaderWidth) {
		this.mHeaderWidth = mHeaderWidth;
	}

	public int getmHourHeight() {
		return mHourHeight;
	}

	@SuppressWarnings("unused")
	private void setmHourHeight(int mHourHeight) {
		this.mHourHeight = mHourHeight;
	}

	public boolean ismHorizontalDivider() {
		return mHorizontalDivider;
	}

	@SuppressWarnings("unused")
	private void setmHorizontalDivider(boolean mHorizontalDivider) {
		this.mHorizontalDivider = mHorizontalDivider;
	}

	public int getmLabelTextSize() {
		return mLabelTextSize;
	}

	@SuppressWarnings("unused")
	private void setmLabelTextSize(int mLabelTextSize) {
		this.mLabelTextSize = mLabelTextSize;
	}

	public int getmLabelPaddingLeft() {
		return mLabelPaddingLeft;
	}

	@SuppressWarnings("unused")
	private void setmLabelPaddingLeft(int mLabelPaddingLeft) {
		this.mLabelPaddingLeft = mLabelPaddingLeft;
	}

	public int getmLabelColor() {
		return mLabelColor;
	}

	@SuppressWarnings("unused")
	private void setmLabelColor(int mLabelColor) {
		this.mLabelColor = mLabelColor;
	}

	public int getmDividerColor() {
		return mDividerColor;
	}

	@SuppressWarnings("unused")
	private void setmDividerColor(int mDividerColor) {
		this.mDividerColor = mDividerColor;
	}

	public int getmStartHour() {
		return mStartHour;
	}

	@SuppressWarnings("unused")
	private void setmStartHour(int mStartHour) {
		this.mStartHour = mStartHour;
	}

	public int getmEndHour() {
		return mEndHour;
	}

	@SuppressWarnings("unused")
	private void setmEndHour(int mEndHour) {
		this.mEndHour = mEndHour;
	}
}
