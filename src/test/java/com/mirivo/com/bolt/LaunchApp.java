/*
 * Runs one app start end to end and prints the result. The server listens on baseUrl's port, the
 * splash gets two seconds of looper time, and the activity it started is built from that same
 * intent so its extras apply. print then walks the window's view tree depth-first. It skips views
 * that are not visible along with their children, prints hints for text input layouts and
 * non-empty text for text views, and never descends into a TextInputLayout.
 */
package com.mirivo.com.bolt;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.mirivo.com.bolt.Activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import connectivity.Endpoints;
import standin.BoltServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher does and prints the screen that the splash leads to, with the
 * texts it shows, with the stand-in server running on the base URL's port. Run by the README's
 * start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        // The port is taken from baseUrl so the app's requests reach this server. URI.getPort
        // returns -1 when baseUrl names no port.
        new BoltServer().start(java.net.URI.create(Endpoints.baseUrl).getPort());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // asSubclass throws ClassCastException if the started component is not an Activity. A null
        // next intent fails at getComponent.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        System.out.println("Screen: " + screen.getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Both GONE and INVISIBLE views are skipped, together with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A text input layout is printed once as a field with its hint. Its children are not
        // walked, so the inner text box's text is not printed as well.
        if (view instanceof TextInputLayout && ((TextInputLayout) view).getHint() != null) {
            System.out.println("  field: " + ((TextInputLayout) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup && !(view instanceof TextInputLayout)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
