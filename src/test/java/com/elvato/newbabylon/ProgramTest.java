/*
 * Tests the program calendar, favourites page and search page, and the program detail page. All of
 * them are reached by logging in with the account code and tapping the program button on the My
 * Event page. The ProgramActivity pager holds the calendar at page 0, favourites at 1 and search
 * at 2, and the helpers read those fragments' views to find blocks, headers and texts. A block's
 * position is checked in pixels against the TimeColumn's hour height, and its colour by comparing
 * colour filters. Some tests first rewrite the served accounts.json, to add programs or to move
 * the days around today.
 */
package com.elvato.newbabylon;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvato.brink.mupdf.MuPDFActivity;
import com.elvato.newbabylon.activities.ContentPageActivity;
import com.elvato.newbabylon.activities.FloorMapActivity;
import com.elvato.newbabylon.activities.LoginActivity;
import com.elvato.newbabylon.activities.ProgramActivity;
import com.elvato.newbabylon.activities.SpeakersActivity;
import com.elvato.newbabylon.adapters.FragmentPageAdapter;
import com.elvato.newbabylon.view.calendar.BlockView;
import com.elvato.newbabylon.view.calendar.TimeColumn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 10: the program calendar, favourites, search and the program page, reached from home,
 * My Event, login with the account code and the My Event page's program button.
 */
public class ProgramTest extends AppTest {

    /**
     * Takes the same steps as MyEventTest.typeCode and myEvent, then goes one screen further to
     * the program list.
     */
    private ProgramActivity program() throws Exception {
        LoginActivity login = open(home(), R.id.home_my_event);
        ((EditText) login.findViewById(R.id.code)).setText("EVENT2026");
        login.findViewById(R.id.log_in).performClick();
        AppHost.waitForUpdate();
        ContentPageActivity myEvent = AppHost.follow();
        return open(myEvent, R.id.program_button);
    }

    private static View page(ProgramActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Reads the view of the fragment at that pager position through the adapter, so pages that
        // are not selected can be inspected too.
        return ((FragmentPageAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static List<BlockView> blocks(View calendar) {
        ViewGroup layout = (ViewGroup) calendar.findViewById(R.id.blocksProgram);
        List<BlockView> blocks = new ArrayList<BlockView>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Only BlockView children are collected; any other child of the layout is skipped.
            if (layout.getChildAt(i) instanceof BlockView) {
                blocks.add((BlockView) layout.getChildAt(i));
            }
        }
        return blocks;
    }

    private static BlockView block(View calendar, String title) {
        for (BlockView block : blocks(calendar)) {
            // Matches by prefix, because a block's text starts with the title and goes on with
            // description, speakers and time.
            if (block.getText().toString().startsWith(title)) {
                return block;
            }
        }
        // The message lists every block, so a missing title shows what the calendar held instead.
        throw new AssertionError("no block " + title + " in " + blocks(calendar));
    }

    private static Object tint(BlockView block) {
        // The background is a LayerDrawable, and its first layer carries the program's colour as a
        // colour filter.
        return ((LayerDrawable) block.getBackground()).getDrawable(0).getColorFilter();
    }

    private static Object tint(String color) {
        // Builds the filter a block should carry, so that assertEquals can compare it with
        // tint(BlockView).
        return new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
    }

    private static List<String> headers(View calendar) {
        List<String> texts = new ArrayList<String>();
        AppHost.collectTexts(calendar.findViewById(R.id.tableRowProgram), texts);
        return texts;
    }

    private ContentPageActivity programPage(View calendar, String title) throws Exception {
        block(calendar, title).performClick();
        return AppHost.follow();
    }

    @Test
    public void calendarShowsADayByLocationInTheEventsTimeAndPagesDays() throws Exception {
        View calendar = page(program(), 0);

        // Today (2026-12-15) is after both days, so the calendar opens at the last one.
        assertEquals("15 april 2026", text(calendar, R.id.textViewCurrentDay));
        // Headers are the locations in column order; the column numbers below index into this
        // list.
        assertEquals("[Zaal Amsterdam, Zaal Rotterdam]", headers(calendar).toString());
        BlockView design = block(calendar, "Workshop ontwerp");
        assertEquals("Workshop ontwerp\nSchetsen voor de openbare ruimte.\nPriya van Dijk, Émile Laurent\n10:30 - 12:00",
                design.getText().toString());
        assertEquals(1, design.getColumn());
        assertEquals(0, block(calendar, "Slotsessie").getColumn());
        // 08:30 UTC is 10:30 in Amsterdam: the block's top stands at 10:30 on the hour ruler.
        float hour = ((TimeColumn) calendar.findViewById(R.id.blocks_time_column)).getPaintHourHeight();
        // The top is the hour height times 10.5 for a 10:30 start, cut to an int. With an hour
        // height of 100 pixels it would be 1050.
        assertEquals((int) (hour * 10.5f), design.getTop());
        assertEquals(tint("#43A047"), tint(design));
        // It opens scrolled to the first program's hour.
        assertEquals((int) (hour * 10), calendar.findViewById(R.id.scrollView2).getScrollY());

        // The calendar shows the last day, so the next-day button is disabled. On the first day it
        // is the previous-day button instead.
        assertFalse(calendar.findViewById(R.id.button_next_day).isEnabled());
        calendar.findViewById(R.id.button_prev_day).performClick();
        assertEquals("14 april 2026", text(calendar, R.id.textViewCurrentDay));
        // The earlier day holds two programs.
        assertEquals(2, blocks(calendar).size());
        assertEquals("Opening keynote\nDe stad van morgen.\nJan de Boer, Priya van Dijk\n10:00 - 11:00",
                block(calendar, "Opening keynote").getText().toString());
        assertEquals(tint("#1E88E5"), tint(block(calendar, "Opening keynote")));
        assertFalse(calendar.findViewById(R.id.button_prev_day).isEnabled());
        assertTrue(calendar.findViewById(R.id.button_next_day).isEnabled());

        // Scrolling the block area moves the time column's scroll view by the same amount, which
        // keeps the hours aligned with the blocks.
        calendar.findViewById(R.id.scrollViewProgramEvent).scrollTo(0, 300);
        assertEquals(300, calendar.findViewById(R.id.scrollView2).getScrollY());

        calendar.findViewById(R.id.button_next_day).performClick();
        assertEquals("15 april 2026", text(calendar, R.id.textViewCurrentDay));
        assertFalse(calendar.findViewById(R.id.button_next_day).isEnabled());
    }

    @Test
    public void favouriteToggledOnTheProgramPageShowsOnTheFavouritesPage() throws Exception {
        ProgramActivity activity = program();
        View favourites = page(activity, 1);
        assertEquals(0, blocks(favourites).size());

        // The favourite is toggled on the program page, and the favourites page must reflect it
        // once it is selected.
        ContentPageActivity design = programPage(page(activity, 0), "Workshop ontwerp");
        design.findViewById(R.id.favorite_add_2).performClick();
        assertEquals(View.VISIBLE, design.findViewById(R.id.favorite_remove_2).getVisibility());

        // Selecting tab 1 and idling the main looper lets the favourites page refresh before it is
        // read.
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals("15 april 2026", text(favourites, R.id.textViewCurrentDay));
        assertEquals(1, blocks(favourites).size());
        block(favourites, "Workshop ontwerp");
    }

    @Test
    public void searchFindsProgramsByTypedTextAndOpensTheProgramPage() throws Exception {
        View search = page(program(), 2);
        ((EditText) search.findViewById(R.id.search_field)).setText("ontwerp");
        ListView list = (ListView) search.findViewById(R.id.listViewSearchResult);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Workshop ontwerp", text(row, R.id.textViewTitle));
        assertEquals("15 april 2026, 10:30 - 12:00", text(row, R.id.textViewTime));

        shadowOf(list).performItemClick(0);
        Intent intent = nextStarted();
        assertEquals(ContentPageActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries the matching program's id and the program mode.
        assertEquals(3, intent.getIntExtra("content_page_model_id", 0));
        assertEquals(1006, intent.getIntExtra("mode", 0));
    }

    @Test
    public void programPageShowsTimeFloorDescriptionAndSpeakers() throws Exception {
        View calendar = page(program(), 0);
        // The calendar opens on the last day, so it steps back one day to reach the opening
        // keynote.
        calendar.findViewById(R.id.button_prev_day).performClick();
        ContentPageActivity opening = programPage(calendar, "Opening keynote");
        View page = opening.getWindow().getDecorView();

        assertEquals("Opening keynote", text(page, R.id.title));
        assertEquals("14 april 2026, 10:00 - 11:00", text(page, R.id.date));
        assertTrue(text(page, R.id.full_description_textview).contains("Een blik op de stad van morgen."));
        // The program's location is shown by floor name. Tapping it opens the floor map at
        // location 11, as on the My Event page.
        assertEquals("Begane grond", text(page, R.id.address_or_floor));
        Intent floor = clickStarts(opening, R.id.address_or_floor);
        assertEquals(FloorMapActivity.class.getName(), floor.getComponent().getClassName());
        assertEquals(11, floor.getIntExtra("loc_id_key", 0));

        View speakers = ((ViewGroup) opening.findViewById(R.id.speakers)).getChildAt(0);
        assertEquals("Jan de Boer, Priya van Dijk", ((TextView) speakers).getText().toString());
        speakers.performClick();
        Intent list = nextStarted();
        assertEquals(SpeakersActivity.class.getName(), list.getComponent().getClassName());
        // The speakers list is limited to program id 1, passed under prigram_id.
        assertEquals(1, list.getIntExtra("prigram_id", 0));
        List<String> names = new ArrayList<String>();
        // Starting the list and reading its texts shows that both speakers of the program appear.
        AppHost.collectTexts(AppHost.start(list).getWindow().getDecorView(), names);
        assertTrue(names.toString(), names.contains("Jan de Boer") && names.contains("Priya van Dijk"));

        // Here the speakers row opens a speaker page, in MODE_SPEAKER, rather than the list.
        ContentPageActivity data = programPage(calendar, "Workshop open data");
        ((ViewGroup) data.findViewById(R.id.speakers)).getChildAt(0).performClick();
        Intent speaker = nextStarted();
        assertEquals(ContentPageActivity.MODE_SPEAKER, speaker.getIntExtra("mode", 0));
        assertEquals(3, speaker.getIntExtra("content_page_model_id", 0));
    }

    @Test
    public void pdfIsDownloadedOnceThenOpenedFromItsFile() throws Exception {
        View calendar = page(program(), 0);
        calendar.findViewById(R.id.button_prev_day).performClick();
        ContentPageActivity opening = programPage(calendar, "Opening keynote");
        TextView pdf = (TextView) ((ViewGroup) opening.findViewById(R.id.pdfs)).getChildAt(0);
        assertEquals("Presentatie opening", pdf.getText().toString());
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pdfs/1.pdf");
        assertFalse(file.exists());

        pdf.performClick();
        Intent viewer = null;
        // The download is not done when the click returns, so the loop waits up to 200 times 50 ms
        // for the viewer intent.
        for (int i = 0; i < 200 && viewer == null; i++) {
            AppHost.settle(50);
            viewer = nextStarted();
        }
        assertTrue(file.length() > 0);
        // The viewer gets the path of the saved file, pdfs/1.pdf under the files dir, as its data
        // and the PDF's name as its title.
        assertEquals(file.getPath(), viewer.getData().toString());
        assertEquals("Presentatie opening", viewer.getStringExtra("title"));
        assertEquals(MuPDFActivity.class, AppHost.start(viewer).getClass());

        // The saved file opens at once, with no download in between.
        pdf.performClick();
        assertEquals(file.getPath(), nextStarted().getData().toString());
    }

    @Test
    public void overlappingProgramsSplitTheirLocationAndProgramsWithoutOneComeLast() throws Exception {
        // Inserts two programs before the one with id 4. One is at location 11 on the second day;
        // the other has no location and speaker 9.
        serveSample("accounts.json", "{\"version\": 2, \"fields\": {\"id\": 4,",
                "{\"version\": 1, \"fields\": {\"id\": 5, \"location-id\": 11, \"startTimeUtc\": \"04/15/2026 11:30:00\", "
                        + "\"endTimeUtc\": \"04/15/2026 12:30:00\", "
                        + "\"localization\": [{\"locale\": \"nl\", \"field\": \"title\", \"value\": \"Lunchlezing\"}]}},\n"
                        + "{\"version\": 1, \"fields\": {\"id\": 6, \"startTimeUtc\": \"04/15/2026 07:00:00\", "
                        + "\"endTimeUtc\": \"04/15/2026 08:00:00\", \"speakers\": [{\"id\": 9, \"order\": 1}], "
                        + "\"localization\": [{\"locale\": \"nl\", \"field\": \"title\", \"value\": \"Stadswandeling\"}]}},\n"
                        + "{\"version\": 2, \"fields\": {\"id\": 4,");
        View calendar = page(program(), 0);

        assertEquals(0, block(calendar, "Lunchlezing").getColumn());
        assertEquals(1, block(calendar, "Slotsessie").getColumn());
        assertEquals(2, block(calendar, "Workshop ontwerp").getColumn());
        // No location and a speaker the account does not hold: a last column with no title.
        assertEquals("Stadswandeling\n09:00 - 10:00", block(calendar, "Stadswandeling").getText().toString());
        assertEquals(3, block(calendar, "Stadswandeling").getColumn());
        ViewGroup row = (ViewGroup) calendar.findViewById(R.id.tableRowProgram);
        assertEquals("[Zaal Amsterdam, Zaal Rotterdam]", headers(calendar).toString());
        // There are three header cells for four columns. The first location covers two columns and
        // is twice as wide, and the column without a location has a cell with no text.
        assertEquals(3, row.getChildCount());
        assertEquals(2 * row.getChildAt(1).getLayoutParams().width, row.getChildAt(0).getLayoutParams().width);
    }

    @Test
    public void calendarOpensAtTheNextDayWithProgramsAndPagesBackToThePast() throws Exception {
        // The API pattern ends with a space, so only the date part is replaced and the time after
        // it is kept.
        SimpleDateFormat api = new SimpleDateFormat("MM/dd/yyyy ");
        SimpleDateFormat shown = new SimpleDateFormat("dd MMMM yyyy", new Locale("nl"));
        Date yesterday = new Date(System.currentTimeMillis() - 24 * 3600 * 1000L);
        Date tomorrow = new Date(yesterday.getTime() + 2 * 24 * 3600 * 1000L);
        String later = api.format(new Date(tomorrow.getTime() + 24 * 3600 * 1000L));
        // Moves the first day to yesterday, the second day's 08 and 10 o'clock programs to
        // tomorrow and its remaining ones to the day after. The account then has days on both
        // sides of today.
        serveSample("accounts.json", "04/14/2026 ", api.format(yesterday), "04/15/2026 08", api.format(tomorrow) + "08",
                "04/15/2026 10", api.format(tomorrow) + "10", "04/15/2026 ", later);
        View calendar = page(program(), 0);

        // Yesterday, tomorrow and the day after: it opens at tomorrow.
        assertEquals(shown.format(tomorrow), text(calendar, R.id.textViewCurrentDay));
        block(calendar, "Workshop ontwerp");
        // Both buttons are enabled because days exist on each side of tomorrow.
        assertTrue(calendar.findViewById(R.id.button_prev_day).isEnabled());
        assertTrue(calendar.findViewById(R.id.button_next_day).isEnabled());
        calendar.findViewById(R.id.button_prev_day).performClick();
        assertEquals(shown.format(yesterday), text(calendar, R.id.textViewCurrentDay));
        // Yesterday holds the two programs of the original first day.
        assertEquals(2, blocks(calendar).size());
    }
}
