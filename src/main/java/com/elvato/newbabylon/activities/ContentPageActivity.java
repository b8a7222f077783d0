/*
 * Shows one detail page for an article, facility, tourist entry, the user's own event, a program,
 * a speaker or a participant, loaded from the local database. The MODE extra picks the record
 * source, the title, which views are shown and what the shared email contains. onCreate reads the
 * mode, fetches the record through getModel, then fills views from the ContentPageModel getters. A
 * shared click listener routes taps to sharing, maps, contact actions, favorites and logout.
 * Favorite changes, and in tourist mode a request to return to the map, are reported to the caller
 * through the result intent set in onBackPressed.
 */
package com.elvato.newbabylon.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.elvato.brink.mupdf.MuPDFActivity;
import com.elvato.newbabylon.R;
import com.elvato.newbabylon.core.Global;
import com.elvato.newbabylon.models.ContentPageModel;
import com.elvato.newbabylon.models.mainmodel.ArticleModel;
import com.elvato.newbabylon.models.mainmodel.PdfModel;
import com.elvato.newbabylon.models.mainmodel.SpeakerModel;
import com.elvato.newbabylon.models.relations.ProgramsSpeakers;
import com.elvato.newbabylon.tasks.RemoveAccountInfo;
import com.elvato.newbabylon.tasks.SavePdfTask;
import com.elvato.newbabylon.utils.ActivityUnits;
import com.elvato.newbabylon.utils.AsyncImageLoader;
import com.elvato.newbabylon.utils.FilesUtils;
import com.elvato.newbabylon.utils.ImageUtils;
import com.elvato.newbabylon.utils.ViewUtils;
import com.elvato.newbabylon.view.FlowView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every content type is rendered through the ContentPageModel getters, so a single layout serves
 * all modes and each mode only shows or hides parts of it.
 */
public class ContentPageActivity extends BaseActivity {

    /**
     * Intent extra key that carries the record id into the page. In tourist mode it also carries
     * the id back in the result.
     */
    public static final String CONTENT_PAGE_MODEL_ID = "content_page_model_id";
    public static final String MODE = "mode";
    public static final String FAVORITE_IS_CHANGED = "favorite_is_changed";
    /**
     * Intent extra key for the article code. In article mode it is both the lookup key in getModel
     * and the value that setTitle compares against the hotel and restaurant codes from config.
     */
    public static final String ARTICLE_CASE = "article_case";

    /**
     * Mode values come in the MODE extra, and three of them are also used as result codes in
     * onBackPressed. A missing MODE reads as 0, which matches no case, so getModel takes its
     * default branch.
     */
    public static final int MODE_TOURIST_INFO = 1002;
    public static final int MODE_ARTICLE = 1003;
    public static final int MODE_FACILITY = 1004;
    public static final int MODE_MY_EVENT = 1005;
    public static final int MODE_PROGRAM = 1006;
    public static final int MODE_SPEAKER = 1007;
    public static final int MODE_PARTICIPANT = 1008;

    private Button moreInfo;
    private Button favoriteAdd;
    private Button favoriteAdd2;
    private Button favoriteRemove;
    private Button favoriteRemove2;
    private Button share;
    private View dividerBtn;
    private WebView fullDescriptionWebView;
    private YouTubePlayerSupportFragment youTubePlayerFragment;
    private TextView addressOrFloor;
    /**
     * Holds whether the favorite state differs from the state at opening. It flips on each toggle
     * and is returned to the caller on back.
     */
    private boolean isFavoriteChanged = false;
    /**
     * Set only when the address is tapped in tourist mode. onBackPressed then returns the record
     * id instead of -1.
     */
    private boolean returnToMap = false;

    private ContentPageModel model;
    /**
     * isFavorite mirrors the button state shown on screen. fullScreen is kept in sync by the
     * player's fullscreen listener so that back can leave fullscreen first.
     */
    private boolean isFavorite, fullScreen;
    private Typeface mTypeface;
    private int mode;
    /**
     * Starts empty so the equals checks in onCreate cannot meet null in modes other than article.
     */
    private String articleCase = "";

    /**
     * One listener serves every static button and link. It dispatches on the view id, so a view
     * wired here but missing a case does nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share:
                    share();
                    break;

                case R.id.program_button:
                    startActivity(new Intent(ContentPageActivity.this, ProgramActivity.class));
                    break;

                case R.id.speakers_button:
                    startActivity(new Intent(ContentPageActivity.this, SpeakersActivity.class));
                    break;

                case R.id.participants_button:
                    startActivity(new Intent(ContentPageActivity.this, ParticipantsActivity.class));
                    break;

                case R.id.floor_plan:
                    // Uses the content location id. The floor plan button is disabled in onCreate
                    // when no location exists.
                    activityMediator.startFloorMapActivity(-5, model.getContentLocation().getId());
                    break;

                case R.id.share2:
                    share();
                    break;

                // The address line acts differently per mode. Articles open the floor map when a
                // location exists, otherwise an external map at the stored coordinates. Tourist
                // entries close the page and ask the caller to show the map.
                case R.id.address_or_floor:
                    switch (mode) {
                        case MODE_ARTICLE:
                            if (model.getContentLocation() != null) {
                                activityMediator.startFloorMapActivity(-5, model.getContentLocation().getId());
                            } else {
                                // The action bar title is passed as the map label, or an empty
                                // string when no title is set.
                                ActivityUnits.goToMap(ContentPageActivity.this, model.getContentLatitude(), model.getContentLongitude(), actionBar.getTitle() != null ? actionBar.getTitle().toString() : "");
                            }
                            break;

                        case MODE_FACILITY:
                            activityMediator.startFloorMapActivity(-5, model.getContentLocation().getId());
                            break;

                        case MODE_TOURIST_INFO:
                            // Must be set before onBackPressed, which reads it to decide whether
                            // the result carries the id.
                            returnToMap = true;
                            onBackPressed();
                            break;

                        case MODE_PROGRAM:
                            activityMediator.startFloorMapActivity(-5, model.getContentLocation().getId());
                            break;
                    }
                    break;

                case R.id.linkedin:
                    ActivityUnits.goToWebSite(ContentPageActivity.this, model.getContentLinkedIn());
                    break;

                case R.id.twitter:
                    ActivityUnits.goToWebSite(ContentPageActivity.this, model.getContentTwitter());
                    break;

                case R.id.website:
                    ActivityUnits.goToWebSite(ContentPageActivity.this, model.getContentWebSite());
                    break;

                case R.id.email:
                    ActivityUnits.writeEmail(ContentPageActivity.this, model.getContentEmail());
                    break;

                case R.id.telephone:
                    ActivityUnits.makeCall(ContentPageActivity.this, model.getContentTelephone());
                    break;

                case R.id.more_info:
                    // The PDF url is opened in the in-app web view rather than downloaded.
                    startActivity(new Intent(ContentPageActivity.this, WebViewActivity.class).putExtra("url", model.getContentPdfUrl()));
                    break;

                // All four favorite buttons toggle the same state. Which pair is visible depends
                // on the mode, through getFavoriteAddBtn and getFavoriteRemoveBtn.
                case R.id.favorite_add:
                    updateFavorite(false);
                    break;

                case R.id.favorite_add_2:
                    updateFavorite(false);
                    break;

                case R.id.favorite_remove:
                    updateFavorite(false);
                    break;

                case R.id.favorite_remove_2:
                    updateFavorite(false);
                    break;

                case R.id.log_out:
                    logout();
                    break;
            }
        }
    };

    /**
     * Assigned only after player initialization succeeds. onBackPressed uses it only while
     * fullScreen is true, which the player's own listener sets.
     */
    private YouTubePlayer youTubePlayer;

    /**
     * Sizes the video container and installs a tap-to-load button. The player fragment is created
     * only on the first tap, so nothing is initialized for pages that are never played.
     */
    private void initYoutube() {

        if (!TextUtils.isEmpty(model.getContentYoutube())) {

            final int margin = (int) getResources().getDimension(R.dimen.base_margin);

            final ImageButton youtubeButton = (ImageButton) findViewById(R.id.youtubeButton);

            // The width is the screen width minus a margin on each side. For example, a 1080 px
            // screen with 16 px margins gives 1048 px, and the height factor then gives
            // (int)(0.5620689655172414 × 1048) = 589 px.
            final int youtubeWidth = (int) (ImageUtils.getXWindowSize(ContentPageActivity.this) - 2 * margin);
            int youtubeHeight = (int) (0.5620689655172414 * youtubeWidth);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(youtubeWidth, youtubeHeight);
            layoutParams.setMargins(margin, margin, margin, margin);
            findViewById(R.id.youtube).setLayoutParams(layoutParams);

            FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            youtubeButton.setLayoutParams(buttonLayoutParams);

            youtubeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button hides itself so the fragment that replaces the container content
                    // is not covered by it.
                    youtubeButton.setVisibility(View.GONE);

                    youTubePlayerFragment = new YouTubePlayerSupportFragment();
                    // Initialization is asynchronous. The listener below receives the player once
                    // it is ready.
                    youTubePlayerFragment.initialize(getString(R.string.api_key), mOnInitializedListener);

                    getSupportFragmentManager().beginTransaction().replace(R.id.youtube, youTubePlayerFragment).commit();
                }
            });
        }
    }

    /**
     * Extracts the video id from the stored link and starts loading it. Restored players are left
     * as they are.
     */
    private YouTubePlayer.OnInitializedListener mOnInitializedListener = new YouTubePlayer.OnInitializedListener() {
        @Override
        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
            if (!wasRestored) {
                ContentPageActivity.this.youTubePlayer = youTubePlayer;
                Uri videoUri = Uri.parse(model.getContentYoutube());
                // A link whose query has v=abc gives "abc". Without a v parameter, the last
                // segment after splitting on "/" is used, so a link ending in "/abc" also gives
                // "abc".
                String id = videoUri.getQueryParameter("v");

                if (id == null) {
                    String[] splitURL = videoUri.toString().split("/");
                    id = splitURL[splitURL.length - 1];
                }

                youTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                    @Override
                    public void onFullscreen(boolean isFullscreen) {
                        // Tracks the player's fullscreen state so onBackPressed can exit
                        // fullscreen instead of leaving the page.
                        fullScreen = isFullscreen;
                    }
                });

                youTubePlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);
                youTubePlayer.loadVideo(id);

            }
        }

        @Override
        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_page_activity);

        // The mode must be read before setTitle and getModel, since both branch on it.
        mode = getIntent().getExtras().getInt(MODE);
        setTitle();

        // getModel returns false only in article and my-event modes when no article with the
        // wanted code exists. Every other mode reports success.
        if (getModel()) {
            addressOrFloor = (TextView) findViewById(R.id.address_or_floor);

            moreInfo = (Button) findViewById(R.id.more_info);
            favoriteAdd = (Button) findViewById(R.id.favorite_add);
            favoriteAdd2 = (Button) findViewById(R.id.favorite_add_2);
            favoriteRemove = (Button) findViewById(R.id.favorite_remove);
            favoriteRemove2 = (Button) findViewById(R.id.favorite_remove_2);
            share = (Button) findViewById(R.id.share);
            dividerBtn = findViewById(R.id.button_divider);

            // Must run before any mode calls loadDataInWebView, which uses the web view field
            // assigned here.
            initWebView();

            share.setOnClickListener(mOnClickListener);
            moreInfo.setOnClickListener(mOnClickListener);
            favoriteAdd.setOnClickListener(mOnClickListener);
            favoriteAdd2.setOnClickListener(mOnClickListener);
            favoriteRemove.setOnClickListener(mOnClickListener);
            favoriteRemove2.setOnClickListener(mOnClickListener);


            // For speakers and participants getDefaultImageId returns the image's own id, so this
            // check always fails and their picture is shown inside the flow view instead.
            if (model.getContentImage() != null && model.getContentImage().getId() != getDefaultImageId()) {

                ImageView image = (ImageView) findViewById(R.id.image);
                int imageWidth = (int) ImageUtils.getXWindowSize(this);

                String path = ImageUtils.getImageFile(model.getContentImage().getId()).getAbsolutePath();
                // The bitmap is decoded from the cached local image file and scaled to the screen
                // width.
                Bitmap bitmap = ImageUtils.getResizeBitmapFromUrl(path, imageWidth);
                image.setImageBitmap(bitmap);
            }

            // Created before the mode switch because the my-event buttons and initPDFs apply it.
            mTypeface = Typeface.createFromAsset(getAssets(), "KnockoutHTF47Bantamweight.ttf");
            share.setTypeface(mTypeface);
            moreInfo.setTypeface(mTypeface);
            favoriteAdd.setTypeface(mTypeface);
            favoriteAdd2.setTypeface(mTypeface);
            favoriteRemove.setTypeface(mTypeface);
            favoriteRemove2.setTypeface(mTypeface);

            setTextNVisibleNOnClickNTypeFace(addressOrFloor, model.getContentAddressOrFloor(), mOnClickListener, null);

            // Both the more-info button and its divider follow whether a PDF url is present.
            // Several modes then hide the divider again.
            ViewUtils.setVisible(moreInfo, model.getContentPdfUrl());
            ViewUtils.setVisible(dividerBtn, model.getContentPdfUrl());

            switch (mode) {
                case MODE_ARTICLE:
                    dividerBtn.setVisibility(View.GONE);
                    loadDataInWebView();

                    if (model.getContentLocation() != null) {
                        ViewUtils.setVisible(addressOrFloor, model.getContentLocation());
                    } else {
                        // && binds tighter than ||, so the line hides when both coordinates are 0
                        // or when the address is empty. For example, lat 0, lon 5 and a non-empty
                        // address stay visible.
                        addressOrFloor.setVisibility(model.getContentLatitude() == 0 && model.getContentLongitude() == 0 || model.getContentAddressOrFloor().isEmpty() ? View.GONE : View.VISIBLE);
                    }

                    // Only restaurant and hotel articles show the share button.
                    if (articleCase.equals(config.getArticleRestaurant()) || articleCase.equals(config.getArticleHotel())) {
                        share.setVisibility(View.VISIBLE);
                    }
                    break;

                case MODE_FACILITY:
                    dividerBtn.setVisibility(View.GONE);
                    favoriteAdd.setVisibility(View.GONE);
                    favoriteRemove.setVisibility(View.GONE);

                    loadDataInWebView();
                    ViewUtils.setVisible(addressOrFloor, model.getContentLocation());
                    share.setVisibility(View.VISIBLE);
                    break;

                case MODE_MY_EVENT:
                    dividerBtn.setVisibility(View.GONE);
                    // Passing an empty string leaves the address line to ViewUtils.setVisible's
                    // rule for empty text in this mode.
                    ViewUtils.setVisible(addressOrFloor, "");

                    loadDataInWebView();

                    // Each label stays null when its table or query is empty. The helper then sets
                    // null text and lets setVisible decide the button's visibility.
                    String programs = null, speakers = null, participant = null;

                    if (dbHelper.getProgramDao().queryForAll().size() != 0) {
                        programs = getString(R.string.program);
                    }

                    // The cursor is used only for its row count and is closed right after, before
                    // the next query reuses the variable.
                    Cursor counted = dbHelper.getPreparedQuries().allSpeakers(Global.currentLanguage, "_id");
                    if (counted.getCount() != 0) {
                        speakers = getString(R.string.btn_speakers);
                    }
                    counted.close();

                    counted = dbHelper.getPreparedQuries().allParticipants(Global.currentLanguage, "_id");
                    if (counted.getCount() != 0) {
                        participant = getString(R.string.btn_participants);
                    }
                    counted.close();

                    setTextNVisibleNOnClickNTypeFace((Button) findViewById(R.id.program_button), programs, mOnClickListener, mTypeface);
                    setTextNVisibleNOnClickNTypeFace((Button) findViewById(R.id.speakers_button), speakers, mOnClickListener, mTypeface);
                    setTextNVisibleNOnClickNTypeFace((Button) findViewById(R.id.participants_button), participant, mOnClickListener, mTypeface);

                    setTextNVisibleNOnClickNTypeFace((TextView) findViewById(R.id.person), model.getContentPerson(), null, null);

                    setTextNVisibleNOnClickNTypeFace((Button) findViewById(R.id.log_out), getString(R.string.log_out), mOnClickListener, mTypeface);
                    setTextNVisibleNOnClickNTypeFace((Button) findViewById(R.id.share2), getString(R.string.share), mOnClickListener, mTypeface);
                    setTextNVisibleNOnClickNTypeFace((Button) findViewById(R.id.floor_plan), getString(R.string.floor_plan), mOnClickListener, mTypeface);

                    // Without a location the floor plan button is disabled and greyed, because its
                    // click handler reads the location id.
                    if (model.getContentLocation() == null) {
                        findViewById(R.id.floor_plan).setEnabled(false);
                        ((Button) findViewById(R.id.floor_plan)).setTextColor(getResources().getColor(R.color.gray));
                    }
                    break;

                case MODE_TOURIST_INFO:
                    loadDataInWebView();

                    ViewUtils.setVisible(addressOrFloor, model.getContentLatitude(), model.getContentLongitude());
                    share.setVisibility(View.VISIBLE);
                    // Passing true only reads the stored favorite state into the buttons. It does
                    // not toggle or write anything.
                    updateFavorite(true);
                    break;

                case MODE_PROGRAM:
                    setTextNVisibleNOnClickNTypeFace((TextView) findViewById(R.id.full_description_textview), model.getContentFullDescription(), null, null);

                    // Both helpers fill containers that only program pages use: speaker names as
                    // one button, and one button per PDF.
                    initSpeakers();
                    initPDFs();
                    updateFavorite(true);
                    break;

                case MODE_SPEAKER:
                    FlowView fullDescriptionFlowView = ((FlowView) findViewById(R.id.full_description_flowview));
                    // A null description becomes an empty string before it reaches the flow view.
                    fullDescriptionFlowView.setText(model.getContentFullDescription() != null ? model.getContentFullDescription() : "");
                    fullDescriptionFlowView.setVisibility(View.VISIBLE);
                    AsyncImageLoader.displayImage(fullDescriptionFlowView.getImageView(), model.getContentImage());
                    ViewUtils.setVisible(addressOrFloor, model.getContentLocation());
                    updateFavorite(true);
                    break;

                case MODE_PARTICIPANT:
                    setTextNVisibleNOnClickNTypeFace((TextView) findViewById(R.id.full_description_textview), model.getContentFullDescription(), null, null);
                    ViewUtils.setVisible(addressOrFloor, model.getContentLocation());
                    updateFavorite(true);
                    break;
            }

            setDividerBetweenDescriptionAndButtons();
            setTextNVisibleNOnClickNTypeFace((TextView) findViewById(R.id.company), model.getContentCompany(), null, null);
            setTextNVisibleNOnClickNTypeFace((TextView) findViewById(R.id.position), model.getContentPosition(), null, null);
            setTextNVisibleNOnClickNTypeFace((TextView) findViewById(R.id.date), model.getContentDate(), null, null);
            setTextNVisibleNOnClickNTypeFace((TextView) findViewById(R.id.title), model.getContentTitle(), null, null);

            setTextNVisibleNOnClickNTypeFace((TextView) findViewById(R.id.linkedin), model.getContentLinkedIn(), mOnClickListener, null);
            setTextNVisibleNOnClickNTypeFace((TextView) findViewById(R.id.twitter), model.getContentTwitter(), mOnClickListener, null);
            setTextNVisibleNOnClickNTypeFace((TextView) findViewById(R.id.website), model.getContentWebSite(), mOnClickListener, null);
            setTextNVisibleNOnClickNTypeFace((TextView) findViewById(R.id.email), model.getContentEmail(), mOnClickListener, null);
            setTextNVisibleNOnClickNTypeFace((TextView) findViewById(R.id.telephone), model.getContentTelephone(), mOnClickListener, null);

            // My-event pages never show video or the more-info button, whatever the record holds.
            if (mode != MODE_MY_EVENT) {
                initYoutube();
                findViewById(R.id.youtube).setVisibility(TextUtils.isEmpty(model.getContentYoutube()) ? View.GONE : View.VISIBLE);
            } else {
                findViewById(R.id.youtube).setVisibility(View.GONE);
                findViewById(R.id.more_info).setVisibility(View.GONE);
            }

        } else {
            // Article and my-event lookups that found nothing end here and close the page without
            // touching the views.
            Toast.makeText(this, R.string.empty_list, Toast.LENGTH_LONG).show();
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {

        // While the video is fullscreen, back only pauses it and leaves fullscreen. A second back
        // then closes the page.
        if (fullScreen) {
            youTubePlayer.pause();
            youTubePlayer.setFullscreen(false);
            fullScreen = false;

        } else {
            switch (mode) {
                case MODE_TOURIST_INFO:
                    // The mode doubles as the result code. The id is sent only when the address
                    // was tapped, otherwise -1, so the caller can tell "show on map" from a plain
                    // return.
                    setResult(MODE_TOURIST_INFO, new Intent().putExtra(CONTENT_PAGE_MODEL_ID, returnToMap ? model.getContentId() : -1).putExtra(FAVORITE_IS_CHANGED, isFavoriteChanged));
                    break;

                case MODE_PARTICIPANT:
                    setResult(MODE_PARTICIPANT, new Intent().putExtra(FAVORITE_IS_CHANGED, isFavoriteChanged));
                    break;

                case MODE_SPEAKER:
                    setResult(MODE_SPEAKER, new Intent().putExtra(FAVORITE_IS_CHANGED, isFavoriteChanged));
                    break;
            }
            // The result must be set before super.onBackPressed finishes the activity, or the
            // caller would not receive it.
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through onBackPressed so it returns the same result intent as the
        // back key. The method always reports the item as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            onOptionItemSelected(item);
        }
        return true;
    }

    /**
     * Returns the config id of the placeholder image for the mode, so onCreate can skip drawing a
     * placeholder as a header. Unknown modes give -1.
     */
    private int getDefaultImageId() {
        int id = -1;

        switch (mode) {
            case MODE_TOURIST_INFO:
                id = config.getImagesDefaultTouristicInfoId();
                break;

            case MODE_ARTICLE:
                id = config.getImagesDefaultContentPagesId();
                break;

            case MODE_FACILITY:
                id = config.getImagesDefaultFacilitiesId();
                break;

            case MODE_MY_EVENT:
                id = config.getImagesDefaultContentPagesId();
                break;

            case MODE_PROGRAM:
                id = config.getImagesDefaultSchedulesId();
                break;

            case MODE_SPEAKER:
                // Speakers and participants compare against their own image id, which disables the
                // header image for them.
                id = model.getContentImage().getId();
                break;

            case MODE_PARTICIPANT:
                id = model.getContentImage().getId();
                break;
        }
        return id;
    }

    /**
     * Loads the record for the current mode into model and reports whether the page can be shown.
     * Articles are found by code, the user's event by the account article code from config, and
     * the rest by the id extra.
     */
    private boolean getModel() {

        boolean status = false;

        int id = getIntent().getExtras().getInt(CONTENT_PAGE_MODEL_ID, -1);

        switch (mode) {
            case MODE_ARTICLE:
                // Stored in the field as well, because onCreate later checks it for hotel and
                // restaurant articles.
                articleCase = getIntent().getExtras().getString(ARTICLE_CASE);
                List<ArticleModel> list = dbHelper.getArticleDAO().queryForEq("code", articleCase);
                if (list.size() != 0) {
                    // When several articles share a code, the first one returned is used.
                    model = list.get(0);
                    status = true;
                }
                break;

            case MODE_FACILITY:
                model = dbHelper.getFacilitiesDao().queryForId(id);
                status = true;
                break;

            case MODE_TOURIST_INFO:
                model = dbHelper.getTouristDao().queryForId(id);
                status = true;
                break;

            case MODE_MY_EVENT:
                List<ArticleModel> myEventList = dbHelper.getArticleDAO().queryForEq("code", config.getAccountArticleName());
                if (myEventList.size() != 0) {
                    model = myEventList.get(0);
                    status = true;
                }
                break;

            case MODE_PROGRAM:
                model = dbHelper.getProgramDao().queryForId(id);
                status = true;
                break;

            case MODE_SPEAKER:
                model = dbHelper.getSpeakersDAO().queryForId(id);
                status = true;
                break;

            case MODE_PARTICIPANT:
                model = dbHelper.getParticipantsDAO().queryForId(id);
                status = true;
                break;

            default:
                status = true;
                break;
        }
        return status;
    }

    /**
     * When isFirstTime is true, the state is read from the model and only the buttons are updated.
     * Otherwise the local state is flipped, persisted through toggleFavorite and reported with a
     * toast. For example, stored true, then one tap gives false with isFavoriteChanged true, and a
     * second tap gives true with isFavoriteChanged false again.
     */
    private void updateFavorite(boolean isFirstTime) {
        isFavorite = isFirstTime ? model.isContentFavorite() : !isFavorite;

        getFavoriteAddBtn().setVisibility(isFavorite ? View.GONE : View.VISIBLE);
        getFavoriteRemoveBtn().setVisibility(isFavorite ? View.VISIBLE : View.GONE);

        if (!isFirstTime) {
            // Flips rather than sets, so an even number of toggles reports no change to the
            // caller.
            isFavoriteChanged = isFavoriteChanged ? false : true;

            model.toggleFavorite(isFavorite, dbHelper);

            // Programs use their own wording for the added and removed messages.
            if (mode == MODE_PROGRAM) {
                Toast.makeText(this, isFavorite ? R.string.program_favorites_added : R.string.program_favorites_removed, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, isFavorite ? R.string.favorites_added : R.string.favorites_removed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Program, speaker and participant pages use the second button pair. The other modes use the
     * first pair.
     */
    private Button getFavoriteAddBtn() {
        return mode == MODE_PROGRAM || mode == MODE_SPEAKER || mode == MODE_PARTICIPANT ? favoriteAdd2 : favoriteAdd;
    }

    private Button getFavoriteRemoveBtn() {
        return mode == MODE_PROGRAM || mode == MODE_SPEAKER || mode == MODE_PARTICIPANT ? favoriteRemove2 : favoriteRemove;
    }

    /**
     * The title depends on the mode. Articles pick hotel, restaurant or meeting centre by
     * comparing their code with the config values.
     */
    private void setTitle() {
        switch (mode) {
            case MODE_ARTICLE:
                // Read from the extras rather than the field, because setTitle runs before
                // getModel stores the code.
                String articleCase = getIntent().getExtras().getString(ARTICLE_CASE);
                if (articleCase.equals(config.getArticleHotel())) {
                    setActionBarTitle(getString(R.string.title_hotel));
                } else if (articleCase.equals(config.getArticleRestaurant())) {
                    setActionBarTitle(getString(R.string.title_restaurant));
                } else {
                    setActionBarTitle(getString(R.string.title_meeting_centre));
                }
                break;

            case MODE_FACILITY:
                setActionBarTitle(getString(R.string.title_services));
                break;

            case MODE_MY_EVENT:
                setActionBarTitle(getString(R.string.title_my_event));
                break;

            case MODE_PROGRAM:
                setActionBarTitle(getString(R.string.program_main));
                break;

            case MODE_SPEAKER:
                setActionBarTitle(getString(R.string.title_speaker));
                break;

            case MODE_PARTICIPANT:
                setActionBarTitle(getString(R.string.title_participant));
                break;

            case MODE_TOURIST_INFO:
                setActionBarTitle(getString(R.string.title_omgeving));
                break;
        }
    }

    /**
     * Sets the text, attaches the listener and typeface only when they are given, then lets
     * ViewUtils.setVisible choose visibility from the same text. Passing null for either keeps the
     * view's existing one.
     */
    private void setTextNVisibleNOnClickNTypeFace(TextView textView, String text, View.OnClickListener onClickListener, Typeface typeface) {
        textView.setText(text);
        if (onClickListener != null)
            textView.setOnClickListener(onClickListener);
        if (typeface != null)
            textView.setTypeface(typeface);
        ViewUtils.setVisible(textView, text);
    }

    private void setDividerBetweenDescriptionAndButtons() {
        // Program, speaker and participant pages get the small divider height. Every other mode
        // uses the base margin.
        findViewById(R.id.divider).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(mode == MODE_PROGRAM || mode == MODE_SPEAKER || mode == MODE_PARTICIPANT ? R.dimen.small_divider : R.dimen.base_margin)));
    }

    /**
     * Builds the email bundle from mode-specific fields. Program, speaker and participant pages
     * share only the title.
     */
    private void share() {

        Bundle bMail = new Bundle();
        bMail.putString("title", model.getContentTitle());

        switch (mode) {
            case MODE_TOURIST_INFO:
                bMail.putString("full", model.getContentFullDescription());
                bMail.putString("website", model.getContentWebSite());
                bMail.putString("email", model.getContentEmail());
                bMail.putString("phone", model.getContentTelephone());
                bMail.putString("pdf", model.getContentPdfUrl());
                // Tourist entries send the combined address-or-floor text, while articles below
                // use the plain address getter.
                bMail.putString("address", model.getContentAddressOrFloor());
                break;

            case MODE_ARTICLE:
                bMail.putString("full", model.getContentFullDescription());
                bMail.putString("website", model.getContentWebSite());
                bMail.putString("email", model.getContentEmail());
                bMail.putString("phone", model.getContentTelephone());
                bMail.putString("pdf", model.getContentPdfUrl());
                bMail.putString("address", model.getContentAddress());
                break;

            case MODE_FACILITY:
                bMail.putString("full", model.getContentFullDescription());
                break;

            case MODE_MY_EVENT:
                bMail.putString("full", model.getContentFullDescription());
                bMail.putString("website", model.getContentWebSite());
                bMail.putString("email", model.getContentEmail());
                bMail.putString("phone", model.getContentTelephone());
                bMail.putString("contact_person", model.getContentPerson());
                bMail.putString("time", model.getContentDate());
                bMail.putString("linkedin", model.getContentLinkedIn());
                bMail.putString("twitter", model.getContentTwitter());
                break;
        }

        // Email is the only share channel used from this page.
        activityMediator.startShare("", ShareActivity.SocialType.EMAIL, bMail);
    }

    private void initWebView() {
        fullDescriptionWebView = (WebView) findViewById(R.id.full_description_webview);

        // Converts the pixel dimension to points before scaling. For example, 32 px at density 2
        // gives 32 × 72 / 320 = 7.2, truncated to 7, and 7 / 0.41 = 17.07 becomes a default font
        // size of 17.
        float textSize = getResources().getDimension(R.dimen.full_description_size);
        float density = getResources().getDisplayMetrics().density;

        // Text size converted from pixels to points
        int newTextSize = (int) (textSize * 72 / (density * 160));

        WebSettings webSettings = fullDescriptionWebView.getSettings();
        webSettings.setDefaultFontSize((int) (newTextSize / 0.41));

        // Cache is off and form data is not saved, so each load renders the stored HTML afresh.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSaveFormData(false);
    }

    private void loadDataInWebView() {
        // The base URL is the external storage directory, so relative resource references in the
        // stored HTML resolve against local files there.
        fullDescriptionWebView.loadDataWithBaseURL("file://" + Environment.getExternalStorageDirectory(), model.getContentFullDescription(), "text/html", "utf-8", null);

        ViewUtils.setVisible(fullDescriptionWebView, model.getContentFullDescription());
    }

    /**
     * Holds the ids of visible speakers linked to the program. speakersClicked uses it to choose
     * between opening one speaker and opening the filtered list.
     */
    private ArrayList<Integer> speakersIDS;

    private void initSpeakers() {
        // Speakers whose model is missing or not visible are left out of the id list.
        List<ProgramsSpeakers> allSpeakers = getHelper().getProgramsSpeakersDAO().queryForEq("program", model.getContentId());

        speakersIDS = new ArrayList<Integer>();

        for (ProgramsSpeakers speaker : allSpeakers) {
            SpeakerModel speakerModel = speaker.getPerson();

            if (speakerModel != null && speakerModel.isVisible()) {
                speakersIDS.add(speakerModel.getId());
            }
        }

        // The display names come from a separate localized query, so the button text and the id
        // list are built independently.
        Cursor speakers = dbHelper.getPreparedQuries().programSpeakersByIds(Global.currentLanguage, model.getContentId(), "localizedSpeakerFirstName",
                "insertion", "localizedSpeakerFullName");

        String speakersList = "";


        LinearLayout speakersContainer = (LinearLayout) findViewById(R.id.speakers);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.small_divider));

        if (speakers.moveToFirst()) {
            int firstName = speakers.getColumnIndex("localizedSpeakerFirstName");
            int insertion = speakers.getColumnIndex("insertion");
            int lastName = speakers.getColumnIndex("localizedSpeakerFullName");

            do {
                String name = "";
                // Each name is first, then the insertion only when non-empty, then the last
                // column, joined by spaces. For example, "F", "I", "L" gives "F I L", and "F", "",
                // "L" gives "F L".
                name += String.format("%s ", speakers.getString(firstName));
                if (!speakers.getString(insertion).isEmpty()) {
                    name += String.format("%s ", speakers.getString(insertion));
                }
                name += speakers.getString(lastName);
                // Every name except the last one gets a trailing ", ". Two rows therefore join as
                // "A B, C D".
                speakersList += String.format(speakers.getPosition() != speakers.getCount() - 1 ? "%s, " : "%s", name);

            } while (speakers.moveToNext());

        }
        speakers.close();

        // All speakers appear on one button, which is added only when at least one name was found.
        if (!speakersList.isEmpty()) {
            Button speakersBtn = (Button) LayoutInflater.from(this).inflate(R.layout.speaker_button, null, false);

            speakersBtn.setText(speakersList);
            speakersBtn.setLayoutParams(params);
            speakersBtn.setOnClickListener(speakersClicked);
            speakersContainer.addView(speakersBtn);
        }
    }

    private View.OnClickListener speakersClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Exactly one speaker opens that speaker's page directly. Zero or several open the
            // speakers list filtered by this program.
            if (speakersIDS.size() == 1) {
                startActivityForResult(new Intent(ContentPageActivity.this, ContentPageActivity.class)

                                .putExtra(CONTENT_PAGE_MODEL_ID, speakersIDS.get(0))
                                .putExtra(MODE, MODE_SPEAKER)
                        , 0);
            } else {
                startActivityForResult(new Intent(ContentPageActivity.this, SpeakersActivity.class)

                        .putExtra("prigram_id", model.getContentId()), 0);
            }
        }
    };

    /**
     * Adds one button per attached PDF. The PdfModel is stored as the button tag so the shared
     * click listener knows which file to open.
     */
    private void initPDFs() {
        LinearLayout pdfsContainer = (LinearLayout) findViewById(R.id.pdfs);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        int margin = (int) getResources().getDimension(R.dimen.base_margin);

        params.setMargins(margin, margin, margin, 0);

        for (final PdfModel pdf : model.getContentPdfs()) {
            Button pdfBtn = (Button) LayoutInflater.from(this).inflate(R.layout.pdf_view, null, false);

            pdfBtn.setOnClickListener(pdfClicked);
            pdfBtn.setTag(pdf);
            pdfBtn.setLayoutParams(params);
            pdfBtn.setText(pdf.getTitle());
            pdfBtn.setTypeface(mTypeface);

            pdfsContainer.addView(pdfBtn);
        }

        // The container is made visible even when the program has no PDFs.
        pdfsContainer.setVisibility(View.VISIBLE);

    }

    private View.OnClickListener pdfClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final PdfModel pdf = (PdfModel) v.getTag();
            File file = FilesUtils.getPdfFile(ContentPageActivity.this, pdf.getId());

            // A PDF already saved locally opens at once. Otherwise it is downloaded to the same
            // path first and opened only when saving succeeds.
            if (file.exists()) {
                openPdf(pdf);

            } else {
                // The file and the pdf are captured so the callback opens the same path that
                // openPdf computes again from the pdf id.
                final SavePdfTask savePdfTask = new SavePdfTask(ContentPageActivity.this, file, pdf.getLink()) {
                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        super.onPostExecute(aBoolean);
                        if (aBoolean) {
                            openPdf(pdf);
                        } else {
                            Toast.makeText(ContentPageActivity.this, R.string.could_not_load_file, Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                savePdfTask.execute();
            }
        }
    };

    private void openPdf(PdfModel pdf) {
        Intent muPDFIntent = new Intent(ContentPageActivity.this, MuPDFActivity.class);

        // The viewer receives the local file path as its data Uri, so the file must already exist
        // when this runs.
        String path = FilesUtils.getPdfFile(ContentPageActivity.this, pdf.getId()).getPath();
        Uri pdfUri = Uri.parse(path);

        muPDFIntent.setAction(Intent.ACTION_VIEW);
        muPDFIntent.setData(pdfUri);
        muPDFIntent.putExtra("title", pdf.getTitle());

        startActivity(muPDFIntent);
    }

    private void logout() {
        // Logout needs an explicit confirmation, and the dialog cannot be dismissed by tapping
        // outside it.
        new AlertDialog.Builder(this).setTitle(R.string.logout_dialog_title).setMessage(R.string.logout_dilog_text).setNegativeButton(R.string.logout_cancel, null).setCancelable(false).setPositiveButton(R.string.logout_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The progress dialog cannot be cancelled, so the user waits until
                // RemoveAccountInfo finishes.
                final ProgressDialog loadingDialog = new ProgressDialog(ContentPageActivity.this);
                loadingDialog.setCancelable(false);
                loadingDialog.setMessage(ContentPageActivity.this.getString(R.string.loading));
                loadingDialog.show();
                new RemoveAccountInfo(ContentPageActivity.this, getHelper()) {
                    @Override
                    protected void onPostExecute(Void aVoid) {
                        loadingDialog.dismiss();
                        // MainActivity is started only after the account data has been removed,
                        // from the task's completion callback.
                        startActivityForResult(new Intent(ContentPageActivity.this, MainActivity.class), 0);
                    }
                }.execute();
            }
        }).show();
    }
}
