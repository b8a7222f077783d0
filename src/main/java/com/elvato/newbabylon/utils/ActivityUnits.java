/*
 * Static helpers that hand off to other apps or screens: the in-app map, the dialer, a browser and
 * an email sender. Each builds an Intent and starts it. Most go through startActivity, which turns
 * a missing handler into a long toast instead of a crash.
 */
package com.elvato.newbabylon.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.activities.MapActivity;

public class ActivityUnits {
    /**
     * Extra keys under which goToMap passes coordinates and title; MapActivity must read the same
     * keys.
     */
    public static String LATITUDE="latitude";
    public static String LONGITUDE="longitude";
    public static String TITLE="title";

    /**
     * Latitude and longitude are boxed Doubles and go straight into the extras, so a null stays
     * null there.
     */
    public static void goToMap(Context context, Double latitude, Double longitude, String title) {



        startActivity(context, new Intent(context,MapActivity.class).putExtra(LATITUDE,latitude).putExtra(LONGITUDE,longitude).putExtra(TITLE,title));

    }

    public static void makeCall(Context context, String tel) {
        // A null or empty number shows a short toast and starts nothing.
        if (TextUtils.isEmpty(tel)) {
            Toast.makeText(context, context.getString(R.string.empty_phone),
                    Toast.LENGTH_SHORT).show();
        } else {
            try {
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call; for example " 0201234 " becomes "tel:0201234".
                context.startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri
                        .parse(String.format("tel:%s",
                                tel.trim()))));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(
                        context,
                        context.getString(R.string.error_telephone_service_not_found),
                        Toast.LENGTH_LONG).show();
                ex.printStackTrace();
            }
        }
    }

    public static void goToWebSite(Context context, String webSite) {
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(webSite)));
    }

    public static void writeEmail(Context context, String email) {
        // ACTION_SEND with a text/html type lets the user pick an app; EXTRA_EMAIL must be a
        // String array, so the single address is wrapped.
        startActivity(context, new Intent(Intent.ACTION_SEND).setType("text/html")
                .putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email}));
    }

    /**
     * Public, so other code can reuse the same toast-on-missing-handler behaviour.
     */
    public static void startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(
                    context,
                    context.getString(R.string.error_activity_not_found),
                    Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }
}
