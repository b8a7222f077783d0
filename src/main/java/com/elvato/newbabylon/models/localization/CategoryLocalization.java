/*
 * ORMLite entity storing one localized category title per row, linked to its CategoryModel by the
 * foreign owner column, which holds the owner's _id.
 */
package com.elvato.newbabylon.models.localization;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.BaseLocalization;
import com.elvato.newbabylon.models.mainmodel.CategoryModel;

@DatabaseTable(tableName = CategoryLocalization.TABLE_NAME)
public class CategoryLocalization extends BaseLocalization {
    public static final String TABLE_NAME = "CategoryLocalization";

    /**
     * Without foreignAutoRefresh, a row read back gives an owner object whose id is the only field
     * filled in.
     */
    @DatabaseField(columnName = "owner", foreign = true, foreignColumnName = "_id")
    private CategoryModel owner;

    public static final String TITLE_COLUMN = "localizedCategoryTitle";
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
        // A placeholder owner is made only when none exists, then given the id. An owner that is
        // already present is changed in place rather than replaced.
        if(owner == null){
            owner = new CategoryModel();
        }
        owner.setId(ownerId);
    }
}
