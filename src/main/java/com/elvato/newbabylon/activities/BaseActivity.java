/*
 * Base screen that the app's activities extend. onCreate sets up the action bar with an up arrow,
 * a navigation mediator, a main-thread Handler and the ORMLite database helper. For every screen
 * except the splash screen, it also loads config row 0 and picks a supported language. Each
 * onStart may start a diff update once the configured period has passed. onDestroy clears the DAO
 * caches and releases the helper. The home menu item goes to the home activity, and other menu
 * items go to the onOptionItemSelected hook.
 */
package com.elvato.newbabylon.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.DaoManager;
import com.elvato.newbabylon.core.CoreApplication;
import com.elvato.newbabylon.core.Global;
import com.elvato.newbabylon.db.DataBaseHelper;
import com.elvato.newbabylon.models.mainmodel.ConfigModel;
import com.elvato.newbabylon.tasks.DiffUpdateTask;
import com.elvato.newbabylon.utils.ActivityMediator;
import com.elvato.newbabylon.utils.AsyncImageLoader;
import com.elvato.newbabylon.utils.ImageUtils;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    protected ActionBar actionBar;
    /**
     * Starts other screens on behalf of this activity.
     */
    protected ActivityMediator activityMediator;
    /**
     * Same object as helper; it is obtained through getHelper in onCreate.
     */
    protected DataBaseHelper dbHelper;
    /**
     * Stays null for SplashActivity, and then checkUpdate does nothing.
     */
    protected ConfigModel config;

    private Handler handler;
    /**
     * Obtained lazily by getHelper and released in onDestroy; it is non-null only between those
     * two calls.
     */
    private DataBaseHelper helper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        activityMediator = new ActivityMediator(this);
        // Created on the UI thread, so runnables posted to it run on the UI thread.
        handler = new Handler();
        dbHelper = getHelper();


        if (!(this instanceof SplashActivity)) {
            config = getHelper().getConfigDAO().queryForId(0);
            Global.currentLanguage = checkLocale();
        }

        ImageUtils.init(this);
        AsyncImageLoader.init(this);

        // Get tracker.
        ((CoreApplication) getApplication()).getTracker(CoreApplication.TrackerName.APP_TRACKER);
    }

    /**
     * Subclasses return true to send activity start and stop events to Google Analytics.
     */
    protected boolean shouldReportActivity() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkUpdate();
        if (shouldReportActivity())
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (shouldReportActivity())
            GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    private void checkUpdate() {
        // Skips the update when config was never loaded or when another diff update is already
        // running.
        if (config != null && !DiffUpdateTask.isUpdateRunning) {
            if (isTimeToUpdate(DiffUpdateTask.lastUpdateTime)) {
                new DiffUpdateTask(this, false,
                        DiffUpdateTask.DIFF_UPDATE, "").safeExecute();
            } else {
                Log.d("NewBabylon", "To early to update");
            }
        } else {
            Log.d("NewBabylon", "Diff update is running or config == null");
        }
    }

    private boolean isTimeToUpdate(long lastUpdateTime) {
        // Converts the period from minutes to milliseconds: 15 minutes gives 900000 ms. An update
        // is due when the last one happened more than that long ago.
        long syncPeriod = config.getUpdatePeriod() * 60 * 1000;
        return lastUpdateTime < System.currentTimeMillis() - syncPeriod;
    }


    /**
     * Uses the current language if the app supports it, otherwise the config's default language.
     */
    protected String getSupportLanguage() {
        return Global.availableLanguages.contains(Global.currentLanguage) ?
                Global.currentLanguage : config.getDefaultLanguage();
    }

    private String checkLocale() {
        // Uses the device's ISO language code, such as "nl", and falls back to the config default
        // when that code is not among the available languages.
        String locale = Locale.getDefault().getLanguage();
        if (!Global.availableLanguages.contains(locale)) {
            locale = config.getDefaultLanguage();
        }
        return locale;
    }


    public void setActionBarTitle(String title) {
        actionBar.setTitle(title);
    }

    @Override
    protected void onDestroy() {
        // Empties the DAO caches before the helper is released.
        DaoManager.clearDaoCache();
        DaoManager.clearCache();
        System.gc();
        super.onDestroy();
        // Releases the helper only if this activity obtained it, so each getHelper acquisition is
        // matched by one release.
        if (helper != null) {
            OpenHelperManager.releaseHelper();
            helper = null;
        }
    }

    public DataBaseHelper getHelper() {
        if (helper == null) {
            helper = OpenHelperManager.getHelper(this, DataBaseHelper.class);
        }
        return helper;
    }

    public Handler getHandler() {
        return handler;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activityMediator.startHomeActivity();
        } else {
            onOptionItemSelected(item);
        }
        return true;
    }

    /**
     * Hook for subclasses to handle menu items other than home; it does nothing by default.
     */
    protected void onOptionItemSelected(MenuItem item) {

    }

    protected void hideActionBar() {
        actionBar.hide();
    }
}
