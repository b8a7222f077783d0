/*
 * One outline of a location on a floor map, stored in its own ORMLite table with a generated id.
 * The type column holds one of the three shape constants and coordinates keeps the outline as a
 * string. Location and floor are plain integer ids rather than ORMLite foreign objects.
 */
package com.elvato.newbabylon.models.mainmodel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = LocationMapShape.TABLE_NAME)
public class LocationMapShape {
	/**
	 * Values for the type column; setType stores any integer without checking it against these.
	 */
	public static final int RECTANGLE = 10;
	public static final int POLYGON = 20;
	public static final int CIRCLE = 5;

	public final static String TABLE_NAME = "LocationShapes";
	public final static String TYPE_COLUMN = "type";
	public final static String COORDINATES_COLUMN = "coordinates";
	public final static String LOCATION_COLUMN = "location";
	public final static String FLOOR_COLUMN = "floor";
	public final static String ID_COLUMN = "id";

	/**
	 * The database assigns this on insert. There is no setter, so a new shape holds 0 until it is
	 * created.
	 */
	@DatabaseField(columnName = ID_COLUMN, generatedId = true)
	int id;

	@DatabaseField(columnName = TYPE_COLUMN)
	int type;

	@DatabaseField(columnName = COORDINATES_COLUMN)
	String coordinates;

	@DatabaseField(columnName = LOCATION_COLUMN)
	int location;

	@DatabaseField(columnName = FLOOR_COLUMN)
	private int floorId;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(String coordinates) {
		this.coordinates = coordinates;
	}

	public int getLocation() {
		return location;
	}

	public void setLocation(int locationId) {
		this.location = locationId;
	}

	public void setFloorId(int floorId) {
		this.floorId = floorId;
	}

	public int getFloorId() {
		return floorId;
	}

}
