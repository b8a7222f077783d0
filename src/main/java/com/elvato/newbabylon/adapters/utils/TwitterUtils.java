/*
 * Formats tweets for display and labels their dates by day. The static prepareMessage wraps each
 * hashtag in a coloured font tag, renders the message as HTML into the holder's text view, and
 * then links URLs and hashtags, with hashtags pointing to a Twitter search. An instance labels a
 * Date as today, yesterday or N days ago. It compares against "today" and "yesterday" fixed when
 * it was built, and reuses two scratch calendars that every check overwrites.
 */
package com.elvato.newbabylon.adapters.utils;

import android.content.Context;
import android.text.Html;
import android.text.util.Linkify;

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.adapters.TwitterAdapter;
import com.elvato.newbabylon.models.TwitterModel;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class TwitterUtils {

    /**
     * Set when the instance is built, together with yesterday.
     */
    private final        Calendar today    = Calendar.getInstance();
    /**
     * Computed in the constructor as exactly 24 hours before construction time.
     */
    private              Calendar yesterday;
    /**
     * Scratch calendars shared by all date checks; each call overwrites them, so their values only
     * hold within one call sequence.
     */
    private              Calendar tempCal1;
    private              Calendar tempCal2;

    public static void prepareMessage(TwitterModel model, TwitterAdapter.ViewHolder holder) {
        // Matches a '#' run at input start or after whitespace; group 1 is the tag word (letters,
        // digits, '-', '_'), used by the link filter below.
        Pattern hashTag = Pattern.compile("(?:\\s|\\A)[##]+([A-Za-z0-9-_]+)");
        Matcher m = hashTag.matcher(model.getMessage());
        while (m.find()) {
            // The matcher keeps scanning the original text while each replacement is applied to
            // the already updated message.
            String temp = model.getMessage().replaceAll(m.group(),
                    "<font color=#915e1c>" + m.group() + "</font>");
            model.setMessage(temp);
        }
        // Builds the search parameter from the tag word alone, with '#' encoded as %23, so "#news"
        // links to the search URL plus "%23news".
        Linkify.TransformFilter hashTagFilter = new Linkify.TransformFilter() {
            public final String transformUrl(final Matcher match, String url) {
                return "%23" + match.group(1);
            }
        };
        String scheme = "https://twitter.com/search?q=";

        // HTML is rendered first so the font tags become colour spans; the two Linkify passes then
        // add links over the displayed text.
        holder.text.setText(Html.fromHtml(model.getMessage()));
        Linkify.addLinks(holder.text, Linkify.ALL);
        Linkify.addLinks(holder.text, hashTag, scheme, null, hashTagFilter);

    }

    public TwitterUtils() {
 
        yesterday = Calendar.getInstance();
        yesterday.setTime(new Date(new Date().getTime() - 24 * 60 * 60 * 1000));
        tempCal1 = Calendar.getInstance();
        tempCal2 = Calendar.getInstance();
    }

    /**
     * Checks today, then yesterday, then counts days; the last branch relies on those checks
     * having just set tempCal1 to d.
     */
    public String getTime(Date d, Context cont) {
        String stringTime;
        if (isDateToday(d)) {
            stringTime = cont.getString(R.string.today);
        } else if (isDateYesterday(d)) {
            stringTime = cont.getString(R.string.yesterday);
        } else {
            // Calendar.set(y, m, d) keeps the time of day, so both calendars carry d's clock time
            // and only whole calendar days differ. For example, d at 23:00 three days ago gives 3.
            tempCal1.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
            tempCal2.setTime(d);
            tempCal2.set(tempCal2.get(Calendar.YEAR), tempCal2.get(Calendar.MONTH), tempCal2.get(Calendar.DAY_OF_MONTH));
            int days = Days.daysBetween(new DateTime(tempCal2.getTime()), new DateTime(tempCal1.getTime())).getDays();
            stringTime = days + " " + cont.getString(R.string.days_ago);
        }
        return stringTime;
    }

    private boolean isDateYesterday(Date d) {
        tempCal1.setTime(d);
        return tempCal1.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) &&
                tempCal1.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR);
    }

    private boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        tempCal1.setTime(date1);
        tempCal2.setTime(date2);
        return isSameDay(tempCal1, tempCal2);
    }

    private boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Compares against the moment the instance was built, not the time of the call.
     */
    private boolean isDateToday(Date date) {
        return isSameDay(date, today.getTime());
    }

}
