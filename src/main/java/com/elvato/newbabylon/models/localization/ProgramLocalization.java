/*
 * ORMLite entity keeping a program's localized title, brief description and full description in
 * one row, linked to its ProgramModel through the foreign owner column. The column names are
 * public constants so that queries can filter or sort on the localized text by name.
 */
package com.elvato.newbabylon.models.localization;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.BaseLocalization;
import com.elvato.newbabylon.models.mainmodel.ProgramModel;

@DatabaseTable(tableName = ProgramLocalization.TABLE_NAME)
public class ProgramLocalization extends BaseLocalization {

    public static final String TABLE_NAME = "ProgramLocalization";
    public static final String TITLE_COLUMN = "localizedProgramTitle";
    public static final String BRIEF_DESCRIPTION_COLUMN = "localizedProgramBriefDescription";
    public static final String FULL_DESCRIPTION_COLUMN = "localizedProgramFullDescription";



    @DatabaseField(columnName = ProgramLocalization.BRIEF_DESCRIPTION_COLUMN)
    private String briefDescr;

    @DatabaseField(columnName = ProgramLocalization.FULL_DESCRIPTION_COLUMN)
    private String fullDescr;

    @DatabaseField(columnName = ProgramLocalization.TITLE_COLUMN)
    private String title;

    /**
     * Holds the owner's _id as a foreign key. When a row is read, only that id is filled in on the
     * ProgramModel, because the annotation does not request auto-refresh.
     */
    @DatabaseField(columnName = "owner", foreign = true, foreignColumnName = "_id")
    private ProgramModel owner;


    public String getBriefDescr() {
        return briefDescr;
    }

    public void setBriefDescr(String briefDescr) {
        this.briefDescr = briefDescr;
    }

    public String getFullDescr() {
        return fullDescr;
    }

    public void setFullDescr(String fullDescr) {
        this.fullDescr = fullDescr;
    }

    public String getTitle() {

        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setOwnerId(int ownerId) {
        // Lazily creates an id-only ProgramModel, so the owner column can be written without
        // loading the real program. An existing owner keeps its identity and only its id changes.
        if(owner == null){
            owner = new ProgramModel();
        }
        owner.setId(ownerId);
    }
}
