/*
 * Join-table row linking a sponsor to a tag with an ordering value, and defines how such rows
 * sort: by that value first, then by tag title.
 */
package com.elvato.newbabylon.models.relations;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.ManyToManyRelation;
import com.elvato.newbabylon.models.mainmodel.SponsorModel;
import com.elvato.newbabylon.models.mainmodel.TagModel;

@DatabaseTable(tableName = SponsorTags.TABLE_NAME)
public class SponsorTags extends ManyToManyRelation implements Comparable<SponsorTags> {

    public static final String TABLE_NAME = "SponsorTags";

    public static final String SPONSOR_COLUMN = "sponsor";
    public static final String TAG_COLUMN = "tag";
    public static final String ORDER_COLUMN = "order";

    @DatabaseField(columnName = SPONSOR_COLUMN, foreign = true, foreignColumnName = "_id")
    private SponsorModel sponsor;
    @DatabaseField(columnName = TAG_COLUMN, foreign = true, foreignColumnName = "_id")
    private TagModel tag;
    /**
     * SN holds the persisted value of the order column and is the primary sort key in compareTo.
     */
    @DatabaseField(columnName = ORDER_COLUMN)
    private int SN;

    public SponsorModel getSponsor() {
        return sponsor;
    }

    public void setSponsor(int sponsor) {
        this.sponsor = new SponsorModel();
        this.sponsor.setId(sponsor);
    }

    public TagModel getTag() {
        return tag;
    }

    /**
     * Named setTagId but otherwise like setSponsor: it always builds a new placeholder holding
     * only the id.
     */
    public void setTagId(int tag) {
        this.tag = new TagModel();
        this.tag.setId(tag);
    }

    /**
     * @return the sN
     */
    public int getSN() {
        return SN;
    }

    /**
     * @param sN the sN to set
     */
    public void setSN(int sN) {
        SN = sN;
    }

    @Override
    public int compareTo(SponsorTags another) {
        // Boxing allows Integer.compareTo; rows with SN 2 and 5 give a negative result, so the row
        // with 2 sorts first.
        Integer tempSN = this.getSN();
        int result = tempSN.compareTo(another.getSN());
        if (result == 0) {
            // Ties fall back to case-insensitive tag titles, so SN 3 with beta sorts after SN 3
            // with Alpha; if either tag is null the rows count as equal. Both titles must be
            // non-null here.
            if (this.getTag() != null && another.getTag() != null)
                return this.getTag().getTitle().compareToIgnoreCase(another.getTag().getTitle());
            else
                return 0;
        }
        return result;
    }
}
