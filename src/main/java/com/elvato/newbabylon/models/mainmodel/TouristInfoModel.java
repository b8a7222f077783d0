/*
 * Persists one tourist-information entry through ORMLite and adapts it to the index list and the
 * generic content page. Contact, media, coordinate and favorite fields map to columns of the
 * TouristInfo table, while category and map icon are stored as foreign ids. Title and descriptions
 * come from the per-language rows in the localization collection and are read through the
 * inherited current localization after it is checked. The ContentPageModel getters forward to
 * these fields or return null for data this entry lacks, and toggleFavorite writes the changed
 * favorite flag straight back through the tourist DAO.
 */
package com.elvato.newbabylon.models.mainmodel;

import android.text.TextUtils;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.adapters.index.IndexableItem;
import com.elvato.newbabylon.db.DataBaseHelper;
import com.elvato.newbabylon.models.BaseLocalizableModel;
import com.elvato.newbabylon.models.ContentPageModel;
import com.elvato.newbabylon.models.localization.TouristicInfoLocalization;

import java.util.List;

@DatabaseTable(tableName = TouristInfoModel.TABLE_NAME)
public class TouristInfoModel extends BaseLocalizableModel<TouristicInfoLocalization> implements IndexableItem, ContentPageModel {

    public static final String TABLE_NAME = "TouristInfo";

    public static final String CATEGORY_COLUMN = "category";
    public static final String ORDER_COLUMN = "sequence";
    public static final String MAP_ICON_COLUMN = "mapIcon";
    public static final String WEBSITE_COLUMN = "website";
    public static final String EMAIL_COLUMN = "email";
    public static final String PHONE_COLUMN = "phone";
    public static final String PDF_URL_COLUMN = "pdfUrl";
    public static final String YOUTUBE_COLUMN = "youtubeurllink";
    public static final String ADDRESS_COLUMN = "address";
    public static final String FAVORITE_COLUMN = "favorite";
    public static final String LATITUDE_COLUMN = "latitude";
    public static final String LONGITUDE_COLUMN = "longitude";

    /**
     * Filled by ORMLite with the localization rows that reference this entry, and exposed through
     * the getLocalizationFields override.
     */
    @ForeignCollectionField
    private ForeignCollection<TouristicInfoLocalization> localizationFields;

    /**
     * Only the referenced category's id is written to this column, matched against that table's
     * _id; without a refresh, a loaded category carries just its id.
     */
    @DatabaseField(columnName = CATEGORY_COLUMN, foreign = true, foreignColumnName = "_id")
    private CategoryModel category;

    /**
     * Stored in the sequence column rather than one named order.
     */
    @DatabaseField(columnName = ORDER_COLUMN)
    private int order;

    @DatabaseField(columnName = MAP_ICON_COLUMN, foreign = true, foreignColumnName = "_id")
    private MapIconModel mapIcon;

    @DatabaseField(columnName = WEBSITE_COLUMN)
    private String webSite;

    @DatabaseField(columnName = EMAIL_COLUMN)
    private String eMail;

    @DatabaseField(columnName = PHONE_COLUMN)
    private String phone;

    @DatabaseField(columnName = ADDRESS_COLUMN)
    private String address;

    @DatabaseField(columnName = PDF_URL_COLUMN)
    private String pdfUrl;

    @DatabaseField(columnName = YOUTUBE_COLUMN)
    private String youtube;

    /**
     * Primitive coordinates default to 0.0, so an entry saved without a position reads back as 0,0
     * rather than null.
     */
    @DatabaseField(columnName = LATITUDE_COLUMN)
    private double latitude;

    @DatabaseField(columnName = LONGITUDE_COLUMN)
    private double longitude;

    /**
     * Primitive flag, false until set; toggleFavorite changes it and persists it in one step.
     */
    @DatabaseField(columnName = FAVORITE_COLUMN)
    private boolean isFavorite;

    public CategoryModel getCategory() {
        return this.category;
    }

    /**
     * Reuses an existing CategoryModel and only overwrites its id, so an instance already held
     * here is mutated rather than replaced; a new one is created only when none is set. The
     * placeholder needs nothing but the id, which is all the foreign column stores.
     */
    public void setCategory(int categoryId) {
        if (this.category == null) {
            this.category = new CategoryModel();
        }
        this.category.setId(categoryId);
    }

    public MapIconModel getMapIcon() {
        return this.mapIcon;
    }

    /**
     * Same pattern as setCategory: the map icon placeholder only has to carry the id written to
     * the mapIcon column.
     */
    public void setMapIcon(int mapIconId) {
        if (this.mapIcon == null) {
            this.mapIcon = new MapIconModel();
        }
        this.mapIcon.setId(mapIconId);
    }

    public String getWebSite() {
        return webSite;
    }

    public void setWebSite(String website) {
        this.webSite = website;
    }

    public String getEMail() {
        return this.eMail;
    }

	public void setEMail(String email) {
        this.eMail = email;
    }

    public String getPhone() {
		return this.phone;
	}

	public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String adress) {
        this.address = adress;
    }

    public String getPdfUrl() {
        return this.pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getYoutube() {
        return this.youtube;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setFavorite(boolean favorite) {
		isFavorite = favorite;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

    public int getOrder() {
        return this.order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public String getNameForIndex() {
        // Upper-cases the current title, so a title of museum gives MUSEUM; any exception while
        // reading it is printed and the empty string is returned instead.
        String name = "";
        try {
            name = this.getTitle().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    @Override
    public ForeignCollection<TouristicInfoLocalization> getLocalizationFields() {
        return this.localizationFields;
    }

    @Override
    public boolean isVisible() {
        // An entry whose current title is empty, including the empty string getTitle returns when
        // no localization is set, is reported as not visible.
        return !TextUtils.isEmpty(getTitle());
    }

    @Override
    public String getTitle() {
        // The inherited check runs before currentLocalization is read; a null localization yields
        // the empty string rather than null.
        this.checkCurrentLocalization();
        return this.currentLocalization == null ? "" : this.currentLocalization.getTitle();
    }

    public String getBriefDescr() {
        // Same check-then-read pattern as getTitle, returning the empty string when no
        // localization is set.
        this.checkCurrentLocalization();
        return this.currentLocalization == null ? "" : this.currentLocalization.getBriefDescr();
    }

    public String getFullDescr() {
        this.checkCurrentLocalization();
        return this.currentLocalization == null ? "" : this.currentLocalization.getFullDescr();
    }

    @Override
    public String getContentTitle() {
        return getTitle();
    }

    @Override
    public String getContentWebSite() {
        return getWebSite();
    }

    @Override
    public String getContentFullDescription() {
        return getFullDescr();
    }

    @Override
    public String getContentTelephone() {
        return getPhone();
    }

    @Override
    public String getContentEmail() {
        return getEMail();
    }

    @Override
    public ImageModel getContentImage() {
        // getImage is inherited; this class declares no image field of its own.
        return getImage();
    }

    @Override
    public String getContentTwitter() {
        // Twitter, LinkedIn, company and position are not stored for tourist entries, so these
        // content fields are null and callers must handle that.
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
    public void toggleFavorite(boolean isSelected, DataBaseHelper dbHelper) {
        // The flag is set before the DAO update because update writes the object's current field
        // values; reversing the two steps would persist the old state.
        setFavorite(isSelected);
        dbHelper.getTouristDao().update(this);
    }

    @Override
    public String getContentAddressOrFloor() {
        // The address fills the combined address-or-floor slot, while getContentAddress below
        // stays null for this type.
        return getAddress();
    }

    @Override
    public String getContentAddress() {
        return null;
    }

    @Override
    public String getContentPdfUrl() {
        return getPdfUrl();
    }

    @Override
    public double getContentLatitude() {
        return getLatitude();
    }

    @Override
    public double getContentLongitude() {
        return getLongitude();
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
        return getYoutube();
    }

    @Override
    public int getContentId() {
        return getId();
    }

    @Override
    public List<PdfModel> getContentPdfs() {
        // No PDF list or linked location for this type; its single PDF link is exposed through
        // getContentPdfUrl instead.
        return null;
    }

    @Override
    public LocationModel getContentLocation() {
        return null;
    }

    @Override
    public boolean isContentFavorite() {
        return isFavorite();
    }
}
