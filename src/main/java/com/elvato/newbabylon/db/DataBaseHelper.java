/*
 * Opens the app's SQLite database through ORMLite, creates one table per model, localization and
 * relation class when the file is first made, and hands out a RuntimeExceptionDao for each model
 * type. Callers get a DAO through its getter, which builds it on the first call and returns the
 * same object afterwards. The inner PreparedQueries object, reached through getPreparedQuries,
 * runs raw Android queries over joins of a base table with its localization table, matched on the
 * base _id equal to the localization's owner, and returns Cursors filtered by a language code.
 * Those queries write table and column names as literals, so the names must stay in step with what
 * the model classes map to.
 */
package com.elvato.newbabylon.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.elvato.newbabylon.core.Global;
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

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Extends ORMLite's SQLite open helper, so Android calls onCreate when the database file is first
 * created and onUpgrade when the requested version is higher than the stored one.
 */
public class DataBaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * File name used by the single-argument constructor; the four-argument constructor can open a
     * different file.
     */
    private static final String DB_NAME = "newbabylon.db";

    /**
     * Each DAO field starts null and is filled by its getter on first use, after which that getter
     * returns the same object on every later call.
     */
    private RuntimeExceptionDao<ConfigModel, Integer> configDao = null;
    private RuntimeExceptionDao<CategoryModel, Integer> categoriDao = null;
    private RuntimeExceptionDao<FacilityModel, Integer> facilitieDao = null;
    private RuntimeExceptionDao<ArticleModel, Integer> articleDAO = null;

    //programs
    private RuntimeExceptionDao<ProgramsSpeakers, Integer> programsSpeakers = null;
    private RuntimeExceptionDao<ProgramModel, Integer> programDao = null;
    private RuntimeExceptionDao<ProgramTheme, Integer> programThemeDAO = null;
    private RuntimeExceptionDao<ProgramPdfModel, Integer> programPdfModelDao = null;
    private RuntimeExceptionDao<SectionModel, Integer> sectionsDAO = null;

    //locations
    private RuntimeExceptionDao<LocationModel, Integer> locationDao = null;
    private RuntimeExceptionDao<FloorModel, Integer> floorDao = null;
    private RuntimeExceptionDao<BuildingModel, Integer> buildingDao = null;
    private RuntimeExceptionDao<FloorLocations, Integer> floorLocationsDAO = null;
    private RuntimeExceptionDao<MapIconModel, Integer> mapIconsDao = null;
    private RuntimeExceptionDao<LocationMapShape, Integer> locMapDao = null;
    //sponsors
    private RuntimeExceptionDao<SponsorModel, Integer> sponsorsDAO = null;
    private RuntimeExceptionDao<SponsorTags, Integer> sponsorsTags = null;

    //touristinfo
    private RuntimeExceptionDao<TouristInfoModel, Integer> touristDao = null;
    //news
    private RuntimeExceptionDao<NewsModel, Integer> newsDao = null;
    //album
    private RuntimeExceptionDao<AlbumModel, Integer> albumsDAO = null;
    private RuntimeExceptionDao<AlbumImageModel, Integer> albumImageDAO = null;

    //speakers
    private RuntimeExceptionDao<SpeakerModel, Integer> speakersDao = null;
    //participants
    private RuntimeExceptionDao<ParticipantModel, Integer> participantsDAO = null;

    private RuntimeExceptionDao<ImageModel, Integer> imageDAO = null;
    private RuntimeExceptionDao<PdfModel, Integer> pdfModelDao = null;

    private RuntimeExceptionDao<FloorsContainer, Integer> floorsContainerDAO = null;

    /**
     * Created together with the helper; as an inner-class instance its queries call this helper's
     * getWritableDatabase.
     */
    private PreparedQueries preparedQuries = new PreparedQueries();



    /**
     * Uses the app's file name and Global.DB_VERSION, so raising that constant makes Android call
     * onUpgrade on the next open of an existing file.
     */
    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, Global.DB_VERSION);
    }

    /**
     * Lets the caller choose the file name, cursor factory and schema version instead of the
     * defaults.
     */
    public DataBaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    /**
     * Uses createTableIfNotExists, so a table that already exists is left alone instead of raising
     * an error. The calls run in order inside one try block: if one throws SQLException, the
     * tables after it are not created, and the error is only printed, so opening the helper still
     * succeeds.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, BuildingModel.class);
            TableUtils.createTableIfNotExists(connectionSource, FloorModel.class);
            TableUtils.createTableIfNotExists(connectionSource, FloorLocations.class);
            TableUtils.createTableIfNotExists(connectionSource, ConfigModel.class);
            TableUtils.createTableIfNotExists(connectionSource, ArticleModel.class);
            TableUtils.createTableIfNotExists(connectionSource, FacilityModel.class);
            TableUtils.createTableIfNotExists(connectionSource, CategoryModel.class);
            TableUtils.createTableIfNotExists(connectionSource, LocationModel.class);
            TableUtils.createTableIfNotExists(connectionSource, NewsModel.class);
            TableUtils.createTableIfNotExists(connectionSource, TouristInfoModel.class);
            TableUtils.createTableIfNotExists(connectionSource, MapIconModel.class);
            TableUtils.createTableIfNotExists(connectionSource, LocationMapShape.class);
            TableUtils.createTableIfNotExists(connectionSource, AlbumImageModel.class);
            TableUtils.createTableIfNotExists(connectionSource, ProgramModel.class);
            TableUtils.createTableIfNotExists(connectionSource, ProgramTheme.class);
            TableUtils.createTableIfNotExists(connectionSource, AlbumModel.class);
            TableUtils.createTableIfNotExists(connectionSource, PdfModel.class);
            TableUtils.createTableIfNotExists(connectionSource, ProgramPdfModel.class);
            TableUtils.createTableIfNotExists(connectionSource, ImageModel.class);
            TableUtils.createTableIfNotExists(connectionSource, SectionModel.class);
            TableUtils.createTableIfNotExists(connectionSource, FloorsContainer.class);

            TableUtils.createTableIfNotExists(connectionSource, SponsorTags.class);
            TableUtils.createTableIfNotExists(connectionSource, SponsorModel.class);
            TableUtils.createTableIfNotExists(connectionSource, SpeakerModel.class);
            TableUtils.createTableIfNotExists(connectionSource, ParticipantModel.class);
            TableUtils.createTableIfNotExists(connectionSource, ProgramsSpeakers.class);

            //localizations
            TableUtils.createTableIfNotExists(connectionSource, SponsorLocalization.class);

            TableUtils.createTableIfNotExists(connectionSource, CategoryLocalization.class);
            TableUtils.createTableIfNotExists(connectionSource, SectionLocalization.class);

            TableUtils.createTableIfNotExists(connectionSource, LocationLocalization.class);
            TableUtils.createTableIfNotExists(connectionSource, FacilityLocalization.class);
            TableUtils.createTableIfNotExists(connectionSource, BuildingLocalization.class);
            TableUtils.createTableIfNotExists(connectionSource, FloorLocalization.class);

            TableUtils.createTableIfNotExists(connectionSource, NewsLocalization.class);
            TableUtils.createTableIfNotExists(connectionSource, ProgramLocalization.class);
            TableUtils.createTableIfNotExists(connectionSource, SpeakerLocalization.class);
            TableUtils.createTableIfNotExists(connectionSource, ParticipantLocalization.class);
            TableUtils.createTableIfNotExists(connectionSource, TouristicInfoLocalization.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Because this body is empty, a version bump keeps existing tables and rows unchanged, and a
     * table added to onCreate is only created for a brand-new file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        //nothing
    }




    /**
     * Builds the DAO on the first call and caches it in its field. RuntimeExceptionDao rethrows
     * SQLExceptions as unchecked exceptions, so callers of these getters need no try blocks.
     */
    public RuntimeExceptionDao<ConfigModel, Integer> getConfigDAO() {
        if (configDao == null) {
            configDao = getRuntimeExceptionDao(ConfigModel.class);
        }
        return configDao;
    }

    public RuntimeExceptionDao<ArticleModel, Integer> getArticleDAO() {
        if (articleDAO == null) {
            articleDAO = getRuntimeExceptionDao(ArticleModel.class);
        }
        return articleDAO;
    }

    public RuntimeExceptionDao<FacilityModel, Integer> getFacilitiesDao() {
        if (facilitieDao == null) {
            facilitieDao = getRuntimeExceptionDao(FacilityModel.class);
        }
        return facilitieDao;
    }

    public RuntimeExceptionDao<CategoryModel, Integer> getCategoriesDao() {
        if (categoriDao == null) {
            categoriDao = getRuntimeExceptionDao(CategoryModel.class);
        }
        return categoriDao;
    }

    public RuntimeExceptionDao<LocationModel, Integer> getLocationDao () {
        if (locationDao == null) {
            locationDao = getRuntimeExceptionDao(LocationModel.class);
        }
        return locationDao;
    }

    public RuntimeExceptionDao<FloorModel, Integer> getFloorDao () {
        if (floorDao == null) {
            floorDao = getRuntimeExceptionDao(FloorModel.class);
        }
        return floorDao;
    }

    public RuntimeExceptionDao<FloorLocations, Integer> getFloorLocationsDAO () {
        if (floorLocationsDAO == null) {
            floorLocationsDAO = getRuntimeExceptionDao(FloorLocations.class);
        }
        return floorLocationsDAO;
    }
    public RuntimeExceptionDao<SponsorModel, Integer> getSponsorsDAO () {
        if (sponsorsDAO == null) {
            sponsorsDAO = getRuntimeExceptionDao(SponsorModel.class);
        }
        return sponsorsDAO;
    }
    public RuntimeExceptionDao<SponsorTags, Integer> getSponsorTagsDAO () {
        if (sponsorsTags == null) {
            sponsorsTags = getRuntimeExceptionDao(SponsorTags.class);
        }
        return sponsorsTags;
    }

    public RuntimeExceptionDao<BuildingModel, Integer> getBuildingDao () {
        if (buildingDao == null) {
            buildingDao = getRuntimeExceptionDao(BuildingModel.class);
        }
        return buildingDao;
    }
    public RuntimeExceptionDao<TouristInfoModel, Integer> getTouristDao () {
        if (touristDao == null) {
            touristDao = getRuntimeExceptionDao(TouristInfoModel.class);
        }
        return touristDao;
    }

    public RuntimeExceptionDao<NewsModel, Integer> getNewsDao () {
        if (newsDao == null) {
            newsDao = getRuntimeExceptionDao(NewsModel.class);
        }
        return newsDao;
    }

    public RuntimeExceptionDao<MapIconModel, Integer> getMapIconsDao () {
        if (mapIconsDao == null) {
            mapIconsDao = getRuntimeExceptionDao(MapIconModel.class);
        }
        return mapIconsDao;
    }

    public RuntimeExceptionDao<LocationMapShape, Integer> getLocationMapShapeDao () {
        if (locMapDao == null) {
            locMapDao = getRuntimeExceptionDao(LocationMapShape.class);
        }
        return locMapDao;
    }
    public RuntimeExceptionDao<AlbumImageModel, Integer> getAlbumImageDAO () {
        if (albumImageDAO == null) {
            albumImageDAO = getRuntimeExceptionDao(AlbumImageModel.class);
        }
        return albumImageDAO;
    }
    public RuntimeExceptionDao<ProgramModel, Integer> getProgramDao () {
        if (programDao == null) {
            programDao = getRuntimeExceptionDao(ProgramModel.class);
        }
        return programDao;
    }
    public RuntimeExceptionDao<ProgramTheme, Integer> getProgramThemeDAO () {
        if (programThemeDAO == null) {
            programThemeDAO = getRuntimeExceptionDao(ProgramTheme.class);
        }
        return programThemeDAO;
    }


    /**
     * Deletes every row of the table mapped by the given class while keeping the table itself. An
     * SQLException is printed rather than thrown, so the caller gets no signal that the clear
     * failed.
     */
    public void clearTable(Class cl) {
        try {
            TableUtils.clearTable(getConnectionSource(), cl);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public RuntimeExceptionDao<AlbumModel, Integer> getAlbumsDAO () {
        if (albumsDAO == null) {
            albumsDAO = getRuntimeExceptionDao(AlbumModel.class);
        }
        return albumsDAO;
    }

    public RuntimeExceptionDao<PdfModel, Integer> getPdfModelDao () {
        if (pdfModelDao == null) {
            pdfModelDao = getRuntimeExceptionDao(PdfModel.class);
        }
        return pdfModelDao;
    }

    public RuntimeExceptionDao<ProgramPdfModel, Integer> getProgramPdfDao () {
        if (programPdfModelDao == null) {
            programPdfModelDao = getRuntimeExceptionDao(ProgramPdfModel.class);
        }
        return programPdfModelDao;
    }

    public RuntimeExceptionDao<ProgramsSpeakers, Integer> getProgramsSpeakersDAO () {
        if (programsSpeakers == null) {
            programsSpeakers = getRuntimeExceptionDao(ProgramsSpeakers.class);
        }
        return programsSpeakers;
    }

    public RuntimeExceptionDao<ImageModel, Integer> getImageDAO () {
        if (imageDAO == null) {
            imageDAO = getRuntimeExceptionDao(ImageModel.class);
        }
        return imageDAO;
    }

    public RuntimeExceptionDao<SectionModel, Integer> getSectionsDAO () {
        if (sectionsDAO == null) {
            sectionsDAO = getRuntimeExceptionDao(SectionModel.class);
        }
        return sectionsDAO;
    }

    public RuntimeExceptionDao<FloorsContainer, Integer> getFloorsContainerDAO() {
        if (floorsContainerDAO == null) {
            floorsContainerDAO = getRuntimeExceptionDao(FloorsContainer.class);
        }
        return floorsContainerDAO;
    }
    public RuntimeExceptionDao<SpeakerModel, Integer> getSpeakersDAO () {
        if (speakersDao == null) {
            speakersDao = getRuntimeExceptionDao(SpeakerModel.class);
        }
        return speakersDao;
    }
    public RuntimeExceptionDao<ParticipantModel, Integer> getParticipantsDAO () {
        if (participantsDAO == null) {
            participantsDAO = getRuntimeExceptionDao(ParticipantModel.class);
        }
        return participantsDAO;
    }


    //______________________________PREPARED QUERIES_____________________________
    public PreparedQueries getPreparedQuries() {
        // Returns the one instance made when the helper was constructed.
        return preparedQuries;
    }
    /**
     * Holds FROM clauses, each built once per instance with String.format, and methods that pair
     * one of them with a WHERE, GROUP BY and ORDER BY. Every localization table is joined on owner
     * equal to the base row's _id, and each method binds the locale to a language column, so only
     * rows localized in the requested language come back.
     */
    public class PreparedQueries {
        /**
         * Expands to "Programs as L LEFT JOIN ProgramLocalization as R on L._id = R.owner"; a
         * program with localizations in two languages yields two joined rows before the WHERE
         * keeps the one matching the locale.
         */
        private String PROGRAMS_TABLE = String.format("%s as L LEFT JOIN %s as R on L.%s = R.%s","Programs", "ProgramLocalization", "_id", "owner");

        /**
         * Chains each location to its floor through L.floor and each floor to its building through
         * F.building, each with its own localization alias (LL, FL, BL). A location missing a
         * floor or building still survives the LEFT JOINs with null columns, but searchLocations
         * then filters all three language columns, which a null fails.
         */
        private String LOCATIONS_FLOORS_BUILDINGS_TABLE = String.format("%s as L LEFT JOIN %s as LL on L.%s = LL.%s LEFT JOIN %s as F on L.%s = F.%s LEFT JOIN %s as FL on F.%s = FL.%s LEFT JOIN %s as B on F.%s = B.%s LEFT JOIN %s as BL on B.%s = BL.%s",
                "locations", "LocationLocalization", "_id", "owner",
                "floors", "floor", "_id",
                "FloorLocalization", "_id", "owner",
                "buildings", "building", "_id",
                "BuildingLocalization", "_id", "owner");

        /**
         * The INNER JOIN yields one row per facility whose category column points at a category,
         * so categories without facilities drop out and categories with several facilities repeat
         * until grouped by C._id.
         */
        private String CATEGORIES_EXIST_IN_FACILITIES = String.format("%s as C INNER JOIN %s as F on C.%s = F.%s LEFT JOIN %s as CL on C.%s = CL.%s LEFT JOIN %s as FL on F.%s = FL.%s",
                "categories", "facilities", "_id", "category",
                "CategoryLocalization", "_id", "owner",
                "FacilityLocalization", "_id", "owner");

        /**
         * Same shape as the facilities version, but the INNER JOIN goes to TouristInfo, so only
         * categories used by at least one tourist-info row appear.
         */
        private String CATEGORIES_EXIST_IN_TOURISTS = String.format("%s as C INNER JOIN %s as T on C.%s = T.%s LEFT JOIN %s as CL on C.%s = CL.%s LEFT JOIN %s as TL on T.%s = TL.%s",
                "categories", "TouristInfo", "_id", "category",
                "CategoryLocalization", "_id", "owner",
                "TouristicInfoLocalization", "_id", "owner");

        /**
         * Adds an INNER JOIN from each facility's location column to locations, so only facilities
         * that point at an existing location row count toward a category.
         */
        private String  CATEGORIES_EXIST_IN_FACILITIES_FOR_FLOORS = String.format("%s as C INNER JOIN %s as F on C.%s = F.%s INNER JOIN %s as L on F.%s = L.%s LEFT JOIN %s as CL on C.%s = CL.%s LEFT JOIN %s as FL on F.%s = FL.%s",
                "categories", "facilities", "_id", "category",
                "locations", "location", "_id",
                "CategoryLocalization", "_id", "owner",
                "FacilityLocalization", "_id", "owner");

        /**
         * Like CATEGORIES_EXIST_IN_FACILITIES, but the final INNER JOIN on C._id = I.image also
         * drops categories that no images row refers to through its image column.
         */
        private String CATEGORIES_EXIST_IN_FACILITIES_FOR_QUERY = String.format("%s as C INNER JOIN %s as F on C.%s = F.%s LEFT JOIN %s as FL on F.%s = FL.%s LEFT JOIN %s as CL on C.%s = CL.%s INNER JOIN %s as I on C.%s = I.%s",
                "categories", "facilities", "_id", "category",
                "FacilityLocalization", "_id", "owner",
                "CategoryLocalization", "_id", "owner",
                "images", "image", "_id");

        /**
         * Facility rows with their localization, aliased F and FL so callers can qualify columns
         * such as F.image.
         */
        private String FACILITIES_TABLE = String.format("%s as F LEFT JOIN %s as FL on F.%s = FL.%s", "facilities", "FacilityLocalization", "_id", "owner");

        private String TOURIST_TABLE = String.format("%s as T LEFT JOIN %s as TL on T.%s = TL.%s", "TouristInfo", "TouristicInfoLocalization", "_id", "owner");

        private String SPEAKERS_TABLE = String.format("%s as L LEFT JOIN %s as R on L.%s = R.%s","Speakers", "SpeakerLocalization", "_id", "owner");

        /**
         * Speakers with their localization, narrowed by an INNER JOIN to ProgramSpeakers rows
         * whose sponsor column equals the speaker's _id, so a speaker appears once per such
         * relation row.
         */
        private String SPEAKERS_IN_PROGRAM_TABLE = String.format("%s as L LEFT JOIN %s as R on L.%s = R.%s INNER JOIN %s as P on L.%s = P.%s","Speakers", "SpeakerLocalization",
                "_id", "owner", "ProgramSpeakers", "_id", "sponsor");

        private String PARTICIPANTS_TABLE = String.format("%s as L LEFT JOIN %s as R on L.%s = R.%s","Participants", "ParticipantLocalization", "_id", "owner");

        //__________________________Programs__________________________
        public Cursor searchPrograms(String locale, String query, String... projection) {
            SQLiteDatabase db = getWritableDatabase();
            // The search text goes to LIKE unchanged, so a substring match needs the caller to add
            // % wildcards, for example "%jazz%". The names are unqualified, which SQLite accepts
            // only while each name exists in just one of the two joined tables.
            String where = String.format("%s = ? AND (%s LIKE ? OR  %s LIKE ?)","language", "localizedProgramFullDescription", "localizedProgramTitle");
            // Sorts by startTime and then by title ignoring case, so programs starting at the same
            // time read alphabetically.
            String orderBy = String.format("%s ASC, %s COLLATE NOCASE", "startTime", "localizedProgramTitle");
            // Arguments follow the placeholders: the locale, then the same text for description
            // and title. A null projection returns every column of the join.
            return db.query(PROGRAMS_TABLE, projection, where, new String[]{locale, query, query}, null, null, orderBy);
        }


        //__________________________Locations__________________________
        public Cursor searchLocations(String locale, String query, String[] projection) {
            SQLiteDatabase db = getWritableDatabase();
            // All three localizations must be in the locale, so a location is returned only when
            // its floor and building are translated too; the text is matched against the location
            // title alone.
            String where = String.format("%s = ? AND %s = ? AND %s = ? AND %s LIKE ?", "LL.language", "FL.language", "BL.language", "localizedLocationTitle");
            String orderBy = String.format("%s COLLATE NOCASE", "localizedLocationTitle");

            // Puts L._id ahead of the caller's columns, qualified because locations, floors and
            // buildings each carry an _id. The projection must be a non-null array, since
            // Arrays.asList rejects null; {"localizedLocationTitle"} becomes {"L._id",
            // "localizedLocationTitle"}.
            ArrayList<String> fields = new ArrayList<>();
            fields.add("L._id");
            fields.addAll(Arrays.asList(projection));
            String[] realProjection = fields.toArray(new String[fields.size()]);

            // Binds the locale three times, once per localization, then the search text, in the
            // order the placeholders appear.
            return db.query(LOCATIONS_FLOORS_BUILDINGS_TABLE, realProjection, where, new String[]{locale, locale, locale, query}, null, null, orderBy);

        }

        //__________________CATEGORIES_______________
        public Cursor categoriesInFacilities(String locale, String[] projection) {
            SQLiteDatabase db = getWritableDatabase();
            // Both the category's and the facility's localization must be in the locale, so a
            // category only counts facilities translated into that language.
            String where = String.format("%s = ? AND %s = ?", "CL.language", "FL.language");
            // Grouping by C._id returns one row per category: a category with facilities 10 and 11
            // gives two joined rows but one result row. Ungrouped columns in that row take their
            // values from one of the grouped rows.
            String groupBy = String.format("C.%s", "_id");
            // Categories sort by their sequence and, where sequences tie, by localized title.
            String orderBy = String.format("C.%s ASC, %s ASC", "sequence", "localizedCategoryTitle");

            ArrayList<String> fields = new ArrayList<>();
            // The category id and its image column, renamed category_logo, always lead the
            // projection, so callers read the logo under one name whatever columns they add.
            fields.add(String.format("C.%s", "_id"));
            fields.add(String.format("C.%s as category_logo", "image"));
            fields.addAll(Arrays.asList(projection));
            String[] realProjection = fields.toArray(new String[fields.size()]);

            return db.query(CATEGORIES_EXIST_IN_FACILITIES, realProjection, where, new String[]{locale, locale}, groupBy, null, orderBy);
        }

        public Cursor categoriesInFacilitiesForQuery(String locale, String query, String[] projection) {
            SQLiteDatabase db = getWritableDatabase();
            // Both localizations are filtered by the locale. The search text is matched against the
            // facility description or title.
            String where = String.format("%s = ? AND %s = ? AND (%s LIKE ? OR  %s LIKE ?)", "CL.language", "FL.language", "localizedFacilityFullDescr", "localizedFacilityTitle");
            String groupBy = String.format("C.%s", "_id");
            String orderBy = String.format("C.%s ASC, %s ASC", "sequence", "localizedCategoryTitle");

            ArrayList<String> fields = new ArrayList<>();
            fields.add(String.format("C.%s", "_id"));
            fields.add(String.format("C.%s as category_logo", "image"));
            fields.addAll(Arrays.asList(projection));
            String[] realProjection = fields.toArray(new String[fields.size()]);
            // Bind order follows the WHERE: locale for CL, locale for FL, then the search text for
            // description and for title.
            return db.query(CATEGORIES_EXIST_IN_FACILITIES_FOR_QUERY, realProjection, where, new String[]{locale, locale, query, query}, groupBy, null, orderBy);
        }

        public Cursor categoriesInTourists(String locale, String[] projection, boolean isFavorites) {
            SQLiteDatabase db = getWritableDatabase();
            String where = String.format("%s = ? AND %s = ?", "CL.language", "TL.language");
            // With isFavorites the literal condition favorite = 1 is appended rather than a
            // placeholder, so the argument array stays at two values either way.
            if (isFavorites) {
                where += String.format(" AND %s = 1", "favorite");
            }
            String groupBy = String.format("C.%s", "_id");
            String orderBy = String.format("C.%s ASC, %s ASC", "sequence", "localizedCategoryTitle");
            ArrayList<String> fields = new ArrayList<>();
            fields.add(String.format("C.%s", "_id"));
            fields.add(String.format("C.%s as category_logo", "image"));
            fields.addAll(Arrays.asList(projection));
            String[] realProjection = fields.toArray(new String[fields.size()]);
            // Grouping and ordering match categoriesInFacilities, so both category cursors have
            // the same row shape apart from the caller's projection.
            return db.query(CATEGORIES_EXIST_IN_TOURISTS, realProjection, where, new String[]{locale,locale}, groupBy, null, orderBy);
        }

        //_________________FACILITIES_______________
        public Cursor facilitiesByCategory(String locale, int categoryPk) {
            SQLiteDatabase db = getWritableDatabase();
            // The category primary key is bound as its decimal string, so categoryPk 5 is passed
            // as "5".
            String where = String.format("%s = ? AND %s = ?", "language", "category");
            String orderBy = String.format("%s ASC, %s ASC", "sequence", "localizedFacilityTitle");

            // Returns a fixed projection of the id, the facility image as item_logo and the
            // localized title as item_title; touristsByCategory uses the same aliases, so both
            // cursors expose the same column names.
            ArrayList<String> fields = new ArrayList<>();
            fields.add("_id");
            fields.add(String.format("F.%s as item_logo", "image"));
            fields.add(String.format("%s as item_title", "localizedFacilityTitle"));
            String[] realProjection = fields.toArray(new String[fields.size()]);

            return db.query(FACILITIES_TABLE, realProjection, where, new String[]{locale, String.valueOf(categoryPk)}, null, null, orderBy);
        }

        /**
         * Same rows and columns as facilitiesByCategory, narrowed further by the text on
         * description or title; arguments run locale, category id, text, text.
         */
        public Cursor facilitiesByCategoryForQuery(String locale, int categoryPk, String query) {
            SQLiteDatabase db = getWritableDatabase();
            String where = String.format("%s = ? AND %s = ? AND (%s LIKE ? OR  %s LIKE ?)", "language", "category", "localizedFacilityFullDescr", "localizedFacilityTitle");
            String orderBy = String.format("%s ASC, %s ASC", "sequence", "localizedFacilityTitle");

            ArrayList<String> fields = new ArrayList<>();
            fields.add("_id");
            fields.add(String.format("F.%s as item_logo", "image"));
            fields.add(String.format("%s as item_title", "localizedFacilityTitle"));
            String[] realProjection = fields.toArray(new String[fields.size()]);

            return db.query(FACILITIES_TABLE, realProjection, where, new String[]{locale, String.valueOf(categoryPk), query, query}, null, null, orderBy);
        }

        //_________________TOURISTINFO_______________
        public Cursor touristsByCategory(String locale, int categoryPk, boolean isFavorites) {
            SQLiteDatabase db = getWritableDatabase();
            String where = String.format("%s = ? AND %s = ?", "language", "category");
            // Adds favorite = 1 as literal SQL, so the two bound arguments do not change.
            if (isFavorites) {
                where += String.format(" AND %s = 1", "favorite");
            }
            // Orders by sequence, then by localizedTitle, the title column of the tourist
            // localization.
            String orderBy = String.format("%s ASC, %s ASC", "sequence", "localizedTitle");

            ArrayList<String> fields = new ArrayList<>();
            fields.add("_id");
            fields.add(String.format("T.%s as item_logo", "image"));
            fields.add(String.format("%s as item_title", "localizedTitle"));
            String[] realProjection = fields.toArray(new String[fields.size()]);

            return db.query(TOURIST_TABLE, realProjection, where, new String[]{locale, String.valueOf(categoryPk)}, null, null, orderBy);
        }

        //speakers
        public Cursor allSpeakers(String locale, String... projection) {
            SQLiteDatabase db = getWritableDatabase();
            // Skips speakers without a localized first name or full name, which includes speakers
            // with no localization row, because the LEFT JOIN leaves those columns null.
            String where = String.format("%s IS NOT NULL AND %s IS NOT NULL AND ","localizedSpeakerFirstName", "localizedSpeakerFullName");
            where  += "language" + " = ?";
            // Sorts by full name ignoring case.
            String orderBy = String.format("%s COLLATE NOCASE", "localizedSpeakerFullName");
            return db.query(SPEAKERS_TABLE, projection, where, new String[]{locale}, null, null, orderBy);
        }

        public Cursor programSpeakersByIds(String locale, Integer programId, String... projection) {
            SQLiteDatabase db = getWritableDatabase();
            // The program id is written into the SQL text with %d rather than bound, so only the
            // locale is an argument; for program 12 the clause reads "... AND program = 12 AND
            // language = ?".
            String where = String.format("%s IS NOT NULL AND %s IS NOT NULL AND %s = %d AND ", "localizedSpeakerFirstName", "localizedSpeakerFullName",
                    "program", programId);
            where  += "language" + " = ?";
            // Orders by the relation row's sequence first and falls back to first name ignoring
            // case.
            String orderBy = String.format("P.%s, %s COLLATE NOCASE", "sequence", "localizedSpeakerFirstName");

            // P.sponsor leads the projection; given the join on L._id = P.sponsor it carries the
            // speaker's id.
            ArrayList<String> fields = new ArrayList<>();
            fields.add("P.sponsor");
            fields.addAll(Arrays.asList(projection));
            String[] realProjection = fields.toArray(new String[fields.size()]);
            return db.query(SPEAKERS_IN_PROGRAM_TABLE, realProjection, where, new String[]{locale}, null, null, orderBy);
        }
        public Cursor favoriteSpeakers(String locale, String... projection) {
            SQLiteDatabase db = getWritableDatabase();
            String where = String.format("%s IS NOT NULL AND %s IS NOT NULL AND ","localizedSpeakerFirstName", "localizedSpeakerFullName");
            where  += "language" + String.format(" = ? AND %s = 1", "favorite");
            String orderBy = String.format("%s COLLATE NOCASE", "localizedSpeakerFullName");
            return db.query(SPEAKERS_TABLE, projection, where, new String[]{locale}, null, null, orderBy);
        }

        public Cursor searchSpeaker(String locale, String query, String... projection) {
            SQLiteDatabase db = getWritableDatabase();
            String where = String.format("%s IS NOT NULL AND %s IS NOT NULL AND ","localizedSpeakerFirstName", "localizedSpeakerFullName");
            where  += "language" + " = ?";
            where += String.format(" AND (%s LIKE ? OR %s LIKE ? OR %s LIKE ? OR %s LIKE ?)",
                    "localizedSpeakerFirstName", "localizedSpeakerFullDescription", "insertion", "localizedSpeakerFullName");
            String orderBy = String.format("%s COLLATE NOCASE", "localizedSpeakerFullName");
            return db.query(SPEAKERS_TABLE, projection, where, new String[]{locale,query,query,query,query}, null, null, orderBy);
        }
        //participants
        public Cursor allParticipants(String locale, String... projection) {
            SQLiteDatabase db = getWritableDatabase();
            // Mirrors allSpeakers on the participant tables: both localized names must be present
            // and the row must be in the locale.
            String where = String.format("%s IS NOT NULL AND %s IS NOT NULL AND ","localizedParticipantFirstName", "localizedParticipantFullName");
            where  += "language" + " = ?";
            String orderBy = String.format("%s COLLATE NOCASE", "localizedParticipantFullName");
            return db.query(PARTICIPANTS_TABLE, projection, where, new String[]{locale}, null, null, orderBy);
        }

        public Cursor participantsByIds(String locale, List<Integer> ids, String... projection) {
            SQLiteDatabase db = getWritableDatabase();
            String where = String.format("%s IS NOT NULL AND %s IS NOT NULL AND ","localizedParticipantFirstName", "localizedParticipantFullName");
            where += "_id" + " in (" + TextUtils.join(", ", ids) + ") AND ";
            where  += "language" + " = ?";
            String orderBy = String.format("%s COLLATE NOCASE", "localizedParticipantFullName");
            return db.query(PARTICIPANTS_TABLE, projection, where, new String[]{locale}, null, null, orderBy);
        }

        public Cursor favoriteParticipants(String locale, String... projection) {
            SQLiteDatabase db = getWritableDatabase();
            String where = String.format("%s IS NOT NULL AND %s IS NOT NULL AND ","localizedParticipantFirstName", "localizedParticipantFullName");
            where  += "language" + String.format(" = ? AND %s = 1", "favorite");
            String orderBy = String.format("%s COLLATE NOCASE", "localizedParticipantFullName");
            return db.query(PARTICIPANTS_TABLE, projection, where, new String[]{locale}, null, null, orderBy);
        }
        public Cursor searchParticipant(String locale, String query, String... projection) {
            SQLiteDatabase db = getWritableDatabase();
            String where = String.format("%s IS NOT NULL AND %s IS NOT NULL AND ","localizedParticipantFirstName", "localizedParticipantFullName");
            where  += "language" + " = ?";
            where += String.format(" AND (%s LIKE ? OR %s LIKE ? OR %s LIKE ? OR %s LIKE ?)",
                    "localizedParticipantFirstName", "localizedParticipantFullDescription", "insertion", "localizedParticipantFullName");
            String orderBy = String.format("%s COLLATE NOCASE", "localizedParticipantFullName");
            return db.query(PARTICIPANTS_TABLE, projection, where, new String[]{locale,query,query,query,query}, null, null, orderBy);
        }
    }



}
