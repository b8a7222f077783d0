/*
 * A location row for ORMLite: a code, a display order and a foreign link to its floor, with its
 * title drawn from LocationLocalization rows. FacilityModel shows the floor title only when
 * isVisible here is true, so a location with no title in the current language also hides its
 * floor. Locations sort by order, then by title.
 */
package com.elvato.newbabylon.models.mainmodel;

import android.text.TextUtils;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.BaseLocalizableModel;
import com.elvato.newbabylon.models.localization.LocationLocalization;

@DatabaseTable(tableName = LocationModel.TABLE_NAME)
public class LocationModel extends BaseLocalizableModel<LocationLocalization> implements Comparable<LocationModel> {
	public static final String TABLE_NAME = "locations";
	public static final String FLOOR_COLUMN = "floor";
	public static final String CODE_COLUMN = "code";
	public static final String ORDER_COLUMN = "sequence";


	@DatabaseField(columnName = FLOOR_COLUMN, foreign = true, foreignColumnName = "_id")
	private FloorModel floor;

	@DatabaseField(columnName = CODE_COLUMN)
	private String code;

	@DatabaseField(columnName = ORDER_COLUMN)
	private int order;

	public FloorModel getFloor() {
		return floor;
	}

	/**
	 * Stores a stub FloorModel with only the id set, so its title and other fields are empty on
	 * this object. An existing floor object has its id changed in place.
	 */
	public void setFloor(int floorId) {
		if (floor == null) {
			floor = new FloorModel();
		}
		floor.setId(floorId);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	@ForeignCollectionField
	private ForeignCollection<LocationLocalization> localizationFields;

	@Override
	public ForeignCollection<LocationLocalization> getLocalizationFields() {
		return localizationFields;
	}

	@Override
	public boolean isVisible() {
		return !TextUtils.isEmpty(getTitle());
	}

	@Override
	public String getTitle() {
		checkCurrentLocalization();
		return null == currentLocalization ? "" : currentLocalization.getTitle();
	}

	// Sorted by order, then by title when both titles are present
	@Override
	public int compareTo(LocationModel another) {
		// Order 4 sorts before order 7. With equal orders, the titles break the tie through
		// case-sensitive String.compareTo, and only when both titles are non-empty.
		int rez = Integer.valueOf(getOrder()).compareTo(another.getOrder());
		if (rez == 0 && !TextUtils.isEmpty(this.getTitle()) && !TextUtils.isEmpty(another.
				getTitle())) {
			rez = this.getTitle().compareTo(another.getTitle());
		}
		return rez;
	}
}
