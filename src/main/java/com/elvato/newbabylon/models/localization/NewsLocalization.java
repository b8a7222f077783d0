/*
 * ORMLite entity keeping a news item's localized title, brief description and full description
 * together in one row, linked to a NewsModel through the foreign owner column. The public
 * column-name constants let query code refer to these columns without repeating the strings.
 */
package com.elvato.newbabylon.models.localization;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.BaseLocalization;
import com.elvato.newbabylon.models.mainmodel.NewsModel;

@DatabaseTable(tableName = NewsLocalization.TABLE_NAME)
public class NewsLocalization extends BaseLocalization {
    public static final String TABLE_NAME = "NewsLocalization";
    public static final String BRIEF_DESCRIPTION_COLUMN = "localizedNewsBriefDescription";
    public static final String FULL_DESCRIPTION_COLUMN = "localizedNewsFullDescription";
    public static final String TITLE_COLUMN = "localizedNewsTitle";

    /**
     * Only the owner's _id is stored here. Because foreign is set without auto-refresh, a loaded
     * owner object carries just that id.
     */
    @DatabaseField(columnName = "owner", foreign = true, foreignColumnName = "_id")
    private NewsModel owner;

    @DatabaseField(columnName = BRIEF_DESCRIPTION_COLUMN)
    private String briefDescr;

    @DatabaseField(columnName = FULL_DESCRIPTION_COLUMN)
    private String fullDescr;

    @DatabaseField(columnName = TITLE_COLUMN)
    private String title;

    @Override
    public void setOwnerId(int id) {
        // Builds a placeholder NewsModel only when no owner is set, then writes the id into it. An
        // owner already present is modified in place.
        if(owner == null)
            owner = new NewsModel();
        owner.setId(id);
    }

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
}
