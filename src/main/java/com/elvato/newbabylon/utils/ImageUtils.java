/*
 * Keeps the app's images in two folders under the files directory, one for content images and one
 * for floor plans, each file named by its id plus ".png". init sets the static folder fields, so
 * before it runs every folder getter throws NullPointerException. The bitmap helpers decode a file
 * or a resource and scale it to a given width, keeping the aspect ratio.
 */
package com.elvato.newbabylon.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.File;

/**
 * Where downloaded images and floor images are stored, and bitmap scaling helpers. init must run
 * before the folders are used.
 */
public class ImageUtils {
    private static final String IMAGE_EXTENSION = ".png";

    private static File imageFolder;
    private static File floorFolder;

    public static void init(Context context) {
        // Content images and floor images live in separate folders, so an image and a floor with
        // the same id never share a file.
        imageFolder = new File(context.getFilesDir(), "images");
        floorFolder = new File(context.getFilesDir(), "floors");
        imageFolder.mkdirs();
        floorFolder.mkdirs();
    }

    public static String getImageFolder() {
        return imageFolder.getAbsolutePath();
    }

    public static String getImageFloorFolder() {
        return floorFolder.getAbsolutePath();
    }

    /**
     * For example, id 22 maps to 22.png in the images folder, and deleteImage uses the same name.
     */
    public static File getImageFile(int id) {
        return new File(imageFolder, id + IMAGE_EXTENSION);
    }

    public static File getImageFileForFloor(int floorId) {
        return new File(floorFolder, floorId + IMAGE_EXTENSION);
    }

    /**
     * Returns false when the file was not there or could not be removed.
     */
    public static boolean deleteImage(int id) {
        return getImageFile(id).delete();
    }

    /**
     * The map pin shipped in the images assets; when it is absent the map's own pin is used.
     */
    public static File getDefaultMapIcon() {
        return new File(imageFolder, "map_icon" + IMAGE_EXTENSION);
    }

    public static float dpToPx(Context context, int dp) {
        // Multiplies by the display density, so at a density of 2, a value of 16 dp gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float getXWindowSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Full width of the default display in pixels.
        return metrics.widthPixels;
    }

    /**
     * The image file scaled to the width, keeping its proportions; null when it can't be read.
     */
    public static Bitmap getResizeBitmapFromUrl(String path, int width) {
        return resize(BitmapFactory.decodeFile(path), width);
    }

    public static Bitmap getResizeBitmapFromDrawable(Context context, int drawableId, int width) {
        return resize(BitmapFactory.decodeResource(context.getResources(), drawableId), width);
    }

    private static Bitmap resize(Bitmap bitmap, int width) {
        // A null bitmap from a failed decode is passed through, and a width of zero or less
        // returns the bitmap unscaled.
        if (bitmap == null || width <= 0) {
            return bitmap;
        }
        // Uses integer math on the source size: an 800 by 600 bitmap scaled to width 400 gets a
        // height of 600 * 400 / 800 = 300. The max keeps a very wide image from reaching height 0,
        // which createScaledBitmap rejects.
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
