/*
 * Positions schedule blocks in columns against a time ruler: the ruler child turns each block's
 * start and end times into vertical offsets, and each block's column index picks its horizontal
 * slot. Blocks are added one at a time through addBlock, in singleton mode only, or as a batch
 * through setBlockViewPull. The batch path groups blocks into one column per location, gives
 * overlapping blocks a second column, resizes this view and fills the header row of location
 * titles. The ruler and now-marker children must be in the layout, and the header row must be set
 * with setColumnsView before blocks are cleared or loaded.
 */
package com.elvato.newbabylon.view.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TableRow;
import android.widget.TextView;

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.models.mainmodel.LocationModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

/**
 * ViewGroup consisting of multiple columns. Each column is divided into blocks
 * representing time slots, and blocks can be any length or placement.
 * <p>
 * Should be combined with {@link TimeRulerView} to define what time the blocks
 * should be drawn at.
 */
public class BlocksLayout extends ViewGroup {
    /**
     * Number of columns onLayout divides the width into; setBlockViewPull recomputes it, and
     * onLayout raises 0 to 1 so the division never fails.
     */
    private int mColumns = 5;
    private TimeRulerView mRulerView;
    private View mNowView;
    private Context context;

    /**
     * Starts as NULL, which makes addBlock throw, so a mode must be chosen before adding single
     * blocks.
     */
    private EvenViewMode mEMode = EvenViewMode.NULL;
    private ArrayList<BlockView> eventPull;
    
    /**
     * Shortest duration in milliseconds a block gets: 1,150,000 ms is 19 minutes 10 seconds, so a
     * block from 10:00:00 to 10:05:00 has its end moved to 10:19:10.
     */
    private final long minSizeEvent = 1150000L;

    public void setHourPerScreen(int hourPerScreen) {
        this.hourPerScreen = hourPerScreen;
    }

    /**
     * Default constructor.
     *
     * @param context Hosting context.
     * @param attrs   Set of attributes.
     */
    public BlocksLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setTimeColumn(TimeColumn timeColumn) {
        this.timeColumn = timeColumn;
    }

    public TimeColumn getTimeColumn() {
        return timeColumn;
    }

    /**
     * Constructor used when instantiated programmatically.
     *
     * @param context The hosting context.
     */
    public BlocksLayout(Context context) {
        this(context, null);
    }

    /**
     * Looks up both required children on every call and throws if either is missing, so measuring,
     * laying out and clearing fail at once on a layout without them.
     */
    private void ensureChildren() {
        mRulerView = (TimeRulerView) findViewById(R.id.blocks_ruler);
        mNowView = findViewById(R.id.blocks_now);

        if (mRulerView == null) {
            throw new IllegalStateException("Must include a R.id.blocks_ruler view.");
        }

        if (mNowView == null) {
            throw new IllegalStateException("Must include a R.id.blocks_now view.");
        }
        mRulerView.setDrawingCacheEnabled(true);
        mNowView.setDrawingCacheEnabled(true);

    }

    /**
     * Remove all children views out.
     */
    public void removeAllBlocks() {
        // Leaves the ruler at index 0 and the now marker at index 1, the order that inserting
        // blocks at index 1 relies on.
        ensureChildren();
		removeAllViews();
		columnsView.removeAllViews();
        addView(mRulerView);
        addView(mNowView);
    }

    /**
     * Add a new block view.
     *
     * @param blockView The block view.
     */
    public void addBlock(BlockView blockView, int size) {
    switch (mEMode) {
    case NULL:
    	throw new IllegalStateException("use the setting other than the default");
	case pullAdd:
		throw new IllegalStateException("unsupported method for this mode");
	case singleton:
		blockView.setDrawingCacheEnabled(true);
		if(blockView.getEndTime()-blockView.getStartTime()<minSizeEvent){
			blockView.setEndTime(blockView.getStartTime()+minSizeEvent);
		}
		// Inserting at index 1 keeps the now marker as the last child, so it is drawn over every
		// block.
		addView(blockView, 1);
		break;
	}
    }

    /**
     * @param widthMeasureSpec  Width.
     * @param heightMeasureSpec Height.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ensureChildren();

        // Measure children to get their pixel sizes.
        mRulerView.measure(widthMeasureSpec, heightMeasureSpec);
        mNowView.measure(widthMeasureSpec, heightMeasureSpec);

        // Only the ruler and now marker are measured, and the ruler's size becomes this view's
        // size.
        int measuredWidth = mRulerView.getMeasuredWidth();
        int measuredHeight = mRulerView.getMeasuredHeight();
        int width = resolveSize(measuredWidth, widthMeasureSpec);
        int height = resolveSize(measuredHeight, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    /**
     * Position onscreen.
     *
     * @param changed Should be repositioned.
     * @param l       Left position.
     * @param t       Top position.
     * @param r       Right position.
     * @param b       Bottom position.
     */
    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureChildren();

        // Calculate width for each column.
        TimeRulerView ruler = mRulerView;
        int headerWidth = ruler.getHeaderWidth();

        // Column's width = (this view's width - header's width) / column number.
        // Do NOT float the width.
        if (mColumns==0){
        	mColumns=1;
        }
        // Integer division: width 1000, header 110 and 3 columns give 890 / 3 = 296 pixels each,
        // leaving 2 pixels unused at the right edge.
        int columnWidth = (getWidth() - headerWidth) / mColumns;

        // Layout ruler over entire width.
        ruler.layout(0, 0, getWidth(), getHeight());

        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() != GONE) {
                if (child instanceof BlockView) {
                    BlockView blockView = (BlockView) child;

                    int column = blockView.getColumn();
                    // Vertical bounds are the ruler's offsets for the start and end times, and
                    // every block spans exactly one column width.
                    int top = ruler.getTimeVerticalOffset(blockView.getStartTime());
                    int bottom = ruler.getTimeVerticalOffset(blockView.getEndTime());

                    int left = headerWidth + column * columnWidth;
                    int right = left + columnWidth;
                    child.layout(left, top, right, bottom);
                }
            }
        }

        // specific layout for the 'now' view
        View now = mNowView;
        // The now marker sits at the ruler offset of the current clock time across the full width,
        // and moves only when layout runs again.
        long nowTime = System.currentTimeMillis();
        int nowTop = ruler.getTimeVerticalOffset(nowTime);
        int nowBottom = nowTop + now.getMeasuredHeight();
        int nowRight = getWidth();
        now.layout(0, nowTop, nowRight, nowBottom);
    }

    public void setColumns(int size) {
    	mColumns=size;
	}

	public Integer getColumns() {
		return mColumns;
	}

	public EvenViewMode getEventViewMode() {
		return mEMode;
	}

	public void setEventViewMode(EvenViewMode mEMode) {
		this.mEMode = mEMode;
	}
	private ColumnsSort mCSort = ColumnsSort.ORDER;
    private TableRow columnsView;
    private EventSort mESort = EventSort.NULL;
    private TimeColumn timeColumn;
    /**
     * Set by setBlockViewPull and returned by getColumnWidth; it stays 0 until then and is
     * separate from the width onLayout computes.
     */
    private int columnWidth;
    private int hourPerScreen = 2;

    

	public void setColumnsView(TableRow columnsView) {
		this.columnsView=columnsView;
		
	}

	public ColumnsSort getColumnSort() {
		return mCSort;
	}

	public void setColumnSort(ColumnsSort mCSort) {
		this.mCSort = mCSort;
	}

    /**
     * Ordering uses location order and then title, but equality and hash use the title alone, so
     * the HashSet in setBlockViewPull keeps one key per title, the first one added.
     */
    private class BlockColumnTitle implements Comparable<BlockColumnTitle> {
        private int order;
        private String title;

        private BlockColumnTitle(int order, String title) {
            this.order = order;
            this.title = title;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override public int compareTo(BlockColumnTitle another) {
            int val = Integer.valueOf(order).compareTo(Integer.valueOf(another.getOrder()));

            // Titles break a tie only when both are non-empty; otherwise equal orders compare as
            // 0.
            if ((val == 0) && (!TextUtils.isEmpty(title)) && (!TextUtils.isEmpty(another.title))) {
                return title.compareTo(another.title);
            }

            return val;
        }

        @Override public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if ((o == null) || (getClass() != o.getClass())) {
                return false;
            }

            BlockColumnTitle that = (BlockColumnTitle) o;

            if (title != null ? !title.equals(that.title) : that.title != null) {
                return false;
            }

            return true;
        }

        @Override public int hashCode() {
            return title != null ? title.hashCode() : 0;
        }
    }
    /**
     * Ascending start time, which the overlap check in setBlockViewPull needs because it compares
     * each block with the one just before it.
     */
    Comparator<BlockView> startTimeComparator = new Comparator<BlockView>() {

		@Override
		public int compare(BlockView lhs, BlockView rhs) {
			Long lhsLong = lhs.getStartTime();
			Long rhsLong = rhs.getStartTime();
			return lhsLong.compareTo(rhsLong);
		}
	};
	/**
	 * Block children already present are not removed here; removeAllBlocks clears them. An empty
	 * list yields one column and no header titles.
	 */
	public void setBlockViewPull(ArrayList<BlockView> pull) {
		
		columnsView.removeAllViews();
		HashMap<String, ArrayList<BlockView>> hashMap=new HashMap<String, ArrayList<BlockView>>();
		HashSet<BlockColumnTitle> uniqueTitles=new HashSet<BlockColumnTitle>();
		int size = pull.size();
		for(int i=0; i<size; i++){
			LocationModel location = pull.get(i).getLocation();
			// Blocks without a location share the empty title and the largest order, so their
			// group sorts after groups with lower orders.
			String temptitle = location==null?"":location.getTitle();
			int temporder = location==null?Integer.MAX_VALUE:location.getOrder();
			BlockColumnTitle columnTitle=new BlockColumnTitle(temporder, temptitle);
			uniqueTitles.add(columnTitle);
			if(hashMap.containsKey(temptitle)){
				hashMap.get(temptitle).add(pull.get(i));
			}else{
				ArrayList<BlockView> blocks=new ArrayList<BlockView>();
				blocks.add(pull.get(i));
				hashMap.put(temptitle, blocks);
			}
		}
		
		ArrayList<BlockColumnTitle> titles=new ArrayList<BlockColumnTitle>(uniqueTitles);
		Collections.sort(titles);
		// Counts the groups so far that needed a second column, so a group starts at currentIndex
		// plus this; if group A overlaps it takes columns 0 and 1, and group B starts at 1 + 1 =
		// 2.
		int columnFactor = 0;
		int currentIndex=0;
		HashMap<String, Boolean> need2X = new HashMap<String, Boolean>(titles.size());
		for(BlockColumnTitle title:titles){
			
			boolean need2Event=false;
			ArrayList<BlockView> oneColumn = hashMap.get(title.getTitle());
			Collections.sort(oneColumn, startTimeComparator);
			size=oneColumn.size();
			for(int i=0; i<size; i++){
				oneColumn.get(i).setDrawingCacheEnabled(true);
				String temptitle=null;
				if (oneColumn.get(i).getLocation()!=null) {
					temptitle =oneColumn.get(i).getLocation().getTitle();
				}
				// The minimum duration is applied before the overlap test, so a stretched short
				// block can push the next one into the second column.
				if(oneColumn.get(i).getEndTime()-oneColumn.get(i).getStartTime()<minSizeEvent){
					oneColumn.get(i).setEndTime(oneColumn.get(i).getStartTime()+minSizeEvent);
				}
				if (i!=0) {
					BlockView viewnew = oneColumn.get(i);
					long oldend = oneColumn.get(i-1).getEndTime();
					long newstart = viewnew.getStartTime();
					// An overlap with the previous block switches to the group's other column;
					// with no overlap the block stays in the previous block's column.
					if (oldend>newstart) {
						need2Event=true;
						if (oneColumn.get(i-1).isSecondColumn()) {
							viewnew.setSecondColumn(false);
							viewnew.setColumn(currentIndex+columnFactor);
						}else {
							viewnew.setSecondColumn(true);
							viewnew.setColumn(currentIndex+1+columnFactor);
						}
					}else {
						if (oneColumn.get(i-1).isSecondColumn()) {
							viewnew.setSecondColumn(true);
							viewnew.setColumn(currentIndex+1+columnFactor);
						}else {
							oneColumn.get(i).setColumn(currentIndex+columnFactor);
						}
					}
				}else {
					
					oneColumn.get(i).setColumn(currentIndex+columnFactor);
				}
				Date startDate = new Date(oneColumn.get(i).getStartTime());
				Date endDate = new Date(oneColumn.get(i).getEndTime());
				System.out.println(title + " " + startDate.toLocaleString() + " " + endDate.toLocaleString());
				addView(oneColumn.get(i), 1);
			}
			if (need2Event) {
				columnFactor++;
				need2X.put(title.getTitle(), true);
			}else {
				need2X.put(title.getTitle(), false);
			}
			currentIndex++;
		}
		// Groups plus one extra column per overlapping group.
		this.mColumns = currentIndex+columnFactor;
		if (this.mColumns==0) {
			this.mColumns=1;
		}
		if(mColumns>0){
			ViewGroup.LayoutParams params = getLayoutParams();
			params.height=LayoutParams.WRAP_CONTENT;
			DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
			// The default fits two columns per screen; if all columns are narrower than the
			// display they are widened to share it: on a 1080-pixel display one column starts at
			// (1080 - 70) / 2 = 505, under 1080, so it becomes 1010.
			int widthPerColumn = calculateWidthPerColumn();
			params.width=mColumns*widthPerColumn;
			if(params.width<outMetrics.widthPixels){
				widthPerColumn=(outMetrics.widthPixels - 70) / mColumns;
				params.width=mColumns*widthPerColumn;
			}
			setLayoutParams(params);
			requestLayout();
			columnWidth=widthPerColumn;
			for(BlockColumnTitle title:titles){
				int w;
				// Titles follow the column order, so a group with a second column gets a title
				// twice as wide to span both.
				if (need2X.get(title.getTitle())) {
					w=widthPerColumn*2;
				}else {
					w=widthPerColumn;
				}
				TableRow.LayoutParams titleparams = new TableRow.LayoutParams(w, LayoutParams.WRAP_CONTENT);
				TextView locationTitle=new TextView(context);
				locationTitle.setMaxLines(2);
				locationTitle.setLayoutParams(titleparams);
				locationTitle.setEllipsize(TextUtils.TruncateAt.END);
				locationTitle.setGravity(Gravity.CENTER);
				locationTitle.setTypeface(null, Typeface.BOLD);
				locationTitle.setTextColor(context.getResources().getColor(R.color.program_title_color));
				locationTitle.setText(title.getTitle());
				columnsView.addView(locationTitle);
			}
		}	
	}
    public int getColumnWidth(){
    	return columnWidth;
    }
	private int calculateWidthPerColumn() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return (display.getWidth() - 70) / 2;
	}

    public enum ColumnsSort {
        NULL, ALPHABET, CUSTOM, ORDER
    };

    public enum EvenViewMode {
        NULL, pullAdd, singleton
    };

    public enum EventSort {
        NULL, byTimeUpper, byTimeLower, bySize
    };
}
