/*
 * Holds app-wide settings as static fields: database name and version, an event code, the splash
 * pause, supported languages, the device language, the configuration endpoint, the localization
 * mode and the time zone id. Most are constants, but currentLanguage, isDBInitialization and
 * LOCALIZATION_TYPE can be reassigned at runtime.
 */
package com.elvato.newbabylon.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Global variables used in application
 */
public class Global {

    public static final String DB_NAME = "newbabylon.db";
    public static final int DB_VERSION = 1;
    public static final String EO_EVENT_CODE = "464";
    public static final int SPLASH_SCREEN_PAUSE = 1000;

    public static final ArrayList<String> availableLanguages = new ArrayList<>(Arrays.asList("nl"));
    /**
     * Read once from the device locale when the class loads; later locale changes are not picked
     * up unless code reassigns it.
     */
    public static String currentLanguage = Locale.getDefault().getLanguage();

    public static boolean isDBInitialization = false;

    private static final String DEV_CONFIG_URL = "http://api.dev-backend.example/mobile.svc/v3/configurations";
    private static final String LIVE_CONFIG_URL = "http://api.live-backend.example/mobile.svc/v3/configurations";
    /**
     * Selects one of the two private endpoints at compile time, currently the live one.
     */
    public static final String CONFIG_URL = LIVE_CONFIG_URL;

    private static final String LOC_TYPE_BACK = "BackendDriven";
    private static final String LOC_TYPE_MOB = "MobileDriven";
    /**
     * Starts as backend-driven; the mobile-driven value is the only other option defined here.
     */
    public static String LOCALIZATION_TYPE = LOC_TYPE_BACK;

    public static final String TIME_ZONE_ID = "Europe/Amsterdam";
}
