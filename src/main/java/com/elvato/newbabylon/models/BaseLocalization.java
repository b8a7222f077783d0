/*
 * Holds the ORMLite columns that every localization table shares: a generated row id and a
 * language value. Each subclass adds its owner link and its translated text.
 */
package com.elvato.newbabylon.models;

import com.j256.ormlite.field.DatabaseField;

/**
 * Base of every localization row: one row per owner and language. Its own id column is not
 * "_id", so joins with the owner's table keep "_id" unambiguous.
 */
public abstract class BaseLocalization {
    public static final String LANGUAGE_COLUMN = "language";

    @DatabaseField(generatedId = true, columnName = "localizationId")
    private int localizationId;

    @DatabaseField(columnName = LANGUAGE_COLUMN)
    private String language;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Subclasses point their foreign owner at the given id without loading the owner row.
     */
    public abstract void setOwnerId(int ownerId);
}
