/*
 * Connects the activity's views and click handlers with ButterKnife. The constructor looks up each
 * view in source by id, stores it in the matching target field, and attaches click listeners that
 * call the activity's annotated methods; unbind undoes all of it. A lookup fails fast with the
 * given description if a required view is missing or has the wrong type. unbind may run once; a
 * second call throws.
 */
package com.mirivo.com.bolt.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirivo.com.bolt.R;
import com.google.android.material.textfield.TextInputLayout;

public class WifiConnectActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null target marks the binding as already released.
     */
    private WifiConnectActivity target;

    /**
     * The clickable views are kept here so unbind can detach their listeners after the target
     * fields are cleared.
     */
    private View backarrowView;

    private View connectbuttonView;

    private View tryagainbuttonView;

    public WifiConnectActivity_ViewBinding(final WifiConnectActivity target, View source) {
        this.target = target;

        // Reused for each view that also gets a click listener.
        View view;
        target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", TextInputLayout.class);
        target.wifisignal = Utils.findRequiredViewAsType(source, R.id.wifisignal, "field 'wifisignal'", ImageView.class);
        target.connecttotext = Utils.findRequiredViewAsType(source, R.id.connecttotext, "field 'connecttotext'", TextView.class);
        // The description names both the field and the method, so a lookup failure points at every
        // use of the view.
        view = Utils.findRequiredView(source, R.id.backarrow, "field 'backarrow' and method 'OnBackClick'");
        target.backarrow = Utils.castView(view, R.id.backarrow, "field 'backarrow'", LinearLayout.class);
        backarrowView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, then forwards to the activity's
        // handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.OnBackClick();
            }
        });
        target.passwordET = Utils.findRequiredViewAsType(source, R.id.passwordET, "field 'passwordET'", EditText.class);
        target.pleasewaittextlayout = Utils.findRequiredViewAsType(source, R.id.pleasewaittextlayout, "field 'pleasewaittextlayout'", LinearLayout.class);
        target.networknametext = Utils.findRequiredViewAsType(source, R.id.networkname, "field 'networknametext'", TextView.class);
        target.securitytext = Utils.findRequiredViewAsType(source, R.id.securitytext, "field 'securitytext'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.connectbutton, "field 'connectbutton' and method 'OnconnectbuttonClick'");
        target.connectbutton = Utils.castView(view, R.id.connectbutton, "field 'connectbutton'", Button.class);
        connectbuttonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.OnconnectbuttonClick();
            }
        });
        // lowerline is declared as a plain View, so the lookup needs no type cast.
        target.lowerline = Utils.findRequiredView(source, R.id.lowerline, "field 'lowerline'");
        target.main_layout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'main_layout'", LinearLayout.class);
        target.tryagainlayout = Utils.findRequiredViewAsType(source, R.id.tryagainlayout, "field 'tryagainlayout'", LinearLayout.class);
        // tryagainbutton has no field in the activity, only a click handler, so this binding keeps
        // the view solely in tryagainbuttonView.
        view = Utils.findRequiredView(source, R.id.tryagainbutton, "method 'tryAgainButton'");
        tryagainbuttonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.tryAgainButton();
            }
        });
    }

    @Override
    public void unbind() {
        WifiConnectActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Set to null before anything else, so any later unbind call hits the guard above.
        this.target = null;

        target.password = null;
        target.wifisignal = null;
        target.connecttotext = null;
        target.backarrow = null;
        target.passwordET = null;
        target.pleasewaittextlayout = null;
        target.networknametext = null;
        target.securitytext = null;
        target.progressBar = null;
        target.connectbutton = null;
        target.lowerline = null;
        target.main_layout = null;
        target.tryagainlayout = null;

        // Listeners are detached from the stored views, and the references are then dropped.
        backarrowView.setOnClickListener(null);
        backarrowView = null;
        connectbuttonView.setOnClickListener(null);
        connectbuttonView = null;
        tryagainbuttonView.setOnClickListener(null);
        tryagainbuttonView = null;
    }
}
