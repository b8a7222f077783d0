/*
 * UI tests for the facilities screen, built on AppTest's helpers that start the home screen and
 * open activities. facilities() opens the screen from its home button and waits; list() reaches
 * into a pager page's fragment for its ExpandableListView, and tap() and texts() drive and read
 * that list by the text on visible rows. The tests cover grouping under categories, the search
 * tab's filtering, a facility's content page and its floor-map link, and a group tap in a list
 * longer than the screen, for which moreCategories() serves enlarged sample content.
 */
package com.elvato.newbabylon;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvato.newbabylon.activities.ContentPageActivity;
import com.elvato.newbabylon.activities.FacilitiesActivity;
import com.elvato.newbabylon.activities.FloorMapActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class FacilitiesTest extends AppTest {

    /**
     * The screen is reached by the home button with id home_speakers; settle(500) runs before
     * returning so callers read the list after the screen has had time to load.
     */
    private FacilitiesActivity facilities() throws Exception {
        FacilitiesActivity activity = open(home(), R.id.home_speakers);
        AppHost.settle(500);
        return activity;
    }

    @Test
    public void fullTabGroupsFacilitiesUnderTheirCategories() throws Exception {
        // Page 0 of the pager holds the full list, and groups start collapsed, so only the two
        // category titles show.
        ExpandableListView list = list(facilities(), R.id.pager, 0, R.id.facilities_list);
        assertEquals(Arrays.asList("Eten & drinken", "Diensten"), texts(list));
        // Expanding a group puts its facilities right under its title; the next assert shows that
        // expanding Diensten collapses the first group.
        tap(list, "Eten & drinken");
        assertEquals(Arrays.asList("Eten & drinken", "Restaurant De Kade", "Bar Boven", "Diensten"), texts(list));
        tap(list, "Diensten");
        assertEquals(Arrays.asList("Eten & drinken", "Diensten", "Garderobe"), texts(list));
    }

    @Test
    public void searchTabFiltersByTheTypedText() throws Exception {
        FacilitiesActivity activity = facilities();
        // Tab 1 is the search page; the settle lets its list exist before list() reads it.
        activity.getSupportActionBar().getTabAt(1).select();
        AppHost.settle(200);
        ExpandableListView list = list(activity, R.id.pager, 1, R.id.facilities_list);
        // The lowercase query finds 'Bar Boven', so matching ignores case.
        search(list, "boven");
        tap(list, "Eten & drinken");
        assertEquals(Arrays.asList("Eten & drinken", "Bar Boven"), texts(list));
    }

    @Test
    public void emptyOrUnmatchedSearchShowsNothing() throws Exception {
        FacilitiesActivity activity = facilities();
        activity.getSupportActionBar().getTabAt(1).select();
        ExpandableListView list = list(activity, R.id.pager, 1, R.id.facilities_list);
        // An unmatched query gives no groups at all.
        search(list, "zwembad");
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        search(list, "boven");
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // An empty query also gives no groups, not the whole list, and the no_items view beside
        // the list is then shown.
        search(list, "");
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.no_items).getVisibility());
    }

    @Test
    public void facilityPageShowsItAndItsLocationOpensTheFloorMap() throws Exception {
        ExpandableListView list = list(facilities(), R.id.pager, 0, R.id.facilities_list);
        tap(list, "Eten & drinken");
        tap(list, "Restaurant De Kade");
        // follow() gives the activity the row tap started.
        ContentPageActivity page = AppHost.follow();
        // The facility page must be opened with mode 1004.
        assertEquals(1004, page.getIntent().getIntExtra("mode", 0));
        assertEquals("Restaurant De Kade", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) page.findViewById(R.id.image)).getDrawable()).getBitmap());
        WebView description = (WebView) page.findViewById(R.id.full_description_webview);
        // The description HTML reaches the WebView through loadDataWithBaseURL, which the shadow
        // records for this check.
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("uitzicht op het IJ"));
        // The floor button must start FloorMapActivity carrying the facility's location id 13
        // under loc_id_key.
        Intent floorMap = clickStarts(page, R.id.address_or_floor);
        assertEquals(FloorMapActivity.class.getName(), floorMap.getComponent().getClassName());
        assertEquals(13, floorMap.getIntExtra("loc_id_key", 0));
    }

    @Test
    public void groupTapWorksInAListLongerThanTheScreen() throws Exception {
        // This must run before the screen opens so the served content already holds 22 categories.
        moreCategories();
        ExpandableListView list = list(facilities(), R.id.pager, 0, R.id.facilities_list);
        // Fewer child views than groups means not every row is laid out, so the tap below works on
        // a list that does not fit the screen.
        assertTrue(list.getChildCount() < list.getExpandableListAdapter().getGroupCount());
        tap(list, "Diensten");
        // Diensten is group index 1.
        assertTrue(list.isGroupExpanded(1));
    }

    /**
     * Setting the text triggers the search; idling the main looper runs queued main-thread work
     * before the caller reads the list.
     */
    private static void search(ExpandableListView list, String text) {
        ((EditText) ((View) list.getParent()).findViewById(R.id.search_field)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    /** Serves the sample plus 20 categories, each with one facility and one tourist item. */
    static void moreCategories() throws Exception {
        // For i from 10 to 29 this builds a category with id i, and a facility and a tourist item
        // with id 100 + i in that category; i = 10 gives category 10 titled 'Extra 10' and
        // facility 110 at location 13.
        StringBuilder categories = new StringBuilder();
        StringBuilder facilities = new StringBuilder();
        StringBuilder tourists = new StringBuilder();
        for (int i = 10; i < 30; i++) {
            String title = "[{\"locale\": \"nl\", \"field\": \"title\", \"value\": \"Extra " + i + "\"}]";
            // Each entry ends with a comma because it is spliced in front of the sample's own
            // first array element.
            categories.append("{\"version\": 1, \"fields\": {\"id\": " + i + ", \"order\": " + i + ", \"logo-id\": 11, \"localization\": " + title + "}},");
            String item = "{\"version\": 1, \"fields\": {\"id\": " + (100 + i) + ", \"categoryId\": " + i + ", \"order\": " + i;
            facilities.append(item + ", \"locationId\": 13, \"localization\": " + title + "}},");
            tourists.append(item + ", \"mapIconId\": 1, \"latitude\": 52.36, \"longitude\": 4.9, \"localization\": " + title + "}},");
        }
        // The arguments read as find/replace pairs: each array opening is replaced by itself plus
        // the generated entries, so the new items come first and the sample items remain.
        serveSample("content.json", "\"categories\": [", "\"categories\": [" + categories,
                "\"facilities\": [", "\"facilities\": [" + facilities,
                "\"touristic-info\": [", "\"touristic-info\": [" + tourists);
    }

    /** The view of the pager's page, from the activity's own page adapter. */
    static View page(AppCompatActivity activity, int pagerId, int page) {
        // The view comes from the fragment the adapter returns for that position; Fragment.getView
        // is null while that fragment has no view.
        return ((FragmentPagerAdapter) ((ViewPager) activity.findViewById(pagerId)).getAdapter()).getItem(page).getView();
    }

    static ExpandableListView list(AppCompatActivity activity, int pagerId, int page, int listId) {
        return (ExpandableListView) page(activity, pagerId, page).findViewById(listId);
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        AppHost.collectTexts(view, texts);
        return texts;
    }

    /** Taps the shown row that holds the text and lets the list lay out again. */
    static void tap(ExpandableListView list, String text) throws InterruptedException {
        // Only laid-out rows are searched, so a row scrolled off screen is not found. The position
        // passed is the first visible position plus the child index, because child views count
        // from the top of the screen, not of the list.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                AppHost.settle(100);
                return;
            }
        }
        // Reaching here means no shown row has the text, and the failure lists what the list
        // shows.
        fail("no row shows " + text + ": " + texts(list));
    }
}
