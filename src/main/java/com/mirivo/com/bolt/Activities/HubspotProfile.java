/*
 * Shows a remote profile form in a WebView and sends the user to the home screen once the form is
 * submitted. onCreate reads the link from the intent extra "profile_form_link" and records it in
 * an analytics event. It then shows a blocking progress dialog and loads the link with caching
 * off. The inner client dismisses the dialog whenever a page finishes loading and inspects each
 * navigation. A URL containing the form marker counts as a submission: it is tracked, and after a
 * short delay the user is taken to HomeActivity. The back arrow passes the same link back to the
 * instruction screen.
 */
package com.mirivo.com.bolt.Activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirivo.com.bolt.R;

import app.connectivity.AnalyticsLogger;

public class HubspotProfile extends AppCompatActivity {
  /**
   * Created when the field is initialised, so it already exists when onCreate and the WebView
   * callbacks use it.
   */
  AnalyticsLogger analytics = new AnalyticsLogger(this);


  /**
   * Each onCreate creates this screen's dialog.
   */
  private ProgressDialog progressDialog;

  @BindView(R.id.toolbar)
  Toolbar toolbar;

  @BindView(R.id.hubspot_form_view)
  WebView hub_view;

  /**
   * Clears any activities above an existing HomeActivity and finishes this one, so pressing back
   * from home cannot return to the submitted form.
   */
  void launchHomeActivity(){
    Intent intent = new Intent(HubspotProfile.this, HomeActivity.class);
    intent.putExtra("action", 0);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
  }

  /**
   * Non-static inner class, so it can reach the activity's progressDialog, analytics and
   * launchHomeActivity.
   */
  public class HubspotWebViewClient extends WebViewClient {
    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // Checked first because onPageFinished fires for every page, and later pages find the dialog
      // already dismissed.
      if(progressDialog.isShowing())progressDialog.dismiss();
      Log.d("HubspotProfile", "Finished loading webview");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      Log.d("HubspotProfile","Loading URL: "+url);
      // Any URL containing this substring anywhere, including its query, is treated as a
      // submission; for example, a redirect ending in ?ref=hubspot_form matches.
      if (url.contains("hubspot_form")) {
        analytics.trackEvent("submitted_hubspot_form");
        Log.d("HubspotProfile", "Found hubspot_form in url. Going back to home");
        //need to wait for a bit
        view.postDelayed(new Runnable() {
          @Override
          public void run() {
            launchHomeActivity();
          }
        }, 1500);
        return true;
      }
      // Loading the URL here and returning true keeps every other navigation inside this WebView
      // instead of passing it to another app.
      view.loadUrl(url);
      return true;
    }
  }

  @OnClick(R.id.backarrow)
  void OnBackClick() {
    // Reads the same extra that onCreate loaded, so the instruction screen can reopen the form
    // with it.
    String hubspot_link = getIntent().getExtras().getString("profile_form_link");
    Intent intent = new Intent(HubspotProfile.this, HubspotProfileInstruction.class);
    intent.putExtra("profile_form_link",hubspot_link);
    startActivity(intent);
    finish();
  }




  void setUpToolbar() {
    setSupportActionBar(toolbar);
  }

  @Override
  @SuppressLint("SetJavaScriptEnabled")
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_hubspot_webview);
    ButterKnife.bind(this);
    setUpToolbar();

    // Not cancelable, so it stays on screen until onPageFinished dismisses it.
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage("Please wait...");
    progressDialog.setCancelable(false);
    progressDialog.show();
    Log.d("HubspotProfile", "Showing Hubspot profile");
    String profile_form_link = getIntent().getExtras().getString("profile_form_link");
    Bundle params = new Bundle();
    params.putString("url",profile_form_link);
    analytics.trackEventWithParams("showing_hubspot_form",params);

    hub_view.setWebViewClient(new HubspotWebViewClient());
    hub_view.getSettings().setLoadsImagesAutomatically(true);
    // JavaScript, script-opened windows and DOM storage are enabled for the page's scripts.
    hub_view.getSettings().setJavaScriptEnabled(true);
    hub_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    hub_view.getSettings().setDomStorageEnabled(true);
    // Clearing the cache together with LOAD_NO_CACHE makes each visit fetch the form from the
    // network instead of using a stored copy.
    hub_view.clearCache(true);
    hub_view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    hub_view.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    hub_view.loadUrl(profile_form_link);

  }
}
