/*
 * Point-in-polygon test for floor map shapes. The polygon is built through Builder, which collects
 * the vertices and refuses to build with fewer than three.
 */
package com.elvato.newbabylon.view.floormap.shapes.poly;

import java.util.ArrayList;
import java.util.List;

/**
 * A polygon of vertices in the order given, closed from the last back to the first.
 */
public class TwoDPolygon {

    private final List<FloatPoint> vertices;

    private TwoDPolygon(List<FloatPoint> vertices) {
        this.vertices = vertices;
    }

    /**
     * Even-odd rule: a ray from the point to the right crosses the outline an odd number of times
     * when the point is inside.
     */
    public boolean contains(FloatPoint point) {
        boolean inside = false;
        // j trails i and starts at the last vertex, so every edge is visited once, including the
        // closing edge from the last vertex back to the first.
        for (int i = 0, j = vertices.size() - 1; i < vertices.size(); j = i++) {
            FloatPoint a = vertices.get(i);
            FloatPoint b = vertices.get(j);
            // The first test passes only when the edge spans the point's height, which also rules
            // out a.y == b.y and so a division by zero. The second test finds the x where the edge
            // meets that height. Example: for the square (0,0),(10,0),(10,10),(0,10) and the point
            // (5,5), only the edges at x=0 and x=10 span y=5, and only 10 lies right of 5, so
            // inside flips once to true.
            if ((a.y > point.y) != (b.y > point.y)
                    && point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    public static class Builder {
        private final List<FloatPoint> vertices = new ArrayList<FloatPoint>();

        public Builder addVertex(FloatPoint point) {
            vertices.add(point);
            return this;
        }

        /**
         * Throws IllegalStateException with fewer than three vertices.
         */
        public TwoDPolygon build() {
            if (vertices.size() < 3) {
                throw new IllegalStateException("A polygon needs at least 3 vertices");
            }
            return new TwoDPolygon(vertices);
        }
    }
}
