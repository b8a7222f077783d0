/*
 * Lets different model types offer the same fields to a content page: text, contact and media
 * links, image, location, coordinates and PDFs. Favorite state is read here and changed through
 * toggleFavorite, which receives the database helper to work with.
 */
package com.elvato.newbabylon.models;

import com.elvato.newbabylon.db.DataBaseHelper;
import com.elvato.newbabylon.models.mainmodel.ImageModel;
import com.elvato.newbabylon.models.mainmodel.LocationModel;
import com.elvato.newbabylon.models.mainmodel.PdfModel;

import java.util.List;

public interface ContentPageModel{
    int getContentId();
    String getContentTitle();
    String getContentPdfUrl();
    String getContentAddressOrFloor();
    String getContentAddress();
    String getContentFullDescription();
    String getContentDate();
    String getContentCompany();
    String getContentPerson();
    String getContentPosition();
    String getContentEmail();
    String getContentTelephone();
    String getContentTwitter();
    String getContentYoutube();
    String getContentLinkedIn();
    String getContentWebSite();
    ImageModel getContentImage();
    LocationModel getContentLocation();
    boolean isContentFavorite();
    /**
     * The helper is passed in so an implementation can store the new state.
     */
    void toggleFavorite(boolean favorite, DataBaseHelper dataBaseHelper);
    double getContentLatitude();
    double getContentLongitude();
    public List<PdfModel> getContentPdfs();
}
