/*
 * Opens a URL taken from the launching intent's url extra, either inside an embedded WebView or by
 * handing it to an external viewer, chosen by the open_in_app extra. The in-app path accepts only
 * http and https addresses and otherwise closes at once. While a page is shown, back moves through
 * the WebView's history before leaving the screen.
 */
package com.mirivo.com.bolt.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.mirivo.com.bolt.R;

public class NotificationClick extends AppCompatActivity {
    private WebView webView;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent appLinkIntent = getIntent();
        setContentView(R.layout.activity_webview);
        // A missing url extra yields null, which the in-app path rejects. A missing open_in_app
        // reads as false and takes the external path.
        String url = appLinkIntent.getExtras().getString("url");
        boolean openInApp = appLinkIntent.getExtras().getBoolean("open_in_app");
        this.webView = findViewById(R.id.web_view);
        WebSettings webSettings = this.webView.getSettings();
        // JavaScript and DOM storage are enabled for the page, while file and content access are
        // turned off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        if (openInApp) {
            if (!isWebUrl(url)) {
                Log.e("NotificationClick", "Unsupported url for in app view");
                finish();
                return;
            }
            Log.i("NotificationClick", "Opening url in app");
            // A plain WebViewClient keeps link taps inside this WebView instead of opening another
            // app.
            this.webView.setWebViewClient(new WebViewClient());
            this.webView.loadUrl(url);
            return;
        }
        Log.i("NotificationClick", "Opening url in chrome");
        // ACTION_VIEW lets the system choose a handler for the URL, and the activity finishes
        // right away, so it never stays on screen empty.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        finish();
    }

    /**
     * The scheme is compared without regard to case, so HTTPS passes. A null url, a missing
     * scheme, or a file or javascript scheme returns false.
     */
    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

    @Override
    public void onBackPressed() {
        Log.i("NotificationClick", "onBackPressed called");
        // Back steps through the WebView's history until none is left, then closes the activity.
        if (this.webView.canGoBack()) {
            Log.i("NotificationClick", "Can go back");
            Log.i("NotificationClick", "back:" + this.webView.canGoBack());
            this.webView.goBack();
            return;
        }
        super.onBackPressed();
    }
}
