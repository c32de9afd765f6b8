/*
 * Connects DeviceLinkingCompleteActivity's annotated fields to its layout. The constructor looks
 * up each required view in source, assigns it to the matching field, and sends verify button
 * clicks to OnVerifyWiFiClick. unbind clears those fields and the listener and may run only once.
 */
package com.mirivo.com.bolt.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.mirivo.com.bolt.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DeviceLinkingCompleteActivity_ViewBinding implements Unbinder {
  private DeviceLinkingCompleteActivity target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View verifyWifiButton;

  public DeviceLinkingCompleteActivity_ViewBinding(final DeviceLinkingCompleteActivity target,
      View source) {
    this.target = target;

    View view;
    target.tick = Utils.findRequiredViewAsType(source, R.id.tick, "field 'tick'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.verify_wifi_btn, "field 'donebutton' and method 'OnVerifyWiFiClick'");
    target.donebutton = Utils.castView(view, R.id.verify_wifi_btn, "field 'donebutton'", Button.class);
    verifyWifiButton = view;
    // The debouncing listener drops extra taps that come in before the first one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnVerifyWiFiClick();
      }
    });
    target.textlayout = Utils.findRequiredViewAsType(source, R.id.textlayout, "field 'textlayout'", LinearLayout.class);
    target.backarrow = Utils.findRequiredViewAsType(source, R.id.backarrow, "field 'backarrow'", LinearLayout.class);
    target.device_linking_msg = Utils.findRequiredViewAsType(source, R.id.devicelinkingmsg, "field 'device_linking_msg'", TextView.class);
  }

  @Override
  public void unbind() {
    DeviceLinkingCompleteActivity target = this.target;
    // A second unbind throws, because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tick = null;
    target.donebutton = null;
    target.textlayout = null;
    target.backarrow = null;
    target.device_linking_msg = null;

    verifyWifiButton.setOnClickListener(null);
    verifyWifiButton = null;
  }
}
