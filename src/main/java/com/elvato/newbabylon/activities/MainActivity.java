/*
 * Home screen with tiles for each section. It hides the action bar, applies a custom font to the
 * tile labels and scales two logos to the screen width. It loads the sponsor gallery 400 ms later
 * through the base Handler. Every tile handler first sends a Google Analytics screen view and then
 * opens its screen, either directly or through ActivityMediator.
 * DiffUpdateTask.isShouldRunMainActivity is set when the screen is created and cleared when the
 * user leaves with back.
 */
package com.elvato.newbabylon.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elvato.newbabylon.R;
import com.elvato.newbabylon.core.CoreApplication;
import com.elvato.newbabylon.models.mainmodel.ConfigModel;
import com.elvato.newbabylon.models.mainmodel.SponsorModel;
import com.elvato.newbabylon.network.Network;
import com.elvato.newbabylon.tasks.DiffUpdateTask;
import com.elvato.newbabylon.utils.ActivityUnits;
import com.elvato.newbabylon.utils.ImageUtils;
import com.elvato.newbabylon.utils.LocalizationUtils;
import com.elvato.newbabylon.widgets.HomeGallery;

import java.util.List;

public class MainActivity extends BaseActivity {

    private HomeGallery gallery;
    private HorizontalScrollView logosView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        hideActionBar();
        logosView = (HorizontalScrollView) findViewById(R.id.logos);
        gallery = new HomeGallery(this, logosView);
        // Runs galleryLoader on the UI thread 400 ms after creation instead of inside onCreate.
        getHandler().postDelayed(galleryLoader, 400);
        // Reset to false in onBackPressed.
        DiffUpdateTask.isShouldRunMainActivity = true;

        Typeface mTypeface = Typeface.createFromAsset(getAssets(), "KnockoutHTF47Bantamweight.ttf");

        ((TextView) findViewById(R.id.home_meeting_centre)).setTypeface(mTypeface);
        ((TextView) findViewById(R.id.home_speakers)).setTypeface(mTypeface);
        ((TextView) findViewById(R.id.home_maps)).setTypeface(mTypeface);
        ((TextView) findViewById(R.id.home_hotel)).setTypeface(mTypeface);
        ((TextView) findViewById(R.id.home_restaurant)).setTypeface(mTypeface);
        ((TextView) findViewById(R.id.home_omgeving)).setTypeface(mTypeface);
        ((TextView) findViewById(R.id.home_my_event)).setTypeface(mTypeface);
        ((TextView) findViewById(R.id.home_receptie)).setTypeface(mTypeface);

        // The screen width in pixels; both logo bitmaps are scaled to it.
        final int width = (int) ImageUtils.getXWindowSize(this);
        ((ImageView) findViewById(R.id.home_top_logo)).
                setImageBitmap(ImageUtils.getResizeBitmapFromDrawable(this, R.drawable.home_top_logo, width));
        ((ImageView) findViewById(R.id.home_logo)).
                setImageBitmap(ImageUtils.getResizeBitmapFromDrawable(this, R.drawable.home_logo, width));
    }


    @Override
    public void onBackPressed() {
        // Clears the flag set in onCreate before the activity closes.
        DiffUpdateTask.isShouldRunMainActivity = false;
        super.onBackPressed();
    }

    private Runnable galleryLoader = new Runnable() {
        @Override
        public void run() {
            try {
                // Queries sponsors flagged for the home screen in ascending "order", filters them
                // for localization, loads them into the gallery and then builds the logo row. Any
                // exception is printed and the logo row is not built.
                List<SponsorModel> models = getHelper().getSponsorsDAO().queryBuilder()
                        .orderBy("order", true).where().eq("onHome", true).query();
                LocalizationUtils.filter(models);
                gallery.loadImage(models);
                loadLogo();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Puts the gallery's views into one horizontal row inside the scroll view. With no views, the
     * scroll view becomes INVISIBLE, so it still takes up its layout space.
     */
    private void loadLogo() {
        LinearLayout topLinearLayout = new LinearLayout(this);
        if (gallery.getList().size() > 0) {
            for (int i = 0; i < gallery.getList().size(); i++) {
                topLinearLayout.addView(gallery.getList().get(i));
            }
            logosView.setVisibility(View.VISIBLE);
            logosView.addView(topLinearLayout);
        } else {
            logosView.setVisibility(View.INVISIBLE);
        }
    }


    public void onMyEvent(View view) {
        sendGoogleAnalytics(getString(R.string.google_analytics_myevent));

        // Reads config row 0 again instead of using the field loaded in onCreate, so it sees the
        // stored account version at the moment of the click.
        ConfigModel config = getHelper().getConfigDAO().queryForId(0);

        // If the account version is not -1, the my-event page opens directly. With -1, the login
        // screen opens when the network is available, and otherwise a toast shows instead.
        if (config.getAccountCurrentVersion() != -1) {
            startActivityForResult(new Intent(this, ContentPageActivity.class)
                    .putExtra("mode", ContentPageActivity.MODE_MY_EVENT), 0);
        } else {
            if (Network.isNetworkAvailable(this)) {
                startActivityForResult(new Intent(this, LoginActivity.class), 0);
            } else {
                Toast.makeText(this, getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onMeetingCentre(View view) {
        sendGoogleAnalytics(getString(R.string.google_analytics_meetingcenter));
        activityMediator.startMeetingCentreActivity();
    }

    public void onRestaurant(View view) {
        sendGoogleAnalytics(getString(R.string.google_analytics_restaurant));
        // Opens the content page in article mode, with the article key taken from the config
        // loaded in onCreate.
        startActivityForResult(new Intent(this, ContentPageActivity.class)
                .putExtra("article_case", config.getArticleRestaurant())
                .putExtra("mode", ContentPageActivity.MODE_ARTICLE), 0);
    }

    public void onHotel(View v) {
        sendGoogleAnalytics(getString(R.string.google_analytics_hotel));

        startActivityForResult(new Intent(this, ContentPageActivity.class)
                .putExtra("article_case", config.getArticleHotel())
                .putExtra("mode", ContentPageActivity.MODE_ARTICLE), 0);
    }

    public void onFacilities(View v) {
        sendGoogleAnalytics(getString(R.string.google_analytics_facilities));
        activityMediator.startFacilitiesActivity();
    }

    public void onMap(View v) {
        sendGoogleAnalytics(getString(R.string.google_analytics_floorplan));
        // Both ids are non-positive, and FloorMapActivity treats such ids as absent.
        activityMediator.startFloorMapActivity(-5, -5);
    }

    public void onEnvironment(View v) {
        sendGoogleAnalytics(getString(R.string.google_analytics_touristicinfo));
        activityMediator.startTouristicInfo();
    }

    public void onReception (View view) {
        sendGoogleAnalytics(getString(R.string.google_analytics_reception));
        // Dials the reception number from config row 0, which is read fresh at each click.
        ActivityUnits.makeCall(this, dbHelper.getConfigDAO().queryForId(0).getReceptie());
    }


    private void sendGoogleAnalytics(String screenName) {
        // Sets the screen name on the shared app tracker and sends one app-view hit with it.
        Tracker tracker = ((CoreApplication) getApplication()).getTracker(CoreApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

}
