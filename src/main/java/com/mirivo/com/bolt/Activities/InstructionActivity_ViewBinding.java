/*
 * Binds InstructionActivity's layout views to the activity's fields and sends taps on the back
 * arrow, the previous and next layouts and the try-again button to the activity's handlers. The
 * constructor does all lookups and listener wiring against an already inflated view tree. unbind
 * reverses this once: it nulls the fields, detaches the listeners and marks the binding spent.
 */
package com.mirivo.com.bolt.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.mirivo.com.bolt.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class InstructionActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private InstructionActivity target;

  /**
   * The clickable views are kept here as well because unbind nulls the target's fields before it
   * removes the listeners.
   */
  private View backarrowView;

  private View nextlayoutView;

  private View previouslayoutView;

  private View tryagainbuttonView;

  public InstructionActivity_ViewBinding(final InstructionActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an error naming the field if the id is missing from the layout
    // or has the wrong type, so a layout change surfaces at bind time rather than as a later null.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Looking up and casting in two steps keeps the raw View for listener removal while the typed
    // view goes into the activity field.
    view = Utils.findRequiredView(source, R.id.backarrow, "field 'backarrow' and method 'OnBackClick'");
    target.backarrow = Utils.castView(view, R.id.backarrow, "field 'backarrow'", LinearLayout.class);
    backarrowView = view;
    // The debouncing listener drops a repeated click that arrives before the previous one has been
    // released, so a quick double tap does not call OnBackClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.previouslayout, "field 'previouslayout' and method 'OnPreviousClick'");
    target.previouslayout = Utils.castView(view, R.id.previouslayout, "field 'previouslayout'", LinearLayout.class);
    previouslayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnPreviousClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.nextlayout, "field 'nextlayout' and method 'OnNextClick'");
    target.nextlayout = Utils.castView(view, R.id.nextlayout, "field 'nextlayout'", LinearLayout.class);
    nextlayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnNextClick();
      }
    });
    // These views are bound without click handlers, so the activity only reads or changes them.
    target.instructionlayout = Utils.findRequiredViewAsType(source, R.id.instructionlayout, "field 'instructionlayout'", LinearLayout.class);
    target.emailtext = Utils.findRequiredViewAsType(source, R.id.emailtext, "field 'emailtext'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tryagainbutton, "field 'tryagainbutton' and method 'OnTryAgainClick'");
    target.tryagainbutton = Utils.castView(view, R.id.tryagainbutton, "field 'tryagainbutton'", Button.class);
    tryagainbuttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnTryAgainClick();
      }
    });
    target.tryagainlayout = Utils.findRequiredViewAsType(source, R.id.tryagainlayout, "field 'tryagainlayout'", LinearLayout.class);
    target.readylayout = Utils.findRequiredViewAsType(source, R.id.readylayout, "field 'readylayout'", LinearLayout.class);
    target.textlayout = Utils.findRequiredViewAsType(source, R.id.textlayout, "field 'textlayout'", LinearLayout.class);
    target.readybutton = Utils.findRequiredViewAsType(source, R.id.readybutton, "field 'readybutton'", Button.class);
  }

  @Override
  public void unbind() {
    final InstructionActivity target = this.target;
    // A second unbind fails loudly instead of silently hitting fields that are already cleared.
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

    // The anonymous listeners capture target, so detaching them stops the views from keeping the
    // activity alive.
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
