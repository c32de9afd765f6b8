/*
 * Binds MainActivity's login form views to its fields and sends taps on the register, go and
 * Google sign-in buttons to onRegisterClick, onGoClick and onClickG. The constructor does every
 * lookup and listener wiring at once against the inflated layout. unbind, which may run only once,
 * nulls the fields and detaches the listeners.
 */
package com.mirivo.com.bolt.Activities;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.mirivo.com.bolt.R;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.textfield.TextInputLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, which marks the binding as spent.
     */
    private MainActivity target;
    /**
     * The clickable views are held here so unbind can still remove their listeners after the
     * activity's fields are nulled.
     */
    private View registerbuttonView;
    private View gobuttonView;
    private View signInButtonView;

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;
        // A missing id or wrong view type fails here, with a message naming both the field and its
        // click method.
        View view = Utils.findRequiredView(source, R.id.registerbutton, "field 'registerbutton' and method 'onRegisterClick'");
        target.registerbutton = Utils.castView(view, R.id.registerbutton, "field 'registerbutton'", Button.class);
        this.registerbuttonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRegisterClick();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.gobutton, "field 'gobutton' and method 'onGoClick'");
        target.gobutton = Utils.castView(view2, R.id.gobutton, "field 'gobutton'", Button.class);
        this.gobuttonView = view2;
        // The debouncing listener drops a repeated tap that arrives before the previous one has
        // been released, so one double tap cannot start two login requests.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGoClick();
            }
        });
        // The email and password layouts are bound for reading only and get no listeners.
        target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextInputLayout.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", TextInputLayout.class);
        View view3 = Utils.findRequiredView(source, R.id.btn_sign_in, "field 'signInButton' and method 'onClickG'");
        target.signInButton = Utils.castView(view3, R.id.btn_sign_in, "field 'signInButton'", SignInButton.class);
        this.signInButtonView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickG();
            }
        });
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // Calling unbind twice throws instead of clearing fields that are already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.registerbutton = null;
        target.gobutton = null;
        target.email = null;
        target.password = null;
        target.signInButton = null;
        // Removing the listeners drops their references to the activity, which they capture.
        this.registerbuttonView.setOnClickListener(null);
        this.registerbuttonView = null;
        this.gobuttonView.setOnClickListener(null);
        this.gobuttonView = null;
        this.signInButtonView.setOnClickListener(null);
        this.signInButtonView = null;
    }
}
