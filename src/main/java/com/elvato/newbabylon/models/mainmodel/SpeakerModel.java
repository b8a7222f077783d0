/*
 * Maps a row of the "Speakers" table to a speaker. A speaker has contact and social fields, a name
 * title and insertion, a favorite flag and an order number, plus localized first and last names
 * and descriptions. Name and description getters call checkCurrentLocalization and return "" when
 * no localization is set. Two name forms exist: getTitle joins first and last names with a comma,
 * while getContentTitle builds the full display name for the content page. Sorting uses last
 * names, and toggleFavorite persists the flag through the speakers DAO.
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
import com.elvato.newbabylon.models.localization.SpeakerLocalization;

import java.util.List;

@DatabaseTable(tableName = SpeakerModel.TABLE_NAME)
public class SpeakerModel extends BaseLocalizableModel<SpeakerLocalization> implements Comparable<SpeakerModel>, ContentPageModel {

    public static final String POSITION_COLUMN = "position";
    public static final String COMPANY_COLUMN = "company";
    public static final String ADDRESS_COLUMN = "address";
    public static final String EMAIL_COLUMN = "email";
    public static final String PHONE_COLUMN = "phone";
    public static final String FAVORITE_COLUMN = "favorite";
    public static final String TWITTER_COLUMN = "twitter";
    public static final String LINKEDIN_COLUMN = "linkedin";
    public static final String TABLE_NAME = "Speakers";
    /**
     * The speaker's order number is stored in a column named "order"; in this class it can only be
     * set, through setSequenceNumber.
     */
    public static final String ORDER_COLUMN = "order";
    public static final String WEBSITE_COLUMN = "website";
    public static final String INSERTION_COLUMN = "insertion";
    public static final String NAME_TITLE_COLUMN = "nameTitle";

    @DatabaseField(columnName = NAME_TITLE_COLUMN)
    private String nameTitle;

    @DatabaseField(columnName = LINKEDIN_COLUMN)
    private String linkedIn;

    @DatabaseField(columnName = TWITTER_COLUMN)
    private String twitter;

    @DatabaseField(columnName = INSERTION_COLUMN)
    private String insertion;

    @DatabaseField(columnName = WEBSITE_COLUMN)
    private String website;

    public String getNameTitle() {
        return nameTitle;
    }

    public void setNameTitle(String nameTitle) {
        this.nameTitle = nameTitle;
    }

    public String getLinkedIn() {
        return linkedIn;
    }

    public void setLinkedIn(String linkedIn) {
        this.linkedIn = linkedIn;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getInsertion() {
        return insertion;
    }

    public void setInsertion(String insertion) {
        this.insertion = insertion;
    }

    @DatabaseField(columnName = COMPANY_COLUMN)
    private String companyName;

    @DatabaseField(columnName = POSITION_COLUMN)
    private String position;

    @DatabaseField(columnName = EMAIL_COLUMN)
    private String email;

    @DatabaseField(columnName = ADDRESS_COLUMN)
    private String address;

    @DatabaseField(columnName = PHONE_COLUMN)
    private String phoneNumber;


    @DatabaseField(columnName = FAVORITE_COLUMN)
    private boolean favorite;

    @DatabaseField(columnName = ORDER_COLUMN)
    private int sequenceNumber;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getFirstName() {
        checkCurrentLocalization();
        if (currentLocalization == null) return "";
        return currentLocalization.getFirstName();
    }

    public String getLastName() {
        checkCurrentLocalization();
        if (currentLocalization == null) return "";
        return currentLocalization.getLastName();
    }

    public String getBriefInfo() {
        checkCurrentLocalization();
        if (currentLocalization == null) return "";
        return currentLocalization.getBriefDescr();
    }

    public String getFullInfo() {
        checkCurrentLocalization();
        if (currentLocalization == null) return "";
        return currentLocalization.getFullDescr();
    }

    @Override
    public int compareTo(SpeakerModel another) {
        // Compares last names ignoring case; a speaker without localization has "" and therefore
        // sorts before all others.
        return this.getLastName().compareToIgnoreCase(another.getLastName());
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    @Override
    public String getTitle() {
        // For example, "Ann" and "Berg" give "Ann, Berg"; without a localization the result is ",
        // ".
        return TextUtils.join(", ", new String[]{getFirstName(), getLastName()});
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    @Override
    public boolean isVisible() {
        // A speaker is visible only when both the first and the last name are non-empty.
        return !(TextUtils.isEmpty(getLastName()) || TextUtils.isEmpty(getFirstName()));
    }

    @ForeignCollectionField
    private ForeignCollection<SpeakerLocalization> localizations;

    @Override
    public ForeignCollection<SpeakerLocalization> getLocalizationFields() {
        return localizations;
    }


    public boolean isFavorite() {
        return favorite;
    }

    @Override
    public List<PdfModel> getContentPdfs() {
        // Speakers have no PDFs or location; these return null rather than empty values, so
        // callers must check for null.
        return null;
    }

    @Override
    public LocationModel getContentLocation() {
        return null;
    }

    public void setFavorite(boolean value) {
        this.favorite = value;
    }

    /**
     * ---Content Page Implementation----
     */
    @Override
    public String getContentTitle() {
        // Built as "[nameTitle] <first> [insertion] <last>", e.g. "Dr.", "Ann", "van", "Berg" give
        // "Dr. Ann van Berg". An empty or missing name title adds nothing.
        String title = TextUtils.isEmpty(getNameTitle()) ? "" : String.format("%s ", getNameTitle());
        // The first name is always followed by a space, even when it is "".
        title += String.format("%s ", getFirstName());
        if (!TextUtils.isEmpty(getInsertion())) {
            title += String.format("%s ", getInsertion());
        }
        // The last name ends the string with no trailing space; without a localization only the
        // name title part, such as "Dr. ", plus one space remains.
        title += getLastName();

        return title;
    }

    @Override
    public String getContentWebSite() {
        return getWebsite();
    }

    @Override
    public String getContentFullDescription() {
        return getFullInfo();
    }

    @Override
    public String getContentTelephone() {
        return getPhoneNumber();
    }

    @Override
    public String getContentEmail() {
        return getEmail();
    }

    @Override
    public ImageModel getContentImage() {
        return getImage();
    }

    @Override
    public String getContentTwitter() {
        return getTwitter();
    }

    @Override
    public String getContentLinkedIn() {
        return getLinkedIn();
    }

    @Override
    public String getContentCompany() {
        return getCompanyName();
    }

    @Override
    public String getContentPosition() {
        return getPosition();
    }

    @Override
    public void toggleFavorite(boolean isFavorite, DataBaseHelper helper) {
        // The flag is set before the update because the DAO writes the whole row.
        this.setFavorite(isFavorite);
        helper.getSpeakersDAO()
            .update(this);
    }

    @Override
    public String getContentAddressOrFloor() {
        // The address, coordinate, date and other content fields that do not apply to a speaker
        // return null or 0.
        return null;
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
        // The content id is the row id inherited from the base model.
        return getId();
    }

    @Override
    public boolean isContentFavorite() {
        return isFavorite();
    }

}
