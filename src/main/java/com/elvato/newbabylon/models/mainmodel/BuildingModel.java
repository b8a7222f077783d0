/*
 * Maps a building row through ORMLite with its coordinates, a sequence number, the floors that
 * point back to it and its localization rows. The title comes from the current localization
 * managed by the base class, visibility depends on that title being non-empty, and getFloorList
 * and compareTo give sorted orderings.
 */
package com.elvato.newbabylon.models.mainmodel;

import android.text.TextUtils;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.BaseLocalizableModel;
import com.elvato.newbabylon.models.localization.BuildingLocalization;

import java.util.ArrayList;
import java.util.Collections;

@DatabaseTable(tableName = BuildingModel.TABLE_NAME)
public class BuildingModel extends BaseLocalizableModel<BuildingLocalization> implements Comparable<BuildingModel> {
	public static final String TABLE_NAME = "buildings";
	public static final String LATITUDE_COLUMN = "latitude";
	public static final String LONGITUDE_COLUMN = "longitude";
	public static final String ORDER_COLUMN = "sequence";

	@DatabaseField(columnName = LATITUDE_COLUMN)
	private double latitude;

	@DatabaseField(columnName = LONGITUDE_COLUMN)
	private double longitude;

	@DatabaseField(columnName = ORDER_COLUMN)
	private int order;

	/**
	 * Filled by ORMLite from FloorModel rows whose building field references this row; it stays
	 * null on an instance made with the constructor and never loaded or assigned.
	 */
	@ForeignCollectionField(foreignFieldName = "building")
	private ForeignCollection<FloorModel> floors;

	@ForeignCollectionField
	private ForeignCollection<BuildingLocalization> localizationFields;

	public BuildingModel() {
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public ArrayList<FloorModel> getFloorList() {
		// Copies the collection into a new list before sorting, so the foreign collection itself
		// is not reordered; a null floors makes the ArrayList constructor throw
		// NullPointerException.
		ArrayList<FloorModel> list = new ArrayList<FloorModel>(floors);
		Collections.sort(list);
		return list;
	}

	@Override
	public ForeignCollection<BuildingLocalization> getLocalizationFields() {
		return localizationFields;
	}

	@Override
	public boolean isVisible() {
		return !TextUtils.isEmpty(getTitle());
	}

	@Override
	public String getTitle() {
		checkCurrentLocalization();
		// checkCurrentLocalization runs on every call; with no current localization the title is
		// the empty string, which makes isVisible return false.
		return currentLocalization == null ? "" : currentLocalization.getTitle();
	}

	@Override
	public int compareTo(BuildingModel another) {
		int compare = getOrder(), anotherCompare = another.getOrder();
		int result = 0;
		if(compare < anotherCompare)
			result = -1;
		else if(compare == anotherCompare)
			result = 0;
		else
			result = 1;
		// Equal sequences fall back to the titles, read through getTitle for both sides on each
		// comparison; two buildings at sequence 1 titled "A" and "B" give a negative value.
		if(result == 0 && !TextUtils.isEmpty(getTitle()) && !TextUtils.isEmpty(another.getTitle()))
			result = getTitle().compareTo(another.getTitle());
		return result;
	}
}
