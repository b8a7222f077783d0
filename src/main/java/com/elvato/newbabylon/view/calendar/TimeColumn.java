/*
 * Draws a fixed-width column of hour labels, one band per hour from mStartHour to mEndHour, and
 * maps a timestamp to a pixel offset in that column. The constructor turns the dp defaults into
 * pixels. onMeasure sizes the view to the hour count times the hour height. onDraw fills each band
 * and right-aligns its label from getTimeForDrawing, whose style follows timeFormat. setHourHeight
 * stores its value as pixels with no density scaling.
 */
package com.elvato.newbabylon.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;

import com.elvato.newbabylon.R;

import java.util.TimeZone;

public class TimeColumn extends View {

	private int mHeaderWidth = 70;
	private int mHourHeight = 120;
	private boolean mHorizontalDivider = true;
	private int mLabelTextSize = 15;
	private int mLabelPaddingLeft = 8;
	private int mStartHour = 0;
	private int mEndHour = 24;
	private Paint mDividerPaint = new Paint();
	private Paint mLabelPaint = new Paint();
	
	private int mLabelColor;
	private int mDividerColor;
	
	/**
	 * Defaults to 0, so labels are 12-hour AM/PM until setTimeFormat(1) is called.
	 */
	private int timeFormat;
	
	public TimeColumn(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TimeColumn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mLabelColor = context.getResources().getColor(R.color.program_left_label);
		mDividerColor = context.getResources().getColor(R.color.program_left_background);
		
		float dens = context.getApplicationContext().getResources().getDisplayMetrics().density;
		// Defaults are in dp; multiplying by density gives pixels, e.g. 120 at density 2.0 becomes
		// 240.
		mHourHeight = (int) (mHourHeight * dens);
		mLabelTextSize = (int) (mLabelTextSize * dens);
		mHeaderWidth = (int) (mHeaderWidth * dens);
		
	}

	public int getTimeVerticalOffset(long time) {
		int minutes;
		Time currentTime = new Time(TimeZone.getDefault().getID());
		currentTime.set(time);
		// Counts minutes since the first hour; multiplying before dividing keeps the minute part,
		// e.g. 9:30 with start 0 gives 570 minutes and 240*570/60 = 2280 px.
		minutes = (currentTime.hour - mStartHour) * 60 + currentTime.minute;
		return mHourHeight * minutes / 60;
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		// With the default 24 hours at 240 px per hour this asks for 5760 px.
		int h = mHourHeight * (mEndHour - mStartHour);
		int w = mHeaderWidth;
		this.setMeasuredDimension(resolveSize(w, widthMeasureSpec),
				resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int hourHeight = mHourHeight;

		Paint dp = mDividerPaint;
		dp.setColor(mDividerColor);
		dp.setStyle(Paint.Style.FILL);

		Paint lp = mLabelPaint;
		lp.setColor(mLabelColor);
		lp.setTextSize(mLabelTextSize);
		lp.setTypeface(Typeface.DEFAULT_BOLD);
		lp.setAntiAlias(true);

		Paint.FontMetricsInt fm = lp.getFontMetricsInt();
		// Font ascent is negative, so its absolute value puts the baseline far enough below the
		// band top for the glyphs to fit inside the band.
		int y0 = java.lang.Math.abs(fm.ascent);
		int y = y0 + mLabelPaddingLeft;
		int hourCount = mEndHour - mStartHour;
		for (int i = 0; i < hourCount; i++) {
			int top = hourHeight * i;
			int bottom = hourHeight * (i + 1);
			int left = 0;
			canvas.drawRect(left, top, mHeaderWidth, bottom, dp);
			int hour = mStartHour + i;
			String time = getTimeForDrawing(hour);
			float labelLength = lp.measureText(time);
			// Right-aligns the label so it ends mLabelPaddingLeft pixels before the right edge.
			float labelX = mHeaderWidth - labelLength - mLabelPaddingLeft;
			canvas.drawText(time, 0, time.length(), labelX, top + y, lp);
		}
	}
	
	public int getHeaderWidth() {
		return mHeaderWidth;
	}
	
	public int getmStartHour() {
		return mStartHour;
	}

	public float getPaintHourHeight() {
		return mHourHeight;
	}

	// timeFormat 1 draws 24-hour labels, anything else 12-hour AM/PM labels
	public String getTimeForDrawing(int hour){
		if(timeFormat == 1)
			return String.valueOf(hour);
		else if(hour==0) {
			return "12 AM";      
		}
		else if(hour <= 11) {            
			return hour+" AM";
		}
		else if(hour == 12) {
			return "12 PM";      
		}
		else {
			// The subtraction runs before the concatenation, e.g. hour 13 gives "1 PM" and 23
			// gives "11 PM".
			return (hour-12+" PM");          
		}
	}

	public void setTimeFormat(int timeFormat) {
		this.timeFormat = timeFormat;
	}
	
	public int getTimeFormat(){
		return timeFormat;
	}

	public void setHourHeight(int hourHeight) {
		mHourHeight = hourHeight;
		
	}
}
