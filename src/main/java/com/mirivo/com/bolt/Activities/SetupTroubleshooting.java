/*
 * Shows a troubleshooting web page for device setup and offers two ways out: skip to the home
 * screen, or restart setup from the instructions screen. onCreate binds the views, wires the
 * buttons, then checks connectivity. When the phone is offline, a dialog that cannot be cancelled
 * and has only a Retry button repeats that check, so the page loads only once a connection is
 * found. Each load shows a progress dialog that the nested WebViewClient dismisses when the page
 * finishes.
 */
package com.mirivo.com.bolt.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirivo.com.bolt.R;

import app.connectivity.AlertDialogBuilder;
import app.connectivity.NetworkUtils;
import app.connectivity.AnalyticsLogger;

public class SetupTroubleshooting extends AppCompatActivity {

    private String logTag = SetupTroubleshooting.class.getSimpleName();

    private String troubleshootingUrl = "https://info.iotvendor.example/troubleshooting/device-setup";

    // Progress dialog
    private ProgressDialog progressDialog;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.backarrow)
    LinearLayout backarrow;

    @BindView(R.id.troubleshooting_webview)
    WebView troubleshooting_view;

    private  Button skipButton;
    private  Button retryButton;

    AnalyticsLogger analytics = new AnalyticsLogger(this);

    // Show dialog when the phone is offline
    // User can only retry from here
    private void showOfflineDialog() {
        AlertDialog.Builder builder = new AlertDialogBuilder(getApplicationContext()).createBuilder(this,"Error!",
                "Your phone is offline. Please connect to a WiFi with Internet access or switch on Mobile data and then click on Retry.");

        builder.setIcon(android.R.drawable.ic_dialog_alert);
        // With cancelling turned off and no negative button, Retry is the only way to leave this
        // dialog.
        builder.setCancelable(false);

        builder.setPositiveButton("Retry",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs the connectivity check again, which shows a new copy of this dialog
                        // if the phone is still offline.
                        checkConnectionAndLoad();
                    }
                });

        builder.show();
    }

    private void loadTroubleshootingPage() {
        // Showing progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Logging the showing of the troubleshooting page
        Bundle b = new Bundle();
        b.putString("url", troubleshootingUrl);
        // Logged before the WebView is configured, once per load attempt.
        analytics.trackEventWithParams("showing_troubleshooting_page", b);

        troubleshooting_view.setWebViewClient(new TroubleshootingWebViewClient());
        troubleshooting_view.getSettings().setLoadsImagesAutomatically(true);
        troubleshooting_view.getSettings().setJavaScriptEnabled(true);

        // Clearing cache before loading
        troubleshooting_view.clearCache(true);
        // In addition to clearing stored files, LOAD_NO_CACHE sends every request to the network,
        // so each visit fetches the current page.
        troubleshooting_view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        troubleshooting_view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        troubleshooting_view.loadUrl(troubleshootingUrl);
    }

    private void setupButtons() {
        setupToolbar();
        // INVISIBLE hides the back arrow but keeps its space in the layout, unlike GONE.
        backarrow.setVisibility(View.INVISIBLE);
        // These two buttons are looked up directly rather than through the binder.
        skipButton = findViewById(R.id.skip_troubleshooting_btn);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analytics.trackEvent("skipping_troubleshooting");
                Toast.makeText(getApplicationContext(), "Skipping troubleshooting", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(SetupTroubleshooting.this, HomeActivity.class);
                startActivity(intent);
                // finish removes this screen, so pressing back on the home screen does not return
                // here.
                finish();
            }
        });

        retryButton = findViewById(R.id.retry_setup_btn);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analytics.trackEvent("retrying_setup");
                Toast.makeText(getApplicationContext(), "Retrying setup", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(SetupTroubleshooting.this, InstructionActivity.class);
                // With CLEAR_TOP, if InstructionActivity is already in the task, the activities
                // above it, this one included, are closed and it is brought forward. This activity
                // does not call finish itself.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Only the page-finished hook is overridden. Other navigation uses the WebViewClient defaults,
     * which keep followed links inside this WebView.
     */
    public class TroubleshootingWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Dismiss progress dialog
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Log.d(logTag, "Finished loading webview");
        }
    }

    private void checkConnectionAndLoad() {
        // Called from onCreate and from the offline dialog's Retry button.
        if (!NetworkUtils.isInternetConnected()) {
            showOfflineDialog();
        }
        else {
            loadTroubleshootingPage();
        }
    }

    // Method to setup toolbar for the page
    void setupToolbar() {
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_troubleshooting);
        ButterKnife.bind(this);
        setupButtons();
        checkConnectionAndLoad();
    }
}
