/*
 * Creates a WebView in code as the whole screen and loads the URL passed in the intent. Link
 * navigation stays inside the view. Downloads are handed to another app by URL and MIME type.
 */
package com.elvato.newbabylon.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvato.newbabylon.utils.ActivityUnits;

/**
 * Shows the page of the "url" extra in a WebView; what it can't show, such as a PDF, goes to the system.
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // Without a WebViewClient, tapped links would open in an external browser instead of this
        // view.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The file is not fetched here. An ACTION_VIEW intent with the URL and the
                // server's MIME type lets an installed app open it.
                ActivityUnits.startActivity(WebViewActivity.this, new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), mimetype));
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home behaves like back, and true is returned for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            onOptionItemSelected(item);
        }
        return true;
    }
}
