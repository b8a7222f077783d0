/*
 * Maps one facility's title and descriptions in one language to an ORMLite table of its own,
 * linked by foreign key to the facility row. The column names carry a facility-specific prefix, so
 * they stay distinct in a query joined with the owner table. setOwnerId is the only way the link
 * is set.
 */
package com.elvato.newbabylon.models.localization;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.BaseLocalization;
import com.elvato.newbabylon.models.mainmodel.FacilityModel;

@DatabaseTable(tableName = FacilityLocalization.TABLE_NAME)
public class FacilityLocalization extends BaseLocalization {

    public static final String TABLE_NAME = "FacilityLocalization";
    public static final String TITLE_COLUMN = "localizedFacilityTitle";
    public static final String BRIEF_DESCRIPTION_COLUMN = "localizedFacilityBriefDescr";
    public static final String FULL_DESCRIPTION_COLUMN = "localizedFacilityFullDescr";

    /**
     * Only the owner's id is written to this column.
     */
    @DatabaseField(columnName = "owner", foreign = true, foreignColumnName = "_id")
    private FacilityModel owner;

    @DatabaseField(columnName = TITLE_COLUMN)
    private String title;

    @DatabaseField(columnName = BRIEF_DESCRIPTION_COLUMN)
    private String briefDescription;

    @DatabaseField(columnName = FULL_DESCRIPTION_COLUMN)
    private String fullDescription;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBriefDescription() {
        return briefDescription;
    }

    public void setBriefDescription(String briefDescription) {
        this.briefDescription = briefDescription;
    }

    public String getFullDescription() {
        return fullDescription;
    }

    public void setFullDescription(String fullDescription) {
        this.fullDescription = fullDescription;
    }

    @Override
    public void setOwnerId(int ownerId) {
        if (owner == null) {
            owner = new FacilityModel();
        }
        owner.setId(ownerId);
    }
}
