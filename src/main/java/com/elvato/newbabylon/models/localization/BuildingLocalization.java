/*
 * ORMLite entity holding one localized building title in its own table, tied to a BuildingModel
 * row through the foreign owner column, whose value is taken from the owner's _id.
 */
package com.elvato.newbabylon.models.localization;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.BaseLocalization;
import com.elvato.newbabylon.models.mainmodel.BuildingModel;

@DatabaseTable(tableName = BuildingLocalization.TABLE_NAME)
public class BuildingLocalization extends BaseLocalization {
    public static final String TABLE_NAME = "BuildingLocalization";
    @DatabaseField(columnName = "owner", foreign = true, foreignColumnName = "_id")
    private BuildingModel owner;
    public static final String TITLE_COLUMN = "localizedBuildingTitle";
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
        // Creates a bare owner holding only the id, because ORMLite writes just that id into the
        // owner column. An existing owner is reused and its id is overwritten in place, so every
        // other reference to that same instance sees the new id.
        if(owner == null){
            owner = new BuildingModel();
        }
        owner.setId(ownerId);
    }
}
