/*
 * Holds one tweet's text fields. ago keeps the date as a string, getTime parses it, and the
 * comparator sorts tweets by the parsed time.
 */
package com.elvato.newbabylon.models;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class TwitterModel {

    public String getAgo() {
        return ago;
    }

    public String getMessage() {
        return message;
    }

    public String getUsername() {
        return username;
    }

    public String getAtUsername() {
        return atUsername;
    }

    /**
     * getTime can only parse this value when it has the form MM/dd/yyyy HH:mm:ss.
     */
    public void setAgo(String date) {
        this.ago = date;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAtUsername(String atUsername) {
        this.atUsername = atUsername;
    }

    /**
     * A new formatter per call because SimpleDateFormat is not thread-safe. Throws if ago is null
     * or does not match MM/dd/yyyy HH:mm:ss.
     */
    public Date getTime() throws Exception {
        // Parsed in the device's default time zone.
        SimpleDateFormat d = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        return d.parse(this.ago);
    }

    // Orders tweets newest first
    public static class TwitterDayComparator implements Comparator<TwitterModel> {

        @Override
        public int compare(TwitterModel lhs, TwitterModel rhs) {
            int i = 0;
            try {
                // Negation reverses the order: a lhs of 01/02 and a rhs of 01/01 give compareTo 1,
                // so -1, and lhs comes first.
                i = lhs.getTime().compareTo(rhs.getTime()) * -1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stays 0 if either date fails to parse, so such tweets count as equal.
            return i;
        }
    }

    private String ago;
    private String message;
    private String username;
    private String atUsername;
}
