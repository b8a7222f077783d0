/*
 * Maps a category row through ORMLite with a sequence number and its localization rows, taking its
 * title from the current localization and treating a category with an empty title as not visible.
 * compareTo orders by sequence, then by title.
 */
package com.elvato.newbabylon.models.mainmodel;

import android.text.TextUtils;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.BaseLocalizableModel;
import com.elvato.newbabylon.models.localization.CategoryLocalization;

@DatabaseTable(tableName = CategoryModel.TABLE_NAME)
public class CategoryModel extends BaseLocalizableModel<CategoryLocalization> implements Comparable<CategoryModel> {
    public static final String TABLE_NAME = "categories";
    public static final String ORDER_COLUMN = "sequence";

    @DatabaseField(columnName = ORDER_COLUMN)
    private int order;

    /**
     * Holds the CategoryLocalization rows ORMLite finds referencing this category;
     * getLocalizationFields hands it to the base class as is.
     */
    @ForeignCollectionField
    private ForeignCollection<CategoryLocalization> localizationFields;

    public CategoryModel() {
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public ForeignCollection<CategoryLocalization> getLocalizationFields() {
        return localizationFields;
    }

    @Override
    public boolean isVisible() {
        return !TextUtils.isEmpty(getTitle());
    }

    @Override
    public String getTitle() {
        checkCurrentLocalization();
        // Gives the empty string rather than null when no localization is current, so isVisible
        // and compareTo can test it with TextUtils.isEmpty.
        return currentLocalization == null ? "" : currentLocalization.getTitle();
    }

    @Override
    public int compareTo(CategoryModel another) {
        int compare = getOrder(), anotherCompare = another.getOrder();
        int result = 0;
        if (compare < anotherCompare)
            result = -1;
        else if (compare == anotherCompare)
            result = 0;
        else
            result = 1;
        // Equal sequences with two non-empty titles use String.compareTo, which is case-sensitive:
        // "Zoo" sorts before "art" because uppercase letters have lower code values.
        if (result == 0 && !TextUtils.isEmpty(getTitle()) && !TextUtils.isEmpty(another.getTitle()))
            result = getTitle().compareTo(another.getTitle());
        return result;
    }
}
