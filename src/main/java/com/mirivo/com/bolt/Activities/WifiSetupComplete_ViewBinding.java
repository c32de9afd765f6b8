/*
 * Wires WifiSetupComplete's five view fields to the layout and the setup_complete_btn click to
 * OnSetupComplete, and undoes both in unbind. The constructor looks up each view by id and throws
 * an exception if one is missing or has another type. It keeps the button view so unbind can
 * detach its listener, and after unbind all five fields are null.
 */
package com.mirivo.com.bolt.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirivo.com.bolt.R;

public class WifiSetupComplete_ViewBinding implements Unbinder {
    private WifiSetupComplete target;

    private View donebuttonView;

    public WifiSetupComplete_ViewBinding(final WifiSetupComplete target, View source) {
        this.target = target;

        View view;
        target.tick = Utils.findRequiredViewAsType(source, R.id.tick, "field 'tick'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.setup_complete_btn, "field 'donebutton' and method 'OnSetupComplete'");
        target.donebutton = Utils.castView(view, R.id.setup_complete_btn, "field 'donebutton'", Button.class);
        donebuttonView = view;
        // Debounced, so repeat taps that arrive before the first one is handled do not start
        // HomeActivity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnSetupComplete();
            }
        });
        target.backarrow = Utils.findRequiredViewAsType(source, R.id.backarrow, "field 'backarrow'", LinearLayout.class);
        target.setup_complete_msg = Utils.findRequiredViewAsType(source, R.id.setup_complete_msg, "field 'setup_complete_msg'", TextView.class);
        target.wifi_reconnect_msg = Utils.findRequiredViewAsType(source, R.id.wifi_reconnect_msg, "field 'wifi_reconnect_msg'", TextView.class);
    }

    @Override
    public void unbind() {
        WifiSetupComplete target = this.target;
        // Calling unbind twice throws, since target is null after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tick = null;
        target.donebutton = null;
        target.backarrow = null;
        target.setup_complete_msg = null;
        target.wifi_reconnect_msg = null;

        // Removing the listener drops its reference to target, so the button no longer holds the
        // activity.
        donebuttonView.setOnClickListener(null);
        donebuttonView = null;
    }
}
