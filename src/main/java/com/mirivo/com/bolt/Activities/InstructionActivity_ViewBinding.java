package com.mirivo.com.bolt.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.mirivo.com.bolt.R;

import h1.b_2;
import h1.c_2;

public class InstructionActivity_ViewBinding implements Unbinder {
  private InstructionActivity target;

  private View backarrowView;

  private View nextlayoutView;

  private View previouslayoutView;

  private View tryagainbuttonView;

  public InstructionActivity_ViewBinding(final InstructionActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = c_2.c(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = c_2.b(source, R.id.backarrow, "field 'backarrow' and method 'OnBackClick'");
    target.backarrow = c_2.a(view, R.id.backarrow, "field 'backarrow'", LinearLayout.class);
    backarrowView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View p0) {
        target.OnBackClick();
      }
    });
    view = c_2.b(source, R.id.previouslayout, "field 'previouslayout' and method 'OnPreviousClick'");
    target.previouslayout = c_2.a(view, R.id.previouslayout, "field 'previouslayout'", LinearLayout.class);
    previouslayoutView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View p0) {
        target.OnPreviousClick();
      }
    });
    view = c_2.b(source, R.id.nextlayout, "field 'nextlayout' and method 'OnNextClick'");
    target.nextlayout = c_2.a(view, R.id.nextlayout, "field 'nextlayout'", LinearLayout.class);
    nextlayoutView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View p0) {
        target.OnNextClick();
      }
    });
    target.instructionlayout = c_2.c(source, R.id.instructionlayout, "field 'instructionlayout'", LinearLayout.class);
    target.emailtext = c_2.c(source, R.id.emailtext, "field 'emailtext'", TextView.class);
    view = c_2.b(source, R.id.tryagainbutton, "field 'tryagainbutton' and method 'OnTryAgainClick'");
    target.tryagainbutton = c_2.a(view, R.id.tryagainbutton, "field 'tryagainbutton'", Button.class);
    tryagainbuttonView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View p0) {
        target.OnTryAgainClick();
      }
    });
    target.tryagainlayout = c_2.c(source, R.id.tryagainlayout, "field 'tryagainlayout'", LinearLayout.class);
    target.readylayout = c_2.c(source, R.id.readylayout, "field 'readylayout'", LinearLayout.class);
    target.textlayout = c_2.c(source, R.id.textlayout, "field 'textlayout'", LinearLayout.class);
    target.readybutton = c_2.c(source, R.id.readybutton, "field 'readybutton'", Button.class);
  }

  @Override
  public void unbind() {
    final InstructionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.backarrow = null;
    target.previouslayout = null;
    target.nextlayout = null;
    target.instructionlayout = null;
    target.emailtext = null;
    target.tryagainbutton = null;
    target.tryagainlayout = null;
    target.readylayout = null;
    target.textlayout = null;
    target.readybutton = null;

    backarrowView.setOnClickListener(null);
    backarrowView = null;
    previouslayoutView.setOnClickListener(null);
    previouslayoutView = null;
    nextlayoutView.setOnClickListener(null);
    nextlayoutView = null;
    tryagainbuttonView.setOnClickListener(null);
    tryagainbuttonView = null;
  }
}
