/*
 * Binds the form screen's toolbar and WebView fields and sends back-arrow clicks to OnBackClick;
 * unbind sets those fields to null and removes the listener. ButterKnife.bind(this) runs this
 * constructor before onCreate goes on to configure hub_view, so the field is set by then. A null
 * target marks the unbound state, so calling unbind again throws.
 */
package com.mirivo.com.bolt.Activities;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.mirivo.com.bolt.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HubspotProfile_ViewBinding implements Unbinder {
  private HubspotProfile target;

  private View backArrowView;

  public HubspotProfile_ViewBinding(final HubspotProfile target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Binding fails here if the layout lacks this id or the view is not a WebView.
    target.hub_view = Utils.findRequiredViewAsType(source, R.id.hubspot_form_view, "field 'hub_view'", WebView.class);
    view = Utils.findRequiredView(source, R.id.backarrow, "method 'OnBackClick'");
    backArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    HubspotProfile target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.hub_view = null;

    backArrowView.setOnClickListener(null);
    backArrowView = null;
  }
}
