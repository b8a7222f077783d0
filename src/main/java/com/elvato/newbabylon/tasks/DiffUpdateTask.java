/*
 * Brings the local conference database in line with the server in two passes. It first loads the
 * settings model, fetches the configuration endpoint into it, and requests an event diff from the
 * stored version. It then requests an account diff when an account version is on record. Each diff
 * is a list of titled sections, and each section holds "updated" records and "deleted" ids. The
 * matching fetch method upserts or removes model rows, their localization rows and their relation
 * rows, and downloads images, floor maps and PDFs where needed. Finally the new version numbers
 * are saved back into the settings row.
 */
package com.elvato.newbabylon.tasks;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.elvato.newbabylon.R;
import com.elvato.newbabylon.activities.MainActivity;
import com.elvato.newbabylon.core.Global;
import com.elvato.newbabylon.db.DataBaseHelper;
import com.elvato.newbabylon.models.BaseLocalization;
import com.elvato.newbabylon.models.localization.BuildingLocalization;
import com.elvato.newbabylon.models.localization.CategoryLocalization;
import com.elvato.newbabylon.models.localization.FacilityLocalization;
import com.elvato.newbabylon.models.localization.FloorLocalization;
import com.elvato.newbabylon.models.localization.LocationLocalization;
import com.elvato.newbabylon.models.localization.NewsLocalization;
import com.elvato.newbabylon.models.localization.ParticipantLocalization;
import com.elvato.newbabylon.models.localization.ProgramLocalization;
import com.elvato.newbabylon.models.localization.SectionLocalization;
import com.elvato.newbabylon.models.localization.SpeakerLocalization;
import com.elvato.newbabylon.models.localization.SponsorLocalization;
import com.elvato.newbabylon.models.localization.TouristicInfoLocalization;
import com.elvato.newbabylon.models.mainmodel.AlbumImageModel;
import com.elvato.newbabylon.models.mainmodel.AlbumModel;
import com.elvato.newbabylon.models.mainmodel.ArticleModel;
import com.elvato.newbabylon.models.mainmodel.BuildingModel;
import com.elvato.newbabylon.models.mainmodel.CategoryModel;
import com.elvato.newbabylon.models.mainmodel.ConfigModel;
import com.elvato.newbabylon.models.mainmodel.FacilityModel;
import com.elvato.newbabylon.models.mainmodel.FloorModel;
import com.elvato.newbabylon.models.mainmodel.ImageModel;
import com.elvato.newbabylon.models.mainmodel.LocationMapShape;
import com.elvato.newbabylon.models.mainmodel.LocationModel;
import com.elvato.newbabylon.models.mainmodel.MapIconModel;
import com.elvato.newbabylon.models.mainmodel.NewsModel;
import com.elvato.newbabylon.models.mainmodel.ParticipantModel;
import com.elvato.newbabylon.models.mainmodel.PdfModel;
import com.elvato.newbabylon.models.mainmodel.ProgramModel;
import com.elvato.newbabylon.models.mainmodel.ProgramTheme;
import com.elvato.newbabylon.models.mainmodel.SectionModel;
import com.elvato.newbabylon.models.mainmodel.SpeakerModel;
import com.elvato.newbabylon.models.mainmodel.SponsorModel;
import com.elvato.newbabylon.models.mainmodel.TouristInfoModel;
import com.elvato.newbabylon.models.relations.FloorLocations;
import com.elvato.newbabylon.models.relations.FloorsContainer;
import com.elvato.newbabylon.models.relations.ProgramPdfModel;
import com.elvato.newbabylon.models.relations.ProgramsSpeakers;
import com.elvato.newbabylon.models.relations.SponsorTags;
import com.elvato.newbabylon.network.Network;
import com.elvato.newbabylon.network.NetworkRequest;
import com.elvato.newbabylon.utils.ArticleParser;
import com.elvato.newbabylon.utils.DateUtils;
import com.elvato.newbabylon.utils.FilesUtils;
import com.elvato.newbabylon.utils.FloorsUtils;
import com.elvato.newbabylon.utils.ImageUtils;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as a background task whose Boolean result reports whether every network request and every
 * diff it started finished without an exception; onPostExecute receives that result.
 */
public class DiffUpdateTask extends BaseAsyncTask<Void, Void, Boolean> {
    /**
     * Event mode: fetch the configuration, then the event diff, then the account diff when the
     * stored account version is not -1.
     */
    public static final int DIFF_UPDATE = 1001;
    /**
     * Account mode: skip the configuration request and load the whole account diff, from version
     * 0, for the account code passed to the constructor.
     */
    public static final int DIFF_UPDATE_ACCOUNT = 1002;

    /**
     * Static, so it is shared by all instances; set in onPreExecute and cleared in onPostExecute
     * whatever the outcome, so it tells whether any task of this class is between those two
     * callbacks.
     */
    public static boolean isUpdateRunning = false;
    /**
     * Static time in milliseconds; written only when an event-mode task finishes, including after
     * a failed run.
     */
    public static long lastUpdateTime = 0;
    /**
     * Static flag read in onPostExecute as one of the conditions for reopening MainActivity;
     * nothing in this class sets it.
     */
    public static boolean isShouldRunMainActivity = false;
    /**
     * Either DIFF_UPDATE or DIFF_UPDATE_ACCOUNT; it picks the request path in doInBackground and
     * the cleanup in onPostExecute.
     */
    private int mode;

    /**
     * Each task creates its own database helper in the constructor and closes it in onPostExecute,
     * so an instance cannot be reused after it has run.
     */
    private DataBaseHelper helper;
    /**
     * Configuration endpoint requested first in event mode; its JSON body is copied into
     * configModel by fetchConfig.
     */
    private final String configUrl = "http://api.conference-host.example/mobile.svc/v3/configurations";
    /**
     * Settings row loaded by id 0; fetchConfig and the fetch methods change it, and fetchUpdate
     * and fetchUpdateAccount write it back with createOrUpdate.
     */
    private ConfigModel configModel;
    /**
     * Set to true by each section handler that runs, even when its arrays are empty; with no
     * matching section in the diff it stays false and MainActivity is not reopened.
     */
    private boolean updateIsNotEmpty = false;
    /**
     * Collects user-visible labels from string resources for the sponsor, speaker and participant
     * sections that were processed.
     */
    private ArrayList<String> updatedList = new ArrayList<>();
    /**
     * Event version appended to the diff URL; it stays 0 when there is no stored settings row or
     * the update is forced, which asks the server for everything.
     */
    private int updateVersion = 0;
    /**
     * Account version put into the account diff URL, copied from the settings in event mode and
     * fixed at 0 in account mode.
     */
    private int accountUpdateVersion = 0;
    /**
     * When true, the stored settings are ignored so the event diff starts at version 0, and
     * MainActivity is reopened after the run whether or not it succeeded.
     */
    private final boolean isForceUpdate;
    /**
     * Account code sent as the Account-Code header and stored in the settings; used only in
     * account mode.
     */
    private String accountCode;

    /**
     * The false passed to the superclass and the stored mode and code decide the task's behaviour;
     * the helper opened here must be closed by onPostExecute.
     */
    public DiffUpdateTask(Context ctx, boolean isForceUpdate, int mode, String accountCode) {
        super(ctx, false);

        this.isForceUpdate = isForceUpdate;
        context = ctx;
        helper = new DataBaseHelper(context);
        this.mode = mode;
        this.accountCode = accountCode;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Raised before the background work starts, so callers checking the static flag see the
        // update as running from this point.
        isUpdateRunning = true;
    }

    /**
     * Runs after doInBackground with its result; clears the running flag first so a new task can
     * be started even if the cleanup below throws.
     */
    @Override
    protected void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
        isUpdateRunning = false;

        switch (mode) {
            case DIFF_UPDATE:
                // Taken for every finished event-mode run, failed ones too, so throttling based on
                // this time also counts failed attempts.
                lastUpdateTime = System.currentTimeMillis();
                // Because && binds tighter than ||, a forced update always reopens MainActivity;
                // otherwise all three must hold. Example: flag true, success true, but no section
                // handled gives false && ... = false, so nothing opens.
                if (isShouldRunMainActivity && isSuccess && updateIsNotEmpty || isForceUpdate) {
                    Intent i = new Intent(context, MainActivity.class);
                    // CLEAR_TOP removes any activities above an existing MainActivity, so the
                    // restarted screen reads the freshly written data.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                }
                // In event mode a failure to close the helper is only printed, so it cannot
                // interrupt onPostExecute.
                try {
                    helper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case DIFF_UPDATE_ACCOUNT:
                // In account mode the close is not wrapped, so an exception here reaches the
                // caller of onPostExecute.
                helper.close();
                break;
        }
    }

    /**
     * Performs every network request and database write off the UI thread; any exception in a
     * request or a diff makes it return false at once, so later steps are skipped.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        // The settings live in a single row with id 0; null means the app has never stored a
        // configuration.
        configModel = helper.getConfigDAO().queryForId(0);
        // A fresh model keeps updateVersion at 0, so the following diff request asks for the full
        // data set instead of changes since the last version.
        if ((configModel == null) || isForceUpdate) {
            configModel = new ConfigModel();
        } else {
            updateVersion = configModel.getCurrentVersion();
        }

        // The same header map is used for every request in this run; the account branches add
        // Account-Code to it before their request.
        HashMap<String, String> httpHeaders = new HashMap<>();
        httpHeaders.put("EO-Event-Code", Global.EO_EVENT_CODE);
        httpHeaders.put("Localization-Type", Global.LOCALIZATION_TYPE);
        httpHeaders.put("Accept", "json");
        httpHeaders.put("Deny-Cache", "true");
        httpHeaders.put("Content-Type", "application/json");

        switch (mode) {
            case DIFF_UPDATE:
                try {
                    // Progress is logged at error level; the message carries the endpoint being
                    // fetched.
                    Log.e(DiffUpdateTask.class.getSimpleName(), "Fetching config, url -> " + configUrl);
                    String httpConfig = Network.doRequest(
                            new NetworkRequest(configUrl, null, NetworkRequest.Method.GET, httpHeaders)
                    ).readResponse();

                    // fetchConfig only changes the in-memory model; it is written to the database
                    // later, inside fetchUpdate.
                    fetchConfig(new JSONObject(httpConfig));
                    Log.e(DiffUpdateTask.class.getSimpleName(), "Config fetched successfully.");
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed configuration request ends the run before any diff is requested, so
                    // the stored data and version stay as they were.
                    return false;
                }

                try {
                    // The version is appended directly to the configured base value, so a base B
                    // and a stored version of 42 give the request URL B42.
                    String url = configModel.getDiffUpdateUrl() + updateVersion;
                    Log.e(DiffUpdateTask.class.getSimpleName(), "Fetching of diff update, url ->>> " + url);
                    String httpDiffUpdate = Network.doRequest(
                            new NetworkRequest(url, null, NetworkRequest.Method.GET, httpHeaders)
                    ).readResponse();
                    // fetchUpdate writes all sections and then stores the new event version; if it
                    // throws part way through, rows already written remain but the old version is
                    // kept, so the next run asks for the same diff again.
                    fetchUpdate(new JSONObject(httpDiffUpdate));
                    Log.e(DiffUpdateTask.class.getSimpleName(), "Diff update fetched successfully.");
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }


                // A stored account version of -1 means no account diff has been saved yet, so the
                // account request is skipped in event mode.
                if (configModel.getAccountCurrentVersion() != -1) {
                    // The account code saved by an earlier account-mode run is sent so the server
                    // returns that account's data.
                    httpHeaders.put("Account-Code", configModel.getAccountCode());
                    accountUpdateVersion = configModel.getAccountCurrentVersion();

                    try {
                        // Builds base, version and the "/account" suffix; for a base B and version
                        // 7 the result is B7/account.
                        String url = String.format("%s%d/account", configModel.getDiffUpdateUrl(), accountUpdateVersion);
                        String httpDiffUpdate = Network.doRequest(
                                new NetworkRequest(url, null, NetworkRequest.Method.GET, httpHeaders)
                        ).readResponse();
                        fetchUpdateAccount(new JSONObject(httpDiffUpdate));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                break;

            // The version is forced to 0, so the server returns the full account data set for the
            // given code rather than a diff.
            case DIFF_UPDATE_ACCOUNT: {
                httpHeaders.put("Account-Code", accountCode);
                accountUpdateVersion = 0;
                try {
                    // The base URL comes from the stored settings, because this mode does not
                    // request the configuration endpoint.
                    String url = String.format("%s%d/account", configModel.getDiffUpdateUrl(), accountUpdateVersion);
                    String httpDiffUpdate = Network.doRequest(
                            new NetworkRequest(url, null, NetworkRequest.Method.GET, httpHeaders)
                    ).readResponse();
                    // The code is put on the model before fetchUpdateAccount runs, because that
                    // method ends by saving the model and so stores the code with the new account
                    // version.
                    configModel.setAccountCode(accountCode);
                    fetchUpdateAccount(new JSONObject(httpDiffUpdate));
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            break;
        }

        // Reached only when every request and diff handler in the chosen mode finished without an
        // exception.
        return true;
    }

    /**
     * Copies configuration keys into configModel; optString gives "" and optInt gives 0 for
     * missing keys unless a default is passed, so absent keys overwrite earlier values with these
     * defaults.
     */
    private void fetchConfig(JSONObject jsonObject) {
        // Falls back to "nl" when the server sends no default language.
        configModel.setDefaultLanguage(jsonObject.optString("default-language", "nl"));
        configModel.setDiffUpdateUrl(jsonObject.optString("api.update"));
        configModel.setLastVersion(jsonObject.optString("api.lastver"));
        configModel.setEventCode(jsonObject.optString("api.eventCode"));
        configModel.setApiHost(jsonObject.optString("api.service-host"));
        configModel.setLinksFacebook(jsonObject.optString("links.facebook"));
        configModel.setFacebookKey(jsonObject.optString("sn.facebook-android-key"));
        configModel.setFacebookSecret(jsonObject.optString("sn.facebook-android-secret"));
        configModel.setTwitterKey(jsonObject.optString("sn.twitter-android-key"));
        configModel.setTwitterSecret(jsonObject.optString("sn.twitter-android-secret"));
        configModel.setLinkedKey(jsonObject.optString("sn.linkedin-android-key"));
        configModel.setLinkedSecret(jsonObject.optString("sn.linkedin-android-secret"));
        configModel.setTwitterSource(jsonObject.optString("sn.tweetSourceURL"));
        // Defaults to 1 when the key is absent.
        configModel.setCalendarTimeFormat(jsonObject.optInt("calendar.timeScaleFormat", 1));
        configModel.setReceptie(jsonObject.optString("reception.phone-number"));
        configModel.setDefFloorId(jsonObject.optInt("fpb.defaultFloorID"));

        configModel.setArticleMain(jsonObject.optString("article.main"));
        configModel.setArticleRoute(jsonObject.optString("article.route"));
        configModel.setArticleContact(jsonObject.optString("article.contact"));
        configModel.setArticleParkeren(jsonObject.optString("article.parkeren"));
        configModel.setArticleOverons(jsonObject.optString("article.overons"));
        configModel.setArticleRestaurant(jsonObject.optString("article.restaurant"));

        configModel.setArticleHotel(jsonObject.optString("article.hotel"));
        // The doubles are narrowed to float; both map deltas default to 0.2 and the centre
        // coordinates below default to 0.0.
        configModel.setDeltaLatitude((float) jsonObject.optDouble("newbabylon.android-latitude-delta", 0.2));
        configModel.setDeltaLongitude((float) jsonObject.optDouble("newbabylon.android-longitude-delta", 0.2));

        configModel.setLatitude((float) jsonObject.optDouble("newbabylon.latitude", 0.0));
        configModel.setLongitude((float) jsonObject.optDouble("newbabylon.longitude", 0.0));
        // Each default image id becomes 0 when its key is missing.
        configModel.setImagesDefaultSchedulesId(jsonObject.optInt("images.default-schedules-id"));
        configModel.setImagesDefaultSpeakersId(jsonObject.optInt("images.default-speakers-id"));
        configModel.setImagesDefaultTouristicInfoId(jsonObject.optInt("images.default-touristic-info-id"));
        configModel.setImagesDefaultFacilitiesId(jsonObject.optInt("images.default-facilities-id"));
        configModel.setImagesDefaultSponsorsId(jsonObject.optInt("images.default-sponsors-id"));
        configModel.setImagesDefaultContentPagesId(jsonObject.optInt("images.default-content-pages-id"));
        configModel.setImagesDefaultCategoriesId(jsonObject.optInt("images.default-categories-id"));
        configModel.setImagesDefaultParticipantsId(jsonObject.optInt("images.default-participants-id"));

        // Update period defaults to 1 when the key is absent.
        configModel.setUpdatePeriod(jsonObject.optInt("kdkhotel.update-period", 1));
        configModel.setTwitterHashTag(jsonObject.optString("sn.twitter-hash-tag"));
    }


    /**
     * Sends each titled section of the event diff to its handler in the order the server lists
     * them; titles are compared ignoring case, unknown titles are skipped, and a missing
     * "sections" array throws before anything is written.
     */
    private void fetchUpdate(JSONObject diffUpdate) throws Exception {
        JSONArray sections = diffUpdate.getJSONArray("sections");
        for (int i = 0; i < sections.length(); i++) {
            JSONObject jsonObject = sections.getJSONObject(i);
            String section = jsonObject.optString("title");


            // The checks are independent ifs rather than else-ifs, but each title matches at most
            // one branch, so every section is handled once.
            if (section.equalsIgnoreCase("categories")) {
                fetchCategories(jsonObject);
            }
            if (section.equalsIgnoreCase("sections")) {
                fetchSections(jsonObject);
            }
            if (section.equalsIgnoreCase("articles")) {
                fetchArticles(jsonObject, DiffUpdateTask.DIFF_UPDATE);
            }
            if (section.equalsIgnoreCase("locations")) {
                fetchLocations(jsonObject);
            }
            if (section.equalsIgnoreCase("facilities")) {
                fetchFacility(jsonObject);
            }
            if (section.equalsIgnoreCase("buildings")) {
                fetchBuildings(jsonObject);
            }
            if (section.equalsIgnoreCase("floors")) {
                fetchFloors(jsonObject);
            }
            // Unlike the other titles this comparison is case-sensitive, so a "Sponsors" title
            // would be ignored.
            if ("sponsors".equals(section)) {
                fetchSponsors(jsonObject);
            }
            if (section.equalsIgnoreCase("news")) {
                fetchNews(jsonObject);
            }
            if (section.equalsIgnoreCase("touristic-info")) {
                fetchTouristInfo(jsonObject);
            }
            if (section.equalsIgnoreCase("map-icons")) {
                fetchMapIcons(jsonObject);
            }
            if (section.equalsIgnoreCase("albums")) {
                fetchAlbums(jsonObject);
            }
            if (section.equalsIgnoreCase("albumsImages")) {
                fetchAlbumsImages(jsonObject);
            }
            if (section.equalsIgnoreCase("topics")) {
                fetchProgramThemes(jsonObject);
            }
            if (section.equalsIgnoreCase("logos")) {
                fetchLogos(jsonObject);
            }
        }

        // optInt gives 0 when "last-version" is missing, which makes the next run request the full
        // data again; the version is saved only after every section succeeded.
        configModel.setCurrentVersion(diffUpdate.optInt("last-version"));
        helper.getConfigDAO().createOrUpdate(configModel);
    }

    /**
     * Sends the sections of the account diff to their handlers and then stores the new account
     * version; the dispatch works the same way as fetchUpdate.
     */
    private void fetchUpdateAccount(JSONObject diffUpdateAccount) throws Exception {
        JSONArray sections = diffUpdateAccount.getJSONArray("sections");
        for (int i = 0; i < sections.length(); i++) {
            JSONObject jsonObject = sections.getJSONObject(i);

            String section = jsonObject.optString("title");
            // Articles are passed in account mode, so the account-only fields and the account
            // article name are read as well.
            if (section.equalsIgnoreCase("articles")) {
                fetchArticles(jsonObject, DiffUpdateTask.DIFF_UPDATE_ACCOUNT);
            }
            if (section.equalsIgnoreCase("schedules")) {
                fetchSchedules(jsonObject);
            }
            if (section.equalsIgnoreCase("logos")) {
                fetchLogos(jsonObject);
            }
            // The speakers and participants titles must match exactly, including case.
            if ("speakers".equals(section)) {
                fetchSpeakers(jsonObject);
            }
            if ("participants".equals(section)) {
                fetchParticipants(jsonObject);
            }
        }


        // If "last-version" is missing the stored account version becomes 0, which is not the -1
        // marker, so event mode will still request account diffs.
        configModel.setAccountCurrentVersion(diffUpdateAccount.optInt("last-version"));
        helper.getConfigDAO().createOrUpdate(configModel);
    }


    /**
     * Like every section handler it requires both "updated" and "deleted" arrays (getJSONArray
     * throws otherwise), applies deletions first and then upserts each record's "fields" object by
     * id.
     */
    private void fetchAlbums(JSONObject jsonObject) throws JSONException {
        JSONArray updated = jsonObject.getJSONArray("updated");
        JSONArray deleted = jsonObject.getJSONArray("deleted");
        RuntimeExceptionDao<AlbumModel, Integer> albumsDAO = helper.getAlbumsDAO();
        RuntimeExceptionDao<AlbumImageModel, Integer> albumImagesDAO = helper.getAlbumImageDAO();

        for (int i = 0; i < deleted.length(); i++) {
            int id = deleted.getInt(i);
            albumsDAO.deleteById(id);
            // Deleting an album also deletes the album-image rows whose "album" column holds its
            // id, so no images are left pointing at a removed album.
            albumImagesDAO.delete(albumImagesDAO.queryForEq("album", id));
        }

        for (int i = 0; i < updated.length(); i++) {
            JSONObject albumData = updated.getJSONObject(i).getJSONObject("fields");
            AlbumModel albumModel = new AlbumModel();

            albumModel.setId(albumData.optInt("id"));
            albumModel.setTitle(albumData.optString("title"));
            albumModel.setOrder(albumData.optInt("order"));
            // -1 marks an album without a logo image.
            albumModel.setImage(albumData.optInt("logo-id", -1));

            albumsDAO.createOrUpdate(albumModel);
        }
        // Set after the loops even when both arrays are empty, so the mere presence of the section
        // counts as a change.
        updateIsNotEmpty = true;
    }

    /**
     * Upserts album images by id; each row links to its album through "album-id" and to a
     * downloaded image through "logo-id", with -1 when there is none.
     */
    private void fetchAlbumsImages(JSONObject jsonObject) throws JSONException {
        JSONArray updated = jsonObject.getJSONArray("updated");
        JSONArray deleted = jsonObject.getJSONArray("deleted");
        RuntimeExceptionDao<AlbumImageModel, Integer> albumImagesDAO = helper.getAlbumImageDAO();

        for (int i = 0; i < deleted.length(); i++) {
            int id = deleted.getInt(i);
            // Removes only the album-image row; the album and any image file are left untouched.
            albumImagesDAO.deleteById(id);
        }

        for (int i = 0; i < updated.length(); i++) {
            JSONObject albumImageData = updated.getJSONObject(i).getJSONObject("fields");
            AlbumImageModel albumImageModel = new AlbumImageModel();

            albumImageModel.setId(albumImageData.optInt("id"));
            albumImageModel.setOrder(albumImageData.optInt("order"));
            albumImageModel.setAlbum(albumImageData.optInt("album-id"));
            albumImageModel.setImage(albumImageData.optInt("logo-id", -1));
            albumImagesDAO.createOrUpdate(albumImageModel);
        }
        updateIsNotEmpty = true;
    }

    /**
     * Map icons hold just an id and an image id, using -1 when no logo is given.
     */
    private void fetchMapIcons(JSONObject jsonObject) throws JSONException {
        JSONArray updated = jsonObject.getJSONArray("updated");
        JSONArray deleted = jsonObject.getJSONArray("deleted");
        RuntimeExceptionDao<MapIconModel, Integer> mapIconsDAO = helper.getMapIconsDao();

        for (int i = 0; i < deleted.length(); i++) {
            int id = deleted.getInt(i);
            mapIconsDAO.deleteById(id);
        }

        for (int i = 0; i < updated.length(); i++) {
            JSONObject mapIconData = updated.getJSONObject(i).getJSONObject("fields");
            MapIconModel mapIconModel = new MapIconModel();

            mapIconModel.setId(mapIconData.optInt("id"));
            mapIconModel.setImage(mapIconData.optInt("logo-id", -1));

            mapIconsDAO.createOrUpdate(mapIconModel);
        }
        updateIsNotEmpty = true;
    }

    /**
     * Upserts tourist-info items with their per-language texts, keeping each item's favorite flag
     * across updates.
     */
    private void fetchTouristInfo(JSONObject jsonObject) throws JSONException {
        JSONArray updated = jsonObject.getJSONArray("updated");
        JSONArray deleted = jsonObject.getJSONArray("deleted");

        RuntimeExceptionDao<TouristInfoModel, Integer> touristInfoDAO = helper.getTouristDao();

        for (int i = 0; i < deleted.length(); i++) {
            int id = deleted.getInt(i);

            touristInfoDAO.deleteById(id);
            // Localization rows are keyed by owner id, so they are removed along with the item.
            removeLocalization(TouristicInfoLocalization.class, id);
        }

        for (int i = 0; i < updated.length(); i++) {
            JSONObject tourInfoData = updated.getJSONObject(i).getJSONObject("fields");
            TouristInfoModel touristInfoModel = new TouristInfoModel();

            touristInfoModel.setId(tourInfoData.optInt("id"));
            touristInfoModel.setOrder(tourInfoData.optInt("order"));
            touristInfoModel.setImage(tourInfoData.optInt("logo-id", -1));
            touristInfoModel.setMapIcon(tourInfoData.optInt("mapIconId"));
            touristInfoModel.setWebSite(tourInfoData.optString("website"));
            touristInfoModel.setEMail(tourInfoData.optString("email"));
            touristInfoModel.setPhone(tourInfoData.optString("phone"));
            touristInfoModel.setAddress(tourInfoData.optString("address"));
            touristInfoModel.setLatitude((float) tourInfoData.optDouble("latitude", 0.0));
            touristInfoModel.setLongitude((float) tourInfoData.optDouble("longitude", 0.0));
            touristInfoModel.setYoutube(tourInfoData.optString("youtubeUrlLink"));
            touristInfoModel.setPdfUrl(tourInfoData.optString("pdfUrl"));
            touristInfoModel.setCategory(tourInfoData.optInt("categoryId"));

            // Old localization rows are removed before the new ones are built, so an item sent
            // without a "localization" key ends up with no texts at all.
            removeLocalization(TouristicInfoLocalization.class, touristInfoModel.getId());
            if (tourInfoData.has("localization")) {
                // Each localization entry carries one field for one locale; the map groups them so
                // one localization object is saved per language.
                HashMap<String, TouristicInfoLocalization> localizations = new HashMap<>();

                JSONArray locArray = tourInfoData.getJSONArray("localization");
                for (int j = 0; j < locArray.length(); j++) {
                    JSONObject fieldData = locArray.getJSONObject(j);

                    String locale = fieldData.optString("locale");
                    // Locales absent from Global.availableLanguages are skipped entirely, so their
                    // texts are never stored.
                    if (!Global.availableLanguages.contains(locale)) {
                        continue;
                    }

                    // Example: entries (en, title, "A") and (en, fullDescription, "B") reuse the
                    // same object, giving one English row with title A and full description B.
                    TouristicInfoLocalization til = localizations.get(locale);

                    if (til == null) {
                        til = new TouristicInfoLocalization();
                        til.setOwnerId(touristInfoModel.getId());
                        til.setLanguage(locale);

                        localizations.put(locale, til);
                    }

                    String value = fieldData.optString("value");
                    String field = fieldData.optString("field");

                    // Field names are compared case-sensitively; any other field name is ignored.
                    if (field.equals("title")) {
                        til.setTitle(value);
                    } else if (field.equals("briefDescription")) {
                        til.setBriefDescr(value);
                    } else if (field.equals("fullDescription")) {
                        til.setFullDescr(value);
                    }
                }
                // saveLocalization clears the owner's rows once more and then inserts the grouped
                // objects.
                saveLocalization(TouristicInfoLocalization.class, localizations.values(), touristInfoModel.getId());
            }

            // The payload carries no favorite flag, so the existing row is read before it is
            // overwritten; a new item starts as not favorite.
            TouristInfoModel favoriteModel = touristInfoDAO.queryForId(touristInfoModel.getId());
            touristInfoModel.setFavorite(favoriteModel != null && favoriteModel.isContentFavorite());

            touristInfoDAO.createOrUpdate(touristInfoModel);
        }
        updateIsNotEmpty = true;
    }

    /**
     * Upserts categories with order and image id and their per-language titles; only the "title"
     * field of a localization entry is used.
     */
    private void fetchCategories(JSONObject jsonObject) throws JSONException {
        JSONArray updated = jsonObject.getJSONArray("updated");
        JSONArray deleted = jsonObject.getJSONArray("deleted");

        RuntimeExceptionDao<CategoryModel, Integer> categoriesDAO = helper.getCategoriesDao();

        for (int i = 0; i < deleted.length(); i++) {
            int id = deleted.getInt(i);
            categoriesDAO.deleteById(id);
            removeLocalization(CategoryLocalization.class, id);
        }

        for (int i = 0; i < updated.length(); i++) {
            JSONObject categoryData = updated.getJSONObject(i).getJSONObject("fields");
            CategoryModel category = new CategoryModel();

            category.setId(categoryData.optInt("id"));
            category.setOrder(categoryData.optInt("order"));
            // -1 marks a category without a logo image.
            category.setImage(categoryData.optInt("logo-id", -1));

            // Clearing first means a category update without "localization" removes all of its
            // titles.
            removeLocalization(CategoryLocalization.class, category.getId());
            if (categoryData.has("localization")) {
                HashMap<String, CategoryLocalization> localizations = new HashMap<>();

                JSONArray locArray = categoryData.getJSONArray("localization");
                for (int j = 0; j < locArray.length(); j++) {
                    JSONObject fieldData = locArray.getJSONObject(j);

                    String locale = fieldData.optString("locale");
                    if (!Global.availableLanguages.contains(locale)) {
                        continue;
                    }

                    CategoryLocalization cal = localizations.get(locale);

                    if (cal == null) {
                        cal = new CategoryLocalization();
                        cal.setOwnerId(category.getId());
                        cal.setLanguage(locale);

                        localizations.put(locale, cal);
                    }

                    String value = fieldData.optString("value");
                    String field = fieldData.optString("field");

                    if (field.equals("title")) {
                        cal.setTitle(value);
                    }
                }
                saveLocalization(CategoryLocalization.class, localizations.values(), category.getId());
            }
            categoriesDAO.createOrUpdate(category);
        }
        updateIsNotEmpty = true;
    }

    /**
     * Upserts sections, each linked to a category id, with localized title and description.
     */
    private void fetchSections(JSONObject jsonObject) throws JSONException {
        JSONArray updated = jsonObject.getJSONArray("updated");
        JSONArray deleted = jsonObject.getJSONArray("deleted");

        RuntimeExceptionDao<SectionModel, Integer> sectionsDAO = helper.getSectionsDAO();

        for (int i = 0; i < deleted.length(); i++) {
            int id = deleted.getInt(i);
            sectionsDAO.deleteById(id);
            removeLocalization(SectionLocalization.class, id);
        }

        for (int i = 0; i < updated.length(); i++) {
            JSONObject sectionsData = updated.getJSONObject(i).getJSONObject("fields");
            SectionModel section = new SectionModel();

            section.setId(sectionsData.optInt("id"));
            // Stored as a plain id; optInt yields 0 when "category" is missing.
            section.setCategory(sectionsData.optInt("category"));

            removeLocalization(SectionLocalization.class, section.getId());
            if (sectionsData.has("localization")) {
                HashMap<String, SectionLocalization> localizations = new HashMap<>();

                JSONArray locArray = sectionsData.getJSONArray("localization");
                for (int j = 0; j < locArray.length(); j++) {
                    JSONObject fieldData = locArray.getJSONObject(j);

                    String locale = fieldData.optString("locale");
                    if (!Global.availableLanguages.contains(locale)) {
                        continue;
                    }

                    SectionLocalization sel = localizations.get(locale);

                    if (sel == null) {
                        sel = new SectionLocalization();
                        sel.setOwnerId(section.getId());
                        sel.setLanguage(locale);

                        localizations.put(locale, sel);
                    }

                    String value = fieldData.optString("value");
                    String field = fieldData.optString("field");

                    // Only "title" and "description" are taken; other localized fields are
                    // ignored.
                    if (field.equals("title")) {
                        sel.setTitle(value);
                    } else if (field.equals("description")) {
                        sel.setDescription(value);
                    }
                }
                saveLocalization(SectionLocalization.class, localizations.values(), section.getId());
            }

            sectionsDAO.createOrUpdate(section);
        }
        updateIsNotEmpty = true;
    }

    /**
     * Upserts articles; the mode parameter, not the task's field, decides whether the account-only
     * fields are read, because event and account diffs both contain an articles section.
     */
    private void fetchArticles(JSONObject jsonObject, int mode) throws JSONException, ParseException {
        JSONArray updated = jsonObject.getJSONArray("updated");
        JSONArray deleted = jsonObject.getJSONArray("deleted");

        RuntimeExceptionDao<ArticleModel, Integer> articlesDAO = helper.getArticleDAO();
        for (int i = 0; i < deleted.length(); i++) {
            // Only the article row is removed; articles have no localization rows here.
            articlesDAO.deleteById(deleted.getInt(i));
        }

        for (int i = 0; i < updated.length(); i++) {
            JSONObject fields = updated.getJSONObject(i).getJSONObject("fields");
            ArticleModel article = new ArticleModel();

            // getInt is strict here, so an article without an "id" throws and stops the whole
            // diff, unlike most other fields, which fall back to defaults.
            article.setId(fields.getInt("id"));
            article.setTitle(fields.optString("title"));
            article.setOrder(fields.optInt("order"));
            article.setCode(fields.optString("code"));
            if (mode == DiffUpdateTask.DIFF_UPDATE_ACCOUNT) {
                // Rewritten for every account article, so after the loop the setting holds the
                // code of the last one; it is saved when fetchUpdateAccount stores the model.
                configModel.setAccountArticleName(fields.optString("code"));
                article.setLinkedIn(fields.optString("linkedinUrl"));
                article.setTwitter(fields.optString("twitterUrl"));
                article.setContactPerson(fields.optString("contactPerson"));
                // Times are parsed only when non-empty; a non-empty value that
                // DateUtils.getProgramsUTC() cannot parse throws ParseException and stops the
                // diff.
                if (!fields.optString("startTimeUtc").isEmpty()) {
                    article.setStartTime(DateUtils.getProgramsUTC().parse(fields.optString("startTimeUtc")));
                }
                if (!fields.optString("endTimeUtc").isEmpty()) {
                    article.setEndTime(DateUtils.getProgramsUTC().parse(fields.optString("endTimeUtc")));
                }
            }
            article.setContent(fields.optString("content"));
            article.setLanguage(fields.optString("language"));
            article.setParent(fields.optInt("parentId"));
            article.setPhone(fields.optString("phone"));
            article.setEmail(fields.optString("email"));
            article.setWebSite(fields.optString("websiteUrl"));
            article.setPdfUrl(fields.optString("pdfUrl"));
            article.setYoutube(fields.optString("youtube"));
            article.setImage(fields.optInt("logo-id", -1));
            article.setLocation(fields.optInt("locationId"));

            // "address" must be an object; getJSONObject throws when it is missing, which stops
            // the whole diff.
            JSONObject address = fields.getJSONObject("address");
            article.setLongitude((float) address.optDouble("longitude", 0.0));
            article.setLatitude((float) address.optDouble("latitude", 0.0));

            String street = address.optString("street");
            String postalCode = address.optString("postalCode");
            String city = address.optString("city");
            String country = address.optString("country");

            // Joins the non-empty parts with separators that depend on what came before. Street
            // "S", postal "1234", city "C", country "N" gives "S - 1234 - C, N"; postal and city
            // only give "1234 - C"; street and city give "S - C".
            String addressText = "";

            if (!street.isEmpty()) {
                addressText += street;
            }

            if (!postalCode.isEmpty()) {
                // The trailing space after the postal code is deliberate: the city's "- %s" form
                // that follows relies on it to read " - ".
                addressText += String.format(street.isEmpty() ? "%s " : " - %s ", postalCode);
            }

            if (!city.isEmpty()) {
                // The separator depends on which parts came before: none, no postal code after a
                // street, or a postal code that already ends with a space.
                addressText += String.format(street.isEmpty() && postalCode.isEmpty() ? "%s" : postalCode.isEmpty() ? " - %s" : "- %s", city);
            }

            if (!country.isEmpty()) {
                // With no earlier parts the country stands alone; otherwise it follows ", ".
                addressText += String.format(street.isEmpty() && postalCode.isEmpty() && city.isEmpty() ? "%s" : ", %s", country);
            }


            // Trims the space a postal code leaves before a country: postal "1234" and country "N"
            // first give "1234 , N", which becomes "1234, N".
            article.setAddress(addressText.replaceAll(" ,", ","));

            // The model is handed to ArticleParser.reworkHTML with the context before it is
            // stored, so whatever that call changes is what gets saved.
            ArticleParser.reworkHTML(article, context);
            articlesDAO.createOrUpdate(article);
        }
        updateIsNotEmpty = true;
    }

    /**
     * Upserts locations with floor id, code, order and per-language titles.
     */
    private void fetchLocations(JSONObject jsonObject) throws JSONException {
        JSONArray updated = jsonObject.getJSONArray("updated");
        JSONArray deleted = jsonObject.getJSONArray("deleted");

        RuntimeExceptionDao<LocationModel, Integer> locationsDAO = helper.getLocationDao();

        for (int i = 0; i < deleted.length(); i++) {
            int id = deleted.getInt(i);

            locationsDAO.deleteById(id);
            removeLocalization(LocationLocalization.class, id);
        }

        for (int i = 0; i < updated.length(); i++) {
            JSONObject locationData = updated.getJSONObject(i).getJSONObject("fields");
            LocationModel location = new LocationModel();

            location.setId(locationData.optInt("id"));
            // Floor is stored only as an id; optInt yields 0 when it is missing.
            location.setFloor(locationData.optInt("floor"));
            location.setCode(locationData.optString("code"));
            location.setOrder(locationData.optInt("order"));

            // Clearing first keeps the titles in step with the payload, so a location sent without
            // "localization" loses its titles.
            removeLocalization(LocationLocalization.class, location.getId());
            if (locationData.has("localization")) {
                HashMap<String, LocationLocalization> localizations = new HashMap<>();

                JSONArray locArray = locationData.getJSONArray("localization");
                for (int j = 0; j < locArray.length(); j++) {
                    JSONObject fieldData = locArray.getJSONObject(j);

                    String locale = fieldData.optString("locale");
                    if (!Global.availableLanguages.contains(locale)) {
                        continue;
                    }

                    LocationLocalization lol = localizations.get(locale);
                    if (lol == null) {
                        lol = new LocationLocalization();
                        lol.setOwnerId(location.getId());
                        lol.setLanguage(locale);
                        localizations.put(locale, lol);
                    }

                    String value = fieldData.optString("value");
                    String field = fieldData.optString("field");

                    if (field.equals("title")) {
                        lol.setTitle(value);
                    }
                }
                saveLocalization(LocationLocalization.class, localizations.values(), location.getId());
            }

            locationsDAO.createOrUpdate(location);
        }
        updateIsNotEmpty = true;
    }

    /**
     * Upserts facilities with image, category, location, order and link, plus localized title,
     * brief and full descriptions.
     */
    private void fetchFacility(JSONObject jsonObject) throws JSONException {
        JSONArray updated = jsonObject.getJSONArray("updated");
        JSONArray deleted = jsonObject.getJSONArray("deleted");

        RuntimeExceptionDao<FacilityModel, Integer> facilitiesDAO = helper.getFacilitiesDao();

        for (int i = 0; i < deleted.length(); i++) {
            int id = deleted.getInt(i);
            facilitiesDAO.deleteById(id);
            removeLocalization(FacilityLocalization.class, id);
        }

        for (int i = 0; i < updated.length(); i++) {
            JSONObject facilitiesData = updated.getJSONObject(i).getJSONObject("fields");
            FacilityModel facility = new FacilityModel();

            facility.setId(facilitiesData.optInt("id"));
            // -1 marks a facility without a logo image.
            facility.setImage(facilitiesData.optInt("logo-id", -1));
            facility.setCategory(facilitiesData.optInt("categoryId"));
            facility.setLocation(facilitiesData.optInt("locationId"));
            facility.setOrder(facilitiesData.optInt("order"));
            facility.setUrl(facilitiesData.optString("url"));

            // Existing texts are cleared so that only the locales in this payload remain.
            removeLocalization(FacilityLocalization.class, facility.getId());
            if (facilitiesData.has("localization")) {
                HashMap<String, FacilityLocalization> localizations = new HashMap<>();

                JSONArray locArray = facilitiesData.getJSONArray("localization");
                for (int j = 0; j < locArray.length(); j++) {
                    JSONObject fieldData = locArray.getJSONObject(j);

                    String locale = fieldData.optString("locale");
                    if (!Global.availableLanguages.contains(locale)) {
                        continue;
                    }

                    FacilityLocalization fal = localizations.get(locale);
                    if (fal == null) {
                        fal = new FacilityLocalization();
                        fal.setOwnerId(facility.getId());
                        fal.setLanguage(locale);
                        localizations.put(locale, fal);
                    }

                    String value = fieldData.optString("value");
                    String field = fieldData.optString("field");

                    if (field.equals("title")) {
                        fal.setTitle(value);
                    } else if (field.equals("briefDescription")) {
                        fal.setBriefDescription(value);
                    } else if (field.equals("fullDescription")) {
                        fal.setFullDescription(value);
                    }
                }
                saveLocalization(FacilityLocalization.class, localizations.values(), facility.getId());
            }

            facilitiesDAO.createOrUpdate(facility);
        }
        updateIsNotEmpty = true;
    }


    /**
     * Upserts buildings and rebuilds their floor-container rows, which hold which floors a
     * building has and in what order.
     */
    private void fetchBuildings(JSONObject jsonObject) throws JSONException {
        JSONArray updated = jsonObject.getJSONArray("updated");
        JSONArray deleted = jsonObject.getJSONArray("deleted");

        RuntimeExceptionDao<BuildingModel, Integer> buildingsDAO = helper.getBuildingDao();
        RuntimeExceptionDao<FloorsContainer, Integer> floorsContainerDAO = helper.getFloorsContainerDAO();

        for (int i = 0; i < deleted.length(); i++) {
            int id = deleted.getInt(i);

            buildingsDAO.deleteById(id);
            removeLocalization(BuildingLocalization.class, id);
            // Deleting a building also removes its floor-container rows; the floors themselves are
            // only removed by the floors section.
            floorsContainerDAO.delete(floorsContainerDAO.queryForEq("owner", id));
        }

        for (int i = 0; i < updated.length(); i++) {
            BuildingModel buildingModel = new BuildingModel();

            JSONObject buildingData = updated.getJSONObject(i).getJSONObject("fields");

            buildingModel.setId(buildingData.optInt("id"));
            buildingModel.setLatitude(buildingData.optDouble("latitude", 0.0));
            buildingModel.setLongitude(buildingData.optDouble("longitude", 0.0));
            buildingModel.setOrder(buildingData.optInt("order"));

            // All floor links of the building are dropped before the "floors" array is read, so
            // the stored list always matches the latest payload.
            floorsContainerDAO.delete(floorsContainerDAO.queryForEq("owner", buildingModel.getId()));

            if (buildingData.has("floors")) {
                JSONArray floorsArray = buildingData.optJSONArray("floors");

                for (int j = 0; j < floorsArray.length(); j++) {
                    JSONObject json = floorsArray.getJSONObject(j);

                    FloorsContainer container = new FloorsContainer();
                    container.setOwner(buildingModel.getId());
                    container.setOrder(json.optInt("order"));
                    // Each container row stores the floor's id and its order within this building.
                    container.setFloor(json.optInt("id"));

                    floorsContainerDAO.createOrUpdate(container);
                }
            }

            // Titles are rebuilt from scratch, like the floor links above.
            removeLocalization(BuildingLocalization.class, buildingModel.getId());
            if (buildingData.has("localization")) {
                HashMap<String, BuildingLocalization> localizations = new HashMap<>();

                JSONArray locArray = buildingData.getJSONArray("localization");
                for (int j = 0; j < locArray.length(); j++) {
                    JSONObject fieldData = locArray.getJSONObject(j);

                    String locale = fieldData.optString("locale");
                    if (!Global.availableLanguages.contains(locale)) {
                        continue;
                    }

                    BuildingLocalization buildingLocalization = localizations.get(locale);
                    if (buildingLocalization == null) {
                        buildingLocalization = new BuildingLocalization();
                        buildingLocalization.setOwnerId(buildingModel.getId());
                        buildingLocalization.setLanguage(locale);

                        localizations.put(locale, buildingLocalization);
                    }

                    String localizationValue = fieldData.optString("value");
                    String field = fieldData.optString("field");

                    if (field.equals("title")) {
                        buildingLocalization.setTitle(localizationValue);
                    }
                }
                saveLocalization(BuildingLocalization.class, localizations.values(), buildingModel.getId());
            }

            buildingsDAO.createOrUpdate(buildingModel);
        }
        updateIsNotEmpty = true;
    }

    /**
     * Upserts floors, downloads each floor's map image and shapes, and rebuilds the floor's
     * location links and titles.
     */
    private void fetchFloors(JSONObject jsonObject) throws JSONException {
        JSONArray updated = jsonObject.getJSONArray("updated");
        JSONArray deleted = jsonObject.getJSONArray("deleted");

        RuntimeExceptionDao<FloorModel, Integer> floorsDAO = helper.getFloorDao();
        RuntimeExceptionDao<LocationMapShape, Integer> locationsMapShapesDAO = helper.getLocationMapShapeDao();
        RuntimeExceptionDao<FloorLocations, Integer> floorsLocationsDAO = helper.getFloorLocationsDAO();

        for (int i = 0; i < deleted.length(); i++) {
            int id = deleted.getInt(i);

            floorsDAO.deleteById(id);
            removeLocalization(FloorLocalization.class, id);
            // A deleted floor takes its map shapes and floor-location links with it.
            locationsMapShapesDAO.delete(locationsMapShapesDAO.queryForEq("floor", id));
            floorsLocationsDAO.delete(floorsLocationsDAO.queryForEq("floor", id));
        }

        for (int i = 0; i < updated.length(); i++) {
            FloorModel floorModel = new FloorModel();

            JSONObject floorData = updated.getJSONObject(i).getJSONObject("fields");

            floorModel.setId(floorData.optInt("id"));
            floorModel.setBuilding(floorData.optInt("building"));
            // A floor without "order" gets Integer.MAX_VALUE, the largest possible value, so it
            // compares after every floor that has one.
            floorModel.setOrder(floorData.optInt("order", Integer.MAX_VALUE));
            floorModel.setCode(floorData.optString("code"));
            floorModel.setMap(floorData.optString("map"));
            floorModel.setOverview(floorData.optBoolean("is_overview", false));

            // Shapes and location links are cleared before rebuilding, so stale entries from an
            // earlier map or list never remain.
            locationsMapShapesDAO.delete(locationsMapShapesDAO.queryForEq("floor", floorModel.getId()));
            floorsLocationsDAO.delete(floorsLocationsDAO.queryForEq("floor", floorModel.getId()));

            removeLocalization(FloorLocalization.class, floorModel.getId());

            //download map
            if (!TextUtils.isEmpty(floorModel.getMap())) {
                try {
                    String html = Network.doRequest(new NetworkRequest(floorModel.getMap())).readResponse();

                    String imageUrl = FloorsUtils.extractImage(html);
                    File imageFile = ImageUtils.getImageFileForFloor(floorModel.getId());
                    Network.downloadFile(imageFile, new NetworkRequest(imageUrl));

                    for (LocationMapShape s : FloorsUtils.extractShapes(html, floorModel.getId())) {
                        locationsMapShapesDAO.createOrUpdate(s);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            if (floorData.has("locations")) {
                JSONArray locationsData = floorData.getJSONArray("locations");

                for (int j = 0; j < locationsData.length(); j++) {
                    FloorLocations fl = new FloorLocations();
                    fl.setFloor(floorModel.getId());

                    // Each entry of "locations" is a plain integer location id, not an object;
                    // getInt throws on anything else.
                    fl.setLocation(locationsData.getInt(j));
                    floorsLocationsDAO.createOrUpdate(fl);
                }

            }

            if (floorData.has("localization")) {
                HashMap<String, FloorLocalization> localizations = new HashMap<>();
                JSONArray locArray = floorData.getJSONArray("localization");

                for (int j = 0; j < locArray.length(); j++) {
                    JSONObject fieldData = locArray.getJSONObject(j);
                    String locale = fieldData.optString("locale");
                    if (!Global.availableLanguages.contains(locale)) {
                        continue;
                    }
                    FloorLocalization floorLocalization = localizations.get(locale);
                    if (floorLocalization == null) {
                        floorLocalization = new FloorLocalization();
                        floorLocalization.setOwnerId(floorModel.getId());
                        floorLocalization.setLanguage(locale);
                        localizations.put(locale, floorLocalization);
                    }
                    String localizationValue = fieldData.optString("value");
                    String field = fieldData.optString("field");
                    if (field.equals("title")) {
                        floorLocalization.setTitle(localizationValue);
                    }
                }
                saveLocalization(FloorLocalization.class, localizations.values(), floorModel.getId());
            }

            floorsDAO.createOrUpdate(floorModel);
        }
        updateIsNotEmpty = true;
    }

    /**
     * Upserts news items with image, share link, publication date and per-language title, brief
     * and full descriptions.
     */
    private void fetchNews(JSONObject jsonObject) throws JSONException, ParseException {
        JSONArray updated = jsonObject.getJSONArray("updated");
        JSONArray deleted = jsonObject.getJSONArray("deleted");

        RuntimeExceptionDao<NewsModel, Integer> newsDAO = helper.getNewsDao();

        for (int i = 0; i < deleted.length(); i++) {
            int id = deleted.getInt(i);

            newsDAO.deleteById(id);
            removeLocalization(NewsLocalization.class, id);
        }

        for (int i = 0; i < updated.length(); i++) {
            JSONObject newsData = updated.getJSONObject(i).getJSONObject("fields");
            NewsModel newsModel = new NewsModel();

            newsModel.setId(newsData.optInt("id"));
            newsModel.setImage(newsData.optInt("logo-id", -1));
            newsModel.setTwitterLink(newsData.optString("link_for_twitter"));
            // The date is always parsed; a missing "dateUtc" gives "", DateUtils.newsFrom.parse
            // throws ParseException on it, and the whole diff stops.
            newsModel.setDate(DateUtils.newsFrom.parse(newsData.optString("dateUtc")));

            // Clearing first means a news item sent without "localization" ends up with no texts.
            removeLocalization(NewsLocalization.class, newsModel.getId());
            if (newsData.has("localization")) {
                HashMap<String, NewsLocalization> localizations = new HashMap<>();

                JSONArray locArray = newsData.getJSONArray("localization");
                for (int j = 0; j < locArray.length(); j++) {
                    JSONObject fieldData = locArray.getJSONObject(j);

                    String locale = fieldData.optString("locale");
                    if (!Global.availableLanguages.contains(locale)) {
                        continue;
                    }

                    NewsLocalization nel = localizations.get(locale);
                    if (nel == null) {
                        nel = new NewsLocalization();
                        nel.setOwnerId(newsModel.getId());
                        nel.setLanguage(locale);
                        localizations.put(locale, nel);
                    }

                    String value = fieldData.optString("value");
                    String field = fieldData.optString("field");

                    if (field.equals("title")) {
                        nel.setTitle(value);
                    } else if (field.equals("brief-description")) {
                        nel.setBriefDescr(value);
                    } else if (field.equals("full-description")) {
                        nel.setFullDescr(value);
                    }
                }
                saveLocalization(NewsLocalization.class, localizations.values(), newsModel.getId());
            }

            newsDAO.createOrUpdate(newsModel);

        }
        updateIsNotEmpty = true;
    }


    /**
     * Upserts programs and their PDF and speaker links; link rows removed here are gathered in
     * pdfToDelete so their downloaded PDF files can be deleted.
     */
    private void fetchSchedules(JSONObject jsonObject) throws JSONException, ParseException {
        JSONArray updated = jsonObject.getJSONArray("updated");
        JSONArray deleted = jsonObject.getJSONArray("deleted");

        RuntimeExceptionDao<ProgramModel, Integer> programsDAO = helper.getProgramDao();
        RuntimeExceptionDao<ProgramPdfModel, Integer> programPdfDAO = helper.getProgramPdfDao();
        // Collects every program-PDF link removed during this section; links that are written
        // again are taken out before the files are deleted.
        List<ProgramPdfModel> pdfToDelete = new ArrayList<>();
        RuntimeExceptionDao<ProgramsSpeakers, Integer> programSpeakersDAO = helper.getProgramsSpeakersDAO();

        for (int i = 0; i < deleted.length(); i++) {
            int id = deleted.getInt(i);
            programsDAO.deleteById(id);

            // The links are read before they are deleted so the PDF ids are still known for the
            // file cleanup.
            List<ProgramPdfModel> delPdfModels = programPdfDAO.queryForEq("program", id);
            pdfToDelete.addAll(delPdfModels);
            programPdfDAO.delete(delPdfModels);

            // The speaker links of a deleted program are removed as well.
            programSpeakersDAO.delete(programSpeakersDAO.queryForEq("program", id));

            removeLocalization(ProgramLocalization.class, id);
        }

        for (int i = 0; i < updated.length(); i++) {
            JSONObject programData = updated.getJSONObject(i).getJSONObject("fields");

            ProgramModel programModel = new ProgramModel();

            programModel.setId(programData.optInt("id"));
            programModel.setOrganization(programData.optString("organization"));
            programModel.setLocation(programData.optInt("location-id"));
            // Start and end times are always parsed, so a missing or malformed value throws
            // ParseException and stops the diff.
            programModel.setStartTime(DateUtils.getProgramsUTC().parse(programData.optString("startTimeUtc")));
            programModel.setEndTime(DateUtils.getProgramsUTC().parse(programData.optString("endTimeUtc")));
            programModel.setImage(programData.optInt("logo-id", -1));
            // -1 marks a program with no topic.
            programModel.setTheme(programData.optInt("topic-id", -1));
            programModel.setParticipants(programData.optString("participants"));

            // All existing PDF links of the program are removed and remembered; the "pdfs" array
            // below creates them again.
            List<ProgramPdfModel> delPdfModels = programPdfDAO.queryForEq("program", programModel.getId());
            pdfToDelete.addAll(delPdfModels);
            programPdfDAO.delete(delPdfModels);


            programSpeakersDAO.delete(programSpeakersDAO.queryForEq("program", programModel.getId()));

            removeLocalization(ProgramLocalization.class, programModel.getId());

            if (programData.has("pdfs")) {
                JSONArray pdfArray = programData.getJSONArray("pdfs");

                for (int j = 0; j < pdfArray.length(); j++) {
                    JSONObject pdfObject = pdfArray.getJSONObject(j);

                    PdfModel pdf = new PdfModel();
                    // getInt and getString are strict here, so a PDF entry without id, title or
                    // link throws and stops the diff.
                    pdf.setId(pdfObject.getInt("id"));
                    pdf.setTitle(pdfObject.getString("title"));
                    pdf.setLink(pdfObject.getString("link"));

                    ProgramPdfModel programPdf = new ProgramPdfModel();
                    programPdf.setPdf(pdf.getId());
                    programPdf.setProgram(programModel.getId());

                    // The PDF row itself is upserted by id through the shared PDF table before the
                    // link row is written.
                    helper.getPdfModelDao().createOrUpdate(pdf);
                    programPdfDAO.createOrUpdate(programPdf);

                    // ArrayList.remove drops the first element equal to programPdf under
                    // ProgramPdfModel.equals, so a link that is written again keeps its file.
                    pdfToDelete.remove(programPdf);
                }
            }

            if (programData.has("speakers")) {
                JSONArray speakersArray = programData.optJSONArray("speakers");

                for (int j = 0; j < speakersArray.length(); j++) {
                    ProgramsSpeakers ps = new ProgramsSpeakers();

                    JSONObject speakerData = speakersArray.getJSONObject(j);

                    ps.setProgram(programModel.getId());
                    ps.setPerson(speakerData.optInt("id"));
                    // The speaker's order within the program comes from "order" and defaults to 0.
                    ps.setSequenceNumber(speakerData.optInt("order"));

                    programSpeakersDAO.createOrUpdate(ps);
                }
            }

            // For every link still listed, the downloaded file for its PDF id is deleted if it
            // exists; this runs once for each updated program.
            for (ProgramPdfModel model : pdfToDelete) {
                File file = FilesUtils.getPdfFile(context, model.getPdf().getId());

                if (file.exists()) {
                    file.delete();
                }
            }

            // Localized texts use the hyphenated field names "brief-description" and
            // "full-description".
            if (programData.has("localization")) {
                HashMap<String, ProgramLocalization> localizations = new HashMap<>();

                JSONArray locArray = programData.getJSONArray("localization");
                for (int j = 0; j < locArray.length(); j++) {
                    JSONObject fieldData = locArray.getJSONObject(j);

                    String locale = fieldData.optString("locale");
                    if (!Global.availableLanguages.contains(locale)) {
                        continue;
                    }

                    ProgramLocalization programLocalization = localizations.get(locale);
                    if (programLocalization == null) {
                        programLocalization = new ProgramLocalization();
                        programLocalization.setOwnerId(programModel.getId());
                        programLocalization.setLanguage(locale);
                        localizations.put(locale, programLocalization);
                    }

                    String value = fieldData.optString("value");
                    String field = fieldData.optString("field");

                    if (field.equals("title")) {
                        programLocalization.setTitle(value);
                    } else if (field.equals("brief-description")) {
                        programLocalization.setBriefDescr(value);
                    } else if (field.equals("full-description")) {
                        programLocalization.setFullDescr(value);
                    }
                }
                saveLocalization(ProgramLocalization.class, localizations.values(), programModel.getId());
            }

            // The stored favorite flag is read before the row is overwritten, so a user's marked
            // program stays marked; a new program starts as not favorite.
            ProgramModel favoriteModel = programsDAO.queryForId(programModel.getId());
            programModel.setFavorite(favoriteModel != null && favoriteModel.isFavorite());

            programsDAO.createOrUpdate(programModel);
        }
        updateIsNotEmpty = true;
    }

    /**
     * Upserts sponsors and rebuilds their tag links and localized texts, then adds the sponsors
     * label to updatedList.
     */
    private void fetchSponsors(JSONObject jsonObject) throws JSONException {
        JSONArray updated = jsonObject.getJSONArray("updated");
        JSONArray deleted = jsonObject.getJSONArray("deleted");

        RuntimeExceptionDao<SponsorTags, Integer> sponsorTagsDAO = helper.getSponsorTagsDAO();
        RuntimeExceptionDao<SponsorModel, Integer> sponsorsDAO = helper.getSponsorsDAO();

        for (int i = 0; i < deleted.length(); i++) {
            int id = deleted.getInt(i);

            sponsorsDAO.deleteById(id);
            removeLocalization(SponsorLocalization.class, id);
            // Tag link rows are keyed by sponsor id, so they are removed with the sponsor.
            sponsorTagsDAO.delete(sponsorTagsDAO.queryForEq("sponsor", id));
        }

        for (int i = 0; i < updated.length(); i++) {
            JSONObject sponsorData = updated.getJSONObject(i).getJSONObject("fields");
            SponsorModel sponsorModel = new SponsorModel();

            sponsorModel.setId(sponsorData.optInt("id"));
            sponsorModel.setPostAddress(sponsorData.optString("post-address"));
            sponsorModel.setShowOnHome(sponsorData.optBoolean("is-on-homescreen"));
            sponsorModel.setPhone(sponsorData.optString("phone"));
            sponsorModel.setEmail(sponsorData.optString("email"));
            // The order on the home screen comes from "homescreen-order" and defaults to 0.
            sponsorModel.setSqNumber(sponsorData.optInt("homescreen-order"));
            sponsorModel.setWebsite(sponsorData.optString("web-site"));
            sponsorModel.setWebsite2(sponsorData.optString("web-site2"));
            sponsorModel.setWebsite3(sponsorData.optString("web-site3"));
            sponsorModel.setBillingAddress(sponsorData.optString("billing-address"));
            sponsorModel.setImage(sponsorData.optInt("logo-id", -1));
            sponsorModel.setIsOnList(sponsorData.optBoolean("is-on-list"));
            sponsorModel.setLinkedToDetails(sponsorData.optBoolean("isLinkToDetails"));

            // All tag links of the sponsor are dropped before "tags" is read, so the stored tags
            // always match the latest payload.
            sponsorTagsDAO.delete(sponsorTagsDAO.queryForEq("sponsor", sponsorModel.getId()));

            removeLocalization(SponsorLocalization.class, sponsorModel.getId());
            if (sponsorData.has("localization")) {
                HashMap<String, SponsorLocalization> localizations = new HashMap<>();

                JSONArray locArray = sponsorData.getJSONArray("localization");
                for (int j = 0; j < locArray.length(); j++) {
                    JSONObject fieldData = locArray.getJSONObject(j);

                    String locale = fieldData.optString("locale");
                    if (!Global.availableLanguages.contains(locale)) {
                        continue;
                    }

                    SponsorLocalization spLoc = localizations.get(locale);
                    if (spLoc == null) {
                        spLoc = new SponsorLocalization();
                        spLoc.setOwnerId(sponsorModel.getId());
                        spLoc.setLanguage(locale);
                        localizations.put(locale, spLoc);
                    }

                    String localizationValue = fieldData.optString("value");
                    String field = fieldData.optString("field");

                    if (field.equals("title")) {
                        spLoc.setTitle(localizationValue);
                    } else if (field.equals("brief-description")) {
                        spLoc.setBriefDescription(localizationValue);
                    } else if (field.equals("full-description")) {
                        spLoc.setFullDescription(localizationValue);
                    }
                }
                saveLocalization(SponsorLocalization.class, localizations.values(), sponsorModel.getId());
            }

            if (sponsorData.has("tags")) {
                JSONArray tags = sponsorData.getJSONArray("tags");
                for (int j = 0; j < tags.length(); j++) {
                    JSONObject tagData = tags.getJSONObject(j);

                    SponsorTags st = new SponsorTags();
                    // A tag without "order" gets Integer.MAX_VALUE, so it compares after every tag
                    // that has an order.
                    st.setSN(tagData.optInt("order", Integer.MAX_VALUE));
                    st.setSponsor(sponsorModel.getId());
                    st.setTagId(tagData.optInt("id"));
                    sponsorTagsDAO.createOrUpdate(st);
                }
            }
            sponsorsDAO.createOrUpdate(sponsorModel);
        }
        updateIsNotEmpty = true;


        // A label from string resources is added each time this section is processed.
        updatedList.add(context.getString(R.string.upd_sponsors));
    }

    /**
     * Upserts topic themes with title and colour string; the colour is stored as sent, without
     * validation.
     */
    private void fetchProgramThemes(JSONObject jsonObject) throws JSONException {
        JSONArray updated = jsonObject.getJSONArray("updated");
        JSONArray deleted = jsonObject.getJSONArray("deleted");

        RuntimeExceptionDao<ProgramTheme, Integer> programThemeDAO = helper.getProgramThemeDAO();

        for (int i = 0; i < deleted.length(); i++) {
            programThemeDAO.deleteById(deleted.getInt(i));
        }

        for (int i = 0; i < updated.length(); i++) {
            JSONObject jsonData = updated.getJSONObject(i).getJSONObject("fields");
            ProgramTheme theme = new ProgramTheme();
            theme.setId(jsonData.optInt("id"));
            theme.setTitle(jsonData.optString("title"));
            theme.setColor(jsonData.optString("color-hex"));
            programThemeDAO.createOrUpdate(theme);
        }
        updateIsNotEmpty = true;
    }

    /**
     * Keeps downloaded images in step with the diff: for deleted ids only ImageUtils.deleteImage
     * runs; each updated image is downloaded by id and then recorded.
     */
    private void fetchLogos(JSONObject jsonObject) throws JSONException {
        JSONArray updated = jsonObject.getJSONArray("updated");
        JSONArray deleted = jsonObject.getJSONArray("deleted");
        RuntimeExceptionDao<ImageModel, Integer> imageDAO = helper.getImageDAO();

        for (int i = 0; i < deleted.length(); i++) {
            int deletedId = deleted.getInt(i);
            ImageUtils.deleteImage(deletedId);
        }

        for (int i = 0; i < updated.length(); i++) {
            JSONObject jsonData = updated.getJSONObject(i).getJSONObject("fields");

            String imageUrl = jsonData.optString("link");
            // getInt is strict, so an image entry without "id" throws and stops the diff.
            int imageId = jsonData.getInt("id");

            ImageModel imageModel = new ImageModel();
            imageModel.setId(imageId);
            imageModel.setUrl(imageUrl);

            try {
                String jpgUrl = imageUrl.replace(".png", ".png");
                // The image is requested with "?quality=50" appended to its link.
                NetworkRequest imageRequest = new NetworkRequest(jpgUrl+"?quality=50");
                Network.downloadFile(ImageUtils.getImageFile(imageId), imageRequest);
                // The image row is written only after the download succeeds, so a failed download
                // leaves no row for that id.
                imageDAO.createOrUpdate(imageModel);
            } catch (Exception e) {
                // A failed download is only logged; the loop goes on with the next image and the
                // section still counts as handled.
                e.printStackTrace();
            }
        }
        updateIsNotEmpty = true;
    }

    /**
     * Upserts speakers with contact details and localized first name, last name and descriptions,
     * keeping each speaker's favorite flag.
     */
    private void fetchSpeakers(JSONObject jsonObject) throws JSONException {
        JSONArray updated = jsonObject.getJSONArray("updated");
        JSONArray deleted = jsonObject.getJSONArray("deleted");

        RuntimeExceptionDao<SpeakerModel, Integer> speakersDAO = helper.getSpeakersDAO();


        for (int i = 0; i < deleted.length(); i++) {
            int id = deleted.getInt(i);
            speakersDAO.deleteById(id);
            removeLocalization(SpeakerLocalization.class, id);
        }

        for (int i = 0; i < updated.length(); i++) {
            JSONObject speakerData = updated.getJSONObject(i).getJSONObject("fields");
            SpeakerModel speakerModel = new SpeakerModel();

            speakerModel.setPosition(speakerData.optString("position"));
            speakerModel.setId(speakerData.optInt("id"));
            // Insertion defaults to an empty string when missing.
            speakerModel.setInsertion(speakerData.optString("insertion", ""));
            speakerModel.setPhoneNumber(speakerData.optString("phone"));
            speakerModel.setAddress(speakerData.optString("address"));
            speakerModel.setEmail(speakerData.optString("email"));
            speakerModel.setCompanyName(speakerData.optString("company"));
            speakerModel.setWebsite(speakerData.optString("web-site"));
            // -1 marks a speaker without a logo image.
            speakerModel.setImage(speakerData.optInt("logo-id", -1));
            speakerModel.setTwitter(speakerData.optString("twitterUrl"));
            speakerModel.setLinkedIn(speakerData.optString("linkedinUrl"));
            speakerModel.setNameTitle(speakerData.optString("title"));


            // Localized names and descriptions are rebuilt from the payload only, so a speaker
            // sent without "localization" has no name rows.
            removeLocalization(SpeakerLocalization.class, speakerModel.getId());
            if (speakerData.has("localization")) {
                HashMap<String, SpeakerLocalization> localizations = new HashMap<>();

                JSONArray locArray = speakerData.getJSONArray("localization");
                for (int j = 0; j < locArray.length(); j++) {
                    JSONObject fieldData = locArray.getJSONObject(j);

                    String locale = fieldData.optString("locale");
                    if (!Global.availableLanguages.contains(locale)) {
                        continue;
                    }

                    SpeakerLocalization speakerLocalization = localizations.get(locale);
                    if (speakerLocalization == null) {
                        speakerLocalization = new SpeakerLocalization();
                        speakerLocalization.setOwnerId(speakerModel.getId());
                        speakerLocalization.setLanguage(locale);
                        localizations.put(locale, speakerLocalization);
                    }

                    String value = fieldData.optString("value");
                    String field = fieldData.optString("field");

                    if (field.equals("firstname")) {
                        speakerLocalization.setFirstName(value);
                    } else if (field.equals("lastname")) {
                        speakerLocalization.setLastName(value);
                    } else if (field.equals("brief-description")) {
                        speakerLocalization.setBriefDescr(value);
                    } else if (field.equals("full-description")) {
                        speakerLocalization.setFullDescr(value);
                    }
                }
                saveLocalization(SpeakerLocalization.class, localizations.values(), speakerModel.getId());
            }

            // The favorite flag from the existing row, read through isContentFavorite, is carried
            // over so that updates keep it.
            SpeakerModel favoriteModel = speakersDAO.queryForId(speakerModel.getId());
            speakerModel.setFavorite(favoriteModel != null && favoriteModel.isContentFavorite());

            speakersDAO.createOrUpdate(speakerModel);
        }
        // Adds the speakers label whenever this section runs.
        updatedList.add(context.getString(R.string.upd_speakers));

    }

    /**
     * Upserts participants in the same way as speakers; the favorite flag is carried over through
     * isFavorite.
     */
    private void fetchParticipants(JSONObject jsonObject) throws JSONException {
        JSONArray updated = jsonObject.getJSONArray("updated");
        JSONArray deleted = jsonObject.getJSONArray("deleted");

        RuntimeExceptionDao<ParticipantModel, Integer> participantsDAO = helper.getParticipantsDAO();


        for (int i = 0; i < deleted.length(); i++) {
            int id = deleted.getInt(i);
            participantsDAO.deleteById(id);
            removeLocalization(ParticipantLocalization.class, id);
        }

        for (int i = 0; i < updated.length(); i++) {
            JSONObject participantsData = updated.getJSONObject(i).getJSONObject("fields");
            ParticipantModel participantModel = new ParticipantModel();
            participantModel.setNameTitle(participantsData.optString("title"));
            participantModel.setPosition(participantsData.optString("position"));
            participantModel.setId(participantsData.optInt("id"));
            // Insertion defaults to an empty string when missing.
            participantModel.setInsertion(participantsData.optString("insertion", ""));
            participantModel.setPhoneNumber(participantsData.optString("phone"));
            participantModel.setAddress(participantsData.optString("address"));
            participantModel.setEmail(participantsData.optString("email"));
            participantModel.setCompanyName(participantsData.optString("company"));
            participantModel.setWebsite(participantsData.optString("web-site"));
            participantModel.setImage(participantsData.optInt("logo-id", -1));
            participantModel.setTwitter(participantsData.optString("twitterUrl"));
            participantModel.setLinkedIn(participantsData.optString("linkedinUrl"));


            // Rows for the participant are cleared before the payload's locales are saved.
            removeLocalization(ParticipantLocalization.class, participantModel.getId());
            if (participantsData.has("localization")) {
                HashMap<String, ParticipantLocalization> localizations = new HashMap<>();

                JSONArray locArray = participantsData.getJSONArray("localization");
                for (int j = 0; j < locArray.length(); j++) {
                    JSONObject fieldData = locArray.getJSONObject(j);

                    String locale = fieldData.optString("locale");
                    if (!Global.availableLanguages.contains(locale)) {
                        continue;
                    }

                    ParticipantLocalization participantLocalization = localizations.get(locale);
                    if (participantLocalization == null) {
                        participantLocalization = new ParticipantLocalization();
                        participantLocalization.setOwnerId(participantModel.getId());
                        participantLocalization.setLanguage(locale);
                        localizations.put(locale, participantLocalization);
                    }

                    String value = fieldData.optString("value");
                    String field = fieldData.optString("field");

                    if (field.equals("firstname")) {
                        participantLocalization.setFirstName(value);
                    } else if (field.equals("lastname")) {
                        participantLocalization.setLastName(value);
                    } else if (field.equals("brief-description")) {
                        participantLocalization.setBriefDescr(value);
                    } else if (field.equals("full-description")) {
                        participantLocalization.setFullDescr(value);
                    }
                }
                saveLocalization(ParticipantLocalization.class, localizations.values(), participantModel.getId());
            }

            // The existing row is read before the overwrite so the participant keeps its favorite
            // state; a new participant starts as not favorite.
            ParticipantModel favoriteModel = participantsDAO.queryForId(participantModel.getId());
            participantModel.setFavorite(favoriteModel != null && favoriteModel.isFavorite());

            participantsDAO.createOrUpdate(participantModel);
        }
        // Adds the participants label whenever this section runs.
        updatedList.add(context.getString(R.string.upd_participants));

    }

    /**
     * Replaces all localization rows of one owner: it gets the DAO for the given class, deletes
     * every row whose "owner" column equals ownerId, then upserts each object, so the stored set
     * equals the collection passed in.
     */
    private <T extends BaseLocalization> void saveLocalization(Class<T> cls, Collection<T> localizations, int ownerId) {
        RuntimeExceptionDao<T, Integer> dao = helper.getRuntimeExceptionDao(cls);

        dao.delete(dao.queryForEq("owner", ownerId));
        for (T bl : localizations) {
            dao.createOrUpdate(bl);
        }
    }

    /**
     * Deletes every localization row of the given class for ownerId; callers use it both for
     * deleted records and to clear texts before rebuilding them from a payload.
     */
    private <T extends BaseLocalization> void removeLocalization(Class<T> cls, int ownerId) {
        RuntimeExceptionDao<T, Integer> dao = helper.getRuntimeExceptionDao(cls);

        dao.delete(dao.queryForEq("owner", ownerId));
    }
}
