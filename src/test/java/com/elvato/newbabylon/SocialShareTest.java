/*
 * Tests sharing through Facebook, Twitter and LinkedIn; each case must end with the share-not-ok
 * toast and the screen finishing. Facebook's post goes through a Robolectric shadow of the Apache
 * client, which records the form and answers with the status set or with no host. Twitter is
 * either left unreachable or answered by a local HttpServer, and LinkedIn is handed over to
 * LinkedInModel. endsNotOk then polls until the screen finishes and checks the toast.
 */
package com.elvato.newbabylon;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.elvato.newbabylon.activities.MainActivity;
import com.elvato.newbabylon.activities.ShareActivity;
import com.elvato.newbabylon.socials.LinkedInModel;
import com.elvato.newbabylon.utils.ActivityMediator;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.HttpVersion;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing through Facebook, Twitter and LinkedIn. Their services can't be reached here (only
 * loopback), so each share ends in the share-not-ok toast. Where a login page would lead on, the
 * test does what the WebView would do on the service's redirect.
 */
public class SocialShareTest extends AppTest {

    private static final String LINK = "http://api.conference-host.example/news/1";

    /**
     * The network for the Apache HTTP client: records the posted form, then answers with the
     * status set, or finds no host while none is set.
     */
    @Implements(className = "org.apache.http.impl.client.CloseableHttpClient", isInAndroidSdk = false)
    public static class FacebookNetwork {
        /**
         * Static, so the tests can set the answer and read the form across the shadow instance.
         * Both fields outlive a test: facebook() resets posted, and each test sets status.
         */
        static String posted;
        static int status;

        @Implementation
        protected CloseableHttpResponse execute(HttpUriRequest request) throws IOException {
            // The form is read before the answer is chosen, so a post is recorded even when no
            // host is found. The cast assumes every request carries a body.
            posted = EntityUtils.toString(((HttpEntityEnclosingRequestBase) request).getEntity());
            // Status 0 stands for no network and makes the call fail with UnknownHostException.
            if (status == 0) {
                throw new UnknownHostException(request.getURI().getHost());
            }
            return new Answer(status);
        }
    }

    private static class Answer extends BasicHttpResponse implements CloseableHttpResponse {
        Answer(int status) {
            super(HttpVersion.HTTP_1_1, status, "");
            // A body of {} is attached, so whatever reads the response finds an entity.
            setEntity(new StringEntity("{}", "UTF-8"));
        }

        @Override
        public void close() {
        }
    }

    /** Shares the link on Facebook, and lets the login page lead on to the callback URL. */
    private ShareActivity facebook(MainActivity home, String callbackUrl) throws Exception {
        // Reset so that a flow that never posts leaves posted null.
        FacebookNetwork.posted = null;
        Bundle bundle = new Bundle();
        bundle.putString("Text", "Welkom bij New Babylon");
        bundle.putString("url", LINK);
        bundle.putString("image", "http://api.conference-host.example/images/23.png");
        new ActivityMediator(home).startShare("", ShareActivity.SocialType.FACEBOOK, bundle);
        ShareActivity share = AppHost.follow();
        WebView web = share.findViewById(R.id.webViewLogin);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl()
                .startsWith("https://graph.facebook.com/oauth/authorize?client_id=facebook-key-placeholder&"));
        // Calling onPageStarted with the callback URL makes the share screen act on the redirect
        // as if the WebView had loaded it.
        shadowOf(web).getWebViewClient().onPageStarted(web, callbackUrl, null);
        return share;
    }

    @Test
    @Config(shadows = FacebookNetwork.class, instrumentedPackages = "org.apache.http.impl.client")
    public void facebookPostsTheSharedLinkAndEndsNotOk() throws Exception {
        FacebookNetwork.status = 0;
        endsNotOk(facebook(home(), "http://www.redirect-site.example/#access_token=T1"));
        // The recorded form is URL-encoded. Prefixing ? lets Uri parse it as a query and read the
        // link field.
        assertEquals(LINK, Uri.parse("?" + FacebookNetwork.posted).getQueryParameter("link"));
    }

    @Test
    @Config(shadows = FacebookNetwork.class, instrumentedPackages = "org.apache.http.impl.client")
    public void facebookRefusedLoginOrPostEndsNotOk() throws Exception {
        MainActivity home = home();
        FacebookNetwork.status = 200;
        // A denied login must end before any post, so posted stays null even though the network
        // would answer 200.
        endsNotOk(facebook(home, "http://www.redirect-site.example/?error_reason=user_denied"));
        assertNull(FacebookNetwork.posted);
        FacebookNetwork.status = 400;
        // A 400 answer to the post after a good login also ends not ok.
        endsNotOk(facebook(home, "http://www.redirect-site.example/#access_token=T1"));
    }

    @Test
    public void twitterEndsNotOkWhenTwitterIsUnreachable() throws Exception {
        MainActivity home = home();
        new ActivityMediator(home).startShare("Welkom", ShareActivity.SocialType.TWITTER, null);
        // With no server on port 8081, the request for a token fails.
        endsNotOk(AppHost.follow());
    }

    /**
     * twitter4j.properties points Twitter's OAuth at port 8081 here: the request token is given,
     * the access token refused.
     */
    @Test
    public void twitterEndsNotOkWhenTheAccessTokenIsRefused() throws Exception {
        HttpServer twitter = HttpServer.create(new InetSocketAddress("localhost", 8081), 0);
        twitter.createContext("/oauth/", exchange -> {
            // Only paths ending in request_token get a token; every other OAuth path, the access
            // token request included, gets 401.
            boolean given = exchange.getRequestURI().getPath().endsWith("request_token");
            byte[] body = (given ? "oauth_token=T&oauth_token_secret=S&oauth_callback_confirmed=true" : "refused").getBytes();
            exchange.sendResponseHeaders(given ? 200 : 401, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        twitter.start();
        try {
            new ActivityMediator(home()).startShare("Welkom", ShareActivity.SocialType.TWITTER, null);
            ShareActivity share = AppHost.follow();
            WebView web = share.findViewById(R.id.webViewLogin);
            // Waits up to 100 times 100 ms for the WebView to load the authorize page that carries
            // token T.
            for (int i = 0; i < 100 && shadowOf(web).getLastLoadedUrl() == null; i++) {
                AppHost.settle(100);
            }
            assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("oauth_token=T"));
            // The verifier callback leads on to the access token request, which the server
            // refuses.
            shadowOf(web).getWebViewClient().onPageStarted(web, "http://someurl.com/?oauth_verifier=V", null);
            endsNotOk(share);
        } finally {
            // Stopped in finally, so the port is freed even when an assertion fails.
            twitter.stop(0);
        }
    }

    @Test
    public void linkedInEndsNotOkWhenLinkedInIsUnreachable() throws Exception {
        MainActivity home = home();
        Bundle bundle = new Bundle();
        bundle.putString("Text", "Het programma staat online.");
        bundle.putString("title", "Welkom");
        new ActivityMediator(home).startShare("", ShareActivity.SocialType.LINKEDIN, bundle);
        ShareActivity share = AppHost.follow();
        // For LinkedIn, ShareActivity finishes at once and hands over to LinkedInModel. Its
        // message is the title and text with the hashtag appended.
        assertTrue(share.isFinishing());
        LinkedInModel linkedIn = AppHost.follow();
        assertEquals("Welkom: Het programma staat online.  #newbabylon", linkedIn.getIntent().getStringExtra("message"));
        WebView web = (WebView) shadowOf(linkedIn).getContentView();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(
                "https://www.linkedin.com/uas/oauth2/authorization?response_type=code&client_id=linkedin-key-placeholder&"));

        // Overriding the load of the success URL hands code C1 to the app, which then cannot reach
        // LinkedIn.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://linkedin_oauth/success?state=U12DSbvpC7658KE&code=C1");
        endsNotOk(linkedIn);
    }

    private static void endsNotOk(Activity screen) throws InterruptedException {
        // Polls up to 100 times 100 ms for the screen to finish, then settles once more so a toast
        // posted around the finish has been shown.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            AppHost.settle(100);
        }
        AppHost.settle(100);
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.share_not_ok), ShadowToast.getTextOfLatestToast());
    }
}
