/*
 * Stand-in for the Android system around the app, not app code: under Robolectric it starts the
 * activities the app asks for, as the system would, and waits for the app's content update.
 * Used by StartApp and by the tests.
 */
package standin.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvato.newbabylon.activities.MainActivity;
import com.elvato.newbabylon.tasks.DiffUpdateTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class AppHost {

    /**
     * Starts the app from its launcher entry: SplashActivity, its one-second pause, MainActivity,
     * and the content update that MainActivity starts; returns the home screen shown at the end.
     */
    public static MainActivity launch() throws Exception {
        // Reset as a fresh process would have them, so an earlier launch in the same JVM neither
        // skips nor blocks the update.
        DiffUpdateTask.lastUpdateTime = 0;
        DiffUpdateTask.isUpdateRunning = false;
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        start(launcher);
        // The splash pause passes on the looper's clock, not in real time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MainActivity home = follow();
        waitForUpdate();
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // A second MainActivity started during the update is followed, as the system would show
        // it.
        return again == null ? home : (MainActivity) follow();
    }

    /**
     * Creates, starts and resumes the activity for the intent, as the system would.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Starts the activity the app asked for last, or fails when it asked for none.
     */
    public static <T extends Activity> T follow() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("the app started no activity");
        }
        return start(intent);
    }

    /**
     * Runs the main looper until the running content update has ended (60 s at most).
     */
    public static void waitForUpdate() throws InterruptedException {
        // Gives up silently after 60 s, so a caller can't tell a timeout from an ended update.
        long end = System.currentTimeMillis() + 60000;
        while (DiffUpdateTask.isUpdateRunning && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the main looper, its clock in step with real time, while background work (image
     * loading, tasks) settles.
     */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The texts of the shown text views, in layout order.
     */
    public static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
