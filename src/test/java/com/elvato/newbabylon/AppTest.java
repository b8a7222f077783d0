/*
 * Base class for the app's Robolectric tests. Before each test it resets static app state and
 * starts BackendServer on port 80; after each test it stops the server and drops any served-data
 * override. Subclasses launch the home screen, click views, and follow the activities those clicks
 * start through AppHost.
 */
package com.elvato.newbabylon;

import android.app.Activity;
import android.content.Intent;

import com.elvato.newbabylon.activities.MainActivity;
import com.elvato.newbabylon.core.Global;
import com.elvato.newbabylon.tasks.DiffUpdateTask;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.backend.BackendServer;
import standin.host.AppHost;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric with the backend stand-in on port 80. Each test starts from a
 * fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Static state outlives a single test in one JVM. So the ORMLite helper and
        // DiffUpdateTask's flags and timestamp are reset here; otherwise a test could see a
        // running flag or an update time left by the previous test.
        OpenHelperManager.setHelper(null);
        DiffUpdateTask.isUpdateRunning = false;
        DiffUpdateTask.lastUpdateTime = 0;
        DiffUpdateTask.isShouldRunMainActivity = false;
        // The tests' expected texts and the localization queries use the "nl" language.
        Global.currentLanguage = "nl";
        backend = BackendServer.start(80);
    }

    @After
    public void stopBackend() {
        backend.stop();
        // Lets the next test serve the unchanged sample again.
        System.clearProperty("backend.data");
    }

    /**
     * Serves, until the test ends, a copy of the sample data in which the file's texts are
     * replaced, given as pairs of old and new text; returns the copy's folder.
     */
    protected static Path serveSample(String file, String... replacements) throws IOException {
        // Every sample file is copied, but the replacements apply only to the file named. Passing
        // null copies everything unchanged, which the ContentUpdateTest setups use to get an
        // editable copy.
        Path data = Files.createTempDirectory("backend");
        for (File sample : new File("stubs/backend/sample").listFiles()) {
            String text = Files.readString(sample.toPath());
            for (int i = 0; sample.getName().equals(file) && i < replacements.length; i += 2) {
                // Each pair is checked before it is applied, so a replacement whose old text is no
                // longer in the sample fails the test instead of quietly serving unchanged data.
                if (!text.contains(replacements[i])) {
                    throw new AssertionError(file + " has no " + replacements[i]);
                }
                text = text.replace(replacements[i], replacements[i + 1]);
            }
            Files.writeString(data.resolve(sample.getName()), text);
        }
        System.setProperty("backend.data", data.toString());
        return data;
    }

    /**
     * The home screen after the launcher start and the first content update.
     */
    protected MainActivity home() throws Exception {
        return AppHost.launch();
    }

    /**
     * Clicks the view and returns the intent of the activity that the click started.
     */
    protected Intent clickStarts(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        return nextStarted();
    }

    protected Intent nextStarted() {
        // Returns null when no activity was started, which tests use to assert that nothing
        // opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Clicks the view and starts the activity that the click asked for, as the system would.
     */
    protected <T extends Activity> T open(Activity activity, int viewId) throws Exception {
        activity.findViewById(viewId).performClick();
        // The result takes whatever type the caller's variable expects, so a click that opens a
        // different activity fails at that assignment.
        return AppHost.follow();
    }
}
