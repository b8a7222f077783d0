/*
 * Tests the home screen, the meeting centre and the article pages against the sample content
 * served by BackendServer. Each test walks from home through clicks and checks the intents
 * started, the action bar titles, the shown text, and the HTML or URL loaded into web views.
 * Helpers read a view's text, check whether a header image is shown, fetch the HTML or URL a
 * WebView received, and split a mailto URI into its fields.
 */
package com.elvato.newbabylon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvato.newbabylon.activities.ContentPageActivity;
import com.elvato.newbabylon.activities.FloorMapActivity;
import com.elvato.newbabylon.activities.MainActivity;
import com.elvato.newbabylon.activities.MapActivity;
import com.elvato.newbabylon.activities.MeetingCentreActivity;
import com.elvato.newbabylon.activities.ShareActivity;
import com.elvato.newbabylon.activities.WebViewActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 5: the home screen, the meeting centre and the article pages, from the home screen on the
 * stand-in's content.
 */
public class ArticlePagesTest extends AppTest {

    @Test
    public void receptionDialsAndSponsorLogoOpensItsWebsite() throws Exception {
        MainActivity home = home();
        Intent dial = clickStarts(home, R.id.home_receptie);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The reception number comes from the config's receptie value, which ContentUpdateTest
        // checks in the database.
        assertEquals("tel:+31 20 123 4567", dial.getDataString());

        // Runs the main looper 400 ms ahead so the logo strip is filled before it is read; two
        // logos are expected.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.logos)).getChildAt(0);
        assertEquals(2, strip.getChildCount());
        // The first logo is expected to open its sponsor's website with ACTION_VIEW.
        strip.getChildAt(0).performClick();
        Intent site = nextStarted();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.vandam.example/", site.getDataString());
    }

    @Test
    public void upReturnsHome() throws Exception {
        MainActivity home = home();
        MeetingCentreActivity centre = open(home, R.id.home_meeting_centre);
        // Up from the meeting centre starts home with CLEAR_TOP, while up from a content page only
        // finishes that page.
        shadowOf(centre).clickMenuItem(android.R.id.home);
        Intent up = nextStarted();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        ContentPageActivity restaurant = open(home, R.id.home_restaurant);
        shadowOf(restaurant).clickMenuItem(android.R.id.home);
        assertTrue(restaurant.isFinishing());
    }

    @Test
    public void restaurantAndHotelShowTheirArticles() throws Exception {
        MainActivity home = home();
        ContentPageActivity restaurant = open(home, R.id.home_restaurant);
        // The title appears twice, in the action bar and on the page. The description is HTML, so
        // the ampersand appears escaped.
        assertEquals("Restaurant", restaurant.getSupportActionBar().getTitle());
        assertEquals("Restaurant", text(restaurant, R.id.title));
        assertTrue(html(restaurant).contains("Restaurant De Kade: lunch &amp; diner"));

        ContentPageActivity hotel = open(home, R.id.home_hotel);
        assertEquals("Hotel", hotel.getSupportActionBar().getTitle());
        assertTrue(html(hotel).contains("Hotel IJzer ligt op vijf minuten lopen."));
    }

    @Test
    public void headerImageAndMissingArticleFollowConfig() throws Exception {
        // Points the hotel article key at a code that has no article. It also sets the default
        // content-page image to 29, the image the main article embeds according to
        // firstUpdateStoresEachSection.
        serveSample("config.json", "\"article.hotel\": \"hotel\"", "\"article.hotel\": \"gesloten\"",
                "\"images.default-content-pages-id\": 1", "\"images.default-content-pages-id\": 29");

        MainActivity home = home();
        ContentPageActivity hotel = open(home, R.id.home_hotel);
        // A missing article shows a toast and closes the page.
        assertEquals("Nothing found", ShadowToast.getTextOfLatestToast());
        assertTrue(hotel.isFinishing());

        MeetingCentreActivity centre = open(home, R.id.home_meeting_centre);
        ContentPageActivity main = open(centre, R.id.meeting_centre_details);
        // With that default, the main page shows no header, whereas under the unchanged sample the
        // meeting centre test expects one.
        assertFalse(headerShown(main));
    }

    @Test
    public void meetingCentreButtonsOpenTheirArticlesAndFacebook() throws Exception {
        MeetingCentreActivity centre = open(home(), R.id.home_meeting_centre);
        int[] buttons = {R.id.meeting_centre_details, R.id.meeting_centre_contact, R.id.meeting_centre_directions,
                R.id.meeting_centre_parking, R.id.meeting_centre_about_us};
        String[] titles = {"Welkom", "Contact", "Route", "Parkeren", "Over ons"};
        for (int i = 0; i < buttons.length; i++) {
            ContentPageActivity page = open(centre, buttons[i]);
            // Every meeting centre button opens a content page in article mode, under the meeting
            // centre title, with its own article title.
            assertEquals(ContentPageActivity.MODE_ARTICLE, page.getIntent().getIntExtra("mode", 0));
            assertEquals("Meeting centre", page.getSupportActionBar().getTitle());
            assertEquals(titles[i], text(page, R.id.title));
            // Only the first page, the main article, is checked for a header image.
            if (i == 0) {
                assertTrue(headerShown(page));
            }
        }
        // The facebook button opens the WebView screen on the configured URL rather than an
        // article.
        WebViewActivity facebook = open(centre, R.id.meeting_centre_facebook);
        assertEquals("http://api.conference-host.example/facebook", loadedUrl(facebook));
    }

    @Test
    public void addressOpensFloorMapAtLocationOrMapAtCoordinates() throws Exception {
        MainActivity home = home();
        ContentPageActivity restaurant = open(home, R.id.home_restaurant);
        // The restaurant is tied to location 13, so its address row opens the floor map at that
        // location.
        FloorMapActivity floorMap = open(restaurant, R.id.address_or_floor);
        assertEquals(13, floorMap.getIntent().getIntExtra("loc_id_key", 0));

        ContentPageActivity hotel = open(home, R.id.home_hotel);
        assertEquals("IJdok 9 - 1013 MM - Amsterdam, Nederland", text(hotel, R.id.address_or_floor));
        // The hotel's row shows its street address and opens the map instead, with a single marker
        // at the hotel's coordinates.
        MapActivity map = open(hotel, R.id.address_or_floor);
        assertEquals("Hotel", map.getSupportActionBar().getTitle());
        GoogleMap googleMap = ((MapView) map.findViewById(R.id.map_view)).getMap();
        assertEquals(1, googleMap.getMarkers().size());
        LatLng position = googleMap.getMarkers().get(0).getPosition();
        assertEquals(52.3817, position.latitude, 1e-4);
        assertEquals(4.8935, position.longitude, 1e-4);
    }

    @Test
    public void websiteEmailAndPhoneStartTheirIntents() throws Exception {
        ContentPageActivity hotel = open(home(), R.id.home_hotel);
        Intent web = clickStarts(hotel, R.id.website);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.hotelijzer.example/", web.getDataString());
        Intent mail = clickStarts(hotel, R.id.email);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // EXTRA_EMAIL holds an array, hence assertArrayEquals.
        assertArrayEquals(new String[]{"boeken@hotelijzer.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Intent call = clickStarts(hotel, R.id.telephone);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+31 20 555 0505", call.getDataString());
    }

    @Test
    public void moreInfoOpensPdfAndYoutubeButtonPlaysVideo() throws Exception {
        MeetingCentreActivity centre = open(home(), R.id.home_meeting_centre);
        ContentPageActivity about = open(centre, R.id.meeting_centre_about_us);
        WebViewActivity pdf = open(about, R.id.more_info);
        assertEquals("http://api.conference-host.example/pdfs/jaarverslag.pdf", loadedUrl(pdf));
        // Calls the WebView's download listener directly, as the WebView would for a PDF, and
        // expects the activity to hand the file to a viewer along with its type.
        shadowOf(webView(pdf)).getDownloadListener().onDownloadStart(loadedUrl(pdf), "", "", "application/pdf", 0);
        Intent viewer = shadowOf(pdf).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // Data and type are joined so that one assertion checks both.
        assertEquals("http://api.conference-host.example/pdfs/jaarverslag.pdf application/pdf",
                viewer.getDataString() + " " + viewer.getType());

        about.findViewById(R.id.youtubeButton).performClick();
        // Lets the fragment transaction started by the button commit before the player fragment is
        // looked up.
        ShadowLooper.idleMainLooper();
        YouTubePlayerSupportFragment player = (YouTubePlayerSupportFragment)
                about.getSupportFragmentManager().findFragmentById(R.id.youtube);
        // The video id is taken from the article's video link.
        assertEquals("overons1", player.getVideoId());
    }

    @Test
    public void shareMailsTitleAndFieldsWhole() throws Exception {
        ContentPageActivity restaurant = open(home(), R.id.home_restaurant);
        ShareActivity share = open(restaurant, R.id.share);
        // The share screen starts the mail app for a result, so the intent is read from the
        // started-for-result queue.
        Intent mail = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        Map<String, String> fields = mailtoFields(mail.getData());
        assertEquals("Restaurant", fields.get("subject"));
        String body = fields.get("body");
        // The body must hold the description decoded back to plain text, with the ampersand
        // unescaped and the accented letter intact. That ampersand would split the body field in
        // mailtoFields unless it was percent-encoded in the URI.
        assertTrue(body, body.contains("Restaurant De Kade: lunch & diner, ook à la carte."));
        assertTrue(body, body.contains("+31 20 555 0404") && body.contains("http://www.dekade.example/"));
    }

    /**
     * The header fields of a mailto URI as RFC 6068 reads them: split at & and =, then decoded.
     */
    private static Map<String, String> mailtoFields(Uri mailto) {
        Map<String, String> fields = new HashMap<String, String>();
        // The encoded form is used so that ampersands and equals signs inside values stay encoded
        // until each value is decoded after splitting.
        String part = mailto.getEncodedSchemeSpecificPart();
        // Everything after the first question mark is the query; with no question mark, indexOf
        // gives -1 and the whole part is read. Example: subject=Hotel&body=a%26b gives the subject
        // "Hotel" and the body "a&b".
        for (String field : part.substring(part.indexOf('?') + 1).split("&")) {
            // The limit of 2 keeps any further = signs in the value, and a field with no = maps to
            // an empty string.
            String[] pair = field.split("=", 2);
            fields.put(pair[0], pair.length > 1 ? Uri.decode(pair[1]) : "");
        }
        return fields;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean headerShown(Activity activity) {
        // A header counts as shown only when the image view holds a BitmapDrawable with a bitmap.
        // An empty view or any other drawable type counts as not shown.
        Drawable header = ((ImageView) activity.findViewById(R.id.image)).getDrawable();
        return header instanceof BitmapDrawable && ((BitmapDrawable) header).getBitmap() != null;
    }

    private static String html(Activity activity) {
        WebView webView = activity.findViewById(R.id.full_description_webview);
        // The page loads its description with loadDataWithBaseURL, so the HTML is read from the
        // last such call.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    private static WebView webView(WebViewActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // WebViewActivity's web view is expected to be the first child of the content frame.
        return (WebView) content.getChildAt(0);
    }

    private static String loadedUrl(WebViewActivity activity) {
        // Returns the last URL passed to loadUrl on that web view.
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }
}
