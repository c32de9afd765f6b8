/*
 * Walks the user through three pages of device instructions in a ViewPager, then finds and joins
 * the device's Wi-Fi hotspot. The ready button, onResume (while connecting is set) and
 * onActivityResult all call startSetup. It asks for fine location (request code 100) and then
 * calls checkLocationService, which either goes straight to HotspotSetupActivity when the phone is
 * already on the hotspot, hands off to ConnectToBolt on Android 10 and above, or starts a scan.
 * Scan results come back through scanReceiver to onScanResults, which picks an SSID (asking the
 * user when several match) and calls connectToNetwork. That registers connectedReceiver, whose
 * onNetworkConnected callback opens HotspotSetupActivity, and sets a 10 second timeout that shows
 * the retry layout instead. The flow shares ssid, security, connecting, connected and
 * progressDialog across these callbacks.
 */
package com.mirivo.com.bolt.Activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirivo.com.bolt.R;
import com.mirivo.com.bolt.Views.PTPageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.connectivity.AccountUtils;
import app.connectivity.NetworkUtils;
import app.connectivity.AnalyticsLogger;

import listeners.SetupListener;
import listeners.WifiStateListener;

import models.WifiNetwork;

import transformers.PageTransformer;

/**
 * The Activity which shows the user the instructions on how to put their bolt
 * in hotspot mode
 */
public class InstructionActivity extends AppCompatActivity
        implements ViewPager.OnPageChangeListener, SetupListener, WifiStateListener {

    // Used for logging to identify the source.
    public final static String TAG = InstructionActivity.class.getSimpleName();

    private final float minScale = 1f;
    private final float maxScale = 2f;
    /**
     * Must match the length of the resource arrays below and the page cases in instantiateItem and
     * onPageSelected. A position past it throws.
     */
    private final int pageCount = 3;

    // The alpha with which we display the step numbers of the other pages
    private float unselectedAlpha = 0.01f;

    // Fetch the center of the screen so we can compute the alpha of the
    // intermediate frames
    private float screenCenterX = Resources.getSystem().getDisplayMetrics().widthPixels / 2f;

    private ViewPager viewPager;

    private InstructionPagerAdapter pagerAdapter;

    // The custom view which acts as the indicator
    private PTPageView pageView;
    private int currentState = 0;
    private WebView webView;

    /**
     * These fields are filled by ButterKnife.bind in onCreate and stay null before that call, so
     * onCreate touches them only after binding.
     */
    @BindView(R.id.previouslayout)
    LinearLayout previouslayout;
    @BindView(R.id.nextlayout)
    LinearLayout nextlayout;
    @BindView(R.id.readylayout)
    LinearLayout readylayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.textlayout)
    LinearLayout textlayout;
    @BindView(R.id.tryagainbutton)
    Button tryagainbutton;
    @BindView(R.id.readybutton)
    Button readybutton;
    @BindView(R.id.tryagainlayout)
    LinearLayout tryagainlayout;
    @BindView(R.id.instructionlayout)
    LinearLayout instructionlayout;
    @BindView(R.id.backarrow)
    LinearLayout backarrow;
    @BindView(R.id.emailtext)
    TextView emailtext;

    /**
     * Built during construction, before onCreate runs, with the activity itself as its context.
     */
    AnalyticsLogger analytics = new AnalyticsLogger(this);

    private WifiManager wifiManager;
    // Object used to connect to the WiFi network
    private WifiConfiguration wifiConfig;
    /**
     * Registered for scan results by OnTryAgainClick and checkLocationService, and unregistered in
     * onScanResults and onPause. Unregistering a receiver that is not registered throws
     * IllegalArgumentException, which is why each unregister sits in a try/catch.
     */
    private NetworkUtils.WifiScanReceiver scanReceiver;
    /**
     * Registered only in connectToNetwork; unregistered by onNetworkConnected, by the connection
     * timeout and by onPause, whichever comes first.
     */
    private NetworkUtils.WifiConnectedReceiver connectedReceiver;
    /**
     * Set to true only by onNetworkConnected; the timeout reads it to decide whether to show the
     * retry layout.
     */
    private boolean connected = false;
    /**
     * True while a scan-and-connect attempt is under way; onResume restarts startSetup when it is
     * set. It is cleared on no match, on permission denial, in onNetworkConnected and as soon as
     * the timeout is scheduled.
     */
    public boolean connecting = false;
    /**
     * Created while the activity is constructed, so it posts to the main thread; it carries only
     * animateChip's image cycle and is cleared in onDestroy.
     */
    private final Handler chipHandler = new Handler();

    /**
     * The chosen hotspot's SSID and security string, passed to HotspotSetupActivity as the "SSID"
     * and "boltSecurity" extras.
     */
    String ssid;
    String security;
    /**
     * Created in onCreate so startSetup and onPause never see null; OnTryAgainClick replaces it
     * with a new instance each time.
     */
    ProgressDialog progressDialog;

    /**
     * String and drawable resource ids for each page
     */
    private final int[] introTexts = new int[]{
            R.string.text_content_intro_1,
            R.string.text_content_intro_2,
            R.string.text_content_intro_3,
    };

    private final int[] stepTexts = new int[]{
            R.string.text_content_step1,
            R.string.text_content_step2,
            R.string.text_content_step3,
    };

    /**
     * Each page starts with the same image; instantiateItem swaps page 1 to chip_combi.
     */
    private final int[] mainImages = new int[]{
            R.drawable.chip,
            R.drawable.chip,
            R.drawable.chip,
    };

    /**
     * Only page 0 shows this image, since page 1 hides it and page 2 hides its whole main layout.
     */
    private final int[] subImages = new int[]{
            R.drawable.usb,
            R.drawable.usb, R.drawable.usb
    };

    /**
     * The pager adapter inflates the single_instruction layout for each step.
     */
    public class InstructionPagerAdapter extends PagerAdapter {
        private Context context;
        private LayoutInflater inflater;
        /**
         * Maps page position to that page's step number view so updateStepAlpha can reach it.
         * instantiateItem adds or replaces entries and destroyItem leaves them in place.
         */
        private HashMap<Integer, TextView> stepNumberViews;

        public InstructionPagerAdapter(Context context) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.stepNumberViews = new HashMap<>();
        }

        /**
         * Returns null for a position that has never been instantiated, which is why
         * updateStepAlpha checks before using it.
         */
        private TextView getStepNumberView(int index) {
            return stepNumberViews.get(index);
        }

        private int getItemLayout() {
            return R.layout.single_instruction;
        }

        public int getIntroText(int index) {
            return introTexts[index];
        }

        public int getStepText(int index) {
            return stepTexts[index];
        }

        public int getMainImage(int index) {
            return mainImages[index];
        }

        public int getSubImage(int index) {
            return subImages[index];
        }

        /**
         * Gives the selected page's step number the passed alpha and every other cached one
         * unselectedAlpha. For example updateStepAlpha(1, 0.4f) sets page 1 to 0.4 and pages 0 and
         * 2 to 0.01.
         */
        public void updateStepAlpha(int selectedItem, float alpha) {
            for (int i = 0; i < getCount(); i++) {
                if (this.getStepNumberView(i) != null) {
                    this.getStepNumberView(i).setAlpha(i == selectedItem ? alpha : unselectedAlpha);
                }
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching so the container's layout params are used; the view is
            // then added explicitly below.
            ViewGroup layout = (ViewGroup) this.inflater
                    .inflate(getItemLayout(), container, false);
            // The layout itself is the page key: isViewFromObject compares by identity, and
            // destroyItem removes it as a View.
            container.addView(layout);

            TextView stepNumberView = layout.findViewById(R.id.stepnumber);
            // The view with id stepnumber shows the page's intro string, not a number.
            stepNumberView.setText(getIntroText(position));

            TextView stepTextView = layout.findViewById(R.id.step_description);
            stepTextView.setText(getStepText(position));

            ImageView mainimage = layout.findViewById(R.id.mainimage);
            mainimage.setImageResource(getMainImage(position));

            LinearLayout subimagelayout = layout.findViewById(R.id.subimagelayout);
            LinearLayout mainlayout = layout.findViewById(R.id.mainlayout);
            LinearLayout mainlayoutitem = layout.findViewById(R.id.mainlayoutitem);
            ImageView subimage2 = layout.findViewById(R.id.subimage2);
            ImageView light = layout.findViewById(R.id.light);

            ImageView subimage = layout.findViewById(R.id.subimage);
            subimage.setImageResource(getSubImage(position));
            LinearLayout thirdlayout = layout.findViewById(R.id.thirdlayout);


            // Moves the view down by 10% of its parent's height over 600 ms and back in reverse
            // without end, so one full bob takes 1.2 s.
            Animation animFromTop = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, .1f);
            animFromTop.setDuration(600);
            animFromTop.setRepeatCount(Animation.INFINITE);
            animFromTop.setRepeatMode(Animation.REVERSE);
            animFromTop.setInterpolator(new LinearInterpolator());

            // Fades from opaque to clear over 700 ms and back in reverse without end, so one blink
            // cycle takes 1.4 s.
            Animation fadeAway = new AlphaAnimation(1.0f, 0.0f);
            fadeAway.setDuration(700);
            fadeAway.setInterpolator(new LinearInterpolator());
            fadeAway.setRepeatCount(Animation.INFINITE);
            fadeAway.setRepeatMode(Animation.REVERSE);

            // Page 0 bobs the sub image and hides the light. Page 1 hides the sub images, pins the
            // chip image to the bottom and blinks the light. Page 2 swaps the main layout for the
            // third layout and runs the chip image cycle.
            switch (position) {

                case 0:
                    subimage.setAnimation(animFromTop);
                    light.setVisibility(View.GONE);
                    break;
                case 1:
                    subimagelayout.setVisibility(View.GONE);
                    mainlayout.setGravity(Gravity.BOTTOM);
                    // Replaces the item's params with wrap-content sizing and a bottom margin
                    // taken from the imagemarginbottom dimension.
                    LinearLayout.LayoutParams param = new android.widget.LinearLayout.LayoutParams
                            (android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                    param.setMargins(0, 0, 0, (int) getResources()
                            .getDimension(R.dimen.imagemarginbottom));
                    mainlayoutitem.setLayoutParams(param);
                    mainimage.setImageResource(R.drawable.chip_combi);
                    light.setVisibility(View.VISIBLE);
                    subimage.setVisibility(View.GONE);
                    light.startAnimation(fadeAway);
                    break;
                case 2:
                    subimage2.setVisibility(View.VISIBLE);
                    mainlayout.setVisibility(View.GONE);
                    thirdlayout.setVisibility(View.VISIBLE);
                    // animateChip clears chipHandler first, so if page 2 is instantiated again
                    // only the newest image view keeps cycling.
                    animateChip(subimage2);
                    break;
            }

            // Cached after setup so onPageScrolled can fade this page's step number.
            this.stepNumberViews.put(position, stepNumberView);
            return layout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the view; the cached step number view for this position stays in
            // stepNumberViews.
            container.removeView((View) object);
        }
    }

    /**
     * Can return -1 or pageCount at the ends; ViewPager.setCurrentItem clamps to the adapter
     * range, so "previous" on page 0 stays on page 0 and "next" on page 2 stays on page 2.
     */
    private int getPageIndex(int delta) {
        return viewPager.getCurrentItem() + delta;
    }

    @OnClick(R.id.backarrow)
    void OnBackClick() {
        finish();
    }

    @OnClick(R.id.nextlayout)
    void OnNextClick() {
        viewPager.setCurrentItem(getPageIndex(1), true);
    }

    @OnClick(R.id.previouslayout)
    void OnPreviousClick() {
        viewPager.setCurrentItem(getPageIndex(-1), true);
    }

    /**
     * Retries the scan directly, without the permission and location checks that startSetup runs;
     * results arrive in onScanResults through scanReceiver. A new dialog is made so the one that
     * may still be held from the last attempt is not reused.
     */
    @OnClick(R.id.tryagainbutton)
    void OnTryAgainClick() {
        progressDialog = new ProgressDialog(this);
        connecting = true;
        registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progressDialog.show();
        Log.i("BoltHotspot", " : clicked ");
        if (wifiManager.isWifiEnabled() == false) {
            wifiManager.setWifiEnabled(true);
        }
        wifiManager.startScan();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Distance of the scroll pixels from the screen centre, scaled to 0..1. With a 1080 px
        // wide screen the centre is 540, so 0 px gives 1.0, 270 px gives 0.5 and 540 px gives 0,
        // fading the step number out mid-swipe and back in.
        float offset = Math.abs((float) positionOffsetPixels - screenCenterX) / screenCenterX;
        // Past half way the next page counts as selected, so the fade hands over at the midpoint.
        int index = positionOffset > .5 ? position + 1 : position;
        // A settled page reports offset 0; this forces its step number fully opaque.
        if (positionOffset == 0) {
            offset = 1.0f;
        }
        pagerAdapter.updateStepAlpha(index, offset);
    }

    @Override
    public void onScanResults(ArrayList<WifiNetwork> results) {
        try {
            // Unregistered first so later scan broadcasts do not call this method again during the
            // same attempt.
            unregisterReceiver(scanReceiver);
            Log.i("BoltHotspot", " : receiver unregistered returnWifiDetails");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The first loop takes the first SSID that starts with the case-sensitive prefix; k keeps
        // its index for the single-match branch.
        int k = 0;
        boolean boltfound = false;
        //to find Bolt's hotspot
        for (int i = 0; i < results.size(); i++) {

            if (results.get(i).getSsid().startsWith("Bolt")) {
                k = i;
                ssid = results.get(i).getSsid();
                security = results.get(i).getSecurity();
                boltfound = true;
                break;
            }
        }

        if (boltfound == true) {

            // This count uses contains, not startsWith. For results ["Home", "Bolt-A", "MyBolt"]
            // the first loop picks index 1, the count is 2, and the chooser dialog lists both
            // names.
            ArrayList<Integer> boltWifiCount = new ArrayList<Integer>();
            for (int a = 0; a < results.size(); a++) {
                if (results.get(a).getSsid().contains("Bolt")) {
                    boltWifiCount.add(a);
                }
            }
            // More than one match makes the user choose; exactly one connects straight to index k.
            if (boltWifiCount.size() > 1) {
                dismissDialog(progressDialog);
                List<String> items = new ArrayList<>();
                for (int i = 0; i < results.size(); i++) {
                    if (results.get(i).getSsid().contains("Bolt")) {
                        items.add(results.get(i).getSsid());
                    }
                }
                Log.d(TAG, "Found SSIDs: " + items.toString());
                // The dialog's which index points into this array, which holds the SSIDs in scan
                // order.
                CharSequence[] boltlist = items.toArray(new CharSequence[items.size()]);
                //prompt user to select bolt
                //list for the dialog window

                AlertDialog.Builder builder = new AlertDialog.Builder(InstructionActivity.this, R.style.MyDialogTheme);
                builder.setTitle("Choose your Bolt's Hotspot");
                builder.setItems(boltlist, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The first result whose SSID equals the chosen label is connected, once
                        // even when the name is listed twice.
                        for (int a = 0; a < results.size(); a++) {

                            if (boltlist[which].equals(results.get(a).getSsid())) {
                                ssid = results.get(a).getSsid();
                                security = results.get(a).getSecurity();
                                Bundle b = new Bundle();
                                b.putString("bolt_ssid", ssid);
                                analytics.trackEventWithParams("bolt_device_found", b);
                                connectToNetwork(results.get(a).getSsid(), results.get(a).getSecurity());
                                break;
                            }
                        }
                    }
                });
                builder.show();

            } else {
                // Only one SSID matched, so it is the one found at k.
                ssid = results.get(k).getSsid();
                security = results.get(k).getSecurity();
                Bundle b = new Bundle();
                b.putString("bolt_ssid", ssid);
                analytics.trackEventWithParams("bolt_device_found", b);
                connectToNetwork(results.get(k).getSsid(), results.get(k).getSecurity());

            }
        } else {

            // Nothing matched, so the instructions are swapped for the try-again layout with a
            // fade-in. Clearing connecting stops onResume from restarting setup.
            analytics.trackEvent("bolt_device_not_found");
            dismissDialog(progressDialog);
            instructionlayout.animate().alpha(0f);
            tryagainlayout.setAlpha(0f);
            instructionlayout.setVisibility(View.GONE);
            tryagainlayout.setVisibility(View.VISIBLE);
            tryagainlayout.animate().alpha(1f);
            connecting = false;

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int i) {
        // Moves the indicator, then fades the arrows: page 0 hides previous, page 1 shows both,
        // page 2 hides next. Page 0 leaves next as it was, which is already visible after leaving
        // page 1.
        pageView.setState(i);
        currentState = i;
        switch (i) {
            case 0:
                previouslayout.animate().alpha(0f);
                break;
            case 1:
                previouslayout.animate().alpha(1f);
                nextlayout.animate().alpha(1f);
                break;
            case 2:
                nextlayout.animate().alpha(0f);
        }

        // The last page replaces the text area with the ready layout, whose button calls
        // startSetup.
        if (i == 2) {
            textlayout.animate().alpha(0f);
            textlayout.setVisibility(View.GONE);
            readylayout.setVisibility(View.VISIBLE);
            readylayout.animate().alpha(1f);
        } else {
            textlayout.setVisibility(View.VISIBLE);
            textlayout.animate().alpha(1f);
            readylayout.setVisibility(View.GONE);
            readylayout.animate().alpha(0f);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result for request 1001 restarts setup, whatever the result code.
        if (requestCode == 1001) {
            startSetup();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("WifiManagerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before any findViewById or ButterKnife.bind call below.
        setContentView(R.layout.instructions_main);

        this.pagerAdapter = new InstructionPagerAdapter(this);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.pageView = findViewById(R.id.ptpageview);
        progressDialog = new ProgressDialog(InstructionActivity.this);
        ButterKnife.bind(this);
        // Matches the page 0 state that onPageSelected sets, since the pager opens on page 0.
        previouslayout.setAlpha(0f);

        // The scan receiver reports to onScanResults on this activity; the connected receiver
        // reports to onNetworkConnected.
        scanReceiver = new NetworkUtils.WifiScanReceiver(wifiManager, this);
        connectedReceiver = new NetworkUtils.WifiConnectedReceiver(this, true);
        setupToolbar();

        // The account email is shown with a leading space after the label text.
        emailtext.setText(" " + AccountUtils.getEmail(InstructionActivity.this));

        readybutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSetup();
            }
        });

        ((TextView) findViewById(R.id.setup_video))
                .setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("SetJavaScriptEnabled")
                    @Override
                    public void onClick(View view) {
                        analytics.trackEvent("device_setup_link");
                        Context context = getApplicationContext();
                        // Replaces the whole screen with the web view layout. The pager and bound
                        // fields keep referring to the old views, which are no longer shown.
                        setContentView(R.layout.activity_webview);
                        webView = findViewById(R.id.web_view);
                        WebSettings webSettings = webView.getSettings();

                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setDomStorageEnabled(true);
                        webSettings.setLoadWithOverviewMode(true);
                        webSettings.setUseWideViewPort(true);
                        webSettings.setBuiltInZoomControls(true);
                        webSettings.setDisplayZoomControls(false);
                        webSettings.setSupportZoom(true);
                        webSettings.setDefaultTextEncodingName("utf-8");
                        String url = "https://info.vendor.example/how-to-setup-device";
                        Log.i(TAG, "Opening url in app");
                        // A plain WebViewClient keeps link navigation inside this WebView instead
                        // of opening an external browser.
                        webView.setWebViewClient(new WebViewClient());
                        webView.loadUrl(url);

                    }
                });


        // The indicator is sized from pageCount before the adapter is attached.
        pageView.setSize(pageCount);
        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Applies the effect to each page's stepnumber view; the true argument draws pages in
        // reverse order.
        PageTransformer mPageTransformer = new PageTransformer().
                addEffect(new PageTransformer.PageTransformerEffect(R.id.stepnumber, 1, 1));
        viewPager.setPageTransformer(true, mPageTransformer);

        analytics.trackEvent("adding_device");
    }

    @Override
    protected void onDestroy() {
        // Stops the self-reposting chip cycle, which would otherwise keep running and holding the
        // image view after the activity is gone.
        chipHandler.removeCallbacksAndMessages(null);
        dismissDialog(progressDialog);
        super.onDestroy();
    }

    /**
     * Safe to call with null or with a dialog that is already hidden.
     */
    private void dismissDialog(ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        // Each receiver is unregistered in its own try so a failure on the first still lets the
        // second be removed. connecting is left unchanged, so onResume can rerun setup when the
        // user returns.
        try {
            unregisterReceiver(scanReceiver);
            Log.i("BoltHotspot", " : receiver unregistered notifynw");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            unregisterReceiver(connectedReceiver);
            Log.i("BoltHotspot", " : receiver unregistered notifynw");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result, as on an interrupted request, does nothing and leaves the progress
        // dialog showing. Code 100 matches the request made in startSetup.
        if (grantResults.length != 0) {
            if (requestCode == 100 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkLocationService();
            } else {
                dismissDialog(progressDialog);
                connecting = false;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Receivers were removed in onPause, so an attempt that was in progress is restarted from
        // the permission check.
        if (connecting) {
            startSetup();
        }
    }

    @Override
    public void onNetworkConnected(boolean value) {
        // Only a true value moves on to HotspotSetupActivity; connecting is cleared in both cases.
        if (value) {
            connected = value;
            dismissDialog(progressDialog);
            try {
                unregisterReceiver(connectedReceiver);
                Log.i("BoltHotspot", " :wifi connect receiver unregistered notifyNetworkConnected");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Bundle b = new Bundle();
            b.putString("bolt_ssid", ssid);
            b.putBoolean("connection_status", value);
            analytics.trackEventWithParams("bolt_device_connected", b);
            Log.i("BoltHotspot", " : BoltConnected " + value);
            // FLAG_ACTIVITY_CLEAR_TOP plus finish leaves no copy of this screen to go back to.
            Intent intent = new Intent(InstructionActivity.this, HotspotSetupActivity.class);
            intent.putExtra("SSID", ssid);
            intent.putExtra("boltSecurity", security);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        connecting = false;
    }

    @Override
    public void onNetworkDisconnected(boolean value) {

    }

    @Override
    public void onSetupFinished() {
        // Unlike the other routes to HotspotSetupActivity, no SSID or security extras are added,
        // and this activity is not finished.
        Intent intent = new Intent(getApplicationContext(), HotspotSetupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Cycles three images at 500, 1000 and 1500 ms. The last step calls this method again, so the
     * cycle repeats every 1.5 s until onDestroy; a call drops the cycle it replaces. chipHandler
     * posts to the main thread.
     */
    void animateChip(final ImageView imgview) {
        chipHandler.removeCallbacksAndMessages(null);
        chipHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imgview.setImageResource(R.drawable.chipphone);
            }
        }, 500);

        chipHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imgview.setImageResource(R.drawable.chipphone2);
            }
        }, 1000);

        chipHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imgview.setImageResource(R.drawable.chipphone3);
                // Posts the next round after the last image, so images change at 500, 1000 and
                // 1500 ms after each call.
                animateChip(imgview);
            }
        }, 1500);
    }

    /**
     * Shows the progress dialog and turns Wi-Fi on before anything else. On Android 6 and above,
     * location permission is requested when missing and the flow continues in
     * onRequestPermissionsResult; older versions grant it at install and go straight on.
     */
    public void startSetup() {
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progressDialog.show();
        Log.i("BoltHotspot", " : clicked ");
        if (wifiManager.isWifiEnabled() == false) {
            wifiManager.setWifiEnabled(true);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 100);
            } else {
                checkLocationService();
            }
        } else {
            checkLocationService();
        }
    }

    void setupToolbar() {
        setSupportActionBar(toolbar);
    }

    /**
     * Needs the GPS provider on. An exception while checking shows a toast and returns, leaving
     * the progress dialog showing.
     */
    void checkLocationService() {

        boolean skipToAppScreen= false;
        boolean gps_enabled = false;
        LocationManager mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            gps_enabled = mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            Log.e(TAG, "checkAndEnableLocationService: Exception in checking if GPS is enabled.",ex);
            Toast.makeText(this,"Exception in checking if GPS is enabled.",Toast.LENGTH_SHORT).show();
            return;
        }
        // Without GPS, the progress dialog is dismissed and a dialog offers the location settings
        // screen. Battery-saving location mode selects a different message.
        if (!gps_enabled) {
            dismissDialog(progressDialog);
            // Battery-saving mode selects the message asking for high accuracy; any other mode
            // gets the generic not-enabled message.
            int networkLocationMode = NetworkUtils.getLocationMode(getApplicationContext());
            AlertDialog.Builder adb = new AlertDialog.Builder(InstructionActivity.this);
            if (networkLocationMode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING) {
                adb.setMessage(getApplicationContext().getResources().getString(R.string.switch_to_high_accuracy_mode));
            } else {
                adb.setMessage(getApplicationContext().getResources().getString(R.string.gps_network_not_enabled));
            }
            adb.setPositiveButton(getApplicationContext().getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(callGPSSettingIntent);
                }
            });
            // Cancel only closes the dialog; connecting and the receivers are left as they were.
            adb.setNegativeButton(getApplicationContext().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            });
            adb.show();
        } else {
            //location service is enabled, make sure we get the connected SSID
            String connectedSSID = wifiManager.getConnectionInfo().getSSID();
            if (connectedSSID.toLowerCase().contains("bolt")) {
                Log.d(TAG, "checkAndEnableLocationService: Already connected to Bolt's hotspot.");
                ssid = connectedSSID.replace("\"","");
                security = "WPA2";
                Toast.makeText(this,"Connected to " + ssid, Toast.LENGTH_SHORT).show();
                skipToAppScreen = true;
            }
            if(skipToAppScreen) {
                Intent intent = new Intent(InstructionActivity.this, HotspotSetupActivity.class);
                intent.putExtra("SSID", ssid);
                intent.putExtra("boltSecurity", security);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                // Below Android 10 this screen scans and joins the hotspot itself. The receiver is
                // registered before startScan so no results are missed.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    Log.d(TAG, "checkAndEnableLocationService: Registering receiver for WIFI scan results.");
                    registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                    connecting = true;
                    if (!wifiManager.isWifiEnabled()) {
                        wifiManager.setWifiEnabled(true);
                    }
                    Log.d(TAG, "checkAndEnableLocationService: Starting WiFi network scan.");
                    wifiManager.startScan();
                } else {
                    //On Android 10 and above, go directly to ConnectToBolt.
                    Log.d(TAG, "checkAndEnableLocationService: Starting ConnectToBolt Activity");
                    // Dismissing the dialog is skipped once the activity is finishing.
                    if(!isFinishing()) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    Intent i = new Intent(InstructionActivity.this, ConnectToBolt.class);
                    startActivity(i);
                    finish();
                }
            }
        }
    }

    /**
     * SSIDs are wrapped in quotes as WifiConfiguration expects. A security string containing WEP
     * gets a key in slot 0 with WEP40 and no key management, one containing WPA gets a pre-shared
     * key, and any other is added with default settings.
     */
    void connectToNetwork(String networkSSID, String security) {
        wifiConfig = new WifiConfiguration();
        wifiConfig.SSID = "\"" + networkSSID + "\"";
        if (security.contains("WEP")) {
            wifiConfig.wepKeys[0] = "\"" + "HOTSPOT_PASSWORD_PLACEHOLDER" + "\"";
            wifiConfig.wepTxKeyIndex = 0;
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        } else if (security.contains("WPA")) {
            wifiConfig.preSharedKey = "\"" + "HOTSPOT_PASSWORD_PLACEHOLDER" + "\"";
        }
        // After adding, the saved networks are searched for the first one with the same quoted
        // SSID. Enabling it with true disables the other networks, and reconnect joins it.
        wifiManager.addNetwork(wifiConfig);

        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).SSID != null && list.get(i).SSID.equals("\"" + networkSSID + "\"")) {
                wifiManager.disconnect();
                wifiManager.enableNetwork(list.get(i).networkId, true);
                wifiManager.reconnect();
                break;
            }
        }

        // The receiver and the timeout are set up even when no saved network matched, so that case
        // ends in the retry layout after 10 seconds.
        registerReceiver(connectedReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        //if in 10 secs, hotspot connection is not successfull, show retry button.
        scheduleConnectionTimeout();
    }

    /**
     * Schedules on a new main-thread Handler. After 10 s it dismisses the dialog and unregisters
     * connectedReceiver, with the exception caught if onNetworkConnected already did so, and shows
     * the retry layout unless connected is true.
     */
    void scheduleConnectionTimeout() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                dismissDialog(progressDialog);
                try {
                    unregisterReceiver(connectedReceiver);
                    Log.i("BoltHotspot", " :wifi connect receiver unregistered notifyNetworkConnected");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // When connected, onNetworkConnected has already started HotspotSetupActivity and
                // finished this one, so nothing more is done.
                if (connected) {
                } else {
                    instructionlayout.animate().alpha(0f);
                    tryagainlayout.setAlpha(0f);
                    instructionlayout.setVisibility(View.GONE);
                    tryagainlayout.setVisibility(View.VISIBLE);
                    tryagainlayout.animate().alpha(1f);
                }
            }
        }, 10000);
        // Cleared when the timeout is scheduled, not when it fires, so a pause during the wait
        // does not restart setup in onResume.
        connecting = false;
    }

}
