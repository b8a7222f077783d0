/*
 * Checks the app's local storage under Robolectric: the schema a fresh DataBaseHelper creates, the
 * seed database that FilesUtils copies into place once, a facility search query that joins
 * localization rows, calendar settings, and ORM loading of a localized facility title. Each test
 * opens its own DataBaseHelper and closes it at the end. tables() lists table names straight from
 * sqlite_master, so the schema checks do not depend on any DAO.
 */
package com.elvato.newbabylon;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvato.newbabylon.db.DataBaseHelper;
import com.elvato.newbabylon.models.localization.FacilityLocalization;
import com.elvato.newbabylon.models.mainmodel.ConfigModel;
import com.elvato.newbabylon.models.mainmodel.FacilityModel;
import com.elvato.newbabylon.utils.FilesUtils;
import com.elvato.newbabylon.view.calendar.CalendarSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * The Robolectric application context; JUnit builds a new test object for each test method, so
     * each test reads it afresh.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads sqlite_master, and the type filter drops views and indexes. The cursor is closed
     * before returning, so the set can be used after the query is gone.
     */
    private static Set<String> tables(SQLiteDatabase db) {
        Set<String> names = new HashSet<String>();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        return names;
    }

    @Test
    public void freshDatabaseHasEveryTable() {
        DataBaseHelper helper = new DataBaseHelper(context);
        Set<String> names = tables(helper.getWritableDatabase());
        // The names were already copied into the set, so closing the helper here does not affect
        // the assertion.
        helper.close();
        // The set itself is the failure message, so a missing table shows what was created
        // instead; containsAll lets extra tables pass.
        assertTrue(names.toString(), names.containsAll(Arrays.asList("buildings", "floors", "FloorLocations",
                "config", "articles", "facilities", "categories", "locations", "News", "TouristInfo", "MapIcons",
                "LocationShapes", "AlbumsImages", "Programs", "ProgramThemes", "Albums", "pdfs", "programPDF",
                "images", "sections", "floorscontainer", "SponsorTags", "Sponsors", "Speakers", "Participants",
                "ProgramSpeakers", "SponsorLocalization", "CategoryLocalization", "SectionLocalization",
                "LocationLocalization", "FacilityLocalization", "BuildingLocalization", "FloorLocalization",
                "NewsLocalization", "ProgramLocalization", "SpeakerLocalization", "ParticipantLocalization",
                "TouristicInfoLocalization")));
    }

    @Test
    public void seedDatabaseCopiedOnceGivesConfigRow() {
        // The first copy must report true and the second false, which shows the copy is made once
        // and an existing file is kept.
        assertTrue(FilesUtils.copyDBToFS(context));
        assertFalse("a second start keeps the copy", FilesUtils.copyDBToFS(context));
        DataBaseHelper helper = new DataBaseHelper(context);
        // The seed config row has id 0.
        ConfigModel config = helper.getConfigDAO().queryForId(0);
        Set<String> names = tables(helper.getReadableDatabase());
        helper.close();
        assertEquals("nl", config.getDefaultLanguage());
        assertEquals(-1, config.getAccountCurrentVersion());
        assertEquals(0, config.getCurrentVersion());
        // Only the start of the update address is checked, not the whole value.
        assertTrue(config.getDiffUpdateUrl().startsWith("http://api.conference-host.example/"));
        assertTrue(names.contains("Programs") && names.contains("FacilityLocalization"));
    }

    @Test
    public void facilitySearchGivesCategoryTitlesInTheAskedLanguage() {
        DataBaseHelper helper = new DataBaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Rows go in from the bottom up: an image, then categories pointing at it, then facilities
        // in those categories, so every reference has a row to point at.
        db.execSQL("INSERT INTO images (_id) VALUES (11)");
        db.execSQL("INSERT INTO categories (_id, image) VALUES (1, 11), (2, 11)");
        db.execSQL("INSERT INTO facilities (_id, category) VALUES (5, 1), (6, 2)");
        db.execSQL("INSERT INTO FacilityLocalization (owner, language, localizedFacilityTitle)"
                + " VALUES (5, 'nl', 'Bar Boven'), (6, 'nl', 'Bar Beneden')");
        // Category 2 has an English title only.
        db.execSQL("INSERT INTO CategoryLocalization (owner, language, localizedCategoryTitle)"
                + " VALUES (1, 'en', 'Food & drink'), (1, 'nl', 'Eten & drinken'), (2, 'en', 'Drinks')");
        // The pattern uses SQL LIKE wildcards, and '%bar%' matches both Dutch facility titles.
        // Both facilities match, yet one row is expected: category 2 has no Dutch title, so it is
        // left out and not shown with its English one.
        Cursor c = helper.getPreparedQuries().categoriesInFacilitiesForQuery("nl", "%bar%", new String[]{"localizedCategoryTitle"});
        assertTrue(c.moveToFirst());
        assertEquals("Eten & drinken", c.getString(c.getColumnIndex("localizedCategoryTitle")));
        assertEquals(1, c.getCount());
        c.close();
        helper.close();
    }

    @Test
    public void calendarSettingsReadTheCalendarArray() {
        // getSettings is called before the getters, which then return the values it read.
        CalendarSettings settings = CalendarSettings.getInst(context);
        settings.getSettings();
        assertEquals(120, settings.getmHourHeight());
        assertEquals(24, settings.getmEndHour());
    }

    @Test
    public void localizedTitleComesFromTheCurrentLanguageRow() {
        DataBaseHelper helper = new DataBaseHelper(context);
        FacilityModel facility = new FacilityModel();
        // The id is set by hand so the localization rows below can name owner 7.
        facility.setId(7);
        helper.getFacilitiesDao().create(facility);
        for (String language : new String[]{"en", "nl"}) {
            FacilityLocalization localization = new FacilityLocalization();
            localization.setOwnerId(7);
            localization.setLanguage(language);
            localization.setTitle("Garderobe " + language);
            // Localizations are stored through the generic DAO for their class, not a dedicated
            // getter on the helper.
            helper.getRuntimeExceptionDao(FacilityLocalization.class).create(localization);
        }
        // The language is a static global read when the facility loads; with rows for en and nl
        // and the global set to nl, the title comes out as 'Garderobe nl'. It stays set after this
        // test.
        com.elvato.newbabylon.core.Global.currentLanguage = "nl";
        FacilityModel loaded = helper.getFacilitiesDao().queryForId(7);
        assertEquals("Garderobe nl", loaded.getTitle());
        assertTrue(loaded.isVisible());
        helper.close();
    }
}
