/*
 * Shows a zoomable floor image with tappable shape overlays kept aligned to it. setBitmapImage
 * records the bitmap's pixel size and loads it. Each image matrix change computes scale = bitmap
 * width / displayed width and hands it, with the display rect, to every shape so they resize and
 * move. Taps arrive as fractions of the image and are turned into bitmap pixels. The first shape
 * containing the point goes to the callback, or a toast is shown when there is none.
 * onMatrixChanged and onPhotoTap read width and height, which setBitmapImage sets.
 */
package com.elvato.newbabylon.view.floormap.floor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.view.floormap.shapes.Shape;
import com.elvato.newbabylon.view.floormap.zoomview.PhotoView;
import com.elvato.newbabylon.view.floormap.zoomview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

public class FloorView extends RelativeLayout implements PhotoViewAttacher.OnMatrixChangedListener, PhotoViewAttacher.OnPhotoTapListener {

    /**
     * Field initializers run after super() and before the constructor body, so the layout is
     * already inflated when initUI looks up its children.
     */
    private View mainView = inflate(getContext(), R.layout.floor_view, this);
    private PhotoView scalableImage;
    private RelativeLayout shapeContainer;
    private List<Shape> shapes = new ArrayList<Shape>();

    private FloorViewCallback floorViewCallback;
    private int width;
    private int height;

    public FloorView(Context context) {
        super(context);
        initUI();
    }

    public FloorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public FloorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }

    public void initUI(){
        scalableImage=(PhotoView) mainView.findViewById(R.id.zoomable_image);
        shapeContainer = (RelativeLayout) mainView.findViewById(R.id.shape_container);

        scalableImage.setOnMatrixChangeListener(this);
        scalableImage.setOnPhotoTapListener(this);
    }

    @Override
    public void onMatrixChanged(RectF rect) {
        // E.g. a 1000 px bitmap displayed 500 px wide gives scale 2, halving every shape's size.
        float scale = width / rect.width();
        for (Shape s : shapes) {
            s.applyNewScale(scale, rect);
        }
    }

    public void addShape(Shape s){
        if(s!=null){
            shapes.add(s);
            addShapeToview(s);
        }
    }

    private void addShapeToview(Shape s){
        shapeContainer.addView(s);
    }

    public void clear(){
        // Stops each shape's blinker thread before the shapes are dropped.
        for(Shape shape: shapes){
            shape.highlight(false);
        }
        // Container and list are emptied together so they stay in step.
        shapeContainer.removeAllViews();
        shapes.clear();
    }

    public void highLight(int id){
        for(Shape s: shapes){
            // Only the first shape with the id is highlighted.
            if(s.getActionId() == id){
                s.highlight(true);
                break;
            }
        }
    }

    public void setBitmapImage(Bitmap bmp){
        width = bmp.getWidth();
        height = bmp.getHeight();
        scalableImage.setImageBitmap(bmp);
        scalableImage.zoomTo(1.01f, 0, 0);
    }

    /**
     * This will set scale factor of shapes according to the new image calculated by image view implementation
     */
    public void refresh(){
        RectF rect  = scalableImage.getDisplayRect();
        // Reuses the current display rect so shapes can be realigned without waiting for a matrix
        // change.
        onMatrixChanged(rect);
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        // x and y are fractions of the image; e.g. x = 0.25 on an 800 px wide bitmap gives normalX
        // 200.
        float xPercentage = x * 100f;
        float yPercentage = y * 100f;
        int normalX = (int) (width * xPercentage / 100f);
        int normalY = (int) (height * yPercentage / 100f);

        Point p = new Point(normalX,normalY);

        for (Shape s:shapes) {
            // With a callback set, only the first hit is delivered and the loop stops; without
            // one, every containing shape shows a toast.
            if(s.isPtInShape(p)) {
                if(floorViewCallback!=null) {
                    floorViewCallback.onShapeClicked(s);
                    break;
                }
                showMess(s);
            }
        }
    }

    public void setFloorViewCallback(FloorViewCallback floorViewCallback) {
        this.floorViewCallback = floorViewCallback;
    }

    public void fadeShapes() {
        for(Shape shape: shapes){
            shape.highlight(false);
        }
    }

    public interface FloorViewCallback{
        public void onShapeClicked(Shape shape);
    }

    /**
     * Shows the action id of the tapped shape.
     * @param s the tapped shape
     */
    private void showMess(Shape s) {
        Toast.makeText(getContext(),s.getActionId()+" ", Toast.LENGTH_SHORT)
                .show();
    }
}
