/*
 * Tests the My Event flow: typing an account code on the login screen reached from home, the page
 * the account opens, the screens that page links to, and logging out. typeCode and myEvent drive
 * the login UI and wait for the account update through AppHost. Each test then checks the result
 * through the activity's DataBaseHelper, the latest toast or the intents that were started. Bad
 * codes are tried in order: too short, then unknown, then no network; none of them may leave a
 * started screen behind.
 */
package com.elvato.newbabylon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.elvato.newbabylon.activities.ContentPageActivity;
import com.elvato.newbabylon.activities.FloorMapActivity;
import com.elvato.newbabylon.activities.LoginActivity;
import com.elvato.newbabylon.activities.MainActivity;
import com.elvato.newbabylon.activities.ParticipantsActivity;
import com.elvato.newbabylon.activities.ProgramActivity;
import com.elvato.newbabylon.activities.ShareActivity;
import com.elvato.newbabylon.activities.SpeakersActivity;
import com.elvato.newbabylon.db.DataBaseHelper;
import com.elvato.newbabylon.models.mainmodel.ConfigModel;
import com.elvato.newbabylon.utils.FilesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyEventTest extends AppTest {

    /** Types the code on the login screen that My Event on home opens and logs in. */
    static LoginActivity typeCode(MainActivity home, String code) throws Exception {
        // The same home button goes straight to the page once an account is stored, as
        // onceLoggedInMyEventOpensThePageDirectly shows. This helper therefore only works while no
        // account is stored.
        home.findViewById(R.id.home_my_event).performClick();
        LoginActivity login = AppHost.follow();
        ((EditText) login.findViewById(R.id.code)).setText(code);
        login.findViewById(R.id.log_in).performClick();
        // Callers read the toast and the started page right after this returns, so the account
        // update must have finished first.
        AppHost.waitForUpdate();
        return login;
    }

    /** Logs in with the stand-in's account code and returns the My Event page it opens. */
    static ContentPageActivity myEvent(MainActivity home) throws Exception {
        typeCode(home, "EVENT2026");
        return AppHost.follow();
    }

    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        // Gathers the text of every view under the window's decor view, in the order
        // AppHost.collectTexts walks them.
        AppHost.collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    @Test
    public void knownCodeStoresAccountAndOpensMyEventPage() throws Exception {
        LoginActivity login = typeCode(home(), "EVENT2026");
        Intent page = nextStarted();
        assertEquals(ContentPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1005, page.getIntExtra("mode", 0));
        // After a good code the login screen finishes itself, besides starting the page.
        assertTrue(login.isFinishing());
        DataBaseHelper helper = login.getHelper();
        // The config is a single row with id 0. The counts of 4 programs, 3 speakers and 3
        // participants are those of the account served to the test.
        assertEquals("EVENT2026", helper.getConfigDAO().queryForId(0).getAccountCode());
        assertEquals(4, helper.getProgramDao().countOf());
        assertEquals(3, helper.getSpeakersDAO().countOf());
        assertEquals(3, helper.getParticipantsDAO().countOf());
    }

    @Test
    public void loginRefusesShortAndUnknownCodesAndNeedsNetwork() throws Exception {
        MainActivity home = home();
        LoginActivity login = typeCode(home, "abc");
        assertEquals(login.getString(R.string.more_symbols), ShadowToast.getTextOfLatestToast());
        // nextStarted() returning null shows that the short code opened no screen.
        assertNull(nextStarted());

        login = typeCode(home, "WRONG-CODE");
        assertEquals(login.getString(R.string.key_fail), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // An unknown code leaves the stored account version at -1, the same value the logout test
        // expects once no account is held.
        assertEquals(-1, login.getHelper().getConfigDAO().queryForId(0).getAccountCurrentVersion());

        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the check fails on the home click itself, so the login screen is
        // never started.
        shadowOf(cm).setActiveNetworkInfo(null);
        home.findViewById(R.id.home_my_event).performClick();
        assertEquals(home.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void myEventPageShowsAccountAndOpensItsScreens() throws Exception {
        ContentPageActivity page = myEvent(home());
        List<String> texts = texts(page);
        assertTrue(texts.toString(), texts.contains("Mijn evenement") && texts.contains("Sanne de Vries")
                && texts.contains("14 april 2026, 09:30 - 18:00"));

        assertEquals(ProgramActivity.class, AppHost.start(clickStarts(page, R.id.program_button)).getClass());
        assertEquals(SpeakersActivity.class, AppHost.start(clickStarts(page, R.id.speakers_button)).getClass());
        assertEquals(ParticipantsActivity.class, AppHost.start(clickStarts(page, R.id.participants_button)).getClass());
        // The floor map gets the account's location id in its intent, 11 in the served account.
        FloorMapActivity map = open(page, R.id.floor_plan);
        assertEquals(11, map.getIntent().getIntExtra("loc_id_key", 0));

        ShareActivity share = open(page, R.id.share2);
        // ShareActivity starts a mail intent right away. Its mailto data is URL-encoded, so it is
        // decoded before the page title and name are searched for.
        Intent mail = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        String uri = android.net.Uri.decode(mail.getData().toString());
        assertTrue(uri, uri.startsWith("mailto:") && uri.contains("Mijn evenement") && uri.contains("Sanne de Vries"));
    }

    @Test
    public void myEventPageWithoutProgramsOrLocationHidesAndDisablesButtons() throws Exception {
        // Rewrites the served accounts.json to one article with no programs and an empty address.
        // The page then has nothing for the program, speaker and participant buttons and no
        // location for the floor plan.
        Files.writeString(serveSample(null).resolve("accounts.json"), "{\"accounts\": {\"EVENT2026\": {\"articles\": [{\"version\": 1,"
                + " \"fields\": {\"id\": 100, \"code\": \"my-event\", \"title\": \"Mijn evenement\", \"address\": {}}}]}}}");

        ContentPageActivity page = myEvent(home());
        assertTrue(texts(page).contains("Mijn evenement"));
        for (int id : new int[]{R.id.program_button, R.id.speakers_button, R.id.participants_button}) {
            assertFalse(page.findViewById(id).isShown());
        }
        // Unlike the three list buttons, which are hidden, the floor plan button stays visible but
        // disabled.
        assertTrue(page.findViewById(R.id.floor_plan).isShown());
        assertFalse(page.findViewById(R.id.floor_plan).isEnabled());
    }

    @Test
    public void onceLoggedInMyEventOpensThePageDirectly() throws Exception {
        MainActivity home = home();
        myEvent(home);
        // With an account stored, the home button skips the login screen and starts the page in
        // the same mode used after a login.
        Intent again = clickStarts(home, R.id.home_my_event);
        assertEquals(ContentPageActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(1005, again.getIntExtra("mode", 0));
    }

    @Test
    public void logoutClearsAccountAndAsksForCodeAgain() throws Exception {
        ContentPageActivity page = myEvent(home());
        // A PDF file is created for id 1 so that logout can be seen removing its folder.
        File pdf = FilesUtils.getPdfFile(page, 1);
        pdf.getParentFile().mkdirs();
        assertTrue(pdf.createNewFile());

        page.findViewById(R.id.log_out).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming the dialog starts the logout. The loop then polls up to 400 times 50 ms,
        // about 20 seconds, until the app has started its next screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 400 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            AppHost.settle(50);
        }
        MainActivity back = AppHost.follow();

        DataBaseHelper helper = back.getHelper();
        ConfigModel config = helper.getConfigDAO().queryForId(0);
        assertEquals(-1, config.getAccountCurrentVersion());
        // Logout resets the code to empty and the version to -1, and empties the program, speaker
        // and participant tables all together.
        assertEquals("", config.getAccountCode());
        assertEquals(0, helper.getProgramDao().countOf() + helper.getSpeakersDAO().countOf()
                + helper.getParticipantsDAO().countOf());
        assertFalse(pdf.getParentFile().exists());
        assertEquals(LoginActivity.class.getName(), clickStarts(back, R.id.home_my_event).getComponent().getClassName());
    }
}
