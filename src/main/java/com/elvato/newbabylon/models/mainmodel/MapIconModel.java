/*
 * A map icon row whose only field is a foreign link to an image, set by image id.
 */
package com.elvato.newbabylon.models.mainmodel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.BaseDBModel;

@DatabaseTable(tableName = MapIconModel.TABLE_NAME)
public class MapIconModel extends BaseDBModel {
	public static final String TABLE_NAME = "MapIcons";
	public static final String IMAGE_COLUMN = "image";

	/**
	 * defaultValue -1 fills the column when no image is given. foreignAutoCreate makes ORMLite
	 * insert a referenced image whose id is unset (0); an image set with a nonzero id through
	 * setImage is stored by that id alone.
	 */
	@DatabaseField(columnName = IMAGE_COLUMN, defaultValue = "-1", foreign = true, foreignAutoCreate = true
			, foreignColumnName = "_id")
	public ImageModel image;

	public ImageModel getImage() {
		return image;
	}

	public void setImage(int imageId) {
		if(null == image){
			image = new ImageModel();
		}
		image.setId(imageId);
	}
}
