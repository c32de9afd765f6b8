/*
 * Shows a shimmering splash layout, subscribes the device to push topics through
 * FirebaseMessageHandler, and after a fixed delay routes to the next screen based on the stored
 * account state. A logged-in user goes to the home screen if the device is named, with an action
 * extra of 1, or to the naming screen otherwise, with an action extra of 0. Anyone not logged in
 * goes to MainActivity. Destroying the splash cancels the pending route.
 */
package com.mirivo.com.bolt.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.mirivo.com.bolt.R;
import com.mirivo.com.bolt.Services.FirebaseMessageHandler;
import com.facebook.shimmer.ShimmerFrameLayout;

import app.connectivity.AccountUtils;

public class SplashScreenActivity extends AppCompatActivity {

    FirebaseMessageHandler messageHandler=new FirebaseMessageHandler();

    /**
     * Delay in milliseconds before routing; 2000 means the next screen opens about two seconds
     * after onCreate.
     */
    private static int splashDelayMillis = 2000;
    private final Handler splashHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // Subscribe to "general" topic
        messageHandler.subscribeToTopic("general");
        // The login state is read here once at launch for the topic, and read again when the
        // delayed task runs.
        if (!AccountUtils.isLoggedIn(getApplicationContext())) {
            // Topic used for sending push notifications to users
            // who have not logged in at any point
            messageHandler.subscribeToTopic("users_never_logged_in");
        }

        ShimmerFrameLayout container =
                findViewById(R.id.shimmer_view_container);
        container.setBaseAlpha(0.7f);
        container.setRepeatCount(2);
        container.startShimmerAnimation();

        // The Handler is tied to the main thread's looper, so run() executes on the UI thread
        // after splashDelayMillis, unless the splash is destroyed first.
        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent;
                if (AccountUtils.isLoggedIn(SplashScreenActivity.this)) {

                    int action = 0;

                    if (AccountUtils.isDeviceNamed(SplashScreenActivity.this)) {
                        action = 1;
                        intent = new Intent(SplashScreenActivity.this, HomeActivity.class);
                    } else {
                        intent = new Intent(SplashScreenActivity.this, DeviceNameActivity.class);
                    }

                    intent.putExtra("action", action);
                } else {
                    intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                }

                startActivity(intent);
                // finish keeps the splash out of the back stack.
                finish();
            }
        }, splashDelayMillis);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending task, so leaving the splash early, for example with back, does not
        // launch the next screen afterward.
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
