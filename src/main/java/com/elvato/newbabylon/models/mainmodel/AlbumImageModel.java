/*
 * Maps one row of the AlbumsImages join table through ORMLite, linking an album to an image with a
 * sequence number. Album and image can be set as whole objects or by id alone, and compareTo sorts
 * rows into sequence order.
 */
package com.elvato.newbabylon.models.mainmodel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.BaseDBModel;

@DatabaseTable(tableName = AlbumImageModel.TABLE_NAME)
public class AlbumImageModel extends BaseDBModel implements Comparable<AlbumImageModel> {
    public static final String TABLE_NAME = "AlbumsImages";
    public static final String ALBUM_COLUMN = "album";
    public static final String IMAGE_COLUMN = "image";
    public static final String ORDER_COLUMN = "sequence";

    @DatabaseField(foreign = true, foreignColumnName = "_id", columnName = ALBUM_COLUMN)
    private AlbumModel album;

    @DatabaseField(columnName = ORDER_COLUMN)
    private int order;

    /**
     * foreignAutoCreate lets ORMLite insert the referenced ImageModel itself when this row is
     * created and that image has no id yet; the column default is -1.
     */
    @DatabaseField(foreign = true, foreignColumnName = "_id", columnName = IMAGE_COLUMN, foreignAutoCreate = true, defaultValue = "-1")
    public ImageModel image;

    /**
     * Not a database field, so it is never stored and reads false on every loaded row.
     */
    private boolean isSelected;

    public AlbumModel getAlbum() {
        return album;
    }

    /**
     * Creates a placeholder AlbumModel carrying only the id, enough for the foreign column; if an
     * album is already set, that same object's id is overwritten, so any other holder of it sees
     * the change.
     */
    public void setAlbum(int albumId) {
        if (album == null)
            album = new AlbumModel();
        this.album.setId(albumId);
    }

    public void setAlbum(AlbumModel album) {
        this.album = album;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public ImageModel getImage() {
        return image;
    }

    public void setImage(int imageId) {
        if (image == null)
            image = new ImageModel();
        this.image.setId(imageId);
    }

    public void setImage(ImageModel image) {
        this.image = image;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int compareTo(AlbumImageModel another) {
        int compare = getOrder(), anotherCompare = another.getOrder();
        if(compare < anotherCompare)
            return -1;
        if(compare == anotherCompare)
            return 0;
        return 1;
    }
}
