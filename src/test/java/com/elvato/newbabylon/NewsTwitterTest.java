/*
 * Tests the news detail screen and the Twitter feed fragment. News details are opened through
 * ActivityMediator from home, and their WebView content is read back through Robolectric's
 * ShadowWebView, whichever load method the screen used. The feed fragment is hosted on the login
 * screen and polled with settleUntil, because its list fills asynchronously. serveSample rewrites
 * the served JSON to create special characters, an empty feed or, with backend.data cleared and no
 * network, the offline case.
 */
package com.elvato.newbabylon;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvato.newbabylon.activities.LoginActivity;
import com.elvato.newbabylon.activities.MainActivity;
import com.elvato.newbabylon.activities.NewsDetailsActivity;
import com.elvato.newbabylon.fragments.TwitterFragment;
import com.elvato.newbabylon.utils.ActivityMediator;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsTwitterTest extends AppTest {

    @Test
    public void newsDetailsShowTitleDateAndContentBesideTheImage() throws Exception {
        MainActivity home = home();
        new ActivityMediator(home).startNewsDetailsActivity(1);
        NewsDetailsActivity news = AppHost.follow();

        assertEquals("Welkom bij New Babylon", ((TextView) news.findViewById(R.id.news_title)).getText().toString());
        assertEquals("10-03-2026", ((TextView) news.findViewById(R.id.news_date)).getText().toString());
        String page = shownPage(news.findViewById(R.id.news_details_flow));
        // The image is floated right inside the HTML, so the text flows beside it. Html.fromHtml
        // strips the markup before the plain text is checked.
        assertTrue(page, page.contains("<img src=\"http://api.conference-host.example/images/23.png\" style=\"float:right;"));
        assertTrue(page, Html.fromHtml(page).toString().contains("Het volledige programma staat nu in de app."));
    }

    @Test
    public void newsWithoutImageShowsAccentsAndHashes() throws Exception {
        // Replaces the second news item's text with one holding accented letters, a euro sign and
        // a #. Page data cut short at the # would fail the check below.
        serveSample("content.json", "<p>Op dag twee zijn er twee workshops bij gekomen.</p>",
                "<p>Caf\u00e9 Zuid: workshop #2 om 10:00 in zaal \u20ac1.</p>");
        MainActivity home = home();
        new ActivityMediator(home).startNewsDetailsActivity(2);
        NewsDetailsActivity news = AppHost.follow();

        String page = shownPage(news.findViewById(R.id.news_details_flow));
        assertTrue(page, Html.fromHtml(page).toString().contains("Caf\u00e9 Zuid: workshop #2 om 10:00 in zaal \u20ac1."));
    }

    @Test
    public void twitterFragmentListsTheFeed() throws Exception {
        TwitterFragment feed = hostFeed(open(home(), R.id.home_my_event));
        ListView list = feed.getView().findViewById(R.id.twetters_list);
        // Waits up to 100 times 100 ms for the adapter to hold rows.
        settleUntil(() -> list.getAdapter().getCount() > 0);

        assertEquals(3, list.getAdapter().getCount());
        List<String> row = new ArrayList<String>();
        // Row 1 is built straight from the adapter. Its texts come in the order name, handle, age,
        // tweet.
        AppHost.collectTexts(list.getAdapter().getView(1, null, list), row);
        assertEquals("Anne Visser", row.get(0));
        assertEquals("@annevisser", row.get(1));
        // The age is counted from the current time, so only its ending is fixed.
        assertTrue(row.get(2), row.get(2).endsWith(" days ago"));
        assertEquals("Mooie keynote vanochtend & goede koffie #newbabylon", row.get(3));
        feed.getFragmentManager().beginTransaction().remove(feed).commitNow();
    }

    @Test
    public void twitterFragmentShowsEmptyTextAndOfflineToast() throws Exception {
        // Moves the sample tweets under another key, so the feed's tweets array is empty.
        serveSample("tweets.json", "\"tweets\": [", "\"tweets\": [], \"old\": [");
        LoginActivity host = open(home(), R.id.home_my_event);
        TwitterFragment feed = hostFeed(host);
        View empty = feed.getView().findViewById(R.id.empty_view_text);
        settleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        feed.getFragmentManager().beginTransaction().remove(feed).commitNow();

        // Clearing backend.data and dropping the network sends the second fragment down its
        // offline path.
        System.clearProperty("backend.data");
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        TwitterFragment offline = hostFeed(host);
        assertEquals(host.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
        AppHost.settle(1500);
        // Offline, the list stays empty and the empty text stays hidden, unlike the empty-feed
        // case above.
        assertEquals(0, ((ListView) offline.getView().findViewById(R.id.twetters_list)).getAdapter().getCount());
        assertEquals(View.GONE, offline.getView().findViewById(R.id.empty_view_text).getVisibility());
    }

    /**
     * TwitterFragment has no screen of its own: it is added to a plain screen of the app (login).
     */
    private static TwitterFragment hostFeed(LoginActivity host) {
        TwitterFragment feed = new TwitterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        return feed;
    }

    /**
     * The page the WebView shows: loadData's data is the body of a data: URL, so a # ends it.
     */
    private static String shownPage(View view) {
        ShadowWebView web = shadowOf((WebView) view);
        if (web.getLastLoadDataWithBaseURL() != null) {
            return web.getLastLoadDataWithBaseURL().data;
        }
        ShadowWebView.LoadData data = web.getLastLoadData();
        // Rebuilds a data: URL and parses it, so the result ends at the first # just as a real
        // data URL would. getSchemeSpecificPart also decodes percent escapes. For example, data
        // "a#b" yields "a".
        return Uri.parse("data:" + data.mimeType + "," + data.data).getSchemeSpecificPart();
    }

    private static void settleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            AppHost.settle(100);
        }
    }
}
