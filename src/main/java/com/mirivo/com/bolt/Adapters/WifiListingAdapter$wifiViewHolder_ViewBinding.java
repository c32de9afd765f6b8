package com.mirivo.com.bolt.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.mirivo.com.bolt.R;

import h1.c_2;

/**
 * Assigns the holder's six view fields by resource id. Field and id names differ for two of them:
 * security comes from securitytext, and wifiFrequency comes from wifi_frequency.
 */
public class WifiListingAdapter$wifiViewHolder_ViewBinding implements Unbinder
{
    private WifiListingAdapter.wifiViewHolder target;

    public WifiListingAdapter$wifiViewHolder_ViewBinding(WifiListingAdapter.wifiViewHolder target, View source) {
        this.target = target;

        target.wifiname = c_2.c(source, R.id.wifiname, "field 'wifiname'", TextView.class);
        target.security = c_2.c(source, R.id.securitytext, "field 'security'", TextView.class);
        target.signalstrength = c_2.c(source, R.id.signalstrength, "field 'signalstrength'", ImageView.class);
        target.lock = c_2.c(source, R.id.lock, "field 'lock'", ImageView.class);
        target.row = c_2.c(source, R.id.row, "field 'row'", LinearLayout.class);
        target.wifiFrequency = c_2.c(source, R.id.wifi_frequency, "field 'wifiFrequency'", TextView.class);
    }

}
