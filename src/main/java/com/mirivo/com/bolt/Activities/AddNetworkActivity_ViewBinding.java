/*
 * Connects AddNetworkActivity's annotated fields and click methods to views found under a given
 * root view, and undoes that on unbind. The constructor looks up each required view by id, casts
 * it where a typed field needs one, and routes connect and back-arrow clicks through debouncing
 * listeners to OnConnectClick and OnBackClick. unbind clears the fields and listeners; a second
 * call throws IllegalStateException.
 */
package com.mirivo.com.bolt.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.mirivo.com.bolt.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddNetworkActivity_ViewBinding implements Unbinder {
  private AddNetworkActivity target;

  /**
   * Kept so unbind can detach the click listener afterwards.
   */
  private View connectbuttonView;

  private View backarrowView;

  public AddNetworkActivity_ViewBinding(AddNetworkActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from source; the description text names the field and method in
    // that error.
    view = Utils.findRequiredView(source, R.id.connectbutton, "field 'connectbutton' and method 'OnConnectClick'");
    target.connectbutton = Utils.castView(view, R.id.connectbutton, "field 'connectbutton'", Button.class);
    connectbuttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnConnectClick();
      }
    });
    target.networkname = Utils.findRequiredViewAsType(source, R.id.networkname, "field 'networkname'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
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
    AddNetworkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so even an unbind that fails partway cannot run a second time.
    this.target = null;

    target.connectbutton = null;
    target.networkname = null;
    target.password = null;
    target.toolbar = null;

    connectbuttonView.setOnClickListener(null);
    connectbuttonView = null;
    backarrowView.setOnClickListener(null);
    backarrowView = null;
  }
}
