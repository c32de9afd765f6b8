/*
 * Binds SetupTroubleshooting's toolbar, back arrow and WebView fields to views in its inflated
 * layout, and throws an exception if an id is missing or the view has the wrong type. No click
 * handlers are installed here, so unbind only sets the three fields to null, and it throws if
 * called a second time.
 */
package com.mirivo.com.bolt.Activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.mirivo.com.bolt.R;

import butterknife.internal.Utils;

public class SetupTroubleshooting_ViewBinding implements Unbinder {
  private SetupTroubleshooting target;

  public SetupTroubleshooting_ViewBinding(SetupTroubleshooting target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.backarrow = Utils.findRequiredViewAsType(source, R.id.backarrow, "field 'backarrow'", LinearLayout.class);
    target.troubleshooting_view = Utils.findRequiredViewAsType(source, R.id.troubleshooting_webview, "field 'troubleshooting_view'", WebView.class);
  }

  @Override
  public void unbind() {
    SetupTroubleshooting target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.backarrow = null;
    target.troubleshooting_view = null;
  }
}
