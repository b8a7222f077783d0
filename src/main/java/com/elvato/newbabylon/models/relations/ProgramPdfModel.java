/*
 * Join-table row pairing a program with a PDF, with equality and hashing defined only by the two
 * ids so equal pairs match in hash-based collections.
 */
package com.elvato.newbabylon.models.relations;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.ManyToManyRelation;
import com.elvato.newbabylon.models.mainmodel.PdfModel;
import com.elvato.newbabylon.models.mainmodel.ProgramModel;

/**
 * Many ProgramModels can be in relation with many PdfModels
 */
@DatabaseTable(tableName = "programPDF")
public class ProgramPdfModel extends ManyToManyRelation{
	
	public static final String TABLE_NAME = "programPDF";
	
	public static final String PROGRAM_COLUMN = "program";
	public static final String PDF_COLUMN = "pdf";
	
	@DatabaseField(columnName = PROGRAM_COLUMN, foreign = true)
	ProgramModel program;
	
	/**
	 * foreignAutoRefresh makes ORMLite load the whole PdfModel when this row is read, whereas
	 * program comes back holding only its id.
	 */
	@DatabaseField(columnName = PDF_COLUMN, foreign = true, foreignAutoRefresh = true)
	PdfModel pdf;

	public ProgramModel getProgram() {
		return program;
	}

	public void setProgram(int program) {
		if(this.program == null){
			this.program = new ProgramModel();
		}
		this.program.setId(program);
	}

	public PdfModel getPdf() {
		return pdf;
	}

	public void setPdf(int pdf) {
		if(this.pdf == null){
			this.pdf = new PdfModel();
		}
		this.pdf.setId(pdf);
	}

	@Override
	public int hashCode() {
		// Both program and pdf must be set before hashing; for program 3 and pdf 7 the result is
		// 31 * (31 * 1 + 3) + 7 = 1061.
		final int prime = 31;
		int result = 1;
		result = prime * result + program.getId();
		result = prime * result + pdf.getId();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ProgramPdfModel other = (ProgramPdfModel) obj;
		// Compares ids only, matching hashCode, so two rows for the same program and PDF are equal
		// whatever their other state.
		if(other.program.getId() != program.getId())
			return false;
		if(other.pdf.getId() != pdf.getId())
			return false;
		return true;
	}
}
