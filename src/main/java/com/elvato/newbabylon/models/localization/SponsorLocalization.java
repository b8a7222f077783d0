/*
 * Maps one sponsor's title, brief description and full description in one language to an ORMLite
 * table of its own, tied by foreign key to the sponsor row. Each column name has a sponsor prefix,
 * so a join with the owner table leaves the names unambiguous. The link is set only through
 * setOwnerId.
 */
package com.elvato.newbabylon.models.localization;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.BaseLocalization;
import com.elvato.newbabylon.models.mainmodel.SponsorModel;

@DatabaseTable(tableName = SponsorLocalization.TABLE_NAME)
public class SponsorLocalization extends BaseLocalization {

    public static final String TABLE_NAME = "SponsorLocalization";
    public static final String TITLE_COLUMN = "localizedSponsorTitle";
    public static final String BRIEF_DESCRIPTION_COLUMN = "localizedSponsorBriefDescription";
    public static final String FULL_DESCRIPTION_COLUMN = "localizedSponsorFullDescription";

    /**
     * The column holds only the sponsor's id, and saving a localization never saves the sponsor.
     */
    @DatabaseField(columnName = "owner", foreign = true, foreignColumnName = "_id")
    private SponsorModel owner;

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
            owner = new SponsorModel();
        }
        owner.setId(ownerId);
    }
}
