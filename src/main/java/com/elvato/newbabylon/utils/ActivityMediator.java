/*
 * Wraps one Context and starts the app's screens with their expected extras. The constructor
 * records whether the context is an Activity. Every launch goes through the private
 * startActivity(Class, Bundle, int...), which adds FLAG_ACTIVITY_NEW_TASK for non-Activity
 * contexts, since Android requires it there. Extra keys such as "news_id_key" and "floor_id_key"
 * must match what the target activities read.
 */
package com.elvato.newbabylon.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.activities.FacilitiesActivity;
import com.elvato.newbabylon.activities.FloorMapActivity;
import com.elvato.newbabylon.activities.MainActivity;
import com.elvato.newbabylon.activities.MeetingCentreActivity;
import com.elvato.newbabylon.activities.NewsDetailsActivity;
import com.elvato.newbabylon.activities.ShareActivity;
import com.elvato.newbabylon.activities.TouristInfoActivity;

public class ActivityMediator {

    private Context context;
    /**
     * Decides whether FLAG_ACTIVITY_NEW_TASK is needed; it stays false for application or service
     * contexts.
     */
    private boolean isActivity;

    public ActivityMediator(Context context) {
        super();
        this.context = context;
        if (context instanceof Activity)
            isActivity = true;
    }

    /**
     * Starts the Facilities activity
     */
    public void startFacilitiesActivity() {
        startActivity(FacilitiesActivity.class);
    }

    /**
     * Starts the MeetingCentre activity
     */
    public void startMeetingCentreActivity() {
        startActivity(MeetingCentreActivity.class);
    }

    /**
     * Starts the TouristInfo activity
     */
    public void startTouristicInfo() {
        startActivity(TouristInfoActivity.class);
    }

    /**
     * Start main activity
     */
    public void startHomeActivity() {
        // CLEAR_TOP brings an existing MainActivity forward and closes the screens stacked above
        // it, instead of adding a second copy.
        startActivity(MainActivity.class, null, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Start NewsDetails activity
     *
     * @param id
     *            id of news, which should be shown
     */
    public void startNewsDetailsActivity(int id) {
        Bundle b = new Bundle();
        b.putInt("news_id_key", id);

        startActivity(NewsDetailsActivity.class, b);
    }

    /**
     * Start FloorMap activity
     *
     * @param floorId
     *            id of floorLocation, which should be shown
     */
    public void startFloorMapActivity(int floorId, int locID) {
        Bundle b = new Bundle();

        b.putInt("floor_id_key", floorId);
        b.putInt("loc_id_key", locID);

        startActivity(FloorMapActivity.class, b);
    }

    /**
     * When a bundle is passed, "Text" is not added to it, so the caller must put the text in that
     * bundle; "Type" is always set.
     */
    public void startShare(String text, ShareActivity.SocialType type, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
            bundle.putString("Text", text);
        }

        bundle.putSerializable("Type", type);
        startActivity(ShareActivity.class, bundle);
    }

    /**
     * Unlike the class-based overloads, this one catches ActivityNotFoundException and shows a
     * toast.
     */
    private void startActivity(Intent intent) {
        if (!isActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, context.getString(R.string.error_activity_not_found), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }

    }

    private void startActivity(Class clz) {
        // The null passed for the varargs arrives as a null array, which the flags check below
        // handles.
        startActivity(clz, null, null);
    }

    private void startActivity(Class clz, Bundle bundle) {
        startActivity(clz, bundle, null);
    }

    private void startActivity(Class clz, Bundle bundle, int... flags) {
        Intent intent = new Intent(context, clz);

        if (bundle != null) {
            intent.putExtras(bundle);
        }

        if (!isActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Each flag is OR-ed into the intent in addition to any NEW_TASK flag added above.
        if (flags != null && flags.length > 0) {
            for (int flag : flags) {
                intent.addFlags(flag);
            }
        }

        context.startActivity(intent);
    }
}
