/*
 * An image row for ORMLite holding a URL and an integer hash, with its id inherited from
 * BaseDBModel; MapIconModel refers to it by that id.
 */
package com.elvato.newbabylon.models.mainmodel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.BaseDBModel;

@DatabaseTable(tableName = ImageModel.TABLE_NAME)
public class ImageModel extends BaseDBModel {

	public static final String TABLE_NAME = "images";
	public static final String URL_COLUMN = "url";
	public static final String HASH_COLUMN = "hash";

	@DatabaseField(columnName = HASH_COLUMN)
	private int hash;

	@DatabaseField(columnName = URL_COLUMN)
	private String url;

	public int getHash() {
		return hash;
	}

	public void setHash(int hash) {
		this.hash = hash;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
