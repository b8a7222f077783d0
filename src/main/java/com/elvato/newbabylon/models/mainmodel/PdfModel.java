/*
 * ORMLite row for a PDF attachment, holding only a display title and its download link beside the
 * inherited id.
 */
package com.elvato.newbabylon.models.mainmodel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.BaseDBModel;

/**
 * A program's PDF: its title and the link it is downloaded from.
 */
@DatabaseTable(tableName = PdfModel.TABLE_NAME)
public class PdfModel extends BaseDBModel {
    public static final String TABLE_NAME = "pdfs";

    @DatabaseField(columnName = "title")
    private String title;

    /**
     * Stored as given; nothing here checks that it is a valid URL.
     */
    @DatabaseField(columnName = "link")
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
