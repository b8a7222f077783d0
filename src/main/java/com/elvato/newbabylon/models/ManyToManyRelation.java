package com.elvato.newbabylon.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Base for join tables. The generated key spares subclasses their own id column.
 */
@DatabaseTable
public abstract class ManyToManyRelation {

    @DatabaseField(generatedId = true)
    private int generatedId;

}
