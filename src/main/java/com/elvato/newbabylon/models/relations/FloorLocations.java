/*
 * Join-table row linking one floor to one location in the FloorLocations table, so a location can
 * appear on several floors and a floor can hold several locations. Each side is stored as a
 * foreign id matched against the other table's _id.
 */
package com.elvato.newbabylon.models.relations;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.ManyToManyRelation;
import com.elvato.newbabylon.models.mainmodel.FloorModel;
import com.elvato.newbabylon.models.mainmodel.LocationModel;

@DatabaseTable(tableName = FloorLocations.TABLE_NAME)
public class FloorLocations extends ManyToManyRelation {

    public static final String TABLE_NAME = "FloorLocations";
    public static final String FLOOR_COLUMN = "floor";
    public static final String LOCATION_COLUMN = "location";

    @DatabaseField(columnName = FLOOR_COLUMN, foreign = true, foreignColumnName = "_id")
    private FloorModel floor;

    @DatabaseField(columnName = LOCATION_COLUMN, foreign = true, foreignColumnName = "_id")
    private LocationModel location;

    public FloorModel getFloor() {
        return floor;
    }

    /**
     * Reuses an existing floor placeholder and overwrites its id, creating one only when none is
     * set; setLocation follows the same pattern for the location column.
     */
    public void setFloor(int floorId) {
        if (this.floor == null) {
            this.floor = new FloorModel();
        }
        this.floor.setId(floorId);
    }

    public LocationModel getLocation() {
        return location;
    }

    public void setLocation(int locationId) {
        if (this.location == null) {
            this.location = new LocationModel();
        }
        this.location.setId(locationId);
    }
}
