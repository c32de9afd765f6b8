/*
 * Connects DeviceNameActivity to its layout. The constructor finds each required view in the
 * source view, stores it in the activity's fields, and attaches click listeners that call
 * onLinkToBolt and OnBackClick. unbind reverses this by clearing the fields and listeners, and it
 * can run only once.
 */
package com.mirivo.com.bolt.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirivo.com.bolt.R;

public class DeviceNameActivity_ViewBinding implements Unbinder {
  private DeviceNameActivity target;

  private View viewLinkToBoltBtn;

  private View viewBackarrow;

  public DeviceNameActivity_ViewBinding(final DeviceNameActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the view is missing or has a different type, naming the
    // field in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar2, "field 'toolbar'", Toolbar.class);
    target.boltIdTV = Utils.findRequiredViewAsType(source, R.id.boltIdTV, "field 'boltIdTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.linkToBoltBtn, "field 'linkToBoltBtn' and method 'onLinkToBolt'");
    target.linkToBoltBtn = Utils.castView(view, R.id.linkToBoltBtn, "field 'linkToBoltBtn'", Button.class);
    viewLinkToBoltBtn = view;
    // DebouncingOnClickListener ignores further clicks that arrive in quick succession, which
    // limits duplicate link requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLinkToBolt();
      }
    });
    view = Utils.findRequiredView(source, R.id.backarrow, "field 'backarrow' and method 'OnBackClick'");
    target.backarrow = Utils.castView(view, R.id.backarrow, "field 'backarrow'", LinearLayout.class);
    viewBackarrow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceNameActivity target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.toolbar = null;
    target.boltIdTV = null;
    target.linkToBoltBtn = null;
    target.backarrow = null;
    viewLinkToBoltBtn.setOnClickListener(null);
    viewLinkToBoltBtn = null;
    viewBackarrow.setOnClickListener(null);
    viewBackarrow = null;
  }
}
