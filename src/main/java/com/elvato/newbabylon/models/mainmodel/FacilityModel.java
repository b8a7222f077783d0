/*
 * A facility row for ORMLite: a display order, a URL, and foreign links to a category and a
 * location. Its title and descriptions come from FacilityLocalization rows. Each text getter calls
 * the inherited checkCurrentLocalization, then reads the inherited currentLocalization, and
 * returns an empty string when none is found. Facilities sort by order, then by title. The
 * ContentPageModel methods supply only the title, full description, image, floor title, location
 * and id; the rest return null, 0 or false.
 */
package com.elvato.newbabylon.models.mainmodel;

import android.text.TextUtils;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.db.DataBaseHelper;
import com.elvato.newbabylon.models.BaseLocalizableModel;
import com.elvato.newbabylon.models.ContentPageModel;
import com.elvato.newbabylon.models.localization.FacilityLocalization;

import java.util.List;

@DatabaseTable(tableName = FacilityModel.TABLE_NAME)
public class FacilityModel extends BaseLocalizableModel<FacilityLocalization> implements Comparable<FacilityModel>, ContentPageModel {
	public static final String TABLE_NAME = "facilities";
	public static final String CATEGORY_COLUMN = "category";
	public static final String LOCATION_COLUMN = "location";
	public static final String ORDER_COLUMN = "sequence";
	public static final String URL_COLUMN = "url";

	@DatabaseField(columnName = ORDER_COLUMN)
	private int order;

	@DatabaseField(columnName = URL_COLUMN)
	private String url;

	/**
	 * Stored as the category's _id. An object held here by ORMLite or by setCategory may carry
	 * only that id.
	 */
	@DatabaseField(columnName = CATEGORY_COLUMN, foreign = true, foreignColumnName = "_id")
	private CategoryModel category;

	@DatabaseField(columnName = LOCATION_COLUMN, foreign = true, foreignColumnName = "_id")
	private LocationModel location;

	public CategoryModel getCategory() {
		return category;
	}

	/**
	 * Builds a stub CategoryModel holding just the id, so the foreign column gets that value on
	 * save. If a category object is already present, its id is overwritten in place rather than
	 * the object being replaced.
	 */
	public void setCategory(int id) {
		if(category==null){
			category = new CategoryModel();
		}
		category.setId(id);
	}

	public LocationModel getLocation() {
		return location;
	}

	public void setLocation(int id) {
		if(location==null){
			location = new LocationModel();
		}
		location.setId(id);
	}


	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@ForeignCollectionField
	private ForeignCollection<FacilityLocalization> localizationFields;

	@Override public ForeignCollection<FacilityLocalization> getLocalizationFields() {
		return localizationFields;
	}

	/**
	 * A facility with no title in the current localization counts as hidden.
	 */
	@Override public boolean isVisible() {
		return !TextUtils.isEmpty(getTitle());
	}

	@Override public String getTitle() {
		// Returns an empty string rather than null when no localization is found, so isVisible and
		// compareTo can test the result with TextUtils.isEmpty.
		checkCurrentLocalization();
		return null == currentLocalization ? "" : currentLocalization.getTitle();
	}

	public String getBriefInfo() {
		checkCurrentLocalization();
		return null == currentLocalization ? "" : currentLocalization.getBriefDescription();
	}

	public String getFullInfo() {
		checkCurrentLocalization();
		return null == currentLocalization ? "" : currentLocalization.getFullDescription();
	}

	// Sorted by order, then by title when both titles are present
	@Override public int compareTo(FacilityModel another) {
		// Orders compare numerically, so order 2 against order 5 gives a negative result. With
		// equal orders, the titles break the tie only when both are non-empty; otherwise the two
		// facilities compare as equal.
		int rez = Integer.valueOf(getOrder()).compareTo(another.getOrder());
		if (rez == 0 && !TextUtils.isEmpty(this.getTitle()) && !TextUtils.isEmpty(another.
				getTitle())) {
			rez = this.getTitle().compareTo(another.getTitle());
		}
		return rez;
	}

	@Override
	public String getContentTitle() {
		return getTitle();
	}

	/**
	 * Content fields that a facility does not store return null here, and the coordinate getters
	 * return 0.
	 */
	@Override
	public String getContentWebSite() {
		return null;
	}

	@Override
	public String getContentFullDescription() {
		return getFullInfo();
	}

	@Override
	public String getContentTelephone() {
		return null;
	}

	@Override
	public String getContentEmail() {
		return null;
	}

	@Override
	public ImageModel getContentImage() {
		return getImage();
	}

	@Override
	public String getContentTwitter() {
		return null;
	}

	@Override
	public String getContentLinkedIn() {
		return null;
	}

	@Override
	public String getContentCompany() {
		return null;
	}

	@Override
	public String getContentPosition() {
		return null;
	}

	@Override
	public void toggleFavorite(boolean isFavorite, DataBaseHelper dbHelper) {

	}

	@Override
	public String getContentAddressOrFloor() {
		// Gives the floor title only when a location is set, that location has a floor, and the
		// location itself has a non-empty title in the current localization. In every other case
		// it returns null.
		return null != location && null != location.getFloor() && location.isVisible() ? location.getFloor().getTitle() : null;
	}

	@Override
	public String getContentAddress() {
		return null;
	}

	@Override
	public String getContentPdfUrl() {
		return null;
	}

	@Override
	public double getContentLatitude() {
		return 0;
	}

	@Override
	public double getContentLongitude() {
		return 0;
	}

	@Override
	public String getContentPerson() {
		return null;
	}

	@Override
	public String getContentDate() {
		return null;
	}

	@Override
	public String getContentYoutube() {
		return null;
	}

	@Override
	public int getContentId() {
		return getId();
	}

	/**
	 * Always false; FacilityModel has no favorite column.
	 */
	@Override
	public boolean isContentFavorite() {
		return false;
	}

	@Override
	public List<PdfModel> getContentPdfs() {
		return null;
	}

	@Override
	public LocationModel getContentLocation() {
		return getLocation();
	}
}
