/*
 * Reads a floor map page's HTML for the floor screen. extractImage uses Jsoup to find the URL of
 * the floor picture. extractShapes has FloorMapParser read the location shapes, then tags each
 * shape with the floor it belongs to.
 */
package com.elvato.newbabylon.utils;

import com.elvato.newbabylon.models.mainmodel.LocationMapShape;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.List;

/**
 * Reads a floor's map page: the floor image URL and the shapes of its locations.
 */
public class FloorsUtils {

    /**
     * The src of the first body child that has attributes, or null.
     */
    public static String extractImage(String html) {
        // Only the body's direct children are checked. The first child with any attribute ends the
        // search even when it has no src, and then Jsoup returns an empty string rather than null.
        for (Element el : Jsoup.parse(html).body().children()) {
            if (el.attributes().size() > 0) {
                return el.attributes().get("src");
            }
        }
        return null;
    }

    public static List<LocationMapShape> extractShapes(String html, int floorId) {
        List<LocationMapShape> shapes = FloorMapParser.getShapes(html);
        for (LocationMapShape shape : shapes) {
            // The shapes are changed in place, so the list returned is the one the parser built.
            shape.setFloorId(floorId);
        }
        return shapes;
    }
}
