/*
 * A news item for ORMLite with a date and a Twitter link. Its title, brief text and full text come
 * from NewsLocalization rows through the inherited current-localization lookup, each falling back
 * to an empty string. Items sort newest first, then by title.
 */
package com.elvato.newbabylon.models.mainmodel;

import android.text.TextUtils;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.models.BaseLocalizableModel;
import com.elvato.newbabylon.models.localization.NewsLocalization;

import java.util.Date;

@DatabaseTable(tableName = NewsModel.TABLE_NAME)
public class NewsModel extends BaseLocalizableModel<NewsLocalization> implements Comparable<NewsModel> {
	public static final String TABLE_NAME = "News";
	public static final String TWITTER_COLUMN = "twitter";
	public static final String DATE_COLUMN = "date";

	@DatabaseField(columnName = TWITTER_COLUMN)
	private String twitterLink;

	@DatabaseField(columnName = DATE_COLUMN)
	private Date date;

	@ForeignCollectionField
	private ForeignCollection<NewsLocalization> localizationFields;

	public String getFullDescr() {
		checkCurrentLocalization();
		return null == currentLocalization ? "" : currentLocalization.getFullDescr();
	}

	public String getTwitterLink() {
		return twitterLink;
	}

	public void setTwitterLink(String twitterLink) {
		this.twitterLink = twitterLink;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	// Newest first, then by title
	@Override
	public int compareTo(NewsModel another) {
		// Multiplying by -1 flips the Date order, so the later item gets a negative result and
		// comes first. Both dates must be non-null, or this throws NullPointerException.
		int rez = this.date.compareTo(another.date) * -1;
		if (rez == 0) {
			// Items with the same date are ordered by title, case-sensitively.
			rez = this.getTitle().compareTo(another.getTitle());
		}
		return rez;
	}

	@Override public boolean isVisible() {
		return !TextUtils.isEmpty(getTitle());
	}

	@Override public ForeignCollection<NewsLocalization> getLocalizationFields() {
		return localizationFields;
	}

	public String getBriefDescr() {
		checkCurrentLocalization();
		return null == currentLocalization ? "" : currentLocalization.getBriefDescr();
	}

	@Override public String getTitle() {
		checkCurrentLocalization();
		return null == currentLocalization ? "" : currentLocalization.getTitle();
	}
}
