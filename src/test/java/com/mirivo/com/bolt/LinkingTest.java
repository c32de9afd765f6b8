/*
 * Drives the device-linking flow under Robolectric against the inherited fake server.
 * DeviceNameActivity is built with credential or action extras, its dialogs are read and pressed
 * through the title, message and press helpers, and the Intent it starts next is checked. Every
 * test begins signed in with device id 42 stored, set up by the @Before method. Tests that need
 * unusual cloud replies point Endpoints.baseUrl at a local HttpServer from cloud() and stop it in
 * a finally block. Later groups cover the online check on DeviceLinkingCompleteActivity, which
 * only finishes once the main looper clock is moved on ten seconds, and then the setup-complete
 * and troubleshooting screens.
 */
package com.mirivo.com.bolt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mirivo.com.bolt.Activities.DeviceLinkingCompleteActivity;
import com.mirivo.com.bolt.Activities.DeviceNameActivity;
import com.mirivo.com.bolt.Activities.HomeActivity;
import com.mirivo.com.bolt.Activities.InstructionActivity;
import com.mirivo.com.bolt.Activities.SetupTroubleshooting;
import com.mirivo.com.bolt.Activities.WifiSetupComplete;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.connectivity.AccountUtils;
import app.devicedb.DeviceDatabase;
import connectivity.Endpoints;

@RunWith(RobolectricTestRunner.class)
public class LinkingTest extends ServerTest {
    /**
     * One account is both the signed-in user and the owner the server is expected to record for
     * device 42.
     */
    private static final String EMAIL = "ann@example.com";

    /**
     * Registers the user, stores a freshly issued token together with the same password so a later
     * sign-in can succeed after tokens expire, and stores 42 as the device being linked.
     */
    @Before
    public void signedInWithADeviceHotspot() {
        server.addUser(EMAIL, "secret1", true, true);
        AccountUtils.saveLoginDetails(context(), server.issueToken(EMAIL), EMAIL, "secret1", "1");
        AccountUtils.setDeviceId(context(), "42");
        // receivedCredentials gets exactly the three values credentials() puts in the Intent,
        // leading space included, so the two agree.
        server.receivedCredentials = new String[]{"Home", "homepass1", " WPA2-PSK"};
    }

    /**
     * Extras for a DeviceNameActivity reached after Wi-Fi setup: action 1 plus network name,
     * password and security; hotspot tests add is_hotspot on top of these.
     */
    private static Intent credentials() {
        return new Intent().putExtra("action", 1).putExtra("networkname", "Home")
                .putExtra("password", "homepass1").putExtra("security", " WPA2-PSK");
    }

    /**
     * The platform AlertDialog exposes its title through its Robolectric shadow; any other dialog
     * is read from the appcompat alertTitle view, so a dialog lacking that view throws
     * NullPointerException.
     */
    private static String title(Dialog dialog) {
        if (dialog instanceof android.app.AlertDialog) {
            return shadowOf((android.app.AlertDialog) dialog).getTitle().toString();
        }
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /**
     * Both dialog classes place the message in android.R.id.message; a dialog without that view
     * makes findViewById return null and this throws.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Clicks BUTTON_POSITIVE, NEGATIVE or NEUTRAL on either AlertDialog class. Any other Dialog
     * type fails the cast.
     */
    private static void press(Dialog dialog, int which) {
        Button button = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        // Draining the main looper runs the click handler and anything it posts, so the outcome
        // can be asserted right after.
        ShadowLooper.idleMainLooper();
    }

    /** A cloud that answers each path with a fixed reply, and any other path with 404. */
    private static HttpServer cloud(Map<String, String> replies) throws IOException {
        // Port 0 lets the system choose a free port, which is read back when building the base
        // URL.
        HttpServer cloud = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cloud.createContext("/", exchange -> {
            // Only the path is looked up, so query strings and the HTTP method make no difference.
            String reply = replies.get(exchange.getRequestURI().getPath());
            byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
            // For an unmapped path the length -1 means no body, and writing the empty array adds
            // nothing.
            exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        cloud.start();
        // From here the app's requests go to this server instead of the inherited one.
        Endpoints.baseUrl = "http://127.0.0.1:" + cloud.getAddress().getPort();
        return cloud;
    }

    // Linking the device.

    @Test
    public void unfinishedSetupShowsTheIncompleteSetupDialogThenLinkLinks() throws Exception {
        // Action 0 stands for setup left unfinished, so the Device Setup dialog opens at once and
        // the name field shows the stored id 42 behind a fixed prefix.
        DeviceNameActivity activity = Robolectric.buildActivity(DeviceNameActivity.class,
                new Intent().putExtra("action", 0)).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Device Setup", title(dialog));
        assertEquals("BOLT42", ((TextView) activity.findViewById(R.id.boltIdTV)).getText().toString());
        // Positive dismisses the dialog but leaves the screen running, so the link button can be
        // pressed next.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.linkToBoltBtn).performClick();
        assertEquals(DeviceLinkingCompleteActivity.class.getName(), waitForScreen(activity).getComponent().getClassName());
    }

    @Test
    public void onAndroid10TheLinkWaitsForInternetThenSavesTheDevice() throws Exception {
        // Device 7 exists before linking, yet the local database must end up holding only one row,
        // named after device 42.
        server.addDevice("7", EMAIL, true);
        // Clears recorded analytics events so the count of device_linking_success below covers
        // only this run.
        FirebaseAnalytics.getInstance(context()).events.clear();
        // With an empty ping host the phone looks offline, so the screen waits behind the
        // connect-to-internet dialog.
        Endpoints.pingHost = "";
        DeviceNameActivity activity = Robolectric.buildActivity(DeviceNameActivity.class, credentials()).setup().get();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertEquals("Done! Next step, connect your phone to the internet.", title(waiting));
        // Neutral opens the system Wi-Fi settings panel for a result.
        press(waiting, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(android.provider.Settings.Panel.ACTION_WIFI,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // With the ping now reachable, positive checks again and linking proceeds.
        Endpoints.pingHost = "127.0.0.1";
        press(waiting, DialogInterface.BUTTON_POSITIVE);
        Intent next = waitForScreen(activity);
        assertEquals(DeviceLinkingCompleteActivity.class.getName(), next.getComponent().getClassName());
        // A null next screen means the completion screen started only once; the analytics count of
        // 1 checks the same thing from another side.
        assertNull(nextScreen(activity));
        assertEquals(1, Collections.frequency(FirebaseAnalytics.getInstance(context()).events, "device_linking_success"));
        // On the server the device now belongs to the user, and locally it is marked named and
        // saved once.
        assertEquals(EMAIL, server.devices.get("42").owner);
        assertTrue(AccountUtils.isDeviceNamed(context()));
        DeviceDatabase database = new DeviceDatabase(context());
        database.open();
        assertEquals(1, database.getDevices().size());
        assertEquals("BOLT42", database.getDevices().get(0).getName());
        database.close();
    }

    @Test
    public void belowAndroid10ThePhoneJoinsTheNetworkAndLinksOnceConnected() throws Exception {
        // SDK_INT is a static field, so its real value is saved here and restored in finally,
        // which keeps the change from outlasting this test.
        int sdk = Build.VERSION.SDK_INT;
        // API 28 is below Android 10, so the screen takes the path where the phone joins the
        // network itself.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            WifiManager wifi = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
            DeviceNameActivity activity = Robolectric.buildActivity(DeviceNameActivity.class, credentials()).setup().get();
            Dialog progress = ShadowDialog.getLatestDialog();
            String[] location = {android.Manifest.permission.ACCESS_FINE_LOCATION};
            // Request code 100 with location denied closes the progress dialog. The grant must
            // also be made on the shadow Application, because the result callback alone does not
            // change what a permission check returns.
            activity.onRequestPermissionsResult(100, location, new int[]{PackageManager.PERMISSION_DENIED});
            assertFalse(progress.isShowing());
            shadowOf((android.app.Application) context()).grantPermissions(location);
            activity.onRequestPermissionsResult(100, location, new int[]{PackageManager.PERMISSION_GRANTED});
            // The configured SSID is stored in quotes, the form WifiManager uses for plain network
            // names.
            assertTrue(wifi.getConfiguredNetworks().stream().anyMatch(c -> "\"Home\"".equals(c.SSID)));
            // Advances the looper 500 ms so steps the screen schedules after adding the network
            // run before the broadcasts.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            // Sends a disconnected state first and then a connected one, draining the looper after
            // each so the receiver runs; linking is awaited only after the connected state.
            for (boolean connected : new boolean[]{false, true}) {
                NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected);
                context().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
                ShadowLooper.idleMainLooper();
            }
            assertEquals(DeviceLinkingCompleteActivity.class.getName(), waitForScreen(activity).getComponent().getClassName());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void hotspotModeAsksForTheHotspotThenForMobileData() {
        // With is_hotspot set, the screen asks the user to start a phone hotspot using the name
        // and password from the extras, instead of joining Wi-Fi.
        DeviceNameActivity activity = Robolectric.buildActivity(DeviceNameActivity.class,
                credentials().putExtra("is_hotspot", true)).setup().get();
        Dialog hotspot = ShadowDialog.getLatestDialog();
        assertEquals("Switch on Mobile Hotspot. Set the SSID as Home and password as homepass1", message(hotspot));
        // Positive opens the tethering settings; returning through onResume then brings up the
        // second prompt, asking for mobile data.
        press(hotspot, DialogInterface.BUTTON_POSITIVE);
        assertEquals("com.android.settings.TetherSettings", nextScreen(activity).getComponent().getClassName());
        activity.onResume();
        assertEquals("Switch on Mobile Data", message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void aDeviceOwnedByTheUserCompletesAndOneOwnedByAnotherExplains() throws Exception {
        // First pass: the server already lists device 42 under this user, and linking still
        // completes.
        server.addDevice("42", EMAIL, true);
        DeviceNameActivity mine = Robolectric.buildActivity(DeviceNameActivity.class, credentials()).setup().get();
        assertEquals(DeviceLinkingCompleteActivity.class.getName(), waitForScreen(mine).getComponent().getClassName());

        // Second pass: device 42 now belongs to another account, and the stored linked flag is
        // cleared so the new screen links from scratch.
        server.devices.clear();
        server.addDevice("42", "bob@example.com", true);
        AccountUtils.setDeviceLinked(context(), false);
        DeviceNameActivity theirs = Robolectric.buildActivity(DeviceNameActivity.class, credentials()).setup().get();
        // The message view is checked for null first, because message() throws on a dialog without
        // one, such as a progress dialog still on top.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && message(ShadowDialog.getLatestDialog()).startsWith("Device is already owned"));
        assertEquals("Device is already owned by bob@example.com", message(ShadowDialog.getLatestDialog()));
        // A refused link leaves the device unnamed, and positive returns to HomeActivity.
        assertFalse(AccountUtils.isDeviceNamed(context()));
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(HomeActivity.class.getName(), nextScreen(theirs).getComponent().getClassName());
    }

    @Test
    public void anExpiredTokenSignsInAgainAndLinks() throws Exception {
        // Keeps the stored token so the test can show it was replaced after the server expired
        // every token and the screen signed in again.
        String oldToken = context().getSharedPreferences("Bolt", 0).getString("auth_token", "");
        server.expireTokens();
        DeviceNameActivity activity = Robolectric.buildActivity(DeviceNameActivity.class, credentials()).setup().get();
        assertEquals(DeviceLinkingCompleteActivity.class.getName(), waitForScreen(activity).getComponent().getClassName());
        assertNotEquals(oldToken, context().getSharedPreferences("Bolt", 0).getString("auth_token", ""));
        assertEquals(EMAIL, server.devices.get("42").owner);
    }

    @Test
    public void aReplyListingSeveralDevicesOpensOneCompletionScreen() throws Exception {
        // The template uses %s for the id and %1$s for the name, so one argument fills both. For
        // "42" that gives id 42 and a name of 42 behind the prefix; for "7" it gives id 7.
        String device = "{\"id\":\"%s\",\"name\":\"BOLT%1$s\",\"owner\":\"" + EMAIL + "\",\"device_status\":\"online\"}";
        // The reply lists two devices. A null nextScreen afterwards shows that only one completion
        // screen starts, not one per device.
        HttpServer cloud = cloud(Map.of("/link_device", "{\"status\":1,\"message\":\"Device linked\",\"devices\":["
                + String.format(device, "42") + "," + String.format(device, "7") + "]}"));
        try {
            DeviceNameActivity activity = Robolectric.buildActivity(DeviceNameActivity.class, credentials()).setup().get();
            assertEquals(DeviceLinkingCompleteActivity.class.getName(), waitForScreen(activity).getComponent().getClassName());
            assertNull(nextScreen(activity));
        } finally {
            cloud.stop(0);
        }
    }

    @Test
    public void anErrorStatusFromTheLinkRequestSaysSo() throws Exception {
        // An empty map makes every path return 404, and the screen answers that with a generic
        // toast.
        HttpServer cloud = cloud(Map.of());
        try {
            Robolectric.buildActivity(DeviceNameActivity.class, credentials()).setup();
            waitFor(() -> "Something went wrong. Please try again...".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            cloud.stop(0);
        }
    }

    @Test
    public void aFailedRetryOffersRetryAgain() throws Exception {
        // With the fake server stopped, the link request fails and a No Internet Connection alert
        // appears. Its positive button retries, and a retry that fails again must show a fresh
        // alert with the same title.
        server.stop();
        Robolectric.buildActivity(DeviceNameActivity.class, credentials()).setup();
        // Waits for the androidx AlertDialog specifically, because the latest dialog can be
        // another kind before the failure arrives.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("No Internet Connection", title(first));
        press(first, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> ShadowDialog.getLatestDialog() != first);
        assertEquals("No Internet Connection", title(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void backBeforeLinkingAsksFirst() {
        // Offline, so linking has not started when back is pressed.
        Endpoints.pingHost = "";
        DeviceNameActivity activity = Robolectric.buildActivity(DeviceNameActivity.class, credentials()).setup().get();
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(context().getString(R.string.exitwarning), message(dialog));
        // Confirming the exit warning goes home with action 1.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent home = nextScreen(activity);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("action", 0));
    }

    // Verifying the device is online.

    private DeviceLinkingCompleteActivity verify() {
        // Opens the completion screen and taps verify, draining the looper for the click's
        // immediate work; the device check runs later, so callers move the clock on ten seconds.
        DeviceLinkingCompleteActivity activity = Robolectric.buildActivity(DeviceLinkingCompleteActivity.class).setup().get();
        activity.findViewById(R.id.verify_wifi_btn).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void afterTenSeconds() {
        // Moves the main-looper clock forward ten seconds, far enough for the delayed device check
        // that verify schedules.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    }

    @Test
    public void verifyingWhileOfflineShowsTheOfflineDialog() {
        Endpoints.pingHost = "";
        verify();
        assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("Your phone is offline."));
    }

    @Test
    public void anOnlineDeviceCompletesTheSetup() throws Exception {
        server.addDevice("42", EMAIL, true);
        DeviceLinkingCompleteActivity activity = verify();
        // The button stays disabled while the check is pending, and an online device then opens
        // WifiSetupComplete.
        assertFalse(activity.findViewById(R.id.verify_wifi_btn).isEnabled());
        afterTenSeconds();
        assertEquals(WifiSetupComplete.class.getName(), waitForScreen(activity).getComponent().getClassName());
    }

    @Test
    public void anOfflineDeviceLeadsToTroubleshooting() throws Exception {
        // The last argument false registers device 42 as offline, which leads to the
        // troubleshooting alert.
        server.addDevice("42", EMAIL, false);
        DeviceLinkingCompleteActivity activity = verify();
        afterTenSeconds();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Device does not seem to be online. Click on the button below for more info.", message(dialog));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(SetupTroubleshooting.class.getName(), nextScreen(activity).getComponent().getClassName());
    }

    @Test
    public void verifyingWithAnExpiredTokenSignsInAgainAndOtherErrorsReenableTheButton() throws Exception {
        server.addDevice("42", EMAIL, true);
        String oldToken = context().getSharedPreferences("Bolt", 0).getString("auth_token", "");
        server.expireTokens();
        DeviceLinkingCompleteActivity activity = verify();
        Intent[] next = new Intent[1];
        // Each poll moves the clock ten more seconds, since the expired token first forces a
        // sign-in. The one-element array carries the found Intent out of the lambda, which cannot
        // assign to a local variable.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            return (next[0] = nextScreen(activity)) != null;
        });
        assertEquals(WifiSetupComplete.class.getName(), next[0].getComponent().getClassName());
        assertNotEquals(oldToken, context().getSharedPreferences("Bolt", 0).getString("auth_token", ""));

        // With no devices on the server the check reports Device not found, and the button is
        // enabled again.
        server.devices.clear();
        DeviceLinkingCompleteActivity other = verify();
        afterTenSeconds();
        waitFor(() -> other.findViewById(R.id.verify_wifi_btn).isEnabled());
        assertEquals("Device not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedOrFailedSignInAgainReenablesTheVerifyButton() throws Exception {
        server.addDevice("42", EMAIL, true);
        server.expireTokens();
        // Stores the expired token with a changed password, so signing in again is refused and
        // that error toast appears.
        AccountUtils.saveLoginDetails(context(), context().getSharedPreferences("Bolt", 0).getString("auth_token", ""),
                EMAIL, "changed", "1");
        DeviceLinkingCompleteActivity refused = verify();
        afterTenSeconds();
        waitFor(() -> refused.findViewById(R.id.verify_wifi_btn).isEnabled());
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());

        // This cloud answers the status check with status 0 Token Expired, and every other path,
        // sign-in included, returns 404. That failed sign-in must still re-enable the button.
        HttpServer cloud = cloud(Map.of("/device_status", "{\"status\":0,\"message\":\"Token Expired\"}"));
        try {
            DeviceLinkingCompleteActivity failed = verify();
            afterTenSeconds();
            waitFor(() -> failed.findViewById(R.id.verify_wifi_btn).isEnabled());
        } finally {
            cloud.stop(0);
        }
    }

    // Setup complete and troubleshooting.

    @Test
    public void setupCompleteSweepsThenDoneOpensHome() {
        // At 300 ms the tick is visible; by 900 ms the timer's private sweepAngle, read by
        // reflection, has reached a full 360.
        WifiSetupComplete activity = Robolectric.buildActivity(WifiSetupComplete.class).setup().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tick).getVisibility());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(360f, (float) ReflectionHelpers.getField(activity.findViewById(R.id.timer), "sweepAngle"), 0.01f);
        // Done goes home with action 1.
        activity.findViewById(R.id.setup_complete_btn).performClick();
        Intent home = nextScreen(activity);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("action", 0));
    }

    @Test
    public void troubleshootingRetriesWhenOfflineLoadsThePageAndOffersSkipAndRetry() {
        // Offline at first, so the troubleshooting screen shows the offline dialog instead of
        // loading its page.
        Endpoints.pingHost = "";
        SetupTroubleshooting activity = Robolectric.buildActivity(SetupTroubleshooting.class).setup().get();
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(message(offline).startsWith("Your phone is offline."));
        Endpoints.pingHost = "127.0.0.1";
        // Pressing positive once the ping host is reachable loads the fixed troubleshooting page
        // into the WebView.
        press(offline, DialogInterface.BUTTON_POSITIVE);
        WebView web = activity.findViewById(R.id.troubleshooting_webview);
        assertEquals("https://info.iotvendor.example/troubleshooting/device-setup", shadowOf(web).getLastLoadedUrl());

        // Retry restarts setup at InstructionActivity; skip goes to HomeActivity.
        activity.findViewById(R.id.retry_setup_btn).performClick();
        assertEquals(InstructionActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
        activity.findViewById(R.id.skip_troubleshooting_btn).performClick();
        assertEquals(HomeActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
    }
}
