/*
 * An immutable pair of float coordinates, used for polygon vertices and for the points being
 * tested.
 */
package com.elvato.newbabylon.view.floormap.shapes.poly;

public class FloatPoint {
    public final float x;
    public final float y;

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
