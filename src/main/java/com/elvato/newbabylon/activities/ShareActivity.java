/*
 * Shares content by email, Facebook, Twitter or LinkedIn, chosen by the serializable "Type" extra.
 * onCreate leaves at once when no network is available. Otherwise it reads keys and secrets from
 * the ConfigModel row, shows a progress dialog and prepares a JavaScript-enabled WebView. Email
 * builds a mailto intent and LinkedIn hands a composed message to LinkedInModel. Facebook and
 * Twitter run a login in the WebView: the client set in setWebClient watches each page start for
 * the service's callback URL and passes it to the social object. That object reports through
 * POST_LISTENER, which toasts the outcome and finishes.
 */
package com.elvato.newbabylon.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.models.mainmodel.ConfigModel;
import com.elvato.newbabylon.network.Network;
import com.elvato.newbabylon.socials.FacebookObject;
import com.elvato.newbabylon.socials.LinkedInModel;
import com.elvato.newbabylon.socials.LoginListener;
import com.elvato.newbabylon.socials.OnPostListener;
import com.elvato.newbabylon.socials.TwitterObject;

public class ShareActivity extends BaseActivity {

    public enum SocialType {
        EMAIL, FACEBOOK, TWITTER, LINKEDIN
    }

    /**
     * Extra keys for the email. Each non-empty field becomes its own paragraph in the body, in the
     * order checked below, and TITLE becomes the subject.
     */
    public static final String FULL = "full";
    public static final String CONTACT_PERSON = "contact_person";
    public static final String TIME = "time";
    public static final String PHONE = "phone";
    public static final String WEB_SITE = "website";
    public static final String EMAIL = "email";
    public static final String PDF = "pdf";
    public static final String ADDRESS = "address";
    public static final String LINKEDIN = "linkedin";
    public static final String TWITTER = "twitter";
    public static final String TITLE = "title";

    private ConfigModel configModel;
    private TwitterObject twitter;
    private FacebookObject facebook;

    private ProgressDialog dialog;
    private SocialType socialType;

    private WebView loginWebView;
    /**
     * Facebook only; set once the first page whose URL contains login.php finishes loading.
     */
    private boolean loginPageLoaded = false;
    private String text;
    /**
     * Request code that lets onActivityResult recognise the email app's return.
     */
    private final int SHARE_EMAIL = 100;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Network.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.share_dialog);
        hideActionBar();
        // Keys and secrets for every service come from the config row with id 0.
        configModel = dbHelper.getConfigDAO().queryForId(0);
        dialog = new ProgressDialog(this);
        dialog.show();
        loginWebView = (WebView) findViewById(R.id.webViewLogin);
        final WebSettings setting = loginWebView.getSettings();
        setting.setJavaScriptEnabled(true);

        setWebClient(loginWebView);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("Text")) {
                // The two-argument Bundle.getString exists only from API 12, so older devices use
                // the one-argument form. Because the key is known to be present, "BLANK" applies
                // only when "Text" maps to null. Without a "Text" extra, text stays null.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    text = b.getString("Text", "BLANK");
                } else {
                    text = b.getString("Text");
                }
            }
            socialType = (SocialType) b.getSerializable("Type");
            switch (socialType) {
                case EMAIL:
                    Bundle extras = getIntent().getExtras();

                    // Build an HTML body from the non-empty extras
                    StringBuilder message = new StringBuilder();

                    // Example: FULL "Talk", PHONE "123" and WEB_SITE "x.org" give
                    // "<p>Talk</p><br><p>123</p><p><a href="x.org">x.org</a></p>". Html.fromHtml
                    // later turns this into the plain-text body.
                    if (extras.containsKey(FULL) && !TextUtils.isEmpty(extras.getString(FULL))) {
                        message.append("<p>").append(extras.getString(FULL)).append("</p>");
                    }
                    // The break is appended even when FULL is absent or empty.
                    message.append("<br>");
                    if (extras.containsKey(CONTACT_PERSON) && !TextUtils.isEmpty(extras.getString(CONTACT_PERSON))) {
                        message.append("<p>").append(extras.getString(CONTACT_PERSON)).append("</p>");
                    }
                    if (extras.containsKey(TIME) && !TextUtils.isEmpty(extras.getString(TIME))) {
                        message.append("<p>").append(extras.getString(TIME)).append("</p>");
                    }
                    if (extras.containsKey(PHONE) && !TextUtils.isEmpty(extras.getString(PHONE))) {
                        message.append("<p>").append(extras.getString(PHONE)).append("</p>");
                    }
                    if (extras.containsKey(WEB_SITE) && !TextUtils.isEmpty(extras.getString(WEB_SITE))) {
                        message.append("<p>").append(String.format("<a href=\"%1$s\">%1$s</a>", extras.getString(WEB_SITE))).append("</p>");
                    }
                    if (extras.containsKey(EMAIL) && !TextUtils.isEmpty(extras.getString(EMAIL))) {
                        message.append("<p>").append(String.format("<a href=\"mailto:%1$s\">%1$s</a>", extras.getString(EMAIL))).append("</p>");
                    }
                    if (extras.containsKey(PDF) && !TextUtils.isEmpty(extras.getString(PDF))) {
                        message.append("<p>").append(extras.getString(PDF)).append("</p>");
                    }
                    if (extras.containsKey(ADDRESS) && !TextUtils.isEmpty(extras.getString(ADDRESS))) {
                        message.append("<p>").append(extras.getString(ADDRESS)).append("</p>");
                    }
                    if (extras.containsKey(LINKEDIN) && !TextUtils.isEmpty(extras.getString(LINKEDIN))) {
                        message.append("<p>").append(String.format("<a href=\"%1$s\">%1$s</a>",extras.getString(LINKEDIN))).append("</p>");
                    }
                    if (extras.containsKey(TWITTER) && !TextUtils.isEmpty(extras.getString(TWITTER))) {
                        message.append("<p>").append(String.format("<a href=\"%1$s\">%1$s</a>",extras.getString(TWITTER))).append("</p>");
                    }
                    // The subject and the body, the plain-text rendering of the HTML built above,
                    // are URI-encoded. The result returns to onActivityResult under SHARE_EMAIL,
                    // which finishes this screen.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO)
                            .setData(Uri.parse(String.format("mailto:%s?subject=%s&body=%s", Uri.encode(""), Uri.encode(!TextUtils.isEmpty(extras.getString(TITLE))?extras.getString(TITLE) : ""), Uri.encode(Html.fromHtml(message.toString()).toString()))));
                    startActivityForResult(emailIntent, SHARE_EMAIL);
                    break;
                case FACEBOOK:
                    // The Facebook object gets the share text, the "url" and "image" extras and
                    // the app key and secret. Loading its login URL starts the flow that the
                    // WebView client watches.
                    facebook = new FacebookObject(text, b.getString("url"), b.getString("image"), configModel.getFacebookKey(), configModel.getFacebookSecret());
                    loginWebView.loadUrl(facebook.getLoginUrl());
                    break;
                case TWITTER:
                    twitter = new TwitterObject(configModel.getTwitterKey(), configModel.getTwitterSecret(), text);
                    // The login URL arrives through this listener, and LoginLoader loads it
                    // through runOnUiThread, so the WebView is touched only on the UI thread.
                    twitter.setLoginUrlListener(new LoginListener() {
                        @Override
                        public void loginUrl(String url) {

                            runOnUiThread(new LoginLoader(loginWebView, url));
                        }
                    });
                    twitter.setOnPostListener(POST_LISTENER);
                    twitter.requestLoginUrl();
                    break;
                case LINKEDIN:
                    if (Network.isNetworkAvailable(this)) {
                        // Example: title "Expo", text "Hi", no "Link" extra and hashtag "#nb" give
                        // "Expo: Hi  #nb". When a Link extra is present, the hashtag is dropped
                        // and the message ends in a space.
                        final String textMessage = String.format("%s: %s %s", getIntent().getStringExtra("title"), text, TextUtils.isEmpty(getIntent().getStringExtra("Link"))? " " + configModel.getTwitterHashTag() : "");
                        startActivityForResult(new Intent(this, LinkedInModel.class).putExtra("linkedInKey", configModel.getLinkedKey()).putExtra("linkedInSecret", configModel.getLinkedSecret()).putExtra("message", textMessage), 0);
                        onBackPressed();
                    } else {
                        makeToastInUI(R.string.web_irl_failed);
                    }
                    break;
            }
        }

    }

    private void setWebClient(WebView v) {
        v.setWebViewClient(new WebViewClient() {
            // One flag per client instance, so the callback URL is handed over only once even if
            // it starts loading again.
            boolean isNeedToken = true;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                switch (socialType) {
                    case FACEBOOK:
                        // stopLoading keeps the callback page from loading. From here the social
                        // object carries on from the URL and reports through POST_LISTENER.
                        if (facebook.isCallBack(url) && isNeedToken) {
                            isNeedToken = false;
                            facebook.setOnPostListener(POST_LISTENER);
                            facebook.callbackSplit(url);
                            view.stopLoading();
                        }
                        break;
                    case TWITTER:
                        if (twitter.isCallBack(url) && isNeedToken) {
                            isNeedToken = false;
                            twitter.callbackSplit(url);
                            twitter.setOnPostListener(POST_LISTENER);
                            view.stopLoading();

                        }
                        break;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                switch (socialType) {
                    case FACEBOOK:
                        // The progress dialog is dismissed on the second login page load
                        if (url.contains("login.php") && loginPageLoaded) {
                            dialog.dismiss();
                        } else if (url.contains("login.php")) {
                            loginPageLoaded = true;
                        }
                        break;
                    case TWITTER:
                        dialog.dismiss();
                        break;
                    case LINKEDIN:
                        dialog.dismiss();
                        break;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation stays inside this WebView instead of opening a browser, so
                // redirects to the callback URL pass through onPageStarted.
                view.loadUrl(url);
                return true;
            }
        });
    }

    private OnPostListener POST_LISTENER = new OnPostListener() {

        @Override
        public void onPostMessage(boolean isPost) {
            // makeToastInUI posts the toast to the UI thread, so this callback works from any
            // thread. The screen finishes whether or not the post succeeded.
            makeToastInUI(isPost ? R.string.share_ok : R.string.share_not_ok);
            finish();
        }
    };

    private void makeToastInUI(final int messageId) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(ShareActivity.this, messageId, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the email request finishes here, and the result code is not checked, so a cancelled
        // email also closes the screen.
        if(requestCode == SHARE_EMAIL){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Email and LinkedIn finish without a page load that would dismiss the dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Runnable that loads a URL into the given WebView. It is used to move the Twitter login URL
     * from the listener callback onto the UI thread.
     */
    private class LoginLoader implements Runnable {

        private WebView webView;
        private String url;

        private LoginLoader(WebView webView, String url) {
            this.webView = webView;
            this.url = url;
        }

        @Override
        public void run() {
            webView.loadUrl(url);
        }
    }

}
