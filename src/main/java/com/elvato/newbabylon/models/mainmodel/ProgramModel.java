/*
 * Maps one row of the "Programs" table, through ORMLite annotations, to a scheduled program. A
 * program has start and end times, participants, an optional location, a theme, linked PDFs and
 * localized text, and it is exposed to detail screens through the ContentPageModel methods. Each
 * text getter first calls the inherited checkCurrentLocalization and then reads
 * currentLocalization, returning an empty string when no localization is set. The location and
 * theme setters only put an id on a reference object. toggleFavorite is the only method here that
 * writes back, updating the row through the program DAO.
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
import com.elvato.newbabylon.models.localization.ProgramLocalization;
import com.elvato.newbabylon.models.relations.ProgramPdfModel;
import com.elvato.newbabylon.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = ProgramModel.TABLE_NAME)
public class ProgramModel extends BaseLocalizableModel<ProgramLocalization> implements Comparable<ProgramModel>, ContentPageModel {

    public static final String PARTICIPANTS_COLUMN = "participants";
    public static final String LOCATION_COLUMN = "location";
    public static final String START_TIME_COLUMN = "startTime";
    public static final String END_TIME_COLUMN = "endTime";
    public static final String THEME_COLUMN = "theme";
    public static final String TABLE_NAME = "Programs";
    public static final String FAVORITE_COLUMN = "favorite";
    public static final String ORGANIZATION_COLUMN = "organization";

    @DatabaseField(columnName = ProgramModel.FAVORITE_COLUMN)
    private boolean favorite;

    @DatabaseField(columnName = PARTICIPANTS_COLUMN)
    private String participants;

    /**
     * Only the referenced location's "_id" is stored in this row, and canBeNull allows programs
     * without a location, which is why getContentAddressOrFloor checks for null.
     */
    @DatabaseField(columnName = LOCATION_COLUMN, canBeNull = true, foreign = true, foreignColumnName = "_id")
    private LocationModel location;

    @DatabaseField(columnName = START_TIME_COLUMN)
    private Date startTime;

    @DatabaseField(columnName = END_TIME_COLUMN)
    private Date endTime;

    /**
     * Only the theme's "_id" is stored here; getColor guards against this reference being null.
     */
    @DatabaseField(columnName = THEME_COLUMN, foreign = true, foreignColumnName = "_id")
    private ProgramTheme theme;

    /**
     * Holds join rows, not PDFs directly; getPdfs unwraps each row into its linked PdfModel.
     */
    @ForeignCollectionField
    private ForeignCollection<ProgramPdfModel> pdfs;


    @DatabaseField(columnName = ProgramModel.ORGANIZATION_COLUMN)
    private String organization;

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }


    public LocationModel getLocation() {
        return location;
    }

    /**
     * Creates an id-only LocationModel when there is none; otherwise it overwrites the id of the
     * existing object in place and leaves that object's other fields as they were.
     */
    public void setLocation(int id) {
        if (this.location == null) {
            this.location = new LocationModel();
        }
        this.location.setId(id);
    }

    @ForeignCollectionField
    private ForeignCollection<ProgramLocalization> localizationFields;

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public ProgramTheme getTheme() {
        return theme;
    }

    /**
     * Same pattern as setLocation: a new ProgramTheme carrying only the id, or the id replaced on
     * the existing theme object.
     */
    public void setTheme(int id) {
        if (this.theme == null) {
            this.theme = new ProgramTheme();
        }
        this.theme.setId(id);
    }

    public String getColor() {
        // Returns null when the program has no theme, so callers must handle a missing color.
        return theme == null ? null : theme.getColor();
    }


    public String getParticipants() {
        return participants;
    }

    public void setParticipants(String participants) {
        this.participants = participants;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean value) {
        this.favorite = value;
    }

    /**
     * Builds a new list on every call, skipping join rows whose linked PDF is null; with no links
     * the list is empty.
     */
    public List<PdfModel> getPdfs() {
        List<PdfModel> pdfList = new ArrayList<>();
        for (ProgramPdfModel pdf : pdfs) {
            if (pdf.getPdf() != null)
                pdfList.add(pdf.getPdf());
        }
        return pdfList;
    }

    public boolean isThisDay(String day) {
        // The day string must be in the same format DateUtils.programsToDate produces, because
        // startTime is formatted with it and the two strings are compared ignoring case. A null
        // day throws.
        return day.equalsIgnoreCase(DateUtils.programsToDate.format(startTime));
    }

    @Override
    public ForeignCollection<ProgramLocalization> getLocalizationFields() {
        return localizationFields;
    }

    @Override
    public boolean isVisible() {
        // A program with no matching localization, or an empty title, is treated as not visible.
        return !TextUtils.isEmpty(getTitle());
    }

    @Override
    public String getTitle() {
        checkCurrentLocalization();
        // Returning "" instead of null lets isVisible and the content getters use the value
        // without null checks.
        if (currentLocalization == null) return "";
        return currentLocalization.getTitle();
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
    public int compareTo(ProgramModel another) {
        // Sorts by start time, earliest first; this program must have a start time, or the call
        // throws.
        return this.getStartTime().compareTo(another.getStartTime());
    }

    /**
     * ---Content Page Implementation----
     */
    @Override
    public String getContentTitle() {
        return getTitle();
    }

    @Override
    public String getContentWebSite() {
        // The content-page fields that do not apply to a program return null, or 0 for
        // coordinates.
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
    public void toggleFavorite(boolean isFavorite, DataBaseHelper helper) {
        // The flag is set before the update because the DAO writes the whole current row, not just
        // the favorite column.
        this.setFavorite(isFavorite);
        helper.getProgramDao()
            .update(this);
    }

    @Override
    public String getContentAddressOrFloor() {
        // Yields the floor title only when the location exists, has a floor and is itself visible;
        // otherwise null.
        return location != null && location.getFloor() != null && location.isVisible() ? location.getFloor().getTitle() : null;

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
        // The result has the form "<date>, <start> - <end>": the date comes from programsToDate
        // and both times from the time-zone-aware formatter. It is null unless both times are set.
        return getStartTime() != null && getEndTime() != null
            ? String.format("%s, %s - %s", DateUtils.programsToDate.format(getStartTime()), DateUtils.getProgramsToTimeWithTimeZone().format(getStartTime()), DateUtils.getProgramsToTimeWithTimeZone().format(getEndTime()))
            : null;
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
    public List<PdfModel> getContentPdfs() {
        return getPdfs();
    }

    @Override
    public LocationModel getContentLocation() {
        return getLocation();
    }

    @Override
    public boolean isContentFavorite() {
        return isFavorite();
    }
}
