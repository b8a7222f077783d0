/*
 * Attribute id arrays for the calendar views, with index constants that pick an entry in each
 * array.
 */
package com.elvato.newbabylon.view.calendar;

/**
 * Styleable attribute ids used by the calendar views.
 */
public final class Styleable {
    public static final int[] BlocksLayout = {
        0x7f010007
    };
    /**
     * Nine entries, indexed 0 to 8 by the TimeRulerView constants below, the same order
     * CalendarSettings reads its values in.
     */
    public static final int[] TimeRulerView = {
        0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
        0x7f01000e, 0x7f01000f, 0x7f010010
    };
    /**
     * BlocksLayout has a single attribute, at index 0.
     */
    public static final int BlocksLayout_columns = 0;
    public static final int TimeRulerView_dividerColor = 6;
    public static final int TimeRulerView_endHour = 8;
    public static final int TimeRulerView_headerWidth = 0;
    public static final int TimeRulerView_horizontalDivider = 2;
    public static final int TimeRulerView_hourHeight = 1;
    public static final int TimeRulerView_labelColor = 5;
    public static final int TimeRulerView_labelPaddingLeft = 4;
    public static final int TimeRulerView_labelTextSize = 3;
    public static final int TimeRulerView_startHour = 7;
}
