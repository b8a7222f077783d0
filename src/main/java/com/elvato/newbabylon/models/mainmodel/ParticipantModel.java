/*
 * A participant row for ORMLite holding contact and profile fields, a display order and a favorite
 * flag. First and last names and the descriptions come from ParticipantLocalization rows through
 * the inherited current-localization lookup, and each falls back to an empty string. isVisible,
 * compareTo and both title builders work on those strings. The ContentPageModel methods pass the
 * stored contact fields to a content page, and toggleFavorite writes back to the database through
 * the participants DAO.
 */
package com.elvato.newbabylon.models.mainmodel;

import android.text.TextUtils;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvato.newbabylon.db.DataBaseHelper;
import com.elvato.newbabylon.models.BaseLocalizableModel;
import com.elvato.newbabylon.models.ContentPageModel;
import com.elvato.newbabylon.models.localization.ParticipantLocalization;

import java.util.List;

@DatabaseTable(tableName = ParticipantModel.TABLE_NAME)
public class ParticipantModel extends BaseLocalizableModel<ParticipantLocalization> implements Comparable<ParticipantModel>, ContentPageModel {
	public static final String TABLE_NAME = "Participants";

	public static final String TWITTER_COLUMN = "twitter";
	public static final String LINKEDIN_COLUMN = "linkedin";
	public static final String NAME_TITLE_COLUMN = "nameTitle";
	public static final String INSERTION_COLUMN = "insertion";
	public static final String COMPANY_COLUMN = "company";
	public static final String POSITION_COLUMN = "position";
	public static final String EMAIL_COLUMN = "email";
	public static final String ADDRESS_COLUMN = "address";
	public static final String PHONE_COLUMN = "phone";
	public static final String WEBSITE_COLUMN = "website";
	public static final String FAVORITE_COLUMN = "favorite";
	/**
	 * The database column is named order while the field is sequenceNumber. The class has a setter
	 * for it but no getter.
	 */
	public static final String ORDER_COLUMN ="order";


	@DatabaseField(columnName = TWITTER_COLUMN)
	private String twitter;

	@DatabaseField(columnName = LINKEDIN_COLUMN)
	private String linkedIn;

	@DatabaseField(columnName = NAME_TITLE_COLUMN)
	private String nameTitle;

	@DatabaseField(columnName = INSERTION_COLUMN)
	private String insertion;

	@DatabaseField(columnName = COMPANY_COLUMN)
	private String companyName;

	@DatabaseField(columnName = POSITION_COLUMN)
	private String position;

	@DatabaseField(columnName = EMAIL_COLUMN)
	private String email;

	@DatabaseField(columnName = ADDRESS_COLUMN)
	private String address;

	@DatabaseField(columnName = PHONE_COLUMN)
	private String phoneNumber;

	@DatabaseField(columnName = ORDER_COLUMN)
	private int sequenceNumber;

	@DatabaseField(columnName = WEBSITE_COLUMN)
	private String website;

	/**
	 * Persisted favorite state, changed through setFavorite or toggleFavorite and read by
	 * isContentFavorite.
	 */
	@DatabaseField(columnName = FAVORITE_COLUMN)
	private boolean favorite;

	public String getLinkedIn() {
		return linkedIn;
	}

	public void setLinkedIn(String linkedIn) {
		this.linkedIn = linkedIn;
	}

	public String getTwitter() {
		return twitter;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public String getNameTitle() {
		return nameTitle;
	}

	public void setNameTitle(String nameTitle) {
		this.nameTitle = nameTitle;
	}

	public String getInsertion() {
		return insertion;
	}

	public void setInsertion(String insertion) {
		this.insertion = insertion;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getFirstName() {
		checkCurrentLocalization();
		return null == currentLocalization ? "" : currentLocalization.getFirstName();
	}

	public String getLastName() {
		checkCurrentLocalization();
		return null == currentLocalization ? "" : currentLocalization.getLastName();
	}


	public String getBriefInfo() {
		checkCurrentLocalization();
		return null == currentLocalization ? "" : currentLocalization.getBriefDescr();
	}

	public String getFullInfo() {
		checkCurrentLocalization();
		return null == currentLocalization ? "" : currentLocalization.getFullDescr();
	}

	@Override
	public int compareTo(ParticipantModel another) {
		// Sorts by last name alone and ignores case, so "berg" and "Berg" compare as equal. First
		// names are not used to break ties.
		return getLastName().compareToIgnoreCase(another.getLastName());
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	@Override public String getTitle() {
		// Joins first and last name with a comma and a space, so "Ann" and "Berg" give "Ann,
		// Berg". An empty first name still leaves the separator, giving ", Berg".
		return TextUtils.join(", ", new String[]{getFirstName(), getLastName()});
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	@Override public boolean isVisible() {
		// Both names must be non-empty, unlike the other models, which need only a title.
		return !TextUtils.isEmpty(getLastName()) && !TextUtils.isEmpty(getFirstName());
	}

	@ForeignCollectionField
	private ForeignCollection<ParticipantLocalization> localizations;

	@Override public ForeignCollection<ParticipantLocalization> getLocalizationFields() {
		return localizations;
	}


	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean value) {
		this.favorite = value;
	}

	@Override
	public String getContentTitle() {
		// Builds name title, first name, optional insertion and last name, separated by single
		// spaces. "Dr", "Ann", "van", "Berg" give "Dr Ann van Berg". An empty or missing name
		// title or insertion adds nothing, not a double space.
		String title = TextUtils.isEmpty(getNameTitle()) ? "" : String.format("%s ", getNameTitle());
		title += String.format("%s ", getFirstName());
		if (!TextUtils.isEmpty(getInsertion())){
			title += String.format("%s ", getInsertion());
		}
		title += getLastName();
		return title;
	}

	@Override
	public String getContentWebSite() {
		// The contact getters pass the stored fields through unchanged, so an unset value comes
		// back as null.
		return getWebsite();
	}

	@Override
	public String getContentFullDescription() {
		return getFullInfo();
	}

	@Override
	public String getContentTelephone() {
		return getPhoneNumber();
	}

	@Override
	public String getContentEmail() {
		return getEmail();
	}

	@Override
	public ImageModel getContentImage() {
		return getImage();
	}

	@Override
	public String getContentTwitter() {
		return getTwitter();
	}

	@Override
	public String getContentLinkedIn() {
		return getLinkedIn();
	}

	@Override
	public String getContentCompany() {
		return getCompanyName();
	}

	@Override
	public String getContentPosition() {
		return getPosition();
	}

	@Override
	public void toggleFavorite(boolean isFavorite, DataBaseHelper dbHelper) {
		// The flag is set before the update, so the row the DAO writes carries the new value.
		// dbHelper must be non-null.
		setFavorite(isFavorite);
		dbHelper.getParticipantsDAO().update(this);
	}

	@Override
	public String getContentAddressOrFloor() {
		// Participants carry no address, floor, PDF, coordinates, person, date, video or location
		// data. These getters return null, or 0 for latitude and longitude.
		return null;
	}

	@Override
	public String getContentAddress() {
		return null;
	}

	@Override
	public String getContentPdfUrl() {
		return null;
	}

	@Override
	public double getContentLatitude() {
		return 0;
	}

	@Override
	public double getContentLongitude() {
		return 0;
	}

	@Override
	public String getContentPerson() {
		return null;
	}

	@Override
	public String getContentDate() {
		return null;
	}

	@Override
	public String getContentYoutube() {
		return null;
	}

	@Override
	public int getContentId() {
		return getId();
	}

	@Override
	public List<PdfModel> getContentPdfs() {
		return null;
	}

	@Override
	public LocationModel getContentLocation() {
		return null;
	}

	@Override
	public boolean isContentFavorite() {
		// Returns the stored flag, unlike FacilityModel, which always answers false.
		return isFavorite();
	}
}
