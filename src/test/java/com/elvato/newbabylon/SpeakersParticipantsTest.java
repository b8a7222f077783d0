/*
 * Robolectric tests of the speakers and participants screens, whose three pager tabs hold all
 * entries, favourites and search, each in a list under the same id. The helpers reach a tab's
 * fragment view through the pager adapter, build every adapter row afresh to read its texts, and
 * find a row by its title view to tap it or its star. A favourite set on a content page reaches
 * the list screen only through returnFrom, which must run before the favourites tab is read. The
 * search tests also check that each new search closes the previous cursor.
 */
package com.elvato.newbabylon;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvato.newbabylon.activities.ContentPageActivity;
import com.elvato.newbabylon.activities.ParticipantsActivity;
import com.elvato.newbabylon.activities.SpeakersActivity;
import com.elvato.newbabylon.view.FlowView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SpeakersParticipantsTest extends AppTest {

    /**
     * The tab's view comes from the adapter's getItem, so this works only when getItem returns the
     * fragment already attached; a newly made fragment has no view yet and the lookup that follows
     * would throw.
     */
    private static View page(Activity activity, int tab) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    /**
     * Tab 0 lists all entries, tab 1 the favourites and tab 2 the search results, all under
     * R.id.speakers_list.
     */
    private static ListView list(Activity activity, int tab) {
        return (ListView) page(activity, tab).findViewById(R.id.speakers_list);
    }

    /**
     * Every row is built with getView(i, null, list), so no recycled view can carry old text;
     * section letters such as "B" come out as entries of their own. A list with no adapter gives
     * an empty result instead of throwing.
     */
    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            AppHost.collectTexts(list.getAdapter().getView(i, null, list), texts);
        }
        return texts;
    }

    /**
     * Rows without an R.id.speakers_title view, such as section letters, never match; the first
     * exact match wins, and a miss fails with every row's text in the message.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.speakers_title);
            if (title != null && title.getText().toString().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not in " + rows(list));
    }

    /** The star of the row; the adapter gives it the row's id, so it is the row's last view. */
    private static View star(ListView list, String name) {
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position(list, name), null, list);
        return row.getChildAt(row.getChildCount() - 1);
    }

    /**
     * The click goes through performItemClick with the row's view, position and adapter id, so the
     * activity's item listener sees what a real tap gives; the returned activity's type is taken
     * from the caller's assignment.
     */
    private static <T extends Activity> T openRow(ListView list, String name) throws Exception {
        int p = position(list, name);
        list.performItemClick(list.getAdapter().getView(p, null, list), p, list.getAdapter().getItemId(p));
        return AppHost.follow();
    }

    /**
     * The test reads the list right after setting the text, so the screen must apply the filter as
     * the text changes.
     */
    private static void search(AppCompatActivity activity, String text) {
        activity.getSupportActionBar().setSelectedNavigationItem(2);
        ((EditText) page(activity, 2).findViewById(R.id.search_field)).setText(text);
    }

    /** Backs out of the page, hands its result to the list screen, then shows the favourites tab. */
    private static Intent returnFrom(Activity page, AppCompatActivity list, int expectedCode) {
        // The result code is mode-specific: 1007 after a speaker page, 1008 after a participant
        // page.
        page.onBackPressed();
        assertEquals(expectedCode, shadowOf(page).getResultCode());
        // Robolectric leaves handing a result back to the test, so the page's starting intent is
        // used to match the list screen's request.
        shadowOf(list).receiveResult(page.getIntent(), expectedCode, shadowOf(page).getResultIntent());
        list.getSupportActionBar().setSelectedNavigationItem(1);
        return shadowOf(page).getResultIntent();
    }

    @Test
    public void speakersTabsSectionsSearchAndProgramList() throws Exception {
        SpeakersActivity speakers = open(MyEventTest.myEvent(home()), R.id.speakers_button);
        // Sections go by surname without its prefix: de Boer under B, van Dijk under D, Laurent
        // under L; each entry gives its name, then its organisation.
        assertEquals(Arrays.asList("B", "Jan de Boer", "Universiteit van Amsterdam", "D", "Priya van Dijk", "Studio Noord",
                "L", "Émile Laurent", "Datalab"), rows(list(speakers, 0)));
        assertEquals(3, speakers.getSupportActionBar().getTabCount());
        search(speakers, "di");
        // The first search's cursor is kept so the second search can be shown to have closed it.
        Cursor earlier = ((CursorAdapter) list(speakers, 2).getAdapter()).getCursor();
        search(speakers, "dijk");
        // Search results carry no section letters.
        assertEquals(Arrays.asList("Priya van Dijk", "Studio Noord"), rows(list(speakers, 2)));
        assertTrue(earlier.isClosed());

        // A program page (model 1, mode 1006) opens a speakers screen limited to that program,
        // with standard navigation instead of tabs; only membership is checked, not order.
        ContentPageActivity program = AppHost.start(new Intent(speakers, ContentPageActivity.class)
                .putExtra("content_page_model_id", 1).putExtra("mode", 1006));
        ((ViewGroup) program.findViewById(R.id.speakers)).getChildAt(0).performClick();
        SpeakersActivity ofProgram = AppHost.follow();
        assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, ofProgram.getSupportActionBar().getNavigationMode());
        List<String> rows = rows(list(ofProgram, 0));
        assertTrue(rows.toString(), rows.contains("Jan de Boer") && rows.contains("Priya van Dijk") && !rows.contains("Émile Laurent"));
    }

    @Test
    public void starTogglesFavouriteAndFavouritesTabFollows() throws Exception {
        SpeakersActivity speakers = open(MyEventTest.myEvent(home()), R.id.speakers_button);
        // Speaker id 2 is Priya van Dijk in this data, so the database check follows the star
        // tapped.
        star(list(speakers, 0), "Priya van Dijk").performClick();
        assertEquals(speakers.getString(R.string.favorites_added), ShadowToast.getTextOfLatestToast());
        assertTrue(speakers.getHelper().getSpeakersDAO().queryForId(2).isFavorite());
        speakers.getSupportActionBar().setSelectedNavigationItem(1);
        assertEquals(Arrays.asList("D", "Priya van Dijk", "Studio Noord"), rows(list(speakers, 1)));

        // Unstarring from the favourites tab itself must empty that tab without switching tabs.
        star(list(speakers, 1), "Priya van Dijk").performClick();
        assertFalse(speakers.getHelper().getSpeakersDAO().queryForId(2).isFavorite());
        assertTrue(rows(list(speakers, 1)).isEmpty());
    }

    @Test
    public void speakerPageShowsPersonAndItsFavouriteReachesTheList() throws Exception {
        SpeakersActivity speakers = open(MyEventTest.myEvent(home()), R.id.speakers_button);
        ContentPageActivity page = openRow(list(speakers, 0), "Jan de Boer");
        assertEquals(1007, page.getIntent().getIntExtra("mode", 0));
        List<String> texts = MyEventTest.texts(page);
        // The page shows the name with its title "prof.", while a speaker with an empty title
        // keeps the bare name.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("prof. Jan de Boer", "Universiteit van Amsterdam",
                "Hoogleraar stedenbouw", "j.deboer@uva.example")));
        // Émile Laurent is sent with an empty name title.
        assertEquals("Émile Laurent", page.getHelper().getSpeakersDAO().queryForId(3).getContentTitle());
        FlowView bio = (FlowView) page.findViewById(R.id.full_description_flowview);
        assertTrue(bio.isShown());
        // The bio image is loaded later, so the test waits before checking its drawable.
        AppHost.settle(1000);
        assertNotNull(bio.getImageView().getDrawable());

        // Person pages use the _2 favourite buttons; adding must bring up the remove button.
        page.findViewById(R.id.favorite_add_2).performClick();
        assertTrue(page.findViewById(R.id.favorite_remove_2).isShown());
        assertTrue(page.getHelper().getSpeakersDAO().queryForId(1).isFavorite());
        assertTrue(returnFrom(page, speakers, 1007).getBooleanExtra("favorite_is_changed", false));
        assertTrue(rows(list(speakers, 1)).contains("Jan de Boer"));
    }

    @Test
    public void participantsTabsPageAndResult() throws Exception {
        ParticipantsActivity participants = open(MyEventTest.myEvent(home()), R.id.participants_button);
        // Here too the prefix is passed over: van der Berg under B, Jansen under J, Visser under
        // V.
        assertEquals(Arrays.asList("B", "Kees van der Berg", "Gemeente Amsterdam", "J", "Anouk Jansen", "Bureau Jansen",
                "V", "Lotte Visser", "Hogeschool van Amsterdam"), rows(list(participants, 0)));
        search(participants, "ja");
        Cursor earlier = ((CursorAdapter) list(participants, 2).getAdapter()).getCursor();
        search(participants, "jans");
        assertEquals(Arrays.asList("Anouk Jansen", "Bureau Jansen"), rows(list(participants, 2)));
        assertTrue(earlier.isClosed());

        // Lotte Visser is sent without an insertion and with an empty name title.
        ContentPageActivity page = openRow(list(participants, 0), "Lotte Visser");
        assertEquals(1008, page.getIntent().getIntExtra("mode", 0));
        List<String> texts = MyEventTest.texts(page);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Lotte Visser", "Student", "Hogeschool van Amsterdam")));
        page.findViewById(R.id.favorite_add_2).performClick();
        assertTrue(page.getHelper().getParticipantsDAO().queryForId(3).isFavorite());
        assertTrue(returnFrom(page, participants, 1008).getBooleanExtra("favorite_is_changed", false));
        // After the result, the favourites tab holds only Visser's section.
        assertEquals(Arrays.asList("V", "Lotte Visser", "Hogeschool van Amsterdam"), rows(list(participants, 1)));
    }
}
