/*
 * Maps the settings row of the config table through ORMLite: API host and update URL, version
 * counters, default language, map centre and span, a default floor id, an update period, default
 * image ids per content type, article names, key and secret pairs and account data. Every member
 * is a plain field with a getter and setter; nothing here validates or derives values, so callers
 * own the meaning and consistency of each setting. Several fields map to column names that differ
 * from the field names, and those column strings, not the Java names, tie this class to existing
 * databases.
 */
package com.elvato.newbabylon.models.mainmodel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.BaseDBModel;

@DatabaseTable(tableName = "config")
public class ConfigModel extends BaseDBModel {

	/**
	 * The Java initializer matches the schema default of 1, so an object built in code starts with
	 * the same value a row gets when the column is left out of an insert.
	 */
	@DatabaseField(defaultValue = "1")
	private int calendarTimeFormat = 1;

	/**
	 * Without a columnName the column is named after the field, so renaming defaultLanguage or
	 * calendarTimeFormat also renames its column and existing values are no longer read.
	 */
	@DatabaseField
    private String defaultLanguage;

    @DatabaseField(columnName = "LinksFacebook")
    private String linksFacebook;

	@DatabaseField(columnName = "receptie")
    private String receptie;

	/**
	 * Stored in the apiUpdate column although the accessors call it the diff update URL; queries
	 * must use the column name.
	 */
	@DatabaseField(columnName = "apiUpdate")
	private String diffUpdateUrl;

	@DatabaseField(columnName = "twitterSource")
    private String twitterSource;

	/**
	 * eventCode and lastVersion are free-form strings with no default, so an unset one reads as
	 * null.
	 */
	@DatabaseField(columnName = "eventCode")
	private String eventCode;

	@DatabaseField(columnName = "lastVersion")
	private String lastVersion;

    /**
     * The API host and the apiUpdate URL are stored separately; this class never combines them.
     */
    @DatabaseField(columnName = "apiHost")
    private String apiHost;

	@DatabaseField(columnName = "twitterHashTag")
    private String twitterHashTag;

    /**
     * Column curVer defaults to 0 in the schema, the same as the Java default for an int.
     */
    @DatabaseField(columnName = "curVer", defaultValue = "0")
    private int currentVersion;

    /**
     * The three key and secret pairs are ordinary text columns; the getters return whatever string
     * the row holds, possibly null.
     */
    @DatabaseField(columnName = "facebook_secret")
    private String facebookSecret;

    @DatabaseField(columnName = "facebook_key")
    private String facebookKey;

    @DatabaseField(columnName = "twitter_secret")
    private String twitterSecret;

    @DatabaseField(columnName = "twitter_key")
    private String twitterKey;

    @DatabaseField(columnName = "linked_secret")
    private String linkedSecret;

    @DatabaseField(columnName = "linked_key")
    private String linkedKey;

    /**
     * The span and centre values are floats, about seven significant digits, so a latitude of
     * 52.1234567 reads back as roughly 52.12346; BuildingModel keeps its coordinates as doubles.
     */
    @DatabaseField(columnName = "deltaLong")
    private float deltaLongitude;

    @DatabaseField(columnName = "deltaLati")
    private float deltaLatitude;

    @DatabaseField(columnName = "longitude")
    private float longitude;

    @DatabaseField(columnName = "latitude")
    private float latitude;

	/**
	 * A plain int id, not a foreign reference, so no FloorModel is loaded with the config; it is 0
	 * until set.
	 */
	@DatabaseField(columnName = "def_floor_id")
	private int defFloorId;

	/**
	 * Declared NOT NULL with a schema default of 10, while the Java field starts at 0, so an
	 * object built in code carries 0 unless setUpdatePeriod is called.
	 */
	@DatabaseField(canBeNull = false, defaultValue = "10", columnName = "updatePeriod")
	private int updatePeriod;

    /**
     * The default image ids are plain ints rather than foreign ImageModel references; each is 0
     * until set, unlike the -1 column default used by the image foreign fields in the album
     * models.
     */
    @DatabaseField(columnName = "images_default_participants_id")
    private int imagesDefaultParticipantsId;

    @DatabaseField(columnName = "images_default_categories_id")
    private int imagesDefaultCategoriesId;

    @DatabaseField(columnName = "images_default_content_pages_id")
    private int imagesDefaultContentPagesId;

    @DatabaseField(columnName = "images_default_sponsors_id")
    private int imagesDefaultSponsorsId;

    @DatabaseField(columnName = "images_default_facilities_id")
    private int imagesDefaultFacilitiesId;

    @DatabaseField(columnName = "images_default_touristic_info_id")
    private int imagesDefaultTouristicInfoId;

    @DatabaseField(columnName = "images_default_speakers_id")
    private int imagesDefaultSpeakersId;

    @DatabaseField(columnName = "images_default_schedules_id")
    private int imagesDefaultSchedulesId;

    /**
     * The article columns are nullable strings with no default, so an unset one reads as null.
     */
    @DatabaseField(columnName = "article_main")
    private String articleMain;

    @DatabaseField(columnName = "article_route")
    private String articleRoute;

    @DatabaseField(columnName = "article_contact")
    private String articleContact;

    @DatabaseField(columnName = "article_parkeren")
    private String articleParkeren;

    @DatabaseField(columnName = "article_overons")
    private String articleOverons;

    @DatabaseField(columnName = "article_restaurant")
    private String articleRestaurant;

    @DatabaseField(columnName = "article_hotel")
    private String articleHotel;

    @DatabaseField(columnName = "account_code")
    private String accountCode;

    @DatabaseField(columnName = "account_article_name")
    private String accountArticleName;

    /**
     * Starts at -1 in Java but has no column default, unlike curVer, which the schema sets to 0.
     */
    @DatabaseField(columnName = "account_current_version")
    private int accountCurrentVersion = -1;

    /**
     * These accessors and all below only copy values in and out; nothing reaches the table until
     * the object is passed to a DAO create or update.
     */
    public String getAccountCode() {
        return accountCode;
    }

    public void setAccountCode(String code) {
        this.accountCode = code;
    }

    public String getAccountArticleName() {
        return accountArticleName;
    }

    public void setAccountArticleName(String name) {
        this.accountArticleName = name;
    }

    /**
     * Returns -1 for an object that was never loaded or set, which keeps it apart from any
     * non-negative stored version.
     */
    public int getAccountCurrentVersion() {
        return accountCurrentVersion;
    }

    public void setAccountCurrentVersion(int currentVersion) {
        this.accountCurrentVersion = currentVersion;
    }

    public int getImagesDefaultSchedulesId() {
        return imagesDefaultSchedulesId;
    }

    public void setImagesDefaultSchedulesId(int imagesDefaultSchedulesId) {
        this.imagesDefaultSchedulesId = imagesDefaultSchedulesId;
    }

    public int getImagesDefaultSpeakersId() {
        return imagesDefaultSpeakersId;
    }

    public void setImagesDefaultSpeakersId(int imagesDefaultSpeakersId) {
        this.imagesDefaultSpeakersId = imagesDefaultSpeakersId;
    }

    public int getImagesDefaultTouristicInfoId() {
        return imagesDefaultTouristicInfoId;
    }

    public void setImagesDefaultTouristicInfoId(int imagesDefaultTouristicInfoId) {
        this.imagesDefaultTouristicInfoId = imagesDefaultTouristicInfoId;
    }

    public int getImagesDefaultFacilitiesId() {
        return imagesDefaultFacilitiesId;
    }

    public void setImagesDefaultFacilitiesId(int imagesDefaultFacilitiesId) {
        this.imagesDefaultFacilitiesId = imagesDefaultFacilitiesId;
    }

    public int getImagesDefaultSponsorsId() {
        return imagesDefaultSponsorsId;
    }

    public void setImagesDefaultSponsorsId(int imagesDefaultSponsorsId) {
        this.imagesDefaultSponsorsId = imagesDefaultSponsorsId;
    }

    public int getImagesDefaultContentPagesId() {
        return imagesDefaultContentPagesId;
    }

    public void setImagesDefaultContentPagesId(int imagesDefaultContentPagesId) {
        this.imagesDefaultContentPagesId = imagesDefaultContentPagesId;
    }

    public int getImagesDefaultCategoriesId() {
        return imagesDefaultCategoriesId;
    }

    public void setImagesDefaultCategoriesId(int imagesDefaultCategoriesId) {
        this.imagesDefaultCategoriesId = imagesDefaultCategoriesId;
    }

    public int getImagesDefaultParticipantsId() {
        return imagesDefaultParticipantsId;
    }

    public void setImagesDefaultParticipantsId(int imagesDefaultParticipantsId) {
        this.imagesDefaultParticipantsId = imagesDefaultParticipantsId;
    }

    public String getArticleMain() {
        return articleMain;
    }

    public void setArticleMain(String articleMain) {
        this.articleMain = articleMain;
    }

    public String getArticleRoute() {
        return articleRoute;
    }

    public void setArticleRoute(String articleRoute) {
        this.articleRoute = articleRoute;
    }

    public String getArticleContact() {
        return articleContact;
    }

    public void setArticleContact(String articleContact) {
        this.articleContact = articleContact;
    }

    public String getArticleParkeren() {
        return articleParkeren;
    }

    public void setArticleParkeren(String articleParkeren) {
        this.articleParkeren = articleParkeren;
    }

    public String getArticleOverons() {
        return articleOverons;
    }

    public void setArticleOverons(String articleOverons) {
        this.articleOverons = articleOverons;
    }

    public String getArticleRestaurant() {
        return articleRestaurant;
    }

    public void setArticleRestaurant(String articleRestaurant) {
        this.articleRestaurant = articleRestaurant;
    }

    public String getArticleHotel() {
        return articleHotel;
    }

    public void setArticleHotel(String articleHotel) {
        this.articleHotel = articleHotel;
    }

    public String getDefaultLanguage() {
		return defaultLanguage;
	}

    public void setDefaultLanguage(String defaultLanguage) {
		this.defaultLanguage = defaultLanguage;
	}

	public String getReceptie() {
		return receptie;
	}

	public void setReceptie(String receptie) {
		this.receptie = receptie;
	}

	/**
	 * Returns the value of the apiUpdate column, or null if the row never had one.
	 */
	public String getDiffUpdateUrl() {
		return diffUpdateUrl;
	}

	public void setDiffUpdateUrl(String diffUpdateUrl) {
		this.diffUpdateUrl = diffUpdateUrl;
	}

	/**
	 * Returns 1 for a freshly constructed object because of the field initializer, not only for
	 * rows read from the table.
	 */
	public int getCalendarTimeFormat() {
		return calendarTimeFormat;
	}

	public void setCalendarTimeFormat(int calendarTimeFormat) {
		this.calendarTimeFormat = calendarTimeFormat;
	}

	public String getTwitterSource() {
		return twitterSource;
	}

	public void setTwitterSource(String twitterSource) {
		this.twitterSource = twitterSource;
	}

	public String getEventCode() {
		return eventCode;
	}

	public void setEventCode(String eventCode) {
		this.eventCode = eventCode;
	}

    public String getLinksFacebook() {
        return linksFacebook;
    }

    public void setLinksFacebook(String link) {
        this.linksFacebook = link;
    }

	public String getLastVersion() {
		return lastVersion;
	}

	public void setLastVersion(String lastVersion) {
		this.lastVersion = lastVersion;
	}

    public String getApiHost() {
        return apiHost;
    }

    public void setApiHost(String apiHost) {
        this.apiHost = apiHost;
    }

    public String getTwitterHashTag() {
        return twitterHashTag;
    }

    public void setTwitterHashTag(String twitterHashTag) {
        this.twitterHashTag = twitterHashTag;
    }

    /**
     * curVer is an int counter, while lastVersion is a free-form string; the class never compares
     * the two.
     */
    public int getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getFacebookSecret() {
        return facebookSecret;
    }

    public void setFacebookSecret(String facebookSecret) {
        this.facebookSecret = facebookSecret;
    }

    public String getFacebookKey() {
        return facebookKey;
    }

    public void setFacebookKey(String facebookKey) {
        this.facebookKey = facebookKey;
    }

    public String getTwitterSecret() {
        return twitterSecret;
    }

    public void setTwitterSecret(String twitterSecret) {
        this.twitterSecret = twitterSecret;
    }

    public String getTwitterKey() {
        return twitterKey;
    }

    public void setTwitterKey(String twitterKey) {
        this.twitterKey = twitterKey;
    }

    public String getLinkedSecret() {
        return linkedSecret;
    }

    public void setLinkedSecret(String linkedSecret) {
        this.linkedSecret = linkedSecret;
    }

    public String getLinkedKey() {
        return linkedKey;
    }

    public void setLinkedKey(String linkedKey) {
        this.linkedKey = linkedKey;
    }

    /**
     * The delta accessors pass the float spans through unchanged; no sign or range check is
     * applied.
     */
    public float getDeltaLongitude() {
        return deltaLongitude;
    }

    public void setDeltaLongitude(float deltaLongitude) {
        this.deltaLongitude = deltaLongitude;
    }

    public float getDeltaLatitude() {
        return deltaLatitude;
    }

    public void setDeltaLatitude(float deltaLatitude) {
        this.deltaLatitude = deltaLatitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

	/**
	 * Returns the raw id from def_floor_id; turning it into a floor is left to the caller.
	 */
	public int getDefFloorId() {
		return defFloorId;
	}

	public void setDefFloorId(int defFloorId) {
		this.defFloorId = defFloorId;
	}

	/**
	 * The value read from the NOT NULL updatePeriod column; this class does not fix its unit.
	 */
	public int getUpdatePeriod() {
		return updatePeriod;
	}

	public void setUpdatePeriod(int updatePeriod) {
		this.updatePeriod = updatePeriod;
	}
}
