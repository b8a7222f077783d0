/*
 * Maps a row of the "sections" table to a section with an optional category link and a localized
 * title and description. Its text getters call checkCurrentLocalization and return "" when no
 * localization is set. The open flag is not a database field, so it exists only on the in-memory
 * object.
 */
package com.elvato.newbabylon.models.mainmodel;

import android.text.TextUtils;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.BaseLocalizableModel;
import com.elvato.newbabylon.models.localization.SectionLocalization;

@DatabaseTable(tableName = SectionModel.TABLE_NAME)
public class SectionModel extends BaseLocalizableModel<SectionLocalization> {

    public static final String CATEGORY_COLUMN = "category";
    public static final String TABLE_NAME = "sections";

    /**
     * Only the category's "_id" is stored, and the column may be null for sections without a
     * category.
     */
    @DatabaseField(columnName = CATEGORY_COLUMN, canBeNull = true, foreign = true, foreignColumnName = "_id")
    private CategoryModel category;

    @ForeignCollectionField
    private ForeignCollection<SectionLocalization> localizationsFields;

    /**
     * Not annotated, so it is never persisted and is false on every object loaded from the
     * database.
     */
    private boolean isOpen;

    public CategoryModel getCategory() {
        return category;
    }

    /**
     * Creates an id-only CategoryModel if none exists; otherwise it replaces the id on the
     * existing object.
     */
    public void setCategory(int id) {
        if (category == null) {
            category = new CategoryModel();
        }
        this.category.setId(id);
    }


    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    @Override
    public ForeignCollection<SectionLocalization> getLocalizationFields() {
        return localizationsFields;
    }

    @Override
    public boolean isVisible() {
        // A section counts as visible only when its current localization gives a non-empty title.
        return !TextUtils.isEmpty(getTitle());
    }

    @Override
    public String getTitle() {
        checkCurrentLocalization();
        if (currentLocalization == null) return "";
        return currentLocalization.getTitle();
    }

    public String getDescription() {
        checkCurrentLocalization();
        if (currentLocalization == null) return "";
        return currentLocalization.getDescription();
    }

}
