/*
 * Lists nearby Wi-Fi networks, lets the user pick one, joins the phone to the network named by the
 * SSID and Security extras, and then opens WifiConnectActivity with the picked network. Scan
 * results reach onScanResults, which dedupes them into networks, the list the adapter shows. A tap
 * registers stateReceiver, and onWifiConnectionChanged then either moves on to onBoltConnected or
 * calls connectToNetwork. Each attempt registers connectReceiver and a ten-second timeout.
 * onNetworkConnected and the timeout share the connected flag and the static connectAttempts
 * count, and once that count reaches two a failure shows the troubleshoot layout.
 */
package com.mirivo.com.bolt.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirivo.com.bolt.Adapters.WifiListingAdapter;
import com.mirivo.com.bolt.R;

import java.util.ArrayList;
import java.util.List;

import app.connectivity.AlertDialogBuilder;
import app.connectivity.NetworkUtils;
import app.connectivity.NetworkUtils.NetworkStateReceiver;
import app.connectivity.NetworkUtils.WifiConnectedReceiver;
import app.connectivity.NetworkUtils.WifiScanReceiver;
import app.connectivity.AnalyticsLogger;
import listeners.WifiStateListener;
import models.WifiNetwork;

public class WifiListingActivity extends AppCompatActivity implements WifiStateListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "WifiListingActivity";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.backarrow)
    LinearLayout backarrow;
    @BindView(R.id.retry_button)
    Button retry_button,addnetworkbutton;
    @BindView(R.id.wifi_listing_layout)
    LinearLayout wifi_listing_layout;
    @BindView(R.id.troubleshoot_layout)
    LinearLayout troubleshoot_layout;
    /**
     * Rebuilt on every connectToNetwork call and passed to WifiManager.addNetwork; no other method
     * reads it.
     */
    private WifiConfiguration pendingConfig;
    boolean pending = false;
    /**
     * Target network for every connect attempt, read from the launching intent's extras in
     * onCreate; boltSecurity decides the key setup in connectToNetwork.
     */
    public String boltSsid;
    public String boltSecurity;
    public WifiManager wifiManager;
    /**
     * Position of the last accepted tap in networks; onBoltConnected reads it only after the
     * connect completes, against whatever networks holds at that time.
     */
    int selectedIndex = 0;
    private WifiListingAdapter adapter;
    private WifiScanReceiver scanReceiver;
    /**
     * The same list object the adapter was built with; onScanResults clears and refills it in
     * place.
     */
    private ArrayList<WifiNetwork> networks = new ArrayList<>();
    private ProgressDialog scanDialog;
    /**
     * Shared by the initial listing and each connect attempt; onScanResults, onNetworkConnected
     * and the timeout each dismiss it.
     */
    private ProgressDialog waitDialog;
    /**
     * Static, so the count outlives this activity instance within the process; connectToNetwork
     * increments it, retryButton resets it to zero, and the failure paths compare it against two.
     */
    public static int connectAttempts = 0;
    /**
     * Only startWifiScan reads it; when it is false, a refresh ends without scanning.
     */
    private boolean shouldScan = true;
    private boolean listingCancelable = true;
    private WifiConnectedReceiver connectReceiver;
    /**
     * Reset to false at the start of each attempt and set by onNetworkConnected; the timeout
     * treats it as the attempt's outcome.
     */
    private boolean connected = false;
    /**
     * Holds at most one pending timeout: scheduleConnectTimeout clears it before posting, and
     * onDestroy clears it so the runnable does not run after destroy.
     */
    private final Handler connectTimeout = new Handler();
    AnalyticsLogger analytics;
    NetworkStateReceiver stateReceiver;
    public boolean connecting = false;

    /**
     * Creates analytics when the object is constructed, so it is set before any lifecycle callback
     * runs.
     */
    public WifiListingActivity() {
        analytics = new AnalyticsLogger(WifiListingActivity.this);
    }

    /**
     * A tap on a 5 GHz entry shows a dialog and stops there. Any other tap unregisters the
     * previous tap's NetworkStateReceiver and registers a new one for NETWORK_STATE_CHANGED;
     * onWifiConnectionChanged unregisters it.
     */
    public WifiListingAdapter.WifiItemClickListener itemClickListener = new WifiListingAdapter.WifiItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            WifiNetwork selectedNetwork = networks.get(position);
            // Frequencies above 2500 MHz belong to the 5 GHz band
            if (selectedNetwork.getFrequency() > 2500) {
                Log.d(TAG, "onItemClick: Cannot connect to 5GHz WiFi.");
                // The dialog is not cancelable and stays until Ok is pressed; this tap leaves
                // selectedIndex and the receivers untouched.
                AlertDialog.Builder dialog = new AlertDialogBuilder(WifiListingActivity.this).createBuilder(WifiListingActivity.this,
                        "Caution!", "Bolt cannot connect to " + selectedNetwork.getSsid() + " since it is a 5GHz network." + " " +
                                "Please choose a 2.4GHz network from the list.");
                dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false);
                dialog.create().show();
                return;
            }

            // Saved so onBoltConnected, reached only after the connect, knows which network to
            // pass on.
            selectedIndex = position;
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            NetworkUtils.unregisterQuietly(WifiListingActivity.this, stateReceiver);
            stateReceiver = new NetworkStateReceiver(WifiListingActivity.this);
            // NETWORK_STATE_CHANGED is a sticky broadcast, so the receiver gets the current state
            // right after registration instead of waiting for a change.
            registerReceiver(stateReceiver, filter);
        }
    };

    /**
     * Used only to decide whether onScanResults logs the device_supports_5ghz_wifi event.
     */
    private Boolean is5GhzSupported() {
        if (check5GhzBand()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * WifiManager.is5GHzBandSupported exists from API 21, which the annotation records.
     */
    @TargetApi(21)
    private boolean check5GhzBand() {
        return wifiManager.is5GHzBandSupported();
    }

    /**
     * scanReceiver is registered again on every scan, because onScanResults unregisters it after
     * each result. When shouldScan is false, this only stops the refresh spinner.
     */
    private void startWifiScan() {
        registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        if (shouldScan) {
            wifiManager.startScan();
        } else {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Runs once the phone is on an SSID containing "Bolt", and hands the network at selectedIndex
     * to the next screen. An open network gets only a warning dialog whose Ok button just closes
     * it, so the flow stops there. A secured one starts WifiConnectActivity with the network's
     * name, security and signal plus the target SSID and security.
     */
    private void onBoltConnected() {

        final WifiNetwork network = networks.get(selectedIndex);

        if (network.isOpen()) {
            analytics.trackEvent("chose_open_wifi_network");
            AlertDialog.Builder dialog = new AlertDialogBuilder(this).createBuilder(this, "Caution!",
                    getResources().getString(R.string.open_wifi_network));
            dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            dialog.setCancelable(false);
            dialog.show();

        } else {
            // Brings the list back in case a failure path had switched to the troubleshoot layout.
            showLayouts(View.VISIBLE, View.GONE);
            Intent i = new Intent(this, WifiConnectActivity.class);
            i.putExtra("networkname", network.getSsid());
            i.putExtra("security", network.getSecurity());
            i.putExtra("signal", network.getSignalLevel());
            i.putExtra("BoltSSID", boltSsid);
            i.putExtra("BoltSecurity", boltSecurity);
            startActivity(i);
        }
    }

    @OnClick(R.id.addnetworkbutton)
    void OnAddnetworkbuttonClick() {
        startActivity(new Intent(this, AddNetworkActivity.class));
    }

    @OnClick(R.id.backarrow)
    void OnBackClick() {
        finish();
    }

    /**
     * Rebuilds networks from result, one entry per SSID, leaving out the Bolt hotspots. An
     * IndexOutOfBoundsException starts a fresh scan instead of updating the adapter.
     */
    @Override
    public void onScanResults(ArrayList<WifiNetwork> result) {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // which the catch absorbs.
        try {
            unregisterReceiver(scanReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This may close a connect attempt's dialog as well as the listing one, since both share
        // waitDialog.
        if (waitDialog.isShowing())
            waitDialog.dismiss();

        swipeRefresh.setRefreshing(false);

        networks.clear();

        if (is5GhzSupported()) {
            analytics.trackEvent("device_supports_5ghz_wifi");
        }

        try {
            // Each SSID is kept at its first appearance in scan order, and any SSID containing
            // "Bolt" is dropped. For results A, B, A, Bolt-1, networks becomes A, B: the second A
            // matches an existing entry, and Bolt-1 starts with found already true.
            for (int i = 0; i < result.size(); i++) {
                boolean found = result.get(i).getSsid().contains("Bolt");
                for (int j = 0; j < networks.size(); j++) {
                    if (result.get(i).getSsid().equals(boltSsid)) {
                        networks.remove(result.get(i));
                    }
                    if (result.get(i).getSsid().equals(networks.get(j).getSsid()) || result.get(i).getSsid().contains("Bolt")) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    networks.add(result.get(i));
                }
            }

            Log.i("ReturnedList", ": " + networks);
            analytics.trackEvent("list_wifi_networks");
            adapter.setNetworks(networks);

        } catch (IndexOutOfBoundsException e) {
            startWifiScan();
        }
    }

    /**
     * Makes one attempt to join selectedSSID, counting it in connectAttempts and clearing
     * connected. It then waits for onNetworkConnected or the ten-second timeout, and either of
     * them may call this method again.
     */
    void connectToNetwork(String selectedSSID, String selectedSecurity) {
        waitDialog.setMessage("Please wait...");
        waitDialog.setCancelable(false);
        waitDialog.show();

        Log.e(TAG, "connectBoltCount: " + connectAttempts);
        connectAttempts++;
        connected = false;

        // addNetwork adds this config, and the loop below finds the network again by quoted SSID
        // in the configured list to get its id.
        pendingConfig = new WifiConfiguration();
        pendingConfig.SSID = "\"" + selectedSSID + "\"";   // Please note the quotes. String should contain ssid in quotes

        // A security string containing WEP sets key slot 0 as the transmit key, with WEP40 ciphers
        // and no key management. One containing WPA sets a pre-shared key, and any other string
        // leaves the config open. The checks use contains, so a string such as WPA/WEP takes the
        // WEP branch.
        if (selectedSecurity.contains("WEP")) {
            pendingConfig.wepKeys[0] = "\"" + "bolt1234" + "\"";
            pendingConfig.wepTxKeyIndex = 0;
            pendingConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            pendingConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        } else if (selectedSecurity.contains("WPA")) {
            pendingConfig.preSharedKey = "\"" + "bolt1234" + "\"";
        }

        wifiManager.addNetwork(pendingConfig);

        // Only the first configured entry with the same quoted SSID is enabled. enableNetwork with
        // true disables the other networks, and disconnect followed by reconnect makes the switch
        // happen now.
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        for (int i = 0; i < list.size(); i++) {
            WifiConfiguration config = list.get(i);
            if (config.SSID != null && config.SSID.equals("\"" + selectedSSID + "\"")) {
                wifiManager.disconnect();
                wifiManager.enableNetwork(config.networkId, true);
                wifiManager.reconnect();
                break;
            }
        }

        // connectReceiver is registered again on every attempt. It is unregistered either on a
        // successful connect or when the timeout fires, or at destroy.
        registerReceiver(connectReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        scheduleConnectTimeout();
    }

    @Override
    public void onRefresh() {
        // onScanResults stops the refresh spinner, or startWifiScan does so itself when shouldScan
        // is false.
        startWifiScan();
    }

    /**
     * Reads the target SSID and Security from the launching intent, sets up the list and registers
     * scanReceiver. It starts the first scan only with coarse location granted; on API 23 and
     * above without it, the scan waits for onRequestPermissionsResult.
     */
    @SuppressLint("WifiManagerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifilisting);
        ButterKnife.bind(this);
        setupToolbar();
        scanDialog = new ProgressDialog(this);
        waitDialog = new ProgressDialog(this);

        boltSsid = getIntent().getExtras().getString("SSID");
        boltSecurity = getIntent().getExtras().getString("Security");

        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);

        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.appgreen),
                getResources().getColor(R.color.splashgreen));
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setEnabled(true);

        adapter = new WifiListingAdapter(this, networks);
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);

        scanReceiver = new WifiScanReceiver(wifiManager, WifiListingActivity.this);
        // This first registration pairs with the unregister in onScanResults; later scans register
        // again in startWifiScan.
        registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

        connectReceiver = new WifiConnectedReceiver(this, true);

        // Request code 100 must match the check in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
        } else {
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
            // This first scan bypasses startWifiScan, so it ignores shouldScan.
            wifiManager.startScan();
            waitDialog.setMessage("Listing networks..");
            waitDialog.setCancelable(listingCancelable);
            waitDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only a grant starts the scan; a denial leaves the list empty, with no dialog shown.
        if (requestCode == 100) {
            // The result arrays are empty when the request was interrupted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                }
                wifiManager.startScan();
                waitDialog.setMessage("Listing networks..");
                waitDialog.setCancelable(listingCancelable);
                waitDialog.show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * unregisterQuietly is used because any of the three receivers may already have been
     * unregistered by the flows above.
     */
    @Override
    protected void onDestroy() {
        connectTimeout.removeCallbacksAndMessages(null);
        NetworkUtils.unregisterQuietly(this, scanReceiver);
        NetworkUtils.unregisterQuietly(this, connectReceiver);
        NetworkUtils.unregisterQuietly(this, stateReceiver);
        super.onDestroy();
    }

    void setupToolbar() {
        setSupportActionBar(toolbar);
    }

    /**
     * Receives connection status for the current attempt. A false status is only recorded for the
     * timeout. A true status closes the dialog, drops connectReceiver and checks the current SSID.
     * The pending timeout is not cancelled here, so when it fires with connected true it only
     * repeats the cleanup, and its second unregister is caught.
     */
    @Override
    public void onNetworkConnected(boolean status) {
        connected = status;
        Log.e(TAG, "notifyNetworkConnected: isConnected " + connected);
        if (status) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            try {
                unregisterReceiver(connectReceiver);
                Log.i("notifyNetworkConnected", " :wifi connect receiver unregistered notifyNetworkConnected");
            } catch (Exception e) {
                e.printStackTrace();
            }

            WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // getSSID returns the name wrapped in double quotes when it is valid UTF-8, which the
            // contains check does not mind.
            String currentSSID = wifiInfo.getSSID();
            if (currentSSID.contains("Bolt")) {
                onBoltConnected();
            } else {
                Log.e(TAG, "connectBoltCount: 2 " + connectAttempts);
                // Example: the first attempt raises connectAttempts to 1, so landing on another
                // network starts a second attempt, which makes the count 2. Landing elsewhere
                // again then shows the troubleshoot layout.
                if (connectAttempts >= 2) {
                    showLayouts(View.GONE, View.VISIBLE);
                } else {
                    connectToNetwork(boltSsid, boltSecurity);
                }
            }
        }
    }

    /**
     * Callers pass VISIBLE and GONE in opposite pairs, so only one of the two panels shows at a
     * time.
     */
    public void showLayouts(int wifi, int troubleshoot) {
        wifi_listing_layout.setVisibility(wifi);
        troubleshoot_layout.setVisibility(troubleshoot);
    }

    // Gives the connection attempt ten seconds before retrying, replacing an earlier attempt's timeout
    void scheduleConnectTimeout() {
        connectTimeout.removeCallbacksAndMessages(null);
        connectTimeout.postDelayed(
                new Runnable() {
                    public void run() {
                        unRegisterAfterTenSeconds();
                    }
                },
                10000);
        connecting = false;
    }

    /**
     * Ends an attempt ten seconds after it began. It closes the dialog and drops connectReceiver.
     * If no true status arrived, it retries or gives up with the same two-attempt rule as
     * onNetworkConnected.
     */
    private void unRegisterAfterTenSeconds() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        Log.e(TAG, "unRegisterAfterTenSeconds: ");
        try {
            unregisterReceiver(connectReceiver);
            Log.i("unRegisterAfterTenSec", " :wifi connect receiver unregistered notifyNetworkConnected");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Holds the last status passed to onNetworkConnected during this attempt.
        if (!connected) {
            Log.e(TAG, "connectBoltCount 1: " + connectAttempts);
            // Example: the first attempt's timeout sees a count of 1 and retries; the second sees
            // 2 and shows the troubleshoot layout.
            if (connectAttempts >= 2) {
                showLayouts(View.GONE, View.VISIBLE);
            } else {
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                }
                connectToNetwork(boltSsid, boltSecurity);
            }
            Log.e(TAG, "unRegisterAfterTenSeconds: Failed to connect to Bolt");
        }
    }

    /**
     * Resets the count so the next tap gets two fresh attempts, and brings back the list; it
     * starts no scan and no connect.
     */
    @OnClick(R.id.retry_button)
    void retryButton() {
        connectAttempts = 0;
        showLayouts(View.VISIBLE, View.GONE);
    }

    /**
     * Runs after a tap and receives the phone's Wi-Fi state. Unregistering stateReceiver means
     * each tap leads to one decision. Being already on an SSID containing "Bolt" goes straight to
     * onBoltConnected. Otherwise connectToNetwork runs without checking connectAttempts, so every
     * tap makes at least one attempt.
     */
    @Override
    public void onWifiConnectionChanged(boolean isConnected) {
        Log.e(TAG, "isWifiConnected:");
        NetworkUtils.unregisterQuietly(this, stateReceiver);
        if (isConnected) {
            WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String currentSSID = wifiInfo.getSSID();
            if (currentSSID.contains("Bolt")) {
                onBoltConnected();
            } else {
                connectToNetwork(boltSsid, boltSecurity);
            }
        } else {
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
            connectToNetwork(boltSsid, boltSecurity);
            Log.e(TAG, "isWifiConnected: Wifi is OFF!!!");
        }
    }
}
