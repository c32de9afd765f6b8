/*
 * Connects RegisterActivity's fields and click handlers to the views of its inflated layout, in
 * the form ButterKnife generates for binders. The constructor finds each required view by id,
 * casts it to the field's type and stores it on the activity. For the register button, the terms
 * text and the terms image, it also installs a debouncing listener that forwards the tap to the
 * activity's handler method. Those three views are kept so unbind can detach their listeners.
 * unbind may run once, after which the binder holds no target.
 */
package com.mirivo.com.bolt.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.mirivo.com.bolt.R;
import com.google.android.material.textfield.TextInputLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View registerbuttonView;

  private View tncTextView;

  private View tncCheckView;

  /**
   * Each lookup throws an exception that quotes the description string when the id is missing from
   * the layout or the view has the wrong type, so a renamed layout id shows up at bind time.
   */
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.registerbutton, "field 'registerbutton' and method 'onRegisterClick'");
    target.registerbutton = Utils.castView(view, R.id.registerbutton, "field 'registerbutton'", Button.class);
    registerbuttonView = view;
    // The debouncing listener suppresses rapid repeated taps before it calls onRegisterClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClick();
      }
    });
    target.firstname = Utils.findRequiredViewAsType(source, R.id.firstname, "field 'firstname'", TextInputLayout.class);
    target.lastnname = Utils.findRequiredViewAsType(source, R.id.lastnname, "field 'lastnname'", TextInputLayout.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.tnc_text, "field 'tnc_text' and method 'onTnCTextClick'");
    target.tnc_text = Utils.castView(view, R.id.tnc_text, "field 'tnc_text'", TextView.class);
    tncTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTnCTextClick();
      }
    });
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextInputLayout.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", TextInputLayout.class);
    target.confirm_password = Utils.findRequiredViewAsType(source, R.id.confirm_password, "field 'confirm_password'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.tncCheck, "field 'tncCheck' and method 'onTnCClick'");
    target.tncCheck = Utils.castView(view, R.id.tncCheck, "field 'tncCheck'", ImageView.class);
    tncCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTnCClick();
      }
    });
    // The back button is bound as a field only. Its listener is set in onCreate, so unbind does
    // not detach it.
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.backBtn, "field 'backArrow'", Button.class);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind finds target already null and throws rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.registerbutton = null;
    target.firstname = null;
    target.lastnname = null;
    target.phone = null;
    target.tnc_text = null;
    target.email = null;
    target.password = null;
    target.confirm_password = null;
    target.tncCheck = null;
    target.backArrow = null;

    registerbuttonView.setOnClickListener(null);
    registerbuttonView = null;
    tncTextView.setOnClickListener(null);
    tncTextView = null;
    tncCheckView.setOnClickListener(null);
    tncCheckView = null;
  }
}
