/*
 * Checks the app's first launch and its home screen. Opening home must create the app database
 * file, which is absent before, and must fill every home button with text. Each button must also
 * start its own screen with the extras that screen needs. Each started intent is checked twice: by
 * its target class name, and by starting it through AppHost. A screen that fails in its own setup
 * with the given extras therefore fails here as well.
 */
package com.elvato.newbabylon;

import android.content.Intent;
import android.widget.TextView;

import com.elvato.newbabylon.activities.ContentPageActivity;
import com.elvato.newbabylon.activities.FacilitiesActivity;
import com.elvato.newbabylon.activities.FloorMapActivity;
import com.elvato.newbabylon.activities.LoginActivity;
import com.elvato.newbabylon.activities.MainActivity;
import com.elvato.newbabylon.activities.MeetingCentreActivity;
import com.elvato.newbabylon.activities.TouristInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTest {

    @Test
    public void launcherCopiesSeedAndOpensHome() throws Exception {
        File db = RuntimeEnvironment.getApplication().getDatabasePath("newbabylon.db");
        // The database must be absent before home() runs, so its presence afterwards shows that
        // launching home created it.
        assertTrue(!db.exists());
        MainActivity home = home();
        assertTrue(db.exists());
        int[] ids = {R.id.home_my_event, R.id.home_meeting_centre, R.id.home_restaurant, R.id.home_hotel,
                R.id.home_speakers, R.id.home_maps, R.id.home_omgeving, R.id.home_receptie};
        for (int id : ids) {
            // An empty label on any of the eight buttons fails the test; the cast assumes every id
            // here belongs to a TextView.
            assertTrue(((TextView) home.findViewById(id)).getText().length() > 0);
        }
    }

    @Test
    public void eachHomeButtonStartsItsScreen() throws Exception {
        MainActivity home = home();

        assertScreen(clickStarts(home, R.id.home_my_event), LoginActivity.class);
        assertScreen(clickStarts(home, R.id.home_meeting_centre), MeetingCentreActivity.class);
        Intent restaurant = clickStarts(home, R.id.home_restaurant);
        assertScreen(restaurant, ContentPageActivity.class);
        assertEquals(1003, restaurant.getIntExtra("mode", 0));
        assertEquals("restaurant", restaurant.getStringExtra("article_case"));
        Intent hotel = clickStarts(home, R.id.home_hotel);
        assertScreen(hotel, ContentPageActivity.class);
        assertEquals("hotel", hotel.getStringExtra("article_case"));
        assertScreen(clickStarts(home, R.id.home_speakers), FacilitiesActivity.class);
        Intent map = clickStarts(home, R.id.home_maps);
        assertScreen(map, FloorMapActivity.class);
        assertEquals(-5, map.getIntExtra("floor_id_key", 0));
        assertEquals(-5, map.getIntExtra("loc_id_key", 0));
        assertScreen(clickStarts(home, R.id.home_omgeving), TouristInfoActivity.class);
        // Reception dials a number instead of opening a screen, so only the action and the tel:
        // scheme are checked and the intent is never started.
        Intent dial = clickStarts(home, R.id.home_receptie);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getData().toString().startsWith("tel:"));
    }

    /**
     * Compares the target by class name first, then starts the intent through AppHost and compares
     * the class of the activity it creates. A screen that crashes on these extras fails the test
     * at this point.
     */
    private static void assertScreen(Intent intent, Class<?> screen) throws Exception {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(screen, AppHost.start(intent).getClass());
    }
}
