/*
 * Guides the user onto the device's own Wi-Fi hotspot, then opens HotspotSetupActivity once the
 * phone's current SSID starts with "Bolt". Its buttons copy a fixed hotspot password to the
 * clipboard, open Wi-Fi settings, or run the connection check. The check reads the SSID only when
 * Wi-Fi is on, GPS is enabled and location mode is not battery-saving; otherwise it shows a dialog
 * that points to the matching settings, and the check stops. Both the back press and the toolbar
 * arrow ask for confirmation before leaving.
 */
package com.mirivo.com.bolt.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mirivo.com.bolt.R;

import app.connectivity.NetworkUtils;

public class ConnectToBolt extends AppCompatActivity {

    private Button copyButton;
    private Button openWiFiButton;
    private Button continueButton;
    private Toolbar toolbar;

    private LinearLayout backArrow;

    /**
     * Both managers are set in onCreate and read on each connection check.
     */
    private WifiManager wifiManager;
    private LocationManager locationManager;

    /**
     * A null name means getConnectedSsid has already shown a settings dialog, so this returns
     * without a toast. The prefix test is case-sensitive: "Bolt-12" passes, while "bolt-12" and
     * "MyBolt" fail.
     */
    private void checkConnectionAndContinue() {
        Log.d("ConnectToBolt", "checkAndContinue: Checking if connected to the Bolt's WiFi network.");
        String wifiName = getConnectedSsid();
        Log.d("ConnectToBolt", "checkAndContinue: Connected to WiFi network: " + wifiName);
        if (wifiName == null) {
            Log.d("ConnectToBolt", "checkAndContinue: Returned null as WiFi name. Not proceeding.");
            return;
        }
        if (!wifiName.startsWith("Bolt")) {
            Toast.makeText(this, "Not connected to Bolt's hotspot. Please try again.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Connected to Bolt's Network", Toast.LENGTH_SHORT).show();
            goToHotspotSetup(wifiName);
        }
    }

    private void copyPassword() {
        String msg;
        // copyToClipboard's boolean result decides which message the toast shows.
        if (!NetworkUtils.copyToClipboard("ConnectToBolt", "bolt1234", this))
            msg = "Unable to copy the password.";
        else
            msg = "Copied password.";
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns the SSID of the connected WiFi network, or null after showing a
     * dialog when WiFi, GPS or the location mode is not set up as required.
     */
    private String getConnectedSsid() {

        // The builder is only shown on the three failing branches; the success branch returns
        // before reaching it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        DialogInterface.OnClickListener listener;
        if (!wifiManager.isWifiEnabled()) {
            builder.setTitle("Turn on WiFi");
            builder.setMessage("This is required to connect to the Bolt's hotspot.");
            listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    openWifiSettings();
                }
            };
        } else if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            builder.setTitle("Turn on GPS");
            builder.setMessage("This is required to connect to the Bolt's hotspot.");
            listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Request code 1002 marks location-settings launches, keeping them apart from
                    // the Wi-Fi settings launch, which uses 1001.
                    startActivityForResult(intent, 1002);
                }
            };
        } else if (NetworkUtils.getLocationMode(this) == Settings.Secure.LOCATION_MODE_BATTERY_SAVING) {
            builder.setTitle("Set GPS to High Accuracy mode");
            builder.setMessage("This is required to connect to the Bolt's hotspot.");
            listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 1002);
                }
            };
        } else {
            // WifiManager wraps a text SSID in double quotes, so the quotes are stripped and the
            // rest trimmed before the prefix test; for example, "\"Bolt-12\"" becomes Bolt-12.
            return wifiManager.getConnectionInfo().getSSID().replace("\"", "").trim();
        }

        // Each failing branch shares this single Settings button with its own listener, and
        // returning null tells the caller to stop.
        builder.setPositiveButton("Settings", listener);
        builder.setCancelable(true);
        builder.create().show();
        return null;
    }

    /**
     * Passes the matched SSID and a fixed "WPA2" security value, then finishes so this screen is
     * not left behind the setup screen.
     */
    private void goToHotspotSetup(String wifiName) {
        Intent intent = new Intent(this, HotspotSetupActivity.class);
        intent.putExtra("SSID", wifiName);
        intent.putExtra("boltSecurity", "WPA2");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Are you sure you want to exit the setup?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ConnectToBolt.this.finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * On API 29 (Q) and later it opens the Wi-Fi settings panel over the app; older versions open
     * the full Wi-Fi settings screen.
     */
    public void openWifiSettings() {
        int version = android.os.Build.VERSION.SDK_INT;
        Intent intent;
        if (version >= Build.VERSION_CODES.Q) {
            intent = new Intent(Settings.Panel.ACTION_WIFI);
        } else {
            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        }
        startActivityForResult(intent, 1001);

    }

    void setupToolbar() {
        setSupportActionBar(toolbar);
    }
    /**
     * Replaces the default back behavior, so leaving always goes through the confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_to_bolt);

        copyButton = findViewById(R.id.copyBtn);
        openWiFiButton = findViewById(R.id.openWiFiBtn);
        continueButton = findViewById(R.id.continueBtn);
        toolbar = findViewById(R.id.toolbar);
        backArrow = findViewById(R.id.backarrow);
        setupToolbar();
        // Uses the application context, so the managers do not keep a reference to this activity.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyPassword();
            }
        });

        openWiFiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWifiSettings();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnectionAndContinue();
            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

    }

}
