/*
 * Axis-aligned rectangle overlay given by its top-left and bottom-right corners, which are divided
 * in place by scaleModify. The corners serve as bounds and as the hit rectangle. The rectangle is
 * drawn as a stroked transparent background that the blinker rebuilds with the current
 * cornerColor. initUI sets no layout params, so placement comes from applyNewScale.
 */
package com.elvato.newbabylon.view.floormap.shapes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

public class Rectangle extends Shape {


    private Point top,bot;

    public Rectangle(Point top, Point bot, Context c, int scaleModify){
        super(c,scaleModify);

        this.top = top;
        this.bot = bot;
        // Changes the caller's Point objects as well.
        this.top.y /= scaleModify;
        this.top.x /= scaleModify;
        this.bot.y /= scaleModify;
        this.bot.x /= scaleModify;

        initUI();
    }

    protected void initUI(){

        minY = top.y;
        minX = top.x;
        maxY = bot.y;
        maxX = bot.x;
        // E.g. top (10,20) and bot (110,70) give 100×50.
        width  = bot.x - top.x;
        height = bot.y - top.y;

        initBackground();
    }

    @SuppressWarnings("deprecation")
    private void initBackground(){
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR,new int[]{Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT});
        gradientDrawable.setStroke(4, cornerColor);
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);

        setBackgroundDrawable(gradientDrawable);
    }

    @Override
    public void highlight(boolean val) {
        if(val) {
            // Starts at most one blinker at a time.
            if(highlighter==null){
                highlighter = new DefaultHighlighter(new Refresher());
                highlighter.start();
            }
        } else {
            if(highlighter!=null){
                highlighter.stopBlinking();
                highlighter = null;
            }
        }
    }

    @Override
    public boolean isPtInShape(Point p) {
        // Rect.contains includes left/top, excludes right/bottom, and is false for an empty rect.
        Rect r = new Rect(top.x,top.y,bot.x,bot.y);
        return r.contains(p.x,p.y);
    }

    private class Refresher implements Runnable {
        @Override
        public void run() {
            initBackground();
        }
    }
}
