/*
 * Thin subclass of the library's PhotoView that keeps its three constructors. It adds zoomTo,
 * which calls setScale with animation on, so the view moves smoothly to an absolute scale around
 * the given focal point.
 */
package com.elvato.newbabylon.view.floormap.zoomview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library's zoomable image view, with zoomTo for an animated zoom to an absolute scale.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void zoomTo(float scale, float focalX, float focalY) {
        setScale(scale, focalX, focalY, true);
    }
}
