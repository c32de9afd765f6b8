package com.mirivo.com.bolt.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.mirivo.com.bolt.R;

import h1.b_2;
import h1.c_2;

public class DeviceLinkingCompleteActivity_ViewBinding implements Unbinder {
  private DeviceLinkingCompleteActivity target;

  private View verifyWifiButton;

  public DeviceLinkingCompleteActivity_ViewBinding(final DeviceLinkingCompleteActivity target,
      View source) {
    this.target = target;

    View view;
    target.tick = c_2.c(source, R.id.tick, "field 'tick'", ImageView.class);
    view = c_2.b(source, R.id.verify_wifi_btn, "field 'donebutton' and method 'OnVerifyWiFiClick'");
    target.donebutton = c_2.a(view, R.id.verify_wifi_btn, "field 'donebutton'", Button.class);
    // Kept so unbind can detach the click listener.
    verifyWifiButton = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        target.OnVerifyWiFiClick();
      }
    });
    target.textlayout = c_2.c(source, R.id.textlayout, "field 'textlayout'", LinearLayout.class);
    target.backarrow = c_2.c(source, R.id.backarrow, "field 'backarrow'", LinearLayout.class);
    target.device_linking_msg = c_2.c(source, R.id.devicelinkingmsg, "field 'device_linking_msg'", TextView.class);
  }

  @Override
  public void unbind() {
    DeviceLinkingCompleteActivity target = this.target;
    // target is cleared by the first unbind, so a second call throws.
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
