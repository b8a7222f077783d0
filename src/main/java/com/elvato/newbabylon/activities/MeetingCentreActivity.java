/*
 * Meeting-centre menu with six buttons that share one click listener. Five buttons open
 * ContentPageActivity in article mode, each with an article key from the config loaded by
 * BaseActivity. The Facebook button opens WebViewActivity with the link from the config. All
 * buttons use one custom font loaded once from assets.
 */
package com.elvato.newbabylon.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elvato.newbabylon.R;

public class MeetingCentreActivity extends BaseActivity
{
    private Button details;
    private Button contact;
    private Button directions;
    private Button parking;
    private Button about_us;
    private Button facebook;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_centre_activtiy);
        setActionBarTitle(getString(R.string.title_meeting_centre));
        details = (Button) findViewById(R.id.meeting_centre_details);
        contact = (Button) findViewById(R.id.meeting_centre_contact);
        directions = (Button) findViewById(R.id.meeting_centre_directions);
        parking = (Button) findViewById(R.id.meeting_centre_parking);
        about_us = (Button) findViewById(R.id.meeting_centre_about_us);
        facebook = (Button) findViewById(R.id.meeting_centre_facebook);


        details.setOnClickListener(mOnClickListener);
        contact.setOnClickListener(mOnClickListener);
        directions.setOnClickListener(mOnClickListener);
        parking.setOnClickListener(mOnClickListener);
        about_us.setOnClickListener(mOnClickListener);
        facebook.setOnClickListener(mOnClickListener);

        // Loaded once and applied to all six buttons.
        Typeface mTypeface = Typeface.createFromAsset(getAssets(), "KnockoutHTF47Bantamweight.ttf");
        details.setTypeface(mTypeface);
        contact.setTypeface(mTypeface);
        directions.setTypeface(mTypeface);
        parking.setTypeface(mTypeface);
        about_us.setTypeface(mTypeface);
        facebook.setTypeface(mTypeface);

    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.meeting_centre_details:
                    startActivity(config.getArticleMain());
                    break;
                case R.id.meeting_centre_contact:
                    startActivity(config.getArticleContact());
                    break;
                case R.id.meeting_centre_directions:
                    startActivity(config.getArticleRoute());
                    break;
                case R.id.meeting_centre_parking:
                    startActivity(config.getArticleParkeren());
                    break;
                case R.id.meeting_centre_about_us:
                    startActivity(config.getArticleOverons());
                    break;
                case R.id.meeting_centre_facebook:
                    // The only button that does not open a content article; the Facebook link is
                    // passed as the "url" extra.
                    startActivity(new Intent(MeetingCentreActivity.this, WebViewActivity.class)
                            .putExtra("url", config.getLinksFacebook()));
                    break;
            }
        }
    };


    /**
     * Takes a String, so it does not override Activity.startActivity(Intent). It wraps the article
     * key in a ContentPageActivity intent in article mode and uses request code 0.
     */
    private void startActivity(String articleCase) {
        startActivityForResult(new Intent(this, ContentPageActivity.class)
                .putExtra("article_case", articleCase)
                .putExtra("mode", ContentPageActivity.MODE_ARTICLE), 0);
    }


}
