/*
 * Starts from the SSID and security of the network the phone joined, which arrive as intent
 * extras. If the SSID starts with "bolt" in any case, the rest of it is saved as the device id and
 * the connected state is shown; otherwise an error is shown and Continue is disabled. Continue
 * passes the SSID and security on to WifiListingActivity.
 */
package com.mirivo.com.bolt.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirivo.com.bolt.R;

import app.connectivity.AccountUtils;

/**
 * Shows the device hotspot the phone is connected to, keeps the device id that its SSID
 * ("Bolt" + id) carries, and continues to the list of networks for the device.
 */
public class HotspotSetupActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.step1)
    TextView step1;
    @BindView(R.id.step2)
    TextView step2;
    @BindView(R.id.step3)
    TextView step3;
    @BindView(R.id.errortext)
    TextView errortext;
    @BindView(R.id.continuebutton)
    Button continuebutton;
    @BindView(R.id.tick)
    ImageView tick;
    @BindView(R.id.sadImage)
    ImageView sadImage;
    @BindView(R.id.backarrow)
    LinearLayout backarrow;
    @BindView(R.id.bolt_connected_status)
    LinearLayout bolt_connected_status;
    @BindView(R.id.rest_layout)
    LinearLayout rest_layout;
    @BindView(R.id.wifiname)
    TextView wifiname;

    /**
     * Kept from the intent so that OnContinueClick can pass them on; on the error path ssid is
     * null or a name without the prefix.
     */
    private String ssid;
    private String security;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotspot_setup);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        ssid = getIntent().getStringExtra("SSID");
        security = getIntent().getStringExtra("boltSecurity");
        // The prefix check ignores case, so "BOLT42" and "Bolt42" both pass; a missing extra takes
        // the error branch instead of throwing.
        if (ssid == null || !ssid.toLowerCase().startsWith("bolt")) {
            // Opened without the device hotspot: the user has to go back and connect first.
            errortext.setVisibility(View.VISIBLE);
            sadImage.setVisibility(View.VISIBLE);
            bolt_connected_status.setVisibility(View.GONE);
            continuebutton.setEnabled(false);
            return;
        }
        // Drops the four prefix characters, so "Bolt42" stores device id "42". The id is written
        // on every creation, including recreation after a rotation, from the same intent.
        AccountUtils.setDeviceId(this, ssid.substring(4));
        wifiname.setText(ssid);
        tick.setVisibility(View.VISIBLE);
        errortext.setVisibility(View.GONE);
        sadImage.setVisibility(View.GONE);
        bolt_connected_status.setVisibility(View.VISIBLE);
        rest_layout.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.continuebutton)
    void OnContinueClick() {
        // The extra key changes from "boltSecurity" on the way in to "Security" on the way out.
        Intent intent = new Intent(this, WifiListingActivity.class);
        intent.putExtra("SSID", ssid);
        intent.putExtra("Security", security);
        startActivity(intent);
    }

    @OnClick(R.id.backarrow)
    void OnBackClick() {
        onBackPressed();
    }
}
