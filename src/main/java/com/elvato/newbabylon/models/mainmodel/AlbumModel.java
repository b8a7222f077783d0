/*
 * Maps an album row of the Albums table through ORMLite, holding a title, a sequence number and a
 * cover image reference that can be set by id. compareTo sorts by sequence and breaks ties by
 * title.
 */
package com.elvato.newbabylon.models.mainmodel;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.BaseDBModel;

@DatabaseTable(tableName = AlbumModel.TABLE_NAME)
public class AlbumModel extends BaseDBModel implements Comparable<AlbumModel>{

	public static final String TABLE_NAME = "Albums";
	public static final String TITLE_COLUMN = "title";
	public static final String IMAGE_COLUMN = "image";
	public static final String ORDER_COLUMN = "sequence";

	@DatabaseField(columnName = TITLE_COLUMN)
	private String title;

	@DatabaseField(columnName = ORDER_COLUMN)
	private int order;

	@DatabaseField(columnName = IMAGE_COLUMN, defaultValue = "-1", foreign = true, foreignAutoCreate = true, foreignColumnName = "_id")
	public ImageModel image;

	public AlbumModel() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	/**
	 * Reuses an existing image object and only changes its id; otherwise it creates a placeholder
	 * carrying just that id for the foreign column.
	 */
	public void setImage(int imageId) {
		if (image == null)
			this.image = new ImageModel();
		this.image.setId(imageId);
	}

	@Override
	public int compareTo(AlbumModel another) {
		int compare = getOrder(), anotherCompare = another.getOrder();
		int result = 0;
		if(compare < anotherCompare)
			result = -1;
		else if(compare == anotherCompare)
			result = 0;
		else
			result = 1;
		// Titles only break ties when both are non-empty: two albums at sequence 2 titled "Hall"
		// and "Main" give a negative result, but if either title is null or empty the pair stays
		// 0.
		if(result == 0 && !TextUtils.isEmpty(getTitle()) && !TextUtils.isEmpty(another.getTitle()))
			result = getTitle().compareTo(another.getTitle());
		return result;
	}
}
