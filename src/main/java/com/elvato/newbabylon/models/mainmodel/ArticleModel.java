/*
 * Maps an article row for ORMLite and exposes it through ContentPageModel, so a content page can
 * show it like the other models. Most fields have only setters and reach the page through the
 * getContent getters. Image and location are foreign rows that setImage and setLocation fill with
 * stubs holding only an id. Coordinates are stored as floats and widened to double on read. Date
 * text is built only when both startTime and endTime are set. Favorites and PDF lists are not
 * supported here: the matching methods return false or null, or do nothing.
 */
package com.elvato.newbabylon.models.mainmodel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.db.DataBaseHelper;
import com.elvato.newbabylon.models.BaseDBModel;
import com.elvato.newbabylon.models.ContentPageModel;
import com.elvato.newbabylon.utils.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * An article page, found by its code (config's article codes, or the account's "my event"
 * article). Its content is HTML.
 */
@DatabaseTable(tableName = ArticleModel.TABLE_NAME)
public class ArticleModel extends BaseDBModel implements ContentPageModel {
    public static final String TABLE_NAME = "articles";
    /**
     * Public so that queries can look an article up by its code.
     */
    public static final String CODE_COLUMN = "code";

    @DatabaseField(columnName = "title")
    private String title;

    /**
     * Stored under the column name sequence, not order, so queries and sorting must use that name.
     */
    @DatabaseField(columnName = "sequence")
    private int order;

    @DatabaseField(columnName = CODE_COLUMN)
    private String code;

    @DatabaseField(columnName = "linkedin")
    private String linkedIn;

    @DatabaseField(columnName = "twitter")
    private String twitter;

    @DatabaseField(columnName = "contactPerson")
    private String contactPerson;

    @DatabaseField(columnName = "startTime")
    private Date startTime;

    @DatabaseField(columnName = "endTime")
    private Date endTime;

    @DatabaseField(columnName = "content")
    private String content;

    @DatabaseField(columnName = "language")
    private String language;

    /**
     * Kept as a plain int, not a foreign object, so no parent row is loaded with the article.
     */
    @DatabaseField(columnName = "parent")
    private int parent;

    @DatabaseField(columnName = "phone")
    private String phone;

    @DatabaseField(columnName = "email")
    private String email;

    @DatabaseField(columnName = "website")
    private String webSite;

    @DatabaseField(columnName = "pdfUrl")
    private String pdfUrl;

    @DatabaseField(columnName = "youtube")
    private String youtube;

    @DatabaseField(columnName = "image", foreign = true, foreignAutoCreate = true, foreignColumnName = "_id", defaultValue = "-1")
    private ImageModel image;

    /**
     * Read back in full, or null when no location has this id.
     */
    @DatabaseField(columnName = "location", foreign = true, foreignColumnName = "_id")
    private LocationModel location;

    /**
     * Floats keep about seven significant digits. The getters widen them to double but cannot
     * bring back precision lost when they were stored.
     */
    @DatabaseField(columnName = "longitude")
    private float longitude;

    @DatabaseField(columnName = "latitude")
    private float latitude;

    @DatabaseField(columnName = "address")
    private String address;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLinkedIn(String linkedIn) {
        this.linkedIn = linkedIn;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    /**
     * Only the id is written to the foreign column.
     */
    public void setImage(int id) {
        // The stub is created once, and later calls only rewrite its id.
        if (image == null) {
            image = new ImageModel();
        }
        image.setId(id);
    }

    public void setLocation(int id) {
        // Unlike the image column, this one has no foreignAutoCreate, so saving an article never
        // inserts a location row.
        if (location == null) {
            location = new LocationModel();
        }
        location.setId(id);
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public int getContentId() {
        // Content pages identify the article by its database id.
        return getId();
    }

    @Override
    public String getContentTitle() {
        return title;
    }

    @Override
    public String getContentPdfUrl() {
        return pdfUrl;
    }

    @Override
    public String getContentAddressOrFloor() {
        // Never null, unlike getContentAddress, which returns the raw field.
        return address == null ? "" : address;
    }

    @Override
    public String getContentAddress() {
        return address;
    }

    @Override
    public String getContentFullDescription() {
        return content;
    }

    @Override
    public String getContentDate() {
        // Null unless both times are set. Only the start is formatted with the date formatter. For
        // example, if it gives D and the time formatter gives 09:00 and 10:30, the result is "D,
        // 09:00 - 10:30".
        return startTime != null && endTime != null
            ? String.format("%s, %s - %s", DateUtils.programsToDate.format(startTime), DateUtils.getProgramsToTimeWithTimeZone().format(startTime), DateUtils.getProgramsToTimeWithTimeZone().format(endTime))
            : null;
    }

    @Override
    public String getContentCompany() {
        // Articles carry no company or position, so this and getContentPosition always return
        // null.
        return null;
    }

    @Override
    public String getContentPerson() {
        return contactPerson;
    }

    @Override
    public String getContentPosition() {
        return null;
    }

    @Override
    public String getContentEmail() {
        return email;
    }

    @Override
    public String getContentTelephone() {
        return phone;
    }

    @Override
    public String getContentTwitter() {
        return twitter;
    }

    @Override
    public String getContentYoutube() {
        return youtube;
    }

    @Override
    public String getContentLinkedIn() {
        return linkedIn;
    }

    @Override
    public String getContentWebSite() {
        return webSite;
    }

    @Override
    public ImageModel getContentImage() {
        return image;
    }

    @Override
    public LocationModel getContentLocation() {
        return location;
    }

    /**
     * Articles keep no favorite state.
     */
    @Override
    public boolean isContentFavorite() {
        return false;
    }

    @Override
    public void toggleFavorite(boolean favorite, DataBaseHelper dataBaseHelper) {

    }

    @Override
    public double getContentLatitude() {
        return latitude;
    }

    @Override
    public double getContentLongitude() {
        return longitude;
    }

    @Override
    public List<PdfModel> getContentPdfs() {
        // No PDF list; an article's single PDF link comes from getContentPdfUrl.
        return null;
    }
}
