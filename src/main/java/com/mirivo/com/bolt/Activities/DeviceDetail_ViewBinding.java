/*
 * Binds DeviceDetail's toolbar and WebView fields to views found under a source view, and routes
 * back-arrow clicks through a debouncing listener to OnBackClick. unbind nulls those fields and
 * removes the click listener; a second call throws IllegalStateException.
 */
package com.mirivo.com.bolt.Activities;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.mirivo.com.bolt.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DeviceDetail_ViewBinding implements Unbinder {
  private DeviceDetail target;

  private View backarrowView;

  public DeviceDetail_ViewBinding(DeviceDetail target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.detailview = Utils.findRequiredViewAsType(source, R.id.detailview, "field 'detailview'", WebView.class);
    // The back arrow has only a method binding and no field, so its view is kept in backarrowView
    // for unbind to detach.
    view = Utils.findRequiredView(source, R.id.backarrow, "method 'OnBackClick'");
    backarrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceDetail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.detailview = null;

    backarrowView.setOnClickListener(null);
    backarrowView = null;
  }
}
