/*
 * Circle overlay. The center and radius are divided by scaleModify, and the circle is placed by
 * RelativeLayout margins at its bounding box. It is drawn as a stroked oval background and
 * hit-tested by distance from the center. Highlighting starts a blinker thread whose refresher
 * rebuilds that background with the current cornerColor.
 */
package com.elvato.newbabylon.view.floormap.shapes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.widget.RelativeLayout;

public class Circle extends Shape {

    private final int r;

    public Circle(Point center,int r,Context context,int scaleModify){
        super(context,scaleModify);
        this.center = center;
        // Divides the caller's Point in place, so the caller sees the changed coordinates too.
        this.center.y = this.center.y/scaleModify;
        this.center.x = this.center.x/scaleModify;
        // The radius is reduced by 3 before scaling, e.g. r = 53 with scaleModify 2 gives 25.
        this.r = (r-3)/scaleModify;
        initUI();
    }

    protected void initUI() {
        // The bounding box is the diameter square centered on center.
        width = height = r * 2;
        minY = center.y - r;
        minX = center.x - r;

        maxY = center.y + r;
        maxX = center.x + r;

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(width, height);
        rlp.setMargins(minX, minY, 0, 0);
        setLayoutParams(rlp);

        initBackground();
    }

    @SuppressWarnings("deprecation")
    private void initBackground(){
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR,new int[]{Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT});
        gradientDrawable.setStroke(4, cornerColor);
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);

        setBackgroundDrawable(gradientDrawable);
    }

    @Override
    public void highlight(boolean val) {
        if(val){
            // A repeated highlight(true) does not start a second thread.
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
        // Compares squared distance with a strict less-than, so points exactly on the rim count as
        // outside.
        return ((Math.pow(p.x-center.x,2)+Math.pow(p.y-center.y,2))<Math.pow(r,2));
    }

    private class Refresher implements Runnable {
        @Override
        public void run() {
            initBackground();
        }
    }
}
