/*
 * Reads a floor map HTML snippet in two ways: the image URL of the first body element that has
 * attributes, and the clickable areas of its <map> elements as LocationMapShape objects. Errors
 * are logged. getImage then returns null, and getShapes returns the shapes read so far.
 */
package com.elvato.newbabylon.utils;

import android.text.TextUtils;

import com.elvato.newbabylon.models.mainmodel.LocationMapShape;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class FloorMapParser {
	public static String POLY="poly";
	public static String CIRCLE="circle";
	public static String RECT="rect";

	/**
	 * Uses the src of the first top-level body element that has any attribute, even if that
	 * element is not an image; a missing src gives an empty string, and null is returned.
	 */
	public static byte[] getImage(String html) {
		String imageUrl=null;
		try {
			Document doc = Jsoup.parse(html);

			Element body = doc.body();

			for (Element el : body.children()) {
				if (el.attributes().size()>0){
					imageUrl=el.attributes().get("src");
					break;
				}
			}
			if(!TextUtils.isEmpty(imageUrl)) {
				return ImageManager.getImage(imageUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static ArrayList<LocationMapShape> getShapes(String html) {
		ArrayList<LocationMapShape> mapLocations = new ArrayList<LocationMapShape>();
		try {
			Document doc = Jsoup.parse(html);
			Element body = doc.body();
			for (Element el : body.children()) {
				// Only top-level <map> elements that carry attributes, such as a name, are
				// searched for areas.
				if (el.attributes().size() > 0 && el.tag()!=null && "map".equals(el.tag().getName())) {
					for(Element area: el.children()){
						// An area needs a title and at least three attributes; for example
						// title="Hall" shape="rect" coords="0,0,10,10" id="12" gives location 12
						// as a RECTANGLE.
						if(area.attributes().hasKey("title") && area.attributes().size()>=3){
                            try{
								LocationMapShape mapLocation = new LocationMapShape();
								String coords = area.attributes().get("coords");
								String shapeType = area.attributes().get("shape");

								// the id is the location's; areas without a numeric id are skipped via the catch below
								mapLocation.setLocation(Integer.parseInt(area.attributes().get("id")));

								mapLocation.setCoordinates(coords);
								if (POLY.equals(shapeType)){
									mapLocation.setType(LocationMapShape.POLYGON);
								} else if(RECT.equals(shapeType)){
									mapLocation.setType(LocationMapShape.RECTANGLE);
								} else if(CIRCLE.equals(shapeType)){
									mapLocation.setType(LocationMapShape.CIRCLE);
								} else {
									// Any other shape value, or a missing one, skips the area
									// after its id was parsed.
									continue;
								}

								mapLocations.add(mapLocation);
                            } catch (Exception e){
                                e.printStackTrace();
                            }
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mapLocations;
	}
}
