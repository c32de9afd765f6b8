/*
 * Looks up the home screen's views in the given source view, stores them in HomeActivity's fields,
 * and wires the add-device, logout and resend views to their handlers; unbind reverses all of it.
 * Each lookup throws IllegalStateException, with the quoted description in its message, when the
 * id is missing or the view has another type, so a mismatched layout fails at once. The three
 * clickable views are kept in fields of this class so that unbind can remove their listeners.
 */
package com.mirivo.com.bolt.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirivo.com.bolt.R;

/**
 * Binds the device list screen's views and its three click handlers.
 */
public class HomeActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected and refused.
     */
    private HomeActivity target;
    private View adddevicebuttonView;
    private View logoutlayoutView;
    private View resendtextView;

    public HomeActivity_ViewBinding(final HomeActivity target, View source) {
        this.target = target;
        View view;
        // If a lookup fails partway, the fields assigned before it stay set and the rest stay
        // null.
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.adddevicebutton, "field 'adddevicebutton' and method 'OnAddDeviceClick'");
        target.adddevicebutton = Utils.castView(view, R.id.adddevicebutton, "field 'adddevicebutton'", Button.class);
        adddevicebuttonView = view;
        // ButterKnife's debouncing listener drops a second click that arrives right after the
        // first, so a double tap runs OnAddDeviceClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnAddDeviceClick();
            }
        });
        target.nodevicelayout = Utils.findRequiredViewAsType(source, R.id.nodevicelayout, "field 'nodevicelayout'", LinearLayout.class);
        target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The description names OnLogoutCick as spelt, since that is the handler the listener
        // calls.
        view = Utils.findRequiredView(source, R.id.logoutlayout, "field 'logoutlayout' and method 'OnLogoutCick'");
        target.logoutlayout = Utils.castView(view, R.id.logoutlayout, "field 'logoutlayout'", LinearLayout.class);
        logoutlayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnLogoutCick();
            }
        });
        target.backarrow = Utils.findRequiredViewAsType(source, R.id.backarrow, "field 'backarrow'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.resendtext, "field 'resendtext' and method 'onResendClick'");
        target.resendtext = Utils.castView(view, R.id.resendtext, "field 'resendtext'", TextView.class);
        resendtextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onResendClick();
            }
        });
        target.firstpart = Utils.findRequiredViewAsType(source, R.id.firstpart, "field 'firstpart'", TextView.class);
        target.verifytext = Utils.findRequiredViewAsType(source, R.id.verifytext, "field 'verifytext'", TextView.class);
        target.devices_toplayout = Utils.findRequiredViewAsType(source, R.id.devices_toplayout, "field 'devices_toplayout'", LinearLayout.class);
        target.verifyGText = Utils.findRequiredViewAsType(source, R.id.verifyGText, "field 'verifyGText'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copies the target to a local first, so its fields can still be reset after this binding
        // is marked cleared.
        HomeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.recyclerview = null;
        target.adddevicebutton = null;
        target.nodevicelayout = null;
        target.swipeRefresh = null;
        target.toolbar = null;
        target.logoutlayout = null;
        target.backarrow = null;
        target.resendtext = null;
        target.firstpart = null;
        target.verifytext = null;
        target.devices_toplayout = null;
        target.verifyGText = null;
        // Each listener captures the activity, so removing the listeners stops the views from
        // reaching the activity through them.
        adddevicebuttonView.setOnClickListener(null);
        adddevicebuttonView = null;
        logoutlayoutView.setOnClickListener(null);
        logoutlayoutView = null;
        resendtextView.setOnClickListener(null);
        resendtextView = null;
    }
}
