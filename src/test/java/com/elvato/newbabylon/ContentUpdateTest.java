/*
 * Checks what a content update stores and when it runs. The first update's rows are compared with
 * the sample through raw SQL. The other tests edit a copy of the served content.json or
 * accounts.json, run DiffUpdateTask again, and then inspect the database and the intents started.
 * q turns query results into one comparable string and dump does the same for every table, while
 * edit, read and write work on the copy in data.
 */
package com.elvato.newbabylon;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.elvato.newbabylon.activities.MainActivity;
import com.elvato.newbabylon.models.mainmodel.ProgramModel;
import com.elvato.newbabylon.models.mainmodel.TouristInfoModel;
import com.elvato.newbabylon.tasks.DiffUpdateTask;
import com.elvato.newbabylon.utils.DateUtils;
import com.elvato.newbabylon.utils.ImageUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import standin.backend.BackendServer;
import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ContentUpdateTest extends AppTest {

    /**
     * Folder of the served copy, set by serveSample(null) in tests that edit content, and null in
     * the test that uses the sample as is.
     */
    private Path data;

    @Test
    public void firstUpdateStoresEachSection() throws Exception {
        MainActivity home = home();
        SQLiteDatabase db = home.getHelper().getReadableDatabase();

        // Columns are joined by spaces, so each expected string lists the selected values in
        // order.
        assertEquals("2 +31 20 123 4567 http://api.conference-host.example/tweets 10",
                q(db, "SELECT curVer, receptie, twitterSource, updatePeriod FROM config WHERE _id = 0"));
        assertEquals("11 Eten & drinken", q(db, "SELECT image, localizedCategoryTitle FROM categories C"
                + " JOIN CategoryLocalization L ON L.owner = C._id WHERE C._id = 1 AND language = 'nl'"));
        assertEquals("2 Garderobe en informatie.", q(db, "SELECT category, localizedSectionDescription"
                + " FROM sections S JOIN SectionLocalization L ON L.owner = S._id WHERE S._id = 2"));
        // Images in article HTML are stored as paths to the downloaded files, here the file for
        // image 29.
        assertTrue(q(db, "SELECT content FROM articles WHERE code = 'main'")
                .contains("src=\"" + ImageUtils.getImageFile(29).getAbsolutePath() + "\""));
        assertEquals("Piet Heinkade 1 - 1019 BR - Amsterdam, Nederland 52.3784",
                q(db, "SELECT address, round(latitude, 4) FROM articles WHERE code = 'route'"));
        assertEquals("Oosterdokskade 2 - Amsterdam", q(db, "SELECT address FROM articles WHERE code = 'parkeren'"));
        assertEquals("1 Foyer", q(db, "SELECT floor, localizedLocationTitle FROM locations L"
                + " JOIN LocationLocalization LL ON LL.owner = L._id WHERE L._id = 12"));
        assertEquals("12 2 Jassen en tassen in de foyer.", q(db, "SELECT location, category, localizedFacilityBriefDescr"
                + " FROM facilities F JOIN FacilityLocalization L ON L.owner = F._id WHERE F._id = 2"));
        assertEquals("Paviljoen 3", q(db, "SELECT localizedBuildingTitle, floor FROM BuildingLocalization L"
                + " JOIN floorscontainer C ON C.owner = L.owner WHERE L.owner = 2"));
        assertEquals("52.3742 4.8925", q(db, "SELECT latitude, longitude FROM buildings WHERE _id = 2"));
        // Rows are joined by "|": floor 1 lists its three locations 11, 12 and 13, each with its
        // building and the floor's localized title.
        assertEquals("1 Begane grond 11|1 Begane grond 12|1 Begane grond 13", q(db, "SELECT building,"
                + " localizedFloorTitle, location FROM floors F JOIN FloorLocalization L ON L.owner = F._id"
                + " JOIN FloorLocations FL ON FL.floor = F._id WHERE F._id = 1 ORDER BY location"));
        // Each shape row gives the type, location, floor and coordinate list as stored.
        assertEquals("10 11 1 40,40,360,280|20 12 1 400,40,760,40,760,280,580,360,400,280|5 13 1 200,440,110",
                q(db, "SELECT type, location, floor, coordinates FROM LocationShapes WHERE floor = 1 ORDER BY location"));
        // The plan for floor 1 must have been downloaded to its own file.
        assertTrue(ImageUtils.getImageFileForFloor(1).length() > 0);
        assertEquals("Café Zuid 2 1 22", q(db, "SELECT localizedSponsorTitle, \"order\", onHome, image"
                + " FROM Sponsors S JOIN SponsorLocalization L ON L.owner = S._id WHERE S._id = 2"));
        assertEquals("2 Programma aangevuld", q(db, "SELECT _id, localizedNewsTitle FROM News N"
                + " JOIN NewsLocalization L ON L.owner = N._id ORDER BY date DESC LIMIT 1"));
        // q returns an empty string when there are no rows, so this checks that news 3 is not
        // stored.
        assertEquals("", q(db, "SELECT * FROM News WHERE _id = 3"));
        // Tourist info is also read through its DAO, to check that the model's getters map the
        // same columns the raw query reads.
        TouristInfoModel museum = home.getHelper().getTouristDao().queryForId(1);
        assertEquals("Stadsmuseum", museum.getTitle());
        assertEquals(52.358, museum.getLatitude(), 1e-4);
        assertEquals("http://api.conference-host.example/pdfs/museumgids.pdf", museum.getPdfUrl());
        assertEquals("http://www.youtube.com/watch?v=stadsmuseum1", museum.getYoutube());
        assertEquals(1, museum.getMapIcon().getId());
        assertEquals("52.358 http://api.conference-host.example/pdfs/museumgids.pdf http://www.youtube.com/watch?v=stadsmuseum1",
                q(db, "SELECT round(latitude, 3), pdfUrl, youtubeurllink FROM TouristInfo WHERE _id = 1"));
        assertEquals("32", q(db, "SELECT image FROM MapIcons WHERE _id = 2"));
        assertEquals("Opening 41|2 1 43", q(db, "SELECT title, image FROM Albums WHERE _id = 1")
                + "|" + q(db, "SELECT sequence, album, image FROM AlbumsImages WHERE _id = 2"));
        assertEquals("Workshop #43A047", q(db, "SELECT title, color FROM ProgramThemes WHERE _id = 2"));
        // The total image count plus the stored URL of image 22, whose file must also be on disk.
        assertEquals("19 http://api.conference-host.example/images/22.png", q(db, "SELECT count(*),"
                + " (SELECT url FROM images WHERE _id = 22) FROM images"));
        assertTrue(ImageUtils.getImageFile(22).length() > 0);
    }

    @Test
    public void updateStartsOnlyOncePeriodHasPassedAndAppliesOnlyLaterChanges() throws Exception {
        data = serveSample(null);
        MainActivity home = home();
        SQLiteDatabase db = home.getHelper().getReadableDatabase();
        // Overwrites record 0 with a new title but version 1, older than the stored content
        // version 2, so the title must stay.
        edit("categories", 0, "{\"version\": 1, \"fields\": {\"id\": 1, \"order\": 1, \"localization\": "
                + "[{\"locale\": \"nl\", \"field\": \"title\", \"value\": \"Zonder nieuwe versie\"}]}}");
        // Appended records with version 3 change sponsor 1's title and delete news 1 and floor 3.
        edit("sponsors", -1, "{\"version\": 3, \"fields\": {\"id\": 1, \"is-on-homescreen\": true, \"logo-id\": 21,"
                + " \"localization\": [{\"locale\": \"nl\", \"field\": \"title\", \"value\": \"Bakkerij Van Dam\"}]}}");
        edit("news", -1, "{\"version\": 3, \"deleted\": 1}");
        edit("floors", -1, "{\"version\": 3, \"deleted\": 3}");

        // With the sample's updatePeriod of 10, nine minutes since the last update must not start
        // an update or move lastUpdateTime.
        long nineMinutesAgo = System.currentTimeMillis() - 9 * 60 * 1000;
        DiffUpdateTask.lastUpdateTime = nineMinutesAgo;
        AppHost.start(new Intent(home, MainActivity.class));
        assertFalse(DiffUpdateTask.isUpdateRunning);
        assertEquals(nineMinutesAgo, DiffUpdateTask.lastUpdateTime);
        assertEquals("2", q(db, "SELECT curVer FROM config"));

        // Eleven minutes is past the period, so the update runs and raises curVer to 3.
        DiffUpdateTask.lastUpdateTime = System.currentTimeMillis() - 11 * 60 * 1000;
        AppHost.start(new Intent(home, MainActivity.class));
        AppHost.waitForUpdate();
        assertEquals("3", q(db, "SELECT curVer FROM config"));
        assertEquals("Bakkerij Van Dam", q(db, "SELECT localizedSponsorTitle FROM SponsorLocalization WHERE owner = 1"));
        assertEquals("Eten & drinken", q(db, "SELECT localizedCategoryTitle FROM CategoryLocalization WHERE owner = 1"));
        // A deleted floor takes its shapes and location links with it while floor 2 stays, and
        // news 1 loses its localization rows as well.
        assertEquals("0 0 0 0 0 1", q(db, "SELECT (SELECT count(*) FROM News WHERE _id = 1),"
                + " (SELECT count(*) FROM NewsLocalization WHERE owner = 1), (SELECT count(*) FROM floors WHERE _id = 3),"
                + " (SELECT count(*) FROM LocationShapes WHERE floor = 3), (SELECT count(*) FROM FloorLocations"
                + " WHERE floor = 3), (SELECT count(*) FROM floors WHERE _id = 2)"));
        // After an update that changed content, home is started again with CLEAR_TOP.
        Intent again = nextStarted();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void sponsorOnlyUpdateOpensHomeAgain() throws Exception {
        data = serveSample(null);
        MainActivity home = home();
        // Index 1 is the second sponsor record, replaced so that sponsor 2 leaves the home screen;
        // this change alone must cause home to open again.
        edit("sponsors", 1, "{\"version\": 3, \"fields\": {\"id\": 2, \"is-on-homescreen\": false}}");
        assertTrue(update(home));
        assertEquals("0", q(home.getHelper().getReadableDatabase(), "SELECT onHome FROM Sponsors WHERE _id = 2"));
        Intent again = nextStarted();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void refusedOrUnreachableServerLeavesDatabaseAndReportsFailure() throws Exception {
        data = serveSample(null);
        MainActivity home = home();
        SQLiteDatabase db = home.getHelper().getReadableDatabase();
        String before = dump(db);
        edit("news", -1, "{\"version\": 3, \"deleted\": 1}");
        JSONObject config = new JSONObject(read("config.json"));
        // Points the update URL at a path the server refuses, so the pending news deletion must
        // not be applied.
        config.put("api.update", "http://api.conference-host.example/mobile.svc/v3/closed/");
        write("config.json", config);

        assertFalse(update(home));
        assertEquals(before, dump(db));
        // Stopping the server checks the unreachable case in the same way.
        backend.stop();
        assertFalse(update(home));
        assertEquals(before, dump(db));
        assertNull("home is not opened again", nextStarted());
        // Starts a fresh server so that stopBackend has one to stop.
        backend = BackendServer.start(80);
    }

    @Test
    public void newRowsWithoutLogoAreAllStored() throws Exception {
        data = serveSample(null);
        MainActivity home = home();
        // Ids 5 and 6 are new, and none of these records names an image, so storing them must not
        // depend on an image download.
        for (int id = 5; id <= 6; id++) {
            edit("sponsors", -1, "{\"version\": 3, \"fields\": {\"id\": " + id + ", \"is-on-list\": true, \"localization\":"
                    + " [{\"locale\": \"nl\", \"field\": \"title\", \"value\": \"Sponsor " + id + "\"}]}}");
            edit("map-icons", -1, "{\"version\": 3, \"fields\": {\"id\": " + id + "}}");
            edit("albums", -1, "{\"version\": 3, \"fields\": {\"id\": " + id + ", \"title\": \"Album " + id + "\"}}");
            edit("albumsImages", -1, "{\"version\": 3, \"fields\": {\"id\": " + id + ", \"album-id\": 1}}");
        }
        assertTrue(update(home));
        // Counts only ids above 4, so two rows are expected in each of the four tables.
        assertEquals("3 2 2 2 2", q(home.getHelper().getReadableDatabase(), "SELECT curVer,"
                + " (SELECT count(*) FROM Sponsors WHERE _id > 4), (SELECT count(*) FROM MapIcons WHERE _id > 4),"
                + " (SELECT count(*) FROM Albums WHERE _id > 4), (SELECT count(*) FROM AlbumsImages WHERE _id > 4) FROM config"));
    }

    @Test
    public void programTimesStayUtcWhileTheCalendarFormatsTimes() throws Exception {
        data = serveSample(null);
        JSONObject accounts = new JSONObject(read("accounts.json"));
        JSONArray schedules = accounts.getJSONObject("accounts").getJSONObject("EVENT2026").getJSONArray("schedules");
        // Adds 100 schedules, ids 100 to 199, all with the same UTC start and end.
        for (int id = 100; id < 200; id++) {
            schedules.put(new JSONObject("{\"version\": 1, \"fields\": {\"id\": " + id
                    + ", \"startTimeUtc\": \"04/14/2026 08:00:00\", \"endTimeUtc\": \"04/14/2026 09:00:00\"}}"));
        }
        write("accounts.json", accounts);
        MainActivity home = home();

        // Runs the account update for that event code directly.
        AsyncTask<?, ?, ?> login = new DiffUpdateTask(home, false, DiffUpdateTask.DIFF_UPDATE_ACCOUNT, "EVENT2026").safeExecute();
        Date shown = new Date();
        // Keeps formatting with the calendar's formatter on the main thread for as long as the
        // task runs. The looper is idled so the task's main-thread steps can finish.
        while (DiffUpdateTask.isUpdateRunning) {
            for (int i = 0; i < 100; i++) {
                DateUtils.getProgramsWithTimeZone().format(shown); // as the program calendar does on the UI thread
            }
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Boolean.TRUE, login.get());
        // Times are read back in UTC, so any stored time that was shifted shows up in the list.
        SimpleDateFormat utc = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        List<String> shifted = new ArrayList<String>();
        for (ProgramModel program : home.getHelper().getProgramDao().queryForAll()) {
            String times = utc.format(program.getStartTime()) + "-" + utc.format(program.getEndTime());
            if (program.getId() >= 100 && !times.equals("04/14/2026 08:00-04/14/2026 09:00")) {
                shifted.add(program.getId() + " " + times);
            }
        }
        // 104 programs are expected: the 100 added plus the 4 the sample already holds.
        assertEquals(104, home.getHelper().getProgramDao().countOf());
        // Comparing the list's text puts every shifted program into the failure message.
        assertEquals("[]", shifted.toString());
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8);
    }

    /** Replaces record {@code index} of the section in the served content, or adds it when index is -1. */
    private void edit(String section, int index, String record) throws Exception {
        JSONObject content = new JSONObject(read("content.json"));
        // JSONArray.put with an index equal to the length appends, so -1 adds the record at the
        // end and any other index overwrites that record.
        content.getJSONObject("sections").getJSONArray(section)
                .put(index < 0 ? content.getJSONObject("sections").getJSONArray(section).length() : index, new JSONObject(record));
        write("content.json", content);
    }

    private void write(String name, JSONObject json) throws Exception {
        // Written back as UTF-8 so accented texts in the copy survive.
        Files.write(data.resolve(name), json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Runs a content update as BaseActivity starts it and returns its result. */
    private static boolean update(Activity activity) throws Exception {
        AsyncTask<?, ?, ?> task = new DiffUpdateTask(activity, false, DiffUpdateTask.DIFF_UPDATE, "").safeExecute();
        // Waits at most 60 seconds for the task's result, then lets AppHost.waitForUpdate finish
        // the rest of the update before returning.
        Object ok = task.get(60, TimeUnit.SECONDS);
        AppHost.waitForUpdate();
        // The task's result is a Boolean that the tests treat as success or failure.
        return (Boolean) ok;
    }

    /** The rows of the query, columns joined by " " and rows by "|". */
    private static String q(SQLiteDatabase db, String sql) {
        StringBuilder b = new StringBuilder();
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                // The first column of every row except the first is preceded by "|", and other
                // columns by a space; two rows of two columns give "a b|c d".
                b.append(i == 0 ? (c.isFirst() ? "" : "|") : " ").append(c.getString(i));
            }
        }
        c.close();
        return b.toString();
    }

    private static String dump(SQLiteDatabase db) {
        StringBuilder b = new StringBuilder();
        // Table names come back from q joined by "|", so they are split again on an escaped bar,
        // since split takes a regex.
        for (String table : q(db, "SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name").split("\\|")) {
            b.append(table).append(": ").append(q(db, "SELECT * FROM \"" + table + "\"")).append('\n');
        }
        // One line per table in name order, compared as text before and after the failed updates.
        return b.toString();
    }
}
