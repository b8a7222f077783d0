/*
 * ORMLite entity storing one localized tag title, linked to a TagModel row by the foreign owner
 * column, which holds the owner's _id.
 */
package com.elvato.newbabylon.models.localization;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.BaseLocalization;
import com.elvato.newbabylon.models.mainmodel.TagModel;

@DatabaseTable(tableName = TagsLocalization.TABLE_NAME)
public class TagsLocalization extends BaseLocalization {
    public static final String TABLE_NAME = "TagsLocalization";
    public static final String TITLE_COLUMN = "localizedTagsTitle";

    @DatabaseField(columnName = "owner", foreign = true, foreignColumnName = "_id")
    private TagModel owner;

    @DatabaseField(columnName = TITLE_COLUMN)
    private String title;

    @Override
    public void setOwnerId(int id) {
        // Creates a placeholder TagModel only when none is set. Afterwards the same instance is
        // reused and only its id changes, which is all the owner column needs.
        if(owner == null)
            owner = new TagModel();

        owner.setId(id);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
