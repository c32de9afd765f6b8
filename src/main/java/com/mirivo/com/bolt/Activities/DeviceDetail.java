/*
 * Shows a device's control page in a WebView. The page is requested from Endpoints.baseUrl using a
 * device id and an auth token taken from the launching intent's extras. A static progress dialog
 * opens in onCreate, and DetailWebViewClient dismisses it when a page finishes loading. The same
 * client hands mailto links to an email chooser and keeps every other link inside this WebView.
 */
package com.mirivo.com.bolt.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirivo.com.bolt.R;

import connectivity.Endpoints;

import java.util.HashMap;
import java.util.Map;

public class DeviceDetail extends AppCompatActivity {
    /**
     * Static, so it is shared by all instances; each onCreate replaces it with a dialog tied to
     * the new activity.
     */
    private static ProgressDialog loadingDialog;

    @BindView(R.id.detailview)
    WebView detailview;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @OnClick(R.id.backarrow) void OnBackClick() { finish(); }

    void setupToolbar(){
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("DeviceDetail", "Loading the webview for the device");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_detail);
        ButterKnife.bind(this);
        setupToolbar();
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading the device page...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        // Precondition: the launching intent must carry extras, since getExtras() returns null
        // when none were put and would fail here.
        String authToken = getIntent().getExtras().getString("auth_token");
        String deviceId = getIntent().getExtras().getString("device_id");
        // The device id is appended directly after "BOLT"; for example, id 42 gives baseUrl +
        // "/control?name=BOLT42".
        String url = Endpoints.baseUrl + "/control?name=BOLT" +deviceId;
        Map <String, String> headers = new HashMap<String, String>();
        // This header is sent only with this first load; links followed later go through
        // loadUrl(url) without it.
        headers.put("x-auth-token", authToken);
        // Only the header names are logged, keeping the token out of the log.
        Log.i("DeviceDetail", "Headers: " + headers.keySet());
        detailview.setWebViewClient(new DetailWebViewClient());
        detailview.getSettings().setLoadsImagesAutomatically(true);
        detailview.getSettings().setJavaScriptEnabled(true);
        // Clearing the cache and using LOAD_NO_CACHE together make every visit fetch the page
        // fresh.
        detailview.clearCache(true);
        detailview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        detailview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        detailview.loadUrl(url, headers);
    }

    class DetailWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished page, including followed links, and the isShowing guard
            // makes those repeat calls harmless.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            Log.i("DeviceDetail", "Finished loading webview");
        }
        /**
         * This method allows us to handle the mailto: link ourselves.
         * We open a chooser to send an e-mail to the linked address with a preset subject;
         * all other links are loaded in the same WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("mailto:")) {
                // Everything after the scheme becomes the only EXTRA_EMAIL recipient.
                String mailTo = url.replaceFirst("mailto:", "");
                Intent mailIntent = new Intent(Intent.ACTION_SEND);
                mailIntent.setType("text/plain");
                mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo});
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Error in viewing device page");
                startActivity(Intent.createChooser(mailIntent, "Send Email"));
                return true;
            } else {
                view.loadUrl(url);
                // Returning true in both branches means this client handles every navigation
                // itself rather than leaving any to the system.
                return true;
            }
        }
    }
}
