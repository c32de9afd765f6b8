/*
 * Base for Robolectric screen tests. Before each test it forces the app's startup provider into
 * being, starts a BoltServer on a port the system picks and points every Endpoints address at it.
 * After each test it drains the main looper and then stops that server. Subclasses share the
 * protected server field, and they use the static helpers to read which screen an activity
 * launched, fake mobile data and the data-usage Settings screen, and poll a condition while
 * pumping the main looper.
 */
package com.mirivo.com.bolt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import connectivity.Endpoints;
import standin.BoltServer;

/**
 * Runs each test against a fresh stand-in server on a free local port.
 */
public abstract class ServerTest {
    /**
     * Replaced before every test by startServer and stopped by stopServer, so no test sees another
     * test's server or its state.
     */
    protected BoltServer server;

    @Before
    public void startServer() throws Exception {
        // Android creates the manifest's providers at process start; Robolectric only on first use.
        context().getContentResolver().acquireContentProviderClient("com.mirivo.com.bolt.androidx-startup").close();
        // Port 0 leaves the choice of a free port to the system, so the actual port has to be read
        // back with port() below.
        server = new BoltServer().start(0);
        Endpoints.baseUrl = "http://127.0.0.1:" + server.port();
        // Device calls go to the same server unless a test moves deviceUrl; these static fields
        // are reset before every test, so one test's change does not carry into the next.
        Endpoints.deviceUrl = Endpoints.baseUrl;
        Endpoints.pingHost = "127.0.0.1";
    }

    @After
    public void stopServer() {
        // Runs what the test left queued, such as butterknife re-enabling clicks.
        ShadowLooper.idleMainLooper();
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The next screen the activity started, past permission requests and Google's sign-in screen. */
    protected static Intent nextScreen(Activity activity) {
        // Drains the started-activity queue in order, skipping intents with no component and those
        // for com.google classes, and returns null once the queue is empty. Each call consumes
        // what it reads, so a skipped intent cannot be fetched again.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && !next.getComponent().getClassName().startsWith("com.google")) {
                return next;
            }
        }
        return null;
    }

    /** Waits for the next screen that the activity starts. */
    protected static Intent waitForScreen(Activity activity) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it found, because a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextScreen(activity)) != null);
        return next[0];
    }

    /** Turns mobile data on, as the phone's data switch would. */
    protected static void mobileDataOn() {
        TelephonyManager telephony = context().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setDataEnabled(true);
        // Registers the same shadowed manager for the default data subscription, so code that asks
        // for a per-subscription manager also sees data enabled.
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), telephony);
    }

    /** Installs the system Settings screen for data usage, which the mobile-data dialogs offer. */
    protected static String dataUsageSettingsInstalled() {
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.Settings$DataUsageSummaryActivity";
        // Without this entry the package manager resolves no activity for the Settings component.
        // The class name is returned so a test can match the intent it expects.
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent().setComponent(
                new ComponentName(settings.activityInfo.packageName, settings.activityInfo.name)), settings);
        return settings.activityInfo.name;
    }

    /** Runs the main looper until the condition holds, as replies arrive from other threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The limit is 10 seconds of wall-clock time, not looper time. The sleep gives background
        // threads real time to reply, and idling runs what they posted to the main thread.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
