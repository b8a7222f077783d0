package com.elvato.newbabylon;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.elvato.newbabylon.activities.MainActivity;
import com.elvato.newbabylon.activities.ShareActivity;
import com.elvato.newbabylon.socials.LinkedInModel;
import com.elvato.newbabylon.utils.ActivityMediator;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.UnknownHostException;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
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
     * The network for the Apache HTTP client: records the posted form, then the host is not found.
     */
    @Implements(className = "org.apache.http.impl.client.CloseableHttpClient", isInAndroidSdk = false)
    public static class UnreachableHttpClient {
        static String posted;

        @Implementation
        protected CloseableHttpResponse execute(HttpUriRequest request) throws IOException {
            posted = EntityUtils.toString(((HttpEntityEnclosingRequestBase) request).getEntity());
            throw new UnknownHostException(request.getURI().getHost());
        }
    }

    @Test
    @Config(shadows = UnreachableHttpClient.class, instrumentedPackages = "org.apache.http.impl.client")
    public void facebookPostsTheSharedLinkAndEndsNotOk() throws Exception {
        MainActivity home = home();
        Bundle bundle = new Bundle();
        bundle.putString("Text", "Welkom bij New Babylon");
        bundle.putString("url", LINK);
        bundle.putString("image", "http://api.conference-host.example/images/23.png");
        new ActivityMediator(home).startShare("", ShareActivity.SocialType.FACEBOOK, bundle);
        ShareActivity share = AppHost.follow();
        WebView web = share.findViewById(R.id.webViewLogin);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl()
                .startsWith("https://graph.facebook.com/oauth/authorize?client_id=facebook-key-placeholder&"));

        shadowOf(web).getWebViewClient().onPageStarted(web, "http://www.redirect-site.example/#access_token=T1", null);
        endsNotOk(share);
        assertEquals(LINK, Uri.parse("?" + UnreachableHttpClient.posted).getQueryParameter("link"));
    }

    @Test
    public void twitterEndsNotOkWhenTwitterIsUnreachable() throws Exception {
        MainActivity home = home();
        new ActivityMediator(home).startShare("Welkom", ShareActivity.SocialType.TWITTER, null);
        endsNotOk(AppHost.follow());
    }

    @Test
    public void linkedInEndsNotOkWhenLinkedInIsUnreachable() throws Exception {
        MainActivity home = home();
        Bundle bundle = new Bundle();
        bundle.putString("Text", "Het programma staat online.");
        bundle.putString("title", "Welkom");
        new ActivityMediator(home).startShare("", ShareActivity.SocialType.LINKEDIN, bundle);
        ShareActivity share = AppHost.follow();
        assertTrue(share.isFinishing());
        LinkedInModel linkedIn = AppHost.follow();
        assertEquals("Welkom: Het programma staat online.  #newbabylon", linkedIn.getIntent().getStringExtra("message"));
        WebView web = (WebView) shadowOf(linkedIn).getContentView();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(
                "https://www.linkedin.com/uas/oauth2/authorization?response_type=code&client_id=linkedin-key-placeholder&"));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://linkedin_oauth/success?state=U12DSbvpC7658KE&code=C1");
        endsNotOk(linkedIn);
    }

    private static void endsNotOk(Activity screen) throws InterruptedException {
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            AppHost.settle(100);
        }
        AppHost.settle(100);
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.share_not_ok), ShadowToast.getTextOfLatestToast());
    }
}
