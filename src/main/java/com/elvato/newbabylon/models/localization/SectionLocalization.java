/*
 * ORMLite entity storing a section's localized title and description, tied to a SectionModel row
 * by the foreign owner column, which holds the owner's _id.
 */
package com.elvato.newbabylon.models.localization;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.BaseLocalization;
import com.elvato.newbabylon.models.mainmodel.SectionModel;

@DatabaseTable(tableName = SectionLocalization.TABLE_NAME)
public class SectionLocalization extends BaseLocalization {

    public static final String TABLE_NAME = "SectionLocalization";

    /**
     * A loaded row gives an owner whose id is the only populated field, since the annotation sets
     * no auto-refresh.
     */
    @DatabaseField(columnName = "owner", foreign = true, foreignColumnName = "_id")
    private SectionModel owner;

    public static final String TITLE_COLUMN = "localizedSectionTitle";
    @DatabaseField(columnName = TITLE_COLUMN)
    private String title;

    public static final String DESCRIPTION_COLUMN = "localizedSectionDescription";
    @DatabaseField(columnName = DESCRIPTION_COLUMN)
    private String description;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void setOwnerId(int ownerId) {
        // A new SectionModel is made only when the owner is null, and it carries only the id that
        // the foreign column needs. Repeated calls mutate that same object, so anything else
        // sharing it sees the change.
        if(owner == null)
            owner = new SectionModel();
        owner.setId(ownerId);

    }
}
