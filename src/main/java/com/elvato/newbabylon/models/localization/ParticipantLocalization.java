/*
 * ORMLite entity for one participant's localized first name, last name, brief description and full
 * description, linked to a ParticipantModel row by the foreign owner column. The owner column is
 * written from the owner object's id, so a row stays unlinked until setOwnerId has run or an owner
 * has been loaded.
 */
package com.elvato.newbabylon.models.localization;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.BaseLocalization;
import com.elvato.newbabylon.models.mainmodel.ParticipantModel;

@DatabaseTable(tableName = ParticipantLocalization.TABLE_NAME)
public class ParticipantLocalization extends BaseLocalization {
    public static final String TABLE_NAME = "ParticipantLocalization";

    public static final String FIRST_NAME_COLUMN = "localizedParticipantFirstName";
    public static final String LAST_NAME_COLUMN = "localizedParticipantFullName";
    public static final String FULL_DESCRIPTION_COLUMN = "localizedParticipantFullDescription";
    public static final String BRIEF_DESCRIPTION_COLUMN = "localizedParticipantBriefDescription";

    /**
     * Without foreignAutoRefresh, reading a row fills in only the id of this ParticipantModel, not
     * its other fields.
     */
    @DatabaseField(columnName = "owner", foreign = true, foreignColumnName = "_id")
    private ParticipantModel owner;

    @DatabaseField(columnName = FIRST_NAME_COLUMN)
    private String firstName;

    @DatabaseField(columnName = LAST_NAME_COLUMN)
    private String lastName;

    @DatabaseField(columnName = BRIEF_DESCRIPTION_COLUMN)
    private String briefDescr;

    @DatabaseField(columnName = FULL_DESCRIPTION_COLUMN)
    private String fullDescr;

    @Override
    public void setOwnerId(int id) {
        // The placeholder model carries only the id, which is all ORMLite needs to fill the
        // foreign key. Calling again with another id reuses this object and overwrites its id.
        if(owner == null)
            owner = new ParticipantModel();
        owner.setId(id);
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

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
}
