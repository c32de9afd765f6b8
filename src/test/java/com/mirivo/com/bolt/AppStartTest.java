/*
 * Checks where the splash screen sends the user in three saved-account states, and what app start
 * sets up on the way. Each test first sets state through AccountUtils. splashLeadsTo then runs the
 * splash and returns the intent it started. The first test also counts notification channels and
 * checks Firebase topic subscriptions.
 */
package com.mirivo.com.bolt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;



import com.google.firebase.messaging.FirebaseMessaging;
import com.mirivo.com.bolt.Activities.DeviceNameActivity;
import com.mirivo.com.bolt.Activities.HomeActivity;
import com.mirivo.com.bolt.Activities.MainActivity;
import com.mirivo.com.bolt.Activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import app.connectivity.AccountUtils;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Builds and resumes the splash, then advances the main looper by two seconds so a delayed
     * start can fire. Returns the next started intent, which is null if nothing started in that
     * time; the callers' getComponent would then throw.
     */
    private Intent splashLeadsTo() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void startCreatesChannelsAndSignedOutSplashOpensLogin() {
        // Clearing the recorded topics here means the checks below only pass if the topics are
        // subscribed again after this point, while the splash runs.
        FirebaseMessaging.getInstance().topics.clear();
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // No activity has run yet, so all eleven channels must already exist from application
        // start.
        assertEquals(11, manager.getNotificationChannels().size());
        assertEquals(MainActivity.class.getName(), splashLeadsTo().getComponent().getClassName());
        assertTrue(FirebaseMessaging.getInstance().topics.contains("general"));
        assertTrue(FirebaseMessaging.getInstance().topics.contains("users_never_logged_in"));
    }

    @Test
    public void signedInWithUnlinkedDeviceSplashOpensDeviceNameWithActionZero() {
        // Saves a session for user id 7. The device-link flag set below then makes the splash pick
        // device naming over home.
        AccountUtils.saveLoginDetails(RuntimeEnvironment.getApplication(), "token", "a@b.example", "pw", "7");
        AccountUtils.setDeviceLinked(RuntimeEnvironment.getApplication(), false);
        Intent next = splashLeadsTo();
        assertEquals(DeviceNameActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing extra fail instead of looking like action 0.
        assertEquals(0, next.getIntExtra("action", -1));
    }

    @Test
    public void signedInSplashOpensHomeWithActionOne() {
        AccountUtils.saveLoginDetails(RuntimeEnvironment.getApplication(), "token", "a@b.example", "pw", "7");
        Intent next = splashLeadsTo();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 differs from the expected 1, so a missing extra fails.
        assertEquals(1, next.getIntExtra("action", 0));
    }
}
