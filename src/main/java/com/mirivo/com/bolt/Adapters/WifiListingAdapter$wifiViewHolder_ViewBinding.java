/*
 * Looks up the six views of one Wi-Fi row (name, security text, signal icon, lock icon, row layout
 * and frequency label) and assigns them into a wifiViewHolder. Construction fails if any of these
 * views is missing or has the wrong type, and unbind clears the holder's fields again.
 */
package com.mirivo.com.bolt.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.mirivo.com.bolt.R;

import butterknife.internal.Utils;

public class WifiListingAdapter$wifiViewHolder_ViewBinding implements Unbinder
{
    private WifiListingAdapter.wifiViewHolder target;

    public WifiListingAdapter$wifiViewHolder_ViewBinding(WifiListingAdapter.wifiViewHolder target, View source) {
        this.target = target;

        target.wifiname = Utils.findRequiredViewAsType(source, R.id.wifiname, "field 'wifiname'", TextView.class);
        // The field named security is bound to the view with id securitytext, not to an id named
        // security.
        target.security = Utils.findRequiredViewAsType(source, R.id.securitytext, "field 'security'", TextView.class);
        target.signalstrength = Utils.findRequiredViewAsType(source, R.id.signalstrength, "field 'signalstrength'", ImageView.class);
        target.lock = Utils.findRequiredViewAsType(source, R.id.lock, "field 'lock'", ImageView.class);
        target.row = Utils.findRequiredViewAsType(source, R.id.row, "field 'row'", LinearLayout.class);
        target.wifiFrequency = Utils.findRequiredViewAsType(source, R.id.wifi_frequency, "field 'wifiFrequency'", TextView.class);
    }

    @Override
    public void unbind() {
        WifiListingAdapter.wifiViewHolder target = this.target;
        // The target is nulled before the six fields are cleared, so calling unbind a second time
        // throws rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.wifiname = null;
        target.security = null;
        target.signalstrength = null;
        target.lock = null;
        target.row = null;
        target.wifiFrequency = null;
    }
}
