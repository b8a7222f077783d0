/*
 * Polygon overlay. initUI divides each vertex by scaleModify in place, feeds the vertices to
 * TwoDPolygon for containment tests, and collects the bounding box for size and margins. onDraw
 * redraws the outline on each invalidate, relative to the box's top-left corner and divided by the
 * current scale, and closes it back to the first vertex. Highlighting invalidates on every blink
 * so onDraw picks up the new cornerColor.
 */
package com.elvato.newbabylon.view.floormap.shapes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.widget.RelativeLayout;

import com.elvato.newbabylon.view.floormap.shapes.poly.FloatPoint;
import com.elvato.newbabylon.view.floormap.shapes.poly.TwoDPolygon;

import java.util.ArrayList;

public class Polygon extends Shape {

    private ArrayList<Point> drawPoints; // outline points, divided by scaleModify in initUI

    private TwoDPolygon twoDPolygon; // polygon to do geometric shape calculations


    public Polygon(ArrayList<Point> points,Context context,int scaleModify){
        super(context,scaleModify);
        this.drawPoints = points;
        initUI();
    }

    protected void initUI() {
        TwoDPolygon.Builder builder = new TwoDPolygon.Builder();
        for(Point p: drawPoints){
            // Mutates the caller's Point objects.
            p.x/=scaleModify;
            p.y/=scaleModify;
            builder.addVertex(new FloatPoint(p.x, p.y));
            // The bounds start at Integer.MIN_VALUE/MAX_VALUE in Shape, so the first vertex sets
            // all four.
            if(maxX < p.x){
                maxX = p.x;
            }
            if(maxY < p.y){
                maxY = p.y;
            }

            if(minX > p.x){
                minX = p.x;
            }
            if(minY > p.y){
                minY = p.y;
            }
        }

        twoDPolygon = builder.build();
        // E.g. vertices (10,20), (110,20), (60,80) give a 100×60 box with margins (10,20).
        width = maxX - minX;
        height = maxY - minY;

        RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(width, height);
        rlp.setMargins(minX, minY, 0, 0);
        setLayoutParams(rlp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A fresh Paint and Path each frame, so the color read here is cornerColor at draw time.
        Paint wallpaint = new Paint();
        Path wallpath = new Path();

        wallpaint.setColor(cornerColor);
        wallpaint.setStrokeWidth(4f);
        wallpaint.setStyle(Paint.Style.STROKE);
        wallpath.reset();

        // With fewer than two points the path stays empty and nothing visible is drawn.
        if (drawPoints.size() > 1){
            wallpath.moveTo((drawPoints.get(0).x  - minX)/scale,(drawPoints.get(0).y  - minY)/scale);
            for (int i = 1; i < drawPoints.size(); i++){
                // E.g. scale 2, vertex x 110, minX 10 gives 50.
                float x = (drawPoints.get(i).x  -  minX)/scale;
                float y = (drawPoints.get(i).y  -  minY)/scale;

                // keep the stroke inside the view bounds
                if(x>=scaledWidth) x = scaledWidth-4f;
                if(y>=scaledHeight) y = scaledHeight-4f;

                // The 4 px inset matches the stroke width, e.g. x 50 in a 50 px-wide view becomes
                // 46.
                if(x<4f) x = 4f;
                if(y<4f) y = 4f;

                wallpath.lineTo(x,y);
            }
            wallpath.lineTo((drawPoints.get(0).x  - minX)/scale,(drawPoints.get(0).y  - minY)/scale);
        }
        canvas.drawPath(wallpath, wallpaint);
    }


    @Override
    public boolean isPtInShape(Point test) {
        FloatPoint p = new FloatPoint(test.x,test.y);
        // The tap point is passed unchanged to the polygon built from the divided vertices.
        return twoDPolygon.contains(p);
    }

    @Override
    public void highlight(boolean val) {
        if(val){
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

    private class Refresher implements Runnable {
        @Override
        public void run() {
            // invalidate leads to onDraw, which reads the blinker's cornerColor.
            invalidate();
        }
    }
}
