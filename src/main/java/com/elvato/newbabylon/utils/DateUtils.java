/*
 * Holds shared SimpleDateFormat patterns for parsing and showing dates in programs, news and
 * matchmaking. Code that needs a fixed zone calls the getters, which return a configured copy and
 * leave the shared pattern untouched. Formats built without a locale use the device default, and
 * programsToDate uses the app language read once when the class loads.
 */
package com.elvato.newbabylon.utils;

import com.elvato.newbabylon.core.Global;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    /**
     * The locale comes from Global.currentLanguage when the class first loads, so a later language
     * change does not affect this field.
     */
    public static SimpleDateFormat programsToDate = new SimpleDateFormat("dd MMMM yyyy", new Locale(Global.currentLanguage));
    public static SimpleDateFormat programs = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    public static SimpleDateFormat programsToTime = new SimpleDateFormat("HH:mm");
    /**
     * Six S letters mean SimpleDateFormat reads the fraction as whole milliseconds; for example
     * ".000123" becomes 123 ms, not 0.123 ms.
     */
    public static SimpleDateFormat sqlToJava = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
    /**
     * Locale.US keeps the AM/PM marker and month parsing the same on every device language.
     */
    public static SimpleDateFormat db = new SimpleDateFormat("dd/MM/yyyy h:mm:ss a", Locale.US);
    public static SimpleDateFormat newsFrom = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
    public static SimpleDateFormat news = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

    public static SimpleDateFormat matchMaking = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    public static SimpleDateFormat matchMakingUI = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

    /**
     * A new formatter is built on each call, in the device default locale and time zone.
     */
    public static String getNiceDay(Date d, String pattern) {
        SimpleDateFormat sd = new SimpleDateFormat(pattern);
        return sd.format(d);
    }

    public static SimpleDateFormat getProgramsToTimeWithTimeZone() {
        return getSimpleDateFormatWithTimeZone(programsToTime);
    }

    public static SimpleDateFormat getProgramsUTC() {
        return getSimpleDateFormatUTC(programs);
    }

    public static SimpleDateFormat getProgramsWithTimeZone() {
        return getSimpleDateFormatWithTimeZone(programs);
    }

    public static SimpleDateFormat getSimpleDateFormatWithTimeZone(SimpleDateFormat simpleDateFormat) {
        // Returns a copy, so the update thread and the UI thread never share one instance.
        simpleDateFormat = (SimpleDateFormat) simpleDateFormat.clone();
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Amsterdam"));
        return simpleDateFormat;
    }

    /**
     * Same copying as above, but in UTC, so the stored program times can be parsed as UTC and then
     * shown in Amsterdam time.
     */
    public static SimpleDateFormat getSimpleDateFormatUTC(SimpleDateFormat simpleDateFormat) {
        simpleDateFormat = (SimpleDateFormat) simpleDateFormat.clone();
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat;
    }

}
