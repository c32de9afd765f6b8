/*
 * Connects WifiListingActivity's view fields to views in the inflated layout and its three click
 * handlers to the back arrow, add-network and retry views, and undoes all of it in unbind. The
 * constructor fills the target's fields by id and keeps the three clickable views so unbind can
 * detach their listeners. After unbind those fields are null, so the activity must not touch them
 * again.
 */
package com.mirivo.com.bolt.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirivo.com.bolt.R;

public class WifiListingActivity_ViewBinding implements Unbinder {
    private WifiListingActivity target;

    private View backarrowView;

    private View addnetworkbuttonView;

    private View retryButtonView;

    /**
     * Each findRequired call throws an exception naming the field when the id is missing from
     * source, and castView throws when the view has another type, so a layout mismatch fails here
     * instead of as a later null.
     */
    public WifiListingActivity_ViewBinding(final WifiListingActivity target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.backarrow, "field 'backarrow' and method 'OnBackClick'");
        target.backarrow = Utils.castView(view, R.id.backarrow, "field 'backarrow'", LinearLayout.class);
        backarrowView = view;
        // DebouncingOnClickListener ignores repeat clicks that arrive before the main thread has
        // finished handling the previous one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnBackClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.addnetworkbutton, "field 'addnetworkbutton' and method 'OnAddnetworkbuttonClick'");
        target.addnetworkbutton = Utils.castView(view, R.id.addnetworkbutton, "field 'addnetworkbutton'", Button.class);
        addnetworkbuttonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnAddnetworkbuttonClick();
            }
        });
        target.troubleshoot_layout = Utils.findRequiredViewAsType(source, R.id.troubleshoot_layout, "field 'troubleshoot_layout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.retry_button, "field 'retry_button' and method 'retryButton'");
        target.retry_button = Utils.castView(view, R.id.retry_button, "field 'retry_button'", Button.class);
        retryButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.retryButton();
            }
        });
        target.wifi_listing_layout = Utils.findRequiredViewAsType(source, R.id.wifi_listing_layout, "field 'wifi_listing_layout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        WifiListingActivity target = this.target;
        // A second unbind throws, because target was cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.recyclerview = null;
        target.swipeRefresh = null;
        target.backarrow = null;
        target.addnetworkbutton = null;
        target.troubleshoot_layout = null;
        target.retry_button = null;
        target.wifi_listing_layout = null;

        // The listeners capture target, so removing them stops the views from keeping the activity
        // reachable.
        backarrowView.setOnClickListener(null);
        backarrowView = null;
        addnetworkbuttonView.setOnClickListener(null);
        addnetworkbuttonView = null;
        retryButtonView.setOnClickListener(null);
        retryButtonView = null;
    }
}
