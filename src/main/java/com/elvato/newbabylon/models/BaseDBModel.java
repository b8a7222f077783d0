/*
 * Base for ORMLite tables keyed by an int column _id, with equality and hash based on the id and
 * the concrete class.
 */
package com.elvato.newbabylon.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class BaseDBModel {
    public static final String ID_COLUMN = "_id";

    /**
     * Not generated, so the id must be set before saving.
     */
    @DatabaseField(id = true, columnName = ID_COLUMN)
    private int _id;

    public int getId() {
        return _id;
    }

    public void setId(int id) {
        this._id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Objects of different subclasses with the same id are never equal.
        if (o == null || getClass() != o.getClass()) return false;

        BaseDBModel that = (BaseDBModel) o;

        if (_id != that._id) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return _id;
    }
}
