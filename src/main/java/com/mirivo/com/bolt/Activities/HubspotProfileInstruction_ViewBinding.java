/*
 * Binds the instruction screen's toolbar and connects its back arrow and continue views to
 * OnBackClick and goToHubspot. The two clickable views are not fields on the activity; they are
 * kept only in this object so that unbind can remove their listeners. unbind sets target to null
 * first, so calling it again throws.
 */
package com.mirivo.com.bolt.Activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.mirivo.com.bolt.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HubspotProfileInstruction_ViewBinding implements Unbinder {
  private HubspotProfileInstruction target;

  private View backArrowView;

  private View continueToHubspotView;

  public HubspotProfileInstruction_ViewBinding(final HubspotProfileInstruction target,
      View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Only a method is bound to this view, so it is neither cast nor stored on the activity.
    view = Utils.findRequiredView(source, R.id.backarrow, "method 'OnBackClick'");
    backArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.continue_to_hubspot, "method 'goToHubspot'");
    continueToHubspotView = view;
    // Debounced like the back arrow, so a rapid double tap starts the form activity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToHubspot();
      }
    });
  }

  @Override
  public void unbind() {
    HubspotProfileInstruction target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;

    backArrowView.setOnClickListener(null);
    backArrowView = null;
    continueToHubspotView.setOnClickListener(null);
    continueToHubspotView = null;
  }
}
