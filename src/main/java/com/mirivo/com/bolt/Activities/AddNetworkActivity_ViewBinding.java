package com.mirivo.com.bolt.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.mirivo.com.bolt.R;

import h1.b_2;
import h1.c_2;

public class AddNetworkActivity_ViewBinding implements Unbinder {
  private AddNetworkActivity target;

  private View connectbuttonView;

  private View backarrowView;

  /**
   * Binds the views and click handlers that the annotated fields and methods in AddNetworkActivity
   * expect.
   */
  public AddNetworkActivity_ViewBinding(AddNetworkActivity target, View source) {
    this.target = target;

    View view;
    view = c_2.b(source, R.id.connectbutton, "field 'connectbutton' and method 'OnConnectClick'");
    target.connectbutton = c_2.a(view, R.id.connectbutton, "field 'connectbutton'", Button.class);
    connectbuttonView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View clickedView) {
        target.OnConnectClick();
      }
    });
    target.networkname = c_2.c(source, R.id.networkname, "field 'networkname'", EditText.class);
    target.password = c_2.c(source, R.id.password, "field 'password'", EditText.class);
    target.toolbar = c_2.c(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = c_2.b(source, R.id.backarrow, "method 'OnBackClick'");
    backarrowView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View clickedView) {
        target.OnBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    AddNetworkActivity target = this.target;
    // A second unbind fails here because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.connectbutton = null;
    target.networkname = null;
    target.password = null;
    target.toolbar = null;

    // Clearing the listeners drops the handlers that hold the activity, so the views no longer
    // keep it reachable.
    connectbuttonView.setOnClickListener(null);
    connectbuttonView = null;
    backarrowView.setOnClickListener(null);
    backarrowView = null;
  }
}
