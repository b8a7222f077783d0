/*
 * Maps a row of the "Tags" table to a tag with a localized title and an order number. Tags sort by
 * order number and then by title. The checked flag lives only on the in-memory object, and
 * toString returns the title, so a tag prints as its localized name wherever its string form is
 * used.
 */
package com.elvato.newbabylon.models.mainmodel;

import android.text.TextUtils;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.BaseLocalizableModel;
import com.elvato.newbabylon.models.localization.TagsLocalization;

@DatabaseTable(tableName = TagModel.TABLE_NAME)
public class TagModel extends BaseLocalizableModel<TagsLocalization> implements Comparable<TagModel> {

    public static final String TABLE_NAME = "Tags";
    public static final String ORDER_COLUMN = "order";

    /**
     * The tag's localized titles; getTitle reads the current one through checkCurrentLocalization.
     */
    @ForeignCollectionField(columnName = "owner")
    private ForeignCollection<TagsLocalization> localizationFields;

    // do not serialise this
    private boolean isChecked;

    @DatabaseField(columnName = ORDER_COLUMN)
    private int sequenceNumber;


    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public boolean isVisible() {
        return !TextUtils.isEmpty(getTitle());
    }

    @Override
    public ForeignCollection<TagsLocalization> getLocalizationFields() {
        return localizationFields;
    }

    @Override
    public int compareTo(TagModel another) {
        // A null argument or a higher order number sorts this tag after the other. For example,
        // order 5 against order 2 returns 1.
        if (another == null || this.sequenceNumber > another.sequenceNumber) {
            return 1;
        }
        // A lower order number sorts first; for example, 2 against 5 returns -1.
        if (this.sequenceNumber < another.sequenceNumber) {
            return -1;
        }
        // For equal order numbers the titles break the tie, compared case-sensitively; tags
        // without a localization have "" and sort first.
        return getTitle().compareTo(another.getTitle());
    }

    @Override
    public String getTitle() {
        checkCurrentLocalization();
        if (currentLocalization == null) return "";
        return currentLocalization.getTitle();
    }

    @Override
    public String toString() {
        // Gives the localized title, or "" when there is no localization.
        return getTitle();
    }
}
