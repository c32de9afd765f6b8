/*
 * Puts the hotspot setup screen's views into the activity's fields and sends two of its clicks to
 * the activity's handlers; unbind undoes all of it. The constructor looks up each view in the
 * source tree by id and casts it to the field's type. If a view is missing or has the wrong type,
 * binding fails, and the quoted description names the field or method affected. The continue and
 * back views are also kept in this object so that unbind can detach their listeners. The target
 * reference marks whether bindings are still active, so unbind works only once.
 */
package com.mirivo.com.bolt.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.mirivo.com.bolt.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HotspotSetupActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. unbind sets it to null, and a second call uses that null to reject
   * itself.
   */
  private HotspotSetupActivity target;

  /**
   * Same view object as target.continuebutton. It is kept here so unbind can still remove its
   * click listener after the activity's field has been set to null.
   */
  private View continueButtonView;

  private View backArrowView;

  public HotspotSetupActivity_ViewBinding(final HotspotSetupActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.step1 = Utils.findRequiredViewAsType(source, R.id.step1, "field 'step1'", TextView.class);
    target.step2 = Utils.findRequiredViewAsType(source, R.id.step2, "field 'step2'", TextView.class);
    target.errortext = Utils.findRequiredViewAsType(source, R.id.errortext, "field 'errortext'", TextView.class);
    target.step3 = Utils.findRequiredViewAsType(source, R.id.step3, "field 'step3'", TextView.class);
    // The view is looked up once as a plain View so the same lookup serves both the field cast and
    // the click listener. The description covers both uses, so a failure message names both.
    view = Utils.findRequiredView(source, R.id.continuebutton, "field 'continuebutton' and method 'OnContinueClick'");
    target.continuebutton = Utils.castView(view, R.id.continuebutton, "field 'continuebutton'", Button.class);
    continueButtonView = view;
    // The debouncing listener ignores further clicks until its posted reset runs on the main
    // thread, so a quick double tap calls OnContinueClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnContinueClick();
      }
    });
    target.tick = Utils.findRequiredViewAsType(source, R.id.tick, "field 'tick'", ImageView.class);
    target.sadImage = Utils.findRequiredViewAsType(source, R.id.sadImage, "field 'sadImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.backarrow, "field 'backarrow' and method 'OnBackClick'");
    target.backarrow = Utils.castView(view, R.id.backarrow, "field 'backarrow'", LinearLayout.class);
    backArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnBackClick();
      }
    });
    target.bolt_connected_status = Utils.findRequiredViewAsType(source, R.id.bolt_connected_status, "field 'bolt_connected_status'", LinearLayout.class);
    target.rest_layout = Utils.findRequiredViewAsType(source, R.id.rest_layout, "field 'rest_layout'", LinearLayout.class);
    target.wifiname = Utils.findRequiredViewAsType(source, R.id.wifiname, "field 'wifiname'", TextView.class);
  }

  @Override
  public void unbind() {
    HotspotSetupActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.step1 = null;
    target.step2 = null;
    target.errortext = null;
    target.step3 = null;
    target.continuebutton = null;
    target.tick = null;
    target.sadImage = null;
    target.backarrow = null;
    target.bolt_connected_status = null;
    target.rest_layout = null;
    target.wifiname = null;

    // Listeners are removed through the views kept in this object, because the target's fields
    // were already set to null above.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    backArrowView.setOnClickListener(null);
    backArrowView = null;
  }
}
