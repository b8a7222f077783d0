/*
 * Maps a row of the "Sponsors" table to a sponsor. A sponsor has up to three websites, contact and
 * billing details, an order number and three display flags, plus tags reached through SponsorTags
 * join rows. Localized title and descriptions are read through checkCurrentLocalization and come
 * back as "" when no localization is set. Most fields are plain accessors; getWebSites is the one
 * derived value, merging the three website fields into one list.
 */
package com.elvato.newbabylon.models.mainmodel;

import android.text.TextUtils;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.BaseLocalizableModel;
import com.elvato.newbabylon.models.localization.SponsorLocalization;
import com.elvato.newbabylon.models.relations.SponsorTags;

import java.util.ArrayList;

@DatabaseTable(tableName = SponsorModel.TABLE_NAME)
public class SponsorModel extends BaseLocalizableModel<SponsorLocalization> {

    /**
     * This exact string is the database column the billingAddress field maps to; changing it
     * changes the column used.
     */
    public static final String BILLING_ADDRESS = "billingAddres";
    public static final String TABLE_NAME = "Sponsors";
    public static final String ORDER_COLUMN = "order";
    public static final String WEBSITE_COLUMN = "website";
    public static final String WEBSITE2_COLUMN = "website2";
    public static final String WEBSITE3_COLUMN = "website3";
    public static final String EMAIL_COLUMN = "email";
    public static final String PHONE_COLUMN = "phone";
    public static final String ADDRESS_COLUMN = "address";
    public static final String IN_LIST_COLUMN = "inList";
    public static final String SHOW_ON_HOME_COLUMN = "onHome";
    public static final String LINKED_TO_DETAILS = "toDetails";

    @ForeignCollectionField
    private ForeignCollection<SponsorLocalization> localizationFields;

    /**
     * Join rows that link this sponsor to its tags.
     */
    @ForeignCollectionField
    private ForeignCollection<SponsorTags> foreignTags;

    @DatabaseField(columnName = WEBSITE_COLUMN)
    private String website;

    @DatabaseField(columnName = SponsorModel.EMAIL_COLUMN)
    private String email;

    @DatabaseField(columnName = SponsorModel.PHONE_COLUMN)
    private String phone;

    /**
     * The order number is stored in a column named "order".
     */
    @DatabaseField(columnName = ORDER_COLUMN)
    private int sqNumber;

    @DatabaseField(columnName = WEBSITE2_COLUMN)
    private String website2;

    @DatabaseField(columnName = WEBSITE3_COLUMN)
    private String website3;

    @DatabaseField(columnName = ADDRESS_COLUMN)
    private String postAddress;

    /**
     * Stored flags read by whatever lists and screens decide where a sponsor appears; only some of
     * them have getters here.
     */
    @DatabaseField(columnName = IN_LIST_COLUMN)
    private boolean isOnList;

    @DatabaseField(columnName = LINKED_TO_DETAILS)
    private boolean linkedToDetails;

    @DatabaseField(columnName = BILLING_ADDRESS)
    private String billingAddress;

    @DatabaseField(columnName = SHOW_ON_HOME_COLUMN)
    private boolean showOnHome;

    public void setShowOnHome(boolean showOnHome) {
        this.showOnHome = showOnHome;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public int getSqNumber() {
        return sqNumber;
    }

    public void setSqNumber(int sqNumber) {
        this.sqNumber = sqNumber;
    }

    public void setPostAddress(String postAddress) {
        this.postAddress = postAddress;
    }

    public String getPostAddress() {
        return postAddress;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setWebsite2(String website2) {
        this.website2 = website2;
    }

    public void setWebsite3(String website3) {
        this.website3 = website3;
    }

    public ForeignCollection<SponsorTags> getForeignTags() {
        return foreignTags;
    }

    public void setIsOnList(boolean isOnList) {
        this.isOnList = isOnList;
    }

    public boolean isOnList() {
        return isOnList;
    }

    /**
     * Adds the three website fields in order and skips null or empty ones. For example, "a", ""
     * and "c" give ["a", "c"]. A new list is built on every call, and it is empty when no website
     * is set.
     */
    public ArrayList<String> getWebSites() {
        ArrayList<String> webSites = new ArrayList<>();
        if (!TextUtils.isEmpty(website)) {
            webSites.add(website);
        }
        if (!TextUtils.isEmpty(website2)) {
            webSites.add(website2);
        }
        if (!TextUtils.isEmpty(website3)) {
            webSites.add(website3);
        }

        return webSites;
    }

    /**
     * ORMLite needs a no-argument constructor to create objects for rows it loads.
     */
    public SponsorModel() {
    }

    @Override
    public boolean isVisible() {
        // A sponsor is visible only when its current localization gives a non-empty title.
        return !TextUtils.isEmpty(getTitle());
    }

    @Override
    public ForeignCollection<SponsorLocalization> getLocalizationFields() {
        return localizationFields;
    }

    @Override
    public String getTitle() {
        checkCurrentLocalization();
        if (currentLocalization == null) return "";
        return currentLocalization.getTitle();
    }

    /**
     * The short and full descriptions read getBriefDescription and getFullDescription on the
     * localization and return "" without one.
     */
    public String getBriefDescr() {
        checkCurrentLocalization();
        if (currentLocalization == null) return "";
        return currentLocalization.getBriefDescription();
    }

    public String getFullDescr() {
        checkCurrentLocalization();
        if (currentLocalization == null) return "";
        return currentLocalization.getFullDescription();
    }

    public boolean isLinkedToDetails() {
        return linkedToDetails;
    }

    public void setLinkedToDetails(boolean linkedToDetails) {
        this.linkedToDetails = linkedToDetails;
    }

    public void setBillingAddress(String billingAddress) {
        this.billingAddress = billingAddress;
    }

    public String getBillingAddress() {
        return billingAddress;
    }
}
