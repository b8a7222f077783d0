/*
 * ORMLite entity for a floor's localized title, linked to a FloorModel row through the foreign
 * owner column, which stores that model's _id.
 */
package com.elvato.newbabylon.models.localization;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.BaseLocalization;
import com.elvato.newbabylon.models.mainmodel.FloorModel;

@DatabaseTable(tableName = FloorLocalization.TABLE_NAME)
public class FloorLocalization extends BaseLocalization {

    public static final String TABLE_NAME = "FloorLocalization";

    @DatabaseField(columnName = "owner", foreign = true, foreignColumnName = "_id")
    private FloorModel owner;

    public static final String TITLE_COLUMN = "localizedFloorTitle";
    @DatabaseField(columnName = TITLE_COLUMN)
    private String title;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public void setOwnerId(int id) {
        // The owner object here serves only as a carrier for the foreign key. A new FloorModel
        // with just the id set is enough for ORMLite to write the owner column, and an existing
        // owner simply has its id replaced.
        if(owner == null)
            owner = new FloorModel();
        this.owner.setId(id);
    }
}
