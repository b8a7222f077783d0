/*
 * ORMLite entity keeping localized tourist information (title, brief description and full
 * description) in one row, linked to a TouristInfoModel through the foreign owner column. Unlike
 * the other localization tables, its column names contain no entity word, so the constants here
 * are the only way to tell them apart in queries.
 */
package com.elvato.newbabylon.models.localization;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.BaseLocalization;
import com.elvato.newbabylon.models.mainmodel.TouristInfoModel;

@DatabaseTable(tableName = TouristicInfoLocalization.TABLE_NAME)
public class TouristicInfoLocalization extends BaseLocalization {

    public static final String TABLE_NAME = "TouristicInfoLocalization";
    public static final String TITLE_COLUMN = "localizedTitle";
    public static final String BRIEF_DESCRIPTION_COLUMN = "localizedBriefDescription";
    public static final String FULL_DESCRIPTION_COLUMN = "localizedFullDescription";

    @DatabaseField(columnName = TouristicInfoLocalization.BRIEF_DESCRIPTION_COLUMN)
    private String briefDescr;

    @DatabaseField(columnName = TouristicInfoLocalization.FULL_DESCRIPTION_COLUMN)
    private String fullDescr;

    @DatabaseField(columnName = TouristicInfoLocalization.TITLE_COLUMN)
    private String title;

    /**
     * Stores only the owner's _id. Because no auto-refresh is requested, a loaded owner has just
     * that id and none of its other data.
     */
    @DatabaseField(columnName = "owner", foreign = true, foreignColumnName = "_id")
    private TouristInfoModel owner;


    public String getBriefDescr() {
        return briefDescr;
    }

    public void setBriefDescr(String briefDescr) {
        this.briefDescr = briefDescr;
    }

    public String getFullDescr() {
        return fullDescr;
    }

    public void setFullDescr(String fullDescr) {
        this.fullDescr = fullDescr;
    }

    public String getTitle() {

        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setOwnerId(int ownerId) {
        // Builds an id-only TouristInfoModel on first use, so the owner column can be written
        // without the full record. Later calls reuse that instance and overwrite its id in place,
        // so every other reference to that same instance sees the new id.
        if(owner == null){
            owner = new TouristInfoModel();
        }
        owner.setId(ownerId);
    }
}
