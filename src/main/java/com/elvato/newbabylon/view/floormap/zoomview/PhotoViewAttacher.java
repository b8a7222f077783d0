/*
 * Subclass of the library's attacher that adds nothing; its constructor passes the ImageView
 * straight through.
 */
package com.elvato.newbabylon.view.floormap.zoomview;

import android.widget.ImageView;

/**
 * PhotoView's attacher; its listener interfaces are those of the library.
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }
}
