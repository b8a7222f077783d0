/*
 * Join-table row linking a program to a speaker, with a sequence number stored for each pair.
 */
package com.elvato.newbabylon.models.relations;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.ManyToManyRelation;
import com.elvato.newbabylon.models.mainmodel.ProgramModel;
import com.elvato.newbabylon.models.mainmodel.SpeakerModel;

@DatabaseTable(tableName = ProgramsSpeakers.TABLE_NAME)
public class ProgramsSpeakers extends ManyToManyRelation {

    public static final String TABLE_NAME = "ProgramSpeakers";
    public static final String ORDER_COLUMN = "sequence";
    public static final String PROGRAM_COLUMN = "program";
    public static final String SPONSOR_COLUMN = "sponsor";

    @DatabaseField(columnName = PROGRAM_COLUMN, foreign = true, foreignColumnName = "_id")
    private ProgramModel program;

    /**
     * The speaker id is stored in the column named sponsor, so queries on this table filter by
     * speaker through SPONSOR_COLUMN.
     */
    @DatabaseField(columnName = SPONSOR_COLUMN, foreign = true, foreignColumnName = "_id")
    private SpeakerModel person;
    
    @DatabaseField(columnName = ORDER_COLUMN)
    private int sequenceNumber;

    public ProgramModel getProgram() {
        return program;
    }

    public void setProgram(int program) {
        // Always replaces the reference with a new placeholder carrying only the id, unlike the
        // reuse-if-present setters of the other relation classes; setPerson does the same.
        this.program = new ProgramModel();
        this.program.setId(program);
    }

    public SpeakerModel getPerson() {
        return person;
    }

    public void setPerson(int person) {
        this.person = new SpeakerModel();
        this.person.setId(person);
    }

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

}
