/*
 * ORMLite entity holding one localized location title, tied to its LocationModel by the foreign
 * owner column, which is filled from the owner's _id.
 */
package com.elvato.newbabylon.models.localization;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.BaseLocalization;
import com.elvato.newbabylon.models.mainmodel.LocationModel;

@DatabaseTable(tableName = LocationLocalization.TABLE_NAME)
public class LocationLocalization extends BaseLocalization {

    public static final String TABLE_NAME = "LocationLocalization";

    /**
     * Only the owner's id lives in this row, so any other LocationModel data must be loaded
     * separately.
     */
    @DatabaseField(columnName = "owner", foreign = true, foreignColumnName = "_id")
    private LocationModel owner;

    public static final String TITLE_COLUMN = "localizedLocationTitle";
    @DatabaseField(columnName = TITLE_COLUMN)
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setOwnerId(int ownerId) {
        // Creates an id-only owner on first use, then sets the id. Calling this again mutates that
        // same instance rather than building a new one.
        if(owner == null){
            owner = new LocationModel();
        }
        owner.setId(ownerId);
    }
}
