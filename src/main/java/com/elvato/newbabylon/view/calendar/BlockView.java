package com.elvato.newbabylon.view.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.models.mainmodel.LocationModel;

/**
 * A custom {@link android.widget.Button} that represents a single block of time
 * on a schedule. Each block has a start time and an end time.
 */
public class BlockView extends Button {
    private String mBlockId;
    private String mTitle;
    private boolean mContainsStarred;
    private int mColumn;
    private String mColor;
    private long mStartTime;
    private long mEndTime;
    private int programmID;

    private LocationModel location;
    /**
     * BlocksLayout reads and writes this to alternate overlapping blocks between a location's two
     * sub-columns.
     */
    private boolean secondColumn = false;

    /**
     * One-shot listener: it unregisters itself on the first global layout, so the line limit is
     * worked out once, from the first measured height only.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                BlockView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Integer division. For example, a height of 100 px with 30 px lines gives 3
                // lines.
                int linesAvailable = BlockView.this.getHeight() / BlockView.this.getLineHeight();

                // Above 3 lines, two lines are held back, so 5 available lines allow 3. With 3 or
                // fewer, all of them are used.
                if (linesAvailable > 3) {
                    BlockView.this.setMaxLines(linesAvailable - 2);
                } else {
                    BlockView.this.setMaxLines(linesAvailable);
                }

                BlockView.this.setEllipsize(TextUtils.TruncateAt.END);
            }
        };

    /**
     * Create a new block view. The title, start time and column must be
     * specified.
     *
     * @param context      Host context.
     * @param blockId      The block id.
     * @param title        The block title.
     * @param startTime    The block start time in millisecond.
     * @param endTime      The block end time in millisecond.
     * @param containState The contain state.
     * @param column       The column which the block will be put.
     * @param bgColor      The background color in format of #rrggbb.
     */
    public BlockView(Context context, String blockId, String title, long startTime, long endTime,
        boolean containState, int column, String bgColor, int programmID) {
        super(context);

        this.mBlockId = blockId;
        this.mTitle = title;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mContainsStarred = containState;
        this.mColumn = column;
        this.mColor = bgColor;
        this.programmID = programmID;

        // Register the listener to get the event layout info.
        ViewTreeObserver vto = getViewTreeObserver();
        // Registered in the constructor, so it fires after the view's first layout pass.
        vto.addOnGlobalLayoutListener(onGlobalLayoutListener);

        // The title is parsed as HTML, so markup in it is rendered rather than shown as text.
        this.setText(Html.fromHtml(this.mTitle));

        // Text color comes from resources; the background is tinted with the block color.
        int textColor;
        int color = Color.WHITE;

        // A null or empty color leaves the block white. A non-empty string must be parseable by
        // Color.parseColor, or the constructor throws.
        if (!TextUtils.isEmpty(bgColor)) {
            color = Color.parseColor(bgColor);
        }

        textColor = context.getResources().getColor(R.color.program_block_text);

        // Set block background
        LayerDrawable drawable = (LayerDrawable) context.getResources()
                                                        .getDrawable(R.drawable.btn_block);

        // Only layer 0 is tinted. SRC_ATOP keeps that layer's own alpha shape, and the other
        // layers keep their look.
        drawable.getDrawable(0).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        this.setTextColor(textColor);
        // Text size is in scaled pixels. The padding below is in raw pixels.
        this.setTextSize(10);
        this.setEllipsize(TextUtils.TruncateAt.END);
        this.setPadding(5, 5, 5, 0);
        this.setBackgroundDrawable(drawable);
    }

    /**
     * @return The block id.
     */
    public String getBlockId() {
        return mBlockId;
    }
    public int getProgrammID(){
    	return programmID;
    }

    /**
     * @return The block start time in millisecond.
     */
    public long getStartTime() {
        return mStartTime;
    }

    /**
     * @return The block end time in millisecond.
     */
    public long getEndTime() {
        return mEndTime;
    }

    /**
     * @return The column which the block will be put.
     */
    public int getColumn() {
        return mColumn;
    }

    /**
     * Set the column which the block will be put.
     */
    public void setColumn(int column) {
        mColumn = column;
    }

    /**
     * @param mEndTime The end time in millisecond.
     */
    public void setEndTime(long mEndTime) {
        this.mEndTime = mEndTime;
    }

	public LocationModel getLocation() {
		return location;
	}

	public void setLocation(LocationModel location) {
		this.location = location;
	}

	public boolean isSecondColumn() {
		return secondColumn;
	}

	public void setSecondColumn(boolean secondColumn) {
		this.secondColumn = secondColumn;
	}
    
}
