/*
 * Join-table row assigning a floor to an owning building, with an order value stored per pair;
 * since the annotation gives no table name, ORMLite derives it from the class.
 */
package com.elvato.newbabylon.models.relations;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.ManyToManyRelation;
import com.elvato.newbabylon.models.mainmodel.BuildingModel;
import com.elvato.newbabylon.models.mainmodel.FloorModel;

@DatabaseTable
public class FloorsContainer extends ManyToManyRelation {

    public static final String OWNER_COLUMN = "owner";
    public static final String FLOOR_COLUMN = "floor";
    public static final String ORDER_COLUMN = "order";

    @DatabaseField(columnName = FLOOR_COLUMN, foreign = true, foreignColumnName = "_id")
    private FloorModel floor;

    @DatabaseField(columnName = OWNER_COLUMN, foreign = true, foreignColumnName = "_id")
    private BuildingModel owner;

    /**
     * The column name is the SQL keyword order, so any hand-written query against it has to quote
     * it.
     */
    @DatabaseField(columnName = ORDER_COLUMN)
    private int order;

    public FloorModel getFloor() {
        return floor;
    }

    public void setFloor(int floorId) {
        if (this.floor == null) {
            this.floor = new FloorModel();
        }
        this.floor.setId(floorId);
    }

    public BuildingModel getOwner() {
        return owner;
    }

    /**
     * Like setFloor, fills an existing building placeholder or creates one, setting only the id
     * stored in the owner column.
     */
    public void setOwner(int buildingId) {
        if (this.owner == null) {
            this.owner = new BuildingModel();
        }
        this.owner.setId(buildingId);
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
