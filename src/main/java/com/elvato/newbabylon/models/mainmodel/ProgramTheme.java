/*
 * ORMLite row for a program theme, holding a title and a colour string beside the id inherited
 * from BaseDBModel.
 */
package com.elvato.newbabylon.models.mainmodel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.BaseDBModel;

/**
 * A program topic: its title and the "#RRGGBB" colour of its calendar blocks.
 */
@DatabaseTable(tableName = ProgramTheme.TABLE_NAME)
public class ProgramTheme extends BaseDBModel {
    public static final String TABLE_NAME = "ProgramThemes";

    @DatabaseField(columnName = "title")
    private String title;

    /**
     * Kept as text. This class neither parses nor checks it, so a malformed value fails only where
     * it is parsed.
     */
    @DatabaseField(columnName = "color")
    private String color;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
