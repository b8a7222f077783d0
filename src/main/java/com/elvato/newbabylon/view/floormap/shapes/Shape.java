/*
 * Base view for floor-map overlays. It holds bounds in image pixels divided by scaleModify, the
 * current display scale and the outline color. applyNewScale sizes the view to width/scale by
 * height/scale and offsets it by the displayed image rect. Subclasses supply hit testing and
 * drawing. DefaultHighlighter is a background thread that alternates cornerColor between red and
 * green every 250 ms. It posts the subclass refresher to its Handler's thread for the redraw and,
 * once stopped, posts a final transparent pass.
 */
package com.elvato.newbabylon.view.floormap.shapes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class Shape extends View{

    /**
     * Defaults to 0 until setActionId.
     */
    private int actionId;

    //actual frame relative layout params
    protected int width;
    protected int height;

    protected Point center;
    protected DefaultHighlighter highlighter;

    /**
     * Divisor for all input coordinates; 1, the value the XML constructors keep, leaves them
     * unchanged.
     */
    protected int scaleModify=1;

    protected float scaledWidth;
    protected float scaledHeight;
    /**
     * 1 until the first applyNewScale, so sizes equal width and height.
     */
    protected float scale=1;

    /**
     * Bounds of the shape in image coordinates, divided by scaleModify
     */
    protected int maxY = Integer.MIN_VALUE;
    protected int maxX = Integer.MIN_VALUE;

    protected int minY = Integer.MAX_VALUE;
    protected int minX = Integer.MAX_VALUE;

    private TapListener listener;

    /**
     * Transparent, so the outline is invisible until highlighting changes it.
     */
    protected int cornerColor = Color.TRANSPARENT;

    public Shape(Context context, int scaleModify){
        super(context);
        this.scaleModify = scaleModify;
        // Kept unfocusable and disabled for every constructor.
        disableInput();
    }

    public Shape(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableInput();
    }

    public Shape(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        disableInput();
    }

    protected void disableInput() {
        setFocusable(false);
        setEnabled(false);
    }

    /**
     *
     * @param b is the indication to stop or start
     *          highlighting
     */
    public void highlight(boolean b){
    }

    public void setTapListener(TapListener listener){
        this.listener = listener;
    }

    public interface TapListener{
        public void onTapped(int actionID);
    }

    /**
     * Keeps the text before the first dot, e.g. "12.7" gives 12 and "-3.9" gives -3; null or
     * unparseable input returns 0 after the stack trace is printed.
     */
    public static int extractInt(String coord) {
        int i = 0;
        if(coord!=null){
            if(coord.contains(".")) {
                coord = coord.substring(0, coord.indexOf("."));
            }
            try {
                i = Integer.parseInt(coord);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return i;
    }

    public Point getCenter() {
        return center;
    }

    public void applyNewScale(float scale,RectF imageRect){
        this.scale = scale;

        // E.g. width 100 at scale 2 gives a 50 px view.
        this.scaledWidth = width/scale;
        this.scaledHeight = height/scale;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)scaledWidth,(int)scaledHeight);
        params.setMargins(calculateXmargin(imageRect),calculateYmargin(imageRect),0,0);
        setLayoutParams(params);
        invalidate();
    }

    private int calculateXmargin(RectF rect){
        // E.g. minX 200, scale 2, rect.left -30 gives a 70 px margin, following the image as it
        // pans.
        return (int)(minX/scale+rect.left);
    }

    private int calculateYmargin(RectF rect){
        return (int)(minY/scale+rect.top);
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public abstract boolean isPtInShape(Point p);

    protected class DefaultHighlighter extends Thread {
        private Runnable refresher;
        private Handler handler;

        /**
         * volatile so a stop set from another thread is seen by the loop.
         */
        private volatile boolean isRunned;

        protected DefaultHighlighter(Runnable refresher) {
            this.refresher = refresher;
            // Handler() binds to the looper of the thread constructing the highlighter, which is
            // the thread calling highlight(true).
            this.handler = new Handler();
        }

        @Override
        public void run() {

            // isRunned is set by start, not here, so a stop made before the thread runs still holds.
            int counter = 0;

            // blink the outline red/green until stopped
            while(isRunned){
                if(counter%2==0){
                    cornerColor = Color.RED;
                } else {
                    cornerColor = Color.GREEN;
                }
                // The refresher runs on the Handler's thread, so view updates happen there rather
                // than on this thread.
                handler.post(refresher);
                try {
                    Thread.sleep(250);
                    counter++;
                } catch (InterruptedException e) {
                    // An interrupt also ends blinking but still falls through to the transparent
                    // reset.
                    break;
                }
            }

            // Clears the outline after stopping so the last red or green does not stay on screen.
            cornerColor = Color.TRANSPARENT;
            handler.post(refresher);
        }

        public void stopBlinking() {
            isRunned = false;
        }

        @Override
        public synchronized void start() {
            isRunned = true;
            super.start();
        }
    }
}
