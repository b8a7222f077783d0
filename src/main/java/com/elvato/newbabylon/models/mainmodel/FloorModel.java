/*
 * A floor row for ORMLite: a display order, a code, a map string, an overview flag and a foreign
 * link to its building. Its title comes from FloorLocalization rows through the inherited
 * current-localization lookup. Floors sort by order, then by title, and count as visible only when
 * that title is non-empty.
 */
package com.elvato.newbabylon.models.mainmodel;

import android.text.TextUtils;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.BaseLocalizableModel;
import com.elvato.newbabylon.models.localization.FloorLocalization;

@DatabaseTable(tableName = FloorModel.TABLE_NAME)
public class FloorModel extends BaseLocalizableModel<FloorLocalization> implements Comparable<FloorModel> {
	public static final String TABLE_NAME = "floors";
	public static final String BUILDING_COLUMN = "building";
	public static final String ORDER_COLUMN = "sequence";
	public static final String MAP_COLUMN = "map";
	public static final String OVERVIEW_COLUMN = "overview";
	public static final String CODE_COLUMN = "code";

	
	@DatabaseField(columnName = ORDER_COLUMN)
	private int order;
	
	@DatabaseField(columnName = CODE_COLUMN)
	private String code;
	
	@DatabaseField(columnName = MAP_COLUMN)
	private String map;
	
	@DatabaseField(columnName = OVERVIEW_COLUMN)
	private boolean isOverview;
	
	@DatabaseField(columnName = BUILDING_COLUMN, foreign = true, foreignColumnName = "_id")
	private BuildingModel building;

	public BuildingModel getBuilding() {
		return building;
	}

	/**
	 * Creates a stub BuildingModel holding only the id, so the building column stores that value.
	 * An existing building object has its id changed in place.
	 */
	public void setBuilding(int buildingId) {
		if(building==null){
			building = new BuildingModel();
		}
		building.setId(buildingId);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMap() {
		return map;
	}

	public void setMap(String map) {
		this.map = map;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public boolean isOverview() {
		return isOverview;
	}

	public void setOverview(boolean isOverview) {
		this.isOverview = isOverview;
	}

	@ForeignCollectionField
	private ForeignCollection<FloorLocalization> localizationsFields;

	@Override
	public ForeignCollection<FloorLocalization> getLocalizationFields() {
		return localizationsFields;
	}

	@Override public boolean isVisible() {
		return !TextUtils.isEmpty(getTitle());
	}

	@Override public String getTitle() {
		checkCurrentLocalization();
		// Falls back to an empty string rather than null, which lets isVisible and compareTo use
		// TextUtils.isEmpty.
		return null == currentLocalization ? "" : currentLocalization.getTitle();
	}

	// Sorted by order, then by title when both titles are present
	@Override
	public int compareTo(FloorModel another) {
		// Floor 1 sorts before floor 3 whatever their titles. Two floors with order 0 and titles
		// "B" and "A" put "A" first, but if either title is empty they compare as equal.
		int rez =  Integer.valueOf(getOrder()).compareTo(another.getOrder());
		if(rez == 0 && !TextUtils.isEmpty(this.getTitle()) && !TextUtils.isEmpty(another.getTitle())){
			rez = this.getTitle().compareTo(another.getTitle());
		}
		return rez;
	}
}
