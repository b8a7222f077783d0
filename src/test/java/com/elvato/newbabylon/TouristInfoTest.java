/*
 * Robolectric tests of the tourist info screen, whose pager shows a category list, a map and a
 * favourites list in three action bar tabs. List reading and tapping reuse FacilitiesTest's
 * helpers, and the map checks read the recording GoogleMap: its markers, the camera updates asked
 * for and info window taps. A content page's favourite or address tap reaches the screen only once
 * its result is handed back with receiveResult, after which the favourites tab or the map is read.
 * Back on the map after an address jump reopens that item's page.
 */
package com.elvato.newbabylon;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvato.newbabylon.activities.ContentPageActivity;
import com.elvato.newbabylon.activities.MapActivity;
import com.elvato.newbabylon.activities.TouristInfoActivity;
import com.elvato.newbabylon.activities.WebViewActivity;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.host.AppHost;

import static com.elvato.newbabylon.FacilitiesTest.list;
import static com.elvato.newbabylon.FacilitiesTest.tap;
import static com.elvato.newbabylon.FacilitiesTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TouristInfoTest extends AppTest {

    /**
     * The screen loads its items after it opens, so the test waits before any tab is read.
     */
    private TouristInfoActivity touristInfo() throws Exception {
        TouristInfoActivity activity = open(home(), R.id.home_omgeving);
        AppHost.settle(500);
        return activity;
    }

    /**
     * The pager switches only after the tab is selected and the wait has run; for tab 1, the map
     * page, callers ignore the returned list.
     */
    private static ExpandableListView tab(TouristInfoActivity activity, int tab) throws InterruptedException {
        activity.getSupportActionBar().getTabAt(tab).select();
        AppHost.settle(300);
        return list(activity, R.id.turistic_pager, tab, R.id.tourist_list);
    }

    /**
     * The map page is itself the MapView, so the pager page is cast directly; MapActivity uses the
     * same pager id.
     */
    private static GoogleMap map(AppCompatActivity activity, int page) {
        return ((MapView) FacilitiesTest.page(activity, R.id.turistic_pager, page)).getMap();
    }

    /**
     * Untitled markers never match, since the title given is compared against each marker's title.
     */
    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    /**
     * The list is read again after Musea is expanded, and the item is tapped in that fresh list.
     */
    private static ContentPageActivity museum(TouristInfoActivity activity, String item) throws Exception {
        tap(tab(activity, 0), "Musea");
        tap(list(activity, R.id.turistic_pager, 0, R.id.tourist_list), item);
        return AppHost.follow();
    }

    @Test
    public void tabsListByCategoryMapTheItemsAndListFavourites() throws Exception {
        TouristInfoActivity activity = touristInfo();
        ExpandableListView byName = tab(activity, 0);
        assertEquals(Arrays.asList("Musea", "Natuur"), texts(byName));
        tap(byName, "Musea");
        // Expanding Musea puts its two items right after the group, ahead of Natuur.
        assertEquals(Arrays.asList("Musea", "Stadsmuseum", "Scheepvaartmuseum", "Natuur"), texts(byName));

        tab(activity, 1);
        GoogleMap map = map(activity, 1);
        assertNotNull(marker(map, "Stadsmuseum").getIcon());
        int items = 0;
        // Untitled markers are not counted; the three titled ones are the two museums and
        // Stadspark.
        for (Marker marker : map.getMarkers()) {
            items += marker.getTitle() == null ? 0 : 1;
        }
        assertEquals(3, items);
        // The last update frames the bounds of the items; its midpoint, (52.3738, 4.891), must
        // match to 1e-4.
        CameraUpdate camera = map.getLastCamera();
        assertEquals(52.3738, (camera.bounds.southwest.latitude + camera.bounds.northeast.latitude) / 2, 1e-4);
        assertEquals(4.891, (camera.bounds.southwest.longitude + camera.bounds.northeast.longitude) / 2, 1e-4);
        // An info window tap opens that item's page in mode 1002; Stadspark is model id 2.
        map.clickInfoWindow(marker(map, "Stadspark"));
        Intent page = nextStarted();
        assertEquals(1002, page.getIntExtra("mode", 0));
        assertEquals(2, page.getIntExtra("content_page_model_id", 0));

        // Nothing is favourited yet, so the favourites tab has no groups.
        assertEquals(0, tab(activity, 2).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void pageShowsTheItemAndItsFavouriteReachesTheFavouritesTab() throws Exception {
        TouristInfoActivity activity = touristInfo();
        ContentPageActivity page = museum(activity, "Stadsmuseum");
        assertEquals("Stadsmuseum", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) page.findViewById(R.id.image)).getDrawable()).getBitmap());
        WebView description = (WebView) page.findViewById(R.id.full_description_webview);
        // The description is loaded as HTML data, which Robolectric's WebView shadow records.
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("moderne kunst"));
        assertEquals(Intent.ACTION_VIEW, clickStarts(page, R.id.website).getAction());
        assertEquals(Intent.ACTION_SEND, clickStarts(page, R.id.email).getAction());
        // The number is dialled as stored, spaces included.
        assertEquals("tel:+31 20 555 0303", clickStarts(page, R.id.telephone).getData().toString());
        // The more-info PDF opens in the app's WebViewActivity, with its address in the "url"
        // extra.
        Intent pdf = clickStarts(page, R.id.more_info);
        assertEquals(WebViewActivity.class.getName(), pdf.getComponent().getClassName());
        assertTrue(pdf.getStringExtra("url").endsWith("museumgids.pdf"));
        page.findViewById(R.id.youtubeButton).performClick();
        // The player fragment is set up after the tap, so the test waits before reading its video
        // id.
        AppHost.settle(100);
        assertEquals("stadsmuseum1", ((YouTubePlayerSupportFragment) page.getSupportFragmentManager().findFragmentById(R.id.youtube)).getVideoId());

        page.findViewById(R.id.favorite_add).performClick();
        assertEquals(page.getString(R.string.favorites_added), ShadowToast.getTextOfLatestToast());
        page.onBackPressed();
        shadowOf(activity).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        ExpandableListView favourites = tab(activity, 2);
        // Favourites are grouped by category too, so Musea must be expanded to show the item.
        tap(favourites, "Musea");
        assertEquals(Arrays.asList("Musea", "Stadsmuseum"), texts(favourites));
    }

    @Test
    public void addressGoesToTheItemOnTheMapAndBackReopensItsPage() throws Exception {
        TouristInfoActivity activity = touristInfo();
        ContentPageActivity page = museum(activity, "Scheepvaartmuseum");
        // The address tap finishes the page instead of starting a map screen; its result makes the
        // list screen jump to the map.
        page.findViewById(R.id.address_or_floor).performClick();
        assertTrue(page.isFinishing());
        shadowOf(activity).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        AppHost.settle(100);

        assertEquals(1, ((ViewPager) activity.findViewById(R.id.turistic_pager)).getCurrentItem());
        GoogleMap map = map(activity, 1);
        Marker marker = marker(map, "Scheepvaartmuseum");
        assertTrue(marker.isInfoWindowShown());
        // The focus on the marker is the second to last update, since one more camera update
        // follows it.
        CameraUpdate focus = map.getCameraUpdates().get(map.getCameraUpdates().size() - 2);
        assertEquals(marker.getPosition().latitude, focus.target.latitude, 0);
        assertEquals(15, focus.zoom, 0);

        // Back after such a jump keeps the screen open and reopens the item's page:
        // Scheepvaartmuseum is model id 3.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        Intent again = nextStarted();
        assertEquals(1002, again.getIntExtra("mode", 0));
        assertEquals(3, again.getIntExtra("content_page_model_id", 0));
    }

    @Test
    public void mapScreenShowsOneMarkerAtThePlaceGiven() throws Exception {
        // The directions page of the meeting centre opens MapActivity for its address, which shows
        // one marker there.
        ContentPageActivity route = open(open(home(), R.id.home_meeting_centre), R.id.meeting_centre_directions);
        MapActivity mapScreen = open(route, R.id.address_or_floor);
        GoogleMap map = map(mapScreen, 0);
        assertEquals(1, map.getMarkers().size());
        assertEquals(52.3784, map.getMarkers().get(0).getPosition().latitude, 1e-4);
        assertEquals(4.9128, map.getMarkers().get(0).getPosition().longitude, 1e-4);
    }

    @Test
    public void groupTapWorksInAListLongerThanTheScreen() throws Exception {
        // With more categories, fewer group views exist than groups, so the tap on Natuur (group
        // 1) must not depend on every group having a view.
        FacilitiesTest.moreCategories();
        ExpandableListView list = tab(touristInfo(), 0);
        assertTrue(list.getChildCount() < list.getExpandableListAdapter().getGroupCount());
        tap(list, "Natuur");
        assertTrue(list.isGroupExpanded(1));
    }
}
