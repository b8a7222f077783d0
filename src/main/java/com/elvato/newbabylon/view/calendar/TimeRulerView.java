/*
 * Draws one horizontal divider line at the top of each hour band, using the same hour range and
 * offset math as the label column so the two grids line up. The constructor reads its colors and
 * scales the dp defaults by density. onMeasure asks for the hour count times the hour height in
 * height. Because mHeaderWidth is 0, resolveSize gives a nonzero width only under an EXACTLY spec.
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

public class TimeRulerView extends View {

	private int mHeaderWidth = 0;
	private int mHourHeight = 120;
	private boolean mHorizontalDivider = true;
	private int mLabelTextSize = 40;
	private int mLabelPaddingLeft = 8;
	private int mStartHour = 0;
	private int mEndHour = 24;
	private Paint mDividerPaint = new Paint();
	private Paint mLabelPaint = new Paint();

	private int mLabelColor;
	private int mDividerColor;
	
	/**
	 * Display density kept so callers can convert dp to pixels the same way this view does.
	 */
	private float dens;

	public TimeRulerView(Context context) {
		this(context, null);
	}

	public TimeRulerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TimeRulerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mLabelColor = context.getResources().getColor(R.color.program_base_label);
		mDividerColor = context.getResources().getColor(R.color.program_base_divider);

		context.obtainStyledAttributes(attrs,
				Styleable.TimeRulerView, defStyle, 0).recycle();
		
		dens = context.getApplicationContext().getResources().getDisplayMetrics().density;
		
		// Density scaling, e.g. hour height 120 and text size 40 become 240 and 80 at density 2.0.
		mHourHeight = (int) (mHourHeight * dens);
		mLabelTextSize = (int) (mLabelTextSize * dens);
	}

	public int getTimeVerticalOffset(long time) {
		int minutes;
		Time currentTime = new Time(TimeZone.getDefault().getID());
		currentTime.set(time);
		minutes = (currentTime.hour - mStartHour) * 60 + currentTime.minute;
		// Integer math, e.g. 14:15 with start 0 is 855 minutes, giving 240*855/60 = 3420 px.
		return mHourHeight * minutes / 60;
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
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

		int hourCount = mEndHour - mStartHour;
		int width = this.getRight();
		
		int left = 0;
		// Lines fall at each band's top, e.g. 0, 240 … 5520 for 24 hours, so no line is drawn at
		// the bottom edge of the last band.
		for (int i = 0; i < hourCount; i++) {
			int top = hourHeight * i;
			// The paint keeps its default stroke width of 0, which Android draws as a one-pixel
			// hairline.
			canvas.drawLine(left, top, width, top, dp);
		}
	}

	public int getHeaderWidth() {
		return mHeaderWidth;
	}
	
	public float getDens(){
		return dens;
	}

	public void setHourHeight(int hourHeight) {
		mHourHeight = hourHeight;
	}
	
	/**
	 * 24 with the default range.
	 */
	public int getHours(){
		return mEndHour - mStartHour;
	}
}
