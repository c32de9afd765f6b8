/*
 * Drives the device-setup screens end to end under Robolectric: instruction pages, joining the
 * device's hotspot, choosing a home network and sending its credentials to the device. The
 * ServerTest server plays the cloud, and deviceOnItsOwnServer starts a second server for the
 * device. Each test fakes Wi-Fi, location, scan and connection state through shadows, fires the
 * matching system broadcasts and idles the main looper. It then checks views, dialogs, toasts and
 * the next started intent. Tests that depend on static counters on the activities reset those
 * counters first.
 */
package com.mirivo.com.bolt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.telephony.TelephonyManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mirivo.com.bolt.Activities.AddNetworkActivity;
import com.mirivo.com.bolt.Activities.ConnectToBolt;
import com.mirivo.com.bolt.Activities.DeviceNameActivity;
import com.mirivo.com.bolt.Activities.HotspotSetupActivity;
import com.mirivo.com.bolt.Activities.InstructionActivity;
import com.mirivo.com.bolt.Activities.WifiConnectActivity;
import com.mirivo.com.bolt.Activities.WifiListingActivity;

import org.junit.After;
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
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.connectivity.AccountUtils;
import connectivity.Endpoints;
import standin.BoltServer;

/**
 * The Robolectric runner makes the system services below shadows, which the helpers set directly
 * instead of going through real hardware.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupFlowTest extends ServerTest {
    private WifiManager wifi;
    /** The device on its hotspot, a stand-in server apart from the cloud's. */
    private BoltServer device;

    @Before
    public void wifiOn() {
        // Every test starts with Wi-Fi on, both location permissions granted, GPS on and a saved
        // login. A test that needs any of these otherwise changes it after this runs.
        wifi = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf((android.app.Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        locationOn(true);
        AccountUtils.saveLoginDetails(context(), "token", "ann@example.com", "secret1", "1");
    }

    @After
    public void stopDevice() {
        // Only tests that called deviceOnItsOwnServer have a second server to stop.
        if (device != null) {
            device.stop();
        }
    }

    private void deviceOnItsOwnServer() throws Exception {
        device = new BoltServer().start(0);
        // Only the device address moves, and baseUrl stays on the ServerTest server. This lets
        // tests assert that credentials reached device and not server.
        Endpoints.deviceUrl = "http://127.0.0.1:" + device.port();
    }

    private static void locationOn(boolean gps) {
        LocationManager location = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is toggled; the tests use it to switch the screens' location check
        // on and off.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
    }

    private void connectedTo(String ssid) {
        // Changes only what getConnectionInfo reports and sends no broadcast. Code waiting for a
        // connection change therefore also needs wifiState.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /**
     * capabilities is the bracketed security string from a scan, frequency is in MHz and level is
     * the RSSI in dBm. The tests use 2412 and 2437 for 2.4 GHz and 5180 for 5 GHz.
     */
    private static ScanResult scan(String ssid, String capabilities, int frequency, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = capabilities;
        result.frequency = frequency;
        result.level = level;
        return result;
    }

    private void scanWillFind(ScanResult... results) {
        // Only stages the results and notifies nobody. The activity sees them when it next reads
        // scan results, typically after a SCAN_RESULTS_AVAILABLE broadcast.
        shadowOf(wifi).setScanResults(Arrays.asList(results));
    }

    private void scanFinds(ScanResult... results) {
        scanWillFind(results);
        // The broadcast tells a registered receiver to read the staged list, and the idle below
        // delivers it.
        context().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ShadowLooper.idleMainLooper();
    }

    private static void wifiState(boolean connected) {
        // Builds a Wi-Fi NetworkInfo whose detailed state and connected flag both follow the
        // argument, then broadcasts it as a network state change, which is how the screens learn
        // that a join finished. Tests often send false then true to produce a fresh connected
        // event.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected);
        context().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        ShadowLooper.idleMainLooper();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs what the click posted to the main looper, such as dialogs or
        // started activities, before the test looks.
        ShadowLooper.idleMainLooper();
    }

    private static String dialogText(int id) {
        // Reads from the latest dialog only; if the step under test opened none, this returns text
        // from an earlier dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    // Instructions.

    @Test
    public void instructionPagesStepForwardAndBackWithTheIndicator() {
        InstructionActivity activity = Robolectric.buildActivity(InstructionActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.container);
        View indicator = activity.findViewById(R.id.ptpageview);
        // There are three pages. Two taps on next move from page 0 to page 2, where the ready
        // layout replaces the text layout, and one tap back returns to page 1.
        assertEquals(3, pager.getAdapter().getCount());
        click(activity, R.id.nextlayout);
        click(activity, R.id.nextlayout);
        assertEquals(2, pager.getCurrentItem());
        // The indicator's private state field is read by reflection, and it follows the page
        // index.
        assertEquals(2, (int) ReflectionHelpers.getField(indicator, "state"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.readylayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.textlayout).getVisibility());
        click(activity, R.id.previouslayout);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, (int) ReflectionHelpers.getField(indicator, "state"));
        assertEquals(View.GONE, activity.findViewById(R.id.readylayout).getVisibility());
    }

    @Test
    public void theLastPagesChipCycleStopsWithTheScreen() {
        ActivityController<InstructionActivity> controller = Robolectric.buildActivity(InstructionActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.container);
        // Going to the last page, leaving it and coming back starts its cycle twice. After the
        // screen is destroyed nothing may stay queued on the main looper, so the next task time
        // must be zero.
        for (int page : new int[]{2, 0, 2}) {
            pager.setCurrentItem(page, false);
            ShadowLooper.idleMainLooper();
        }
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void readyAsksForLocationThenExplainsALocationThatIsOff() {
        // With fine location denied, ready must request the permission with request code 100
        // instead of going on.
        shadowOf((android.app.Application) context()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        InstructionActivity activity = Robolectric.buildActivity(InstructionActivity.class).setup().get();
        click(activity, R.id.readybutton);
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);

        locationOn(false);
        shadowOf((android.app.Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission result is delivered by hand with 0, which is
        // PackageManager.PERMISSION_GRANTED. GPS is off by then, so the location-off message
        // appears.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        assertEquals(context().getString(R.string.gps_network_not_enabled), dialogText(android.R.id.message));
        // GPS is still off but a location mode is now set, so startSetup shows the high-accuracy
        // message instead of the location-off one.
        Settings.Secure.putInt(context().getContentResolver(), Settings.Secure.LOCATION_MODE, 2);
        locationOn(false);
        activity.startSetup();
        assertEquals(context().getString(R.string.switch_to_high_accuracy_mode), dialogText(android.R.id.message));
    }

    @Test
    public void readyOnTheBoltHotspotOpensHotspotSetupAndOtherwiseConnectToBolt() {
        // Already on Bolt42, ready skips the hotspot-joining screen and passes the SSID on, with
        // WPA2 as boltSecurity.
        connectedTo("Bolt42");
        InstructionActivity onBolt = Robolectric.buildActivity(InstructionActivity.class).setup().get();
        click(onBolt, R.id.readybutton);
        Intent next = nextScreen(onBolt);
        assertEquals(HotspotSetupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Bolt42", next.getStringExtra("SSID"));
        assertEquals("WPA2", next.getStringExtra("boltSecurity"));

        connectedTo("Home");
        // A fresh activity is built because the first one has already moved on and its
        // started-intent queue has been drained.
        InstructionActivity elsewhere = Robolectric.buildActivity(InstructionActivity.class).setup().get();
        click(elsewhere, R.id.readybutton);
        assertEquals(ConnectToBolt.class.getName(), nextScreen(elsewhere).getComponent().getClassName());
    }

    @Test
    public void belowAndroid10TheScanFindsNoneSeveralOrOneBoltHotspot() {
        connectedTo("Home");
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 28 so the activity takes its pre-Android-10 path, where it scans
        // and joins the hotspot itself. The finally block restores the real value because the
        // static field would otherwise stay changed for later tests in the process.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            InstructionActivity activity = Robolectric.buildActivity(InstructionActivity.class).setup().get();
            click(activity, R.id.readybutton);
            // Only Home is in range, so with no hotspot found the try-again layout shows.
            scanFinds(scan("Home", "[WPA2-PSK-CCMP][ESS]", 2437, -50));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tryagainlayout).getVisibility());

            // Results are staged before try again and the broadcast is sent after the click. The
            // new scan sees two hotspots and offers a chooser listing both, with Bolt2 second.
            scanWillFind(scan("Bolt1", "[WPA2-PSK-CCMP][ESS]", 2437, -50), scan("Bolt2", "[WPA2-PSK-CCMP][ESS]", 2437, -50));
            click(activity, R.id.tryagainbutton);
            context().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            ShadowLooper.idleMainLooper();
            androidx.appcompat.app.AlertDialog chooser = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(2, chooser.getListView().getAdapter().getCount());
            assertEquals("Bolt2", chooser.getListView().getAdapter().getItem(1).toString());
            chooser.dismiss();

            scanWillFind(scan("Bolt7", "[WPA2-PSK-CCMP][ESS]", 2437, -50));
            click(activity, R.id.tryagainbutton);
            context().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            ShadowLooper.idleMainLooper();
            // With exactly one hotspot found, the activity adds a network config for it. Config
            // SSIDs carry literal quotes, hence the quoted match.
            assertTrue(wifi.getConfiguredNetworks().stream().anyMatch(c -> "\"Bolt7\"".equals(c.SSID)));
            connectedTo("Bolt7");
            // The connection info already names Bolt7, so a disconnect then connect broadcast
            // completes the join and hands on to hotspot setup.
            wifiState(false);
            wifiState(true);
            Intent next = nextScreen(activity);
            assertEquals(HotspotSetupActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("Bolt7", next.getStringExtra("SSID"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void setupVideoLinkOpensTheWebView() {
        InstructionActivity activity = Robolectric.buildActivity(InstructionActivity.class).setup().get();
        click(activity, R.id.setup_video);
        // The link loads inside the app's own WebView, whose last loaded URL the shadow reports.
        WebView web = activity.findViewById(R.id.web_view);
        assertEquals("https://info.vendor.example/how-to-setup-device", shadowOf(web).getLastLoadedUrl());
    }

    // Connect to the device's hotspot.

    @Test
    public void connectToBoltCopiesThePasswordAndContinuesOnlyOnABoltNetwork() {
        ConnectToBolt activity = Robolectric.buildActivity(ConnectToBolt.class).setup().get();
        // Copy puts the hotspot password on the system clipboard.
        click(activity, R.id.copyBtn);
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("bolt1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        connectedTo("Home");
        // Continue checks the current SSID. On Home it stays and shows a toast; on Bolt42 it goes
        // on to hotspot setup with that SSID.
        click(activity, R.id.continueBtn);
        assertEquals("Not connected to Bolt's hotspot. Please try again.", ShadowToast.getTextOfLatestToast());
        connectedTo("Bolt42");
        click(activity, R.id.continueBtn);
        Intent next = nextScreen(activity);
        assertEquals(HotspotSetupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Bolt42", next.getStringExtra("SSID"));
    }

    @Test
    public void connectToBoltExplainsWifiOffGpsOffAndBatterySaving() {
        ConnectToBolt activity = Robolectric.buildActivity(ConnectToBolt.class).setup().get();
        // The causes are cleared one at a time, so each click shows the dialog for the first check
        // still failing, in the order Wi-Fi, GPS, then location mode.
        int title = androidx.appcompat.R.id.alertTitle;
        wifi.setWifiEnabled(false);
        click(activity, R.id.continueBtn);
        assertEquals("Turn on WiFi", dialogText(title));
        wifi.setWifiEnabled(true);
        locationOn(false);
        click(activity, R.id.continueBtn);
        assertEquals("Turn on GPS", dialogText(title));
        locationOn(true);
        Settings.Secure.putInt(context().getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_BATTERY_SAVING);
        click(activity, R.id.continueBtn);
        assertEquals("Set GPS to High Accuracy mode", dialogText(title));

        // Back asks for confirmation instead of closing the screen.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("Are you sure you want to exit the setup?", dialogText(title));
    }

    // Hotspot setup.

    @Test
    public void hotspotSetupShowsTheHotspotKeepsTheDeviceIdAndContinuesToTheList() {
        Intent intent = new Intent().putExtra("SSID", "Bolt42").putExtra("boltSecurity", "WPA2");
        HotspotSetupActivity activity = Robolectric.buildActivity(HotspotSetupActivity.class, intent).setup().get();
        assertEquals("Bolt42", ((TextView) activity.findViewById(R.id.wifiname)).getText().toString());
        // The device id is taken from the hotspot name: Bolt42 gives 42.
        assertEquals("42", AccountUtils.getDeviceId(context()));
        click(activity, R.id.continuebutton);
        Intent next = nextScreen(activity);
        assertEquals(WifiListingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Bolt42", next.getStringExtra("SSID"));
        // The incoming boltSecurity extra is passed on under the key Security.
        assertEquals("WPA2", next.getStringExtra("Security"));
    }

    // Network list.

    private WifiListingActivity listing() {
        Intent intent = new Intent().putExtra("SSID", "Bolt42").putExtra("Security", "WPA2");
        // The activity is built before the scan, so the results reach it through the broadcast.
        WifiListingActivity activity = Robolectric.buildActivity(WifiListingActivity.class, intent).setup().get();
        // Robolectric reports every RSSI at this share of the top level: level 2 of 0..3.
        ShadowWifiManager.setSignalLevelInPercent(0.67f);
        // Four results: Home and Bolt42 strong on 2.4 GHz, Office5 weak on 5 GHz and Cafe open on
        // 2.4 GHz. The list tests rely on this order and mix.
        scanFinds(scan("Home", "[WPA2-PSK-CCMP][ESS]", 2437, -40),
                scan("Bolt42", "[WPA2-PSK-CCMP][ESS]", 2437, -40),
                scan("Office5", "[WPA2-PSK-CCMP][ESS]", 5180, -90),
                scan("Cafe", "[ESS]", 2412, -60));
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static View row(WifiListingActivity activity, int index) {
        // getChildAt reads the laid-out rows, so the index follows display order.
        return ((RecyclerView) activity.findViewById(R.id.recyclerview)).getChildAt(index);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void networkListShowsBandLockAndSignalAndLeavesOutTheHotspot() {
        WifiListingActivity activity = listing();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Bolt42 is left out, so four results give three rows: Home, Office5 and Cafe.
        assertEquals(3, list.getChildCount());
        View home = row(activity, 0);
        assertEquals("Home", text(home, R.id.wifiname));
        assertEquals("2.4GHz", text(home, R.id.wifi_frequency));
        // [WPA2-PSK-CCMP] becomes " WPA2-PSK" with a leading space, which yields the double space
        // after "with". An open network shows None and hides its lock.
        assertEquals("Secured with  WPA2-PSK", text(home, R.id.securitytext));
        assertEquals(View.VISIBLE, home.findViewById(R.id.lock).getVisibility());
        // With every RSSI reported at level 2, each row shows the wifi3 drawable.
        assertEquals(R.drawable.wifi3, shadowOf(((ImageView) home.findViewById(R.id.signalstrength)).getDrawable()).getCreatedFromResId());
        assertEquals("Office5", text(row(activity, 1), R.id.wifiname));
        assertEquals("5GHz", text(row(activity, 1), R.id.wifi_frequency));
        assertEquals("None", text(row(activity, 2), R.id.securitytext));
        assertEquals(View.INVISIBLE, row(activity, 2).findViewById(R.id.lock).getVisibility());

        // A rescan lists each name once.
        activity.onRefresh();
        // The rescan has Home twice, on 2.4 and 5 GHz, plus Bolt42 and Cafe. Home collapses to one
        // row, the hotspot is dropped and Office5 is gone, so two rows remain with Cafe second.
        scanFinds(scan("Bolt42", "[WPA2-PSK-CCMP][ESS]", 2437, -40), scan("Home", "[WPA2-PSK-CCMP][ESS]", 2437, -40),
                scan("Cafe", "[ESS]", 2412, -60), scan("Home", "[WPA2-PSK-CCMP][ESS]", 5180, -40));
        assertEquals(2, list.getChildCount());
        assertEquals("Cafe", text(row(activity, 1), R.id.wifiname));
    }

    @Test
    public void networkTapsCautionOn5GhzAndOpenNetworksAndHandOnASecuredOne() {
        WifiListingActivity activity = listing();
        // Row 1 is Office5 on 5 GHz, which brings up a warning instead of handing on.
        row(activity, 1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dialogText(android.R.id.message).contains("since it is a 5GHz network"));

        // The phone is on the hotspot, so the tap goes ahead. Cafe is open, and after the
        // connected broadcast the open-network message shows.
        connectedTo("Bolt42");
        row(activity, 2).performClick();
        ShadowLooper.idleMainLooper();
        wifiState(true);
        assertEquals(context().getString(R.string.open_wifi_network), dialogText(android.R.id.message));

        // Home is secured, so a tap plus the connected broadcast opens the password screen. It
        // passes the name, the security string with its leading space, signal level 2 and the
        // hotspot's SSID and security.
        row(activity, 0).performClick();
        ShadowLooper.idleMainLooper();
        wifiState(true);
        Intent next = nextScreen(activity);
        assertEquals(WifiConnectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Home", next.getStringExtra("networkname"));
        assertEquals(" WPA2-PSK", next.getStringExtra("security"));
        assertEquals(2, next.getIntExtra("signal", -1));
        assertEquals("Bolt42", next.getStringExtra("BoltSSID"));
        assertEquals("WPA2", next.getStringExtra("BoltSecurity"));
    }

    @Test
    public void aSecondTapReplacesTheFirstAndHandsOnOnce() {
        WifiListingActivity activity = listing();
        connectedTo("Bolt42");
        // Both taps happen before the looper runs, and the later tap replaces the pending Cafe
        // one. The first connected broadcast hands on Home only, and a second broadcast starts
        // nothing more.
        row(activity, 2).performClick();
        row(activity, 0).performClick();
        ShadowLooper.idleMainLooper();
        wifiState(true);
        assertEquals("Home", nextScreen(activity).getStringExtra("networkname"));
        wifiState(true);
        assertNull(nextScreen(activity));
    }

    /** Taps Home while on Home, so the list starts joining the hotspot, which the phone has not joined. */
    private WifiListingActivity joiningTheHotspotFromHome() {
        // connectAttempts is static, so it is zeroed to keep attempts from earlier tests from
        // counting here.
        WifiListingActivity.connectAttempts = 0;
        WifiListingActivity activity = listing();
        // On Home, tapping Home sends the list to rejoin Bolt42 first. Setting Home again after
        // the broadcast keeps the phone reported off the hotspot, so the join stays pending.
        connectedTo("Home");
        row(activity, 0).performClick();
        ShadowLooper.idleMainLooper();
        wifiState(true);
        connectedTo("Home");
        return activity;
    }

    @Test
    public void aRetriedHotspotConnectionKeepsItsOwnTimeoutAndHandsOn() {
        WifiListingActivity activity = joiningTheHotspotFromHome();
        // At 5 seconds a reconnect while still on Home starts a retry. Six more seconds bring the
        // total to 11, past the first attempt's 10 but only 6 into the retry, so joining Bolt42
        // then still hands on.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        wifiState(false);
        wifiState(true);
        connectedTo("Home");
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        connectedTo("Bolt42");
        wifiState(false);
        wifiState(true);
        assertEquals(WifiConnectActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
    }

    @Test
    public void twoFailedHotspotConnectionsShowTroubleshootingUntilRetry() {
        WifiListingActivity activity = joiningTheHotspotFromHome();
        // The first 10 seconds end one attempt without troubleshooting. The next 10 end the
        // second, and two failures replace the list with the troubleshooting layout.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.troubleshoot_layout).getVisibility());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.troubleshoot_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.wifi_listing_layout).getVisibility());
        // Retry brings the list back and zeroes the static attempt counter. Add network from there
        // opens the manual form.
        click(activity, R.id.retry_button);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wifi_listing_layout).getVisibility());
        assertEquals(0, WifiListingActivity.connectAttempts);
        click(activity, R.id.addnetworkbutton);
        assertEquals(AddNetworkActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
    }

    // Sending the credentials.

    private WifiConnectActivity connectScreen(String security) {
        // The extras match what the network list hands on, with the security string chosen by each
        // test.
        Intent intent = new Intent().putExtra("networkname", "Home").putExtra("security", security)
                .putExtra("signal", 2).putExtra("BoltSSID", "Bolt42").putExtra("BoltSecurity", "WPA2");
        return Robolectric.buildActivity(WifiConnectActivity.class, intent).setup().get();
    }

    @Test
    public void connectIsEnabledOnlyForAPasswordOfTheSecuritysLength() {
        WifiConnectActivity wpa = connectScreen(" WPA2-PSK");
        EditText password = wpa.findViewById(R.id.passwordET);
        Button connect = wpa.findViewById(R.id.connectbutton);
        // WPA: 7 characters and the 64-character string leave Connect disabled, while 8 enables
        // it. For WEP below, 4 and 17 disable it and 5 enables it.
        password.setText("1234567");
        assertFalse(connect.isEnabled());
        password.setText("12345678");
        assertTrue(connect.isEnabled());
        password.setText("1234567890123456789012345678901234567890123456789012345678901234");
        assertFalse(connect.isEnabled());

        WifiConnectActivity wep = connectScreen(" WEP");
        password = wep.findViewById(R.id.passwordET);
        connect = wep.findViewById(R.id.connectbutton);
        password.setText("1234");
        assertFalse(connect.isEnabled());
        password.setText("12345");
        assertTrue(connect.isEnabled());
        password.setText("12345678901234567");
        assertFalse(connect.isEnabled());
    }

    @Test
    public void mobileDataOnShowsTheWarningOrTheSettingsDialog() {
        // With mobile data on, Connect stops at a dialog. Without a resolvable data-usage Settings
        // screen it says to turn data off in settings; once that screen is installed, the other
        // message appears.
        mobileDataOn();
        WifiConnectActivity activity = connectScreen(" WPA2-PSK");
        ((EditText) activity.findViewById(R.id.passwordET)).setText("homepass1");
        click(activity, R.id.connectbutton);
        assertEquals(context().getString(R.string.turn_off_mobile_data_from_settings), dialogText(android.R.id.message));

        dataUsageSettingsInstalled();
        click(activity, R.id.connectbutton);
        assertEquals(context().getString(R.string.turnoffmobiledata), dialogText(android.R.id.message));
    }

    /** Waits out the 500 ms pauses before and after the request for the screen that opens. */
    private static Intent waitForScreenPastPauses(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // Each poll advances the looper clock by 500 ms so the activity's delayed steps fire,
        // while waitFor's real sleep gives the network reply time to arrive.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return (next[0] = nextScreen(activity)) != null;
        });
        return next[0];
    }

    @Test
    public void credentialsGoToTheDeviceAndDeviceNameOpens() throws Exception {
        // retryCount is static, and zeroing it keeps earlier failures from changing how many sends
        // happen here.
        WifiConnectActivity.retryCount = 0;
        deviceOnItsOwnServer();
        WifiConnectActivity activity = connectScreen(" WPA2-PSK");
        ((EditText) activity.findViewById(R.id.passwordET)).setText("homepass1");
        click(activity, R.id.connectbutton);
        // The send waits for the hotspot, and this connection plus its broadcast let it go ahead.
        connectedTo("Bolt42");
        wifiState(true);
        Intent next = waitForScreenPastPauses(activity);
        // The device server received the name, password and security string unchanged, and the
        // cloud server received nothing.
        assertArrayEquals(new String[]{"Home", "homepass1", " WPA2-PSK"}, device.receivedCredentials);
        assertNull(server.receivedCredentials);
        assertEquals(DeviceNameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("homepass1", next.getStringExtra("password"));
        assertEquals("Home", next.getStringExtra("networkname"));
        assertEquals(" WPA2-PSK", next.getStringExtra("security"));
        assertEquals(1, next.getIntExtra("action", 0));
    }

    /** Sends a password on the hotspot and waits for the retry layout in place of the form. */
    private WifiConnectActivity sendUntilTheRetryLayout() throws InterruptedException {
        WifiConnectActivity.retryCount = 0;
        WifiConnectActivity activity = connectScreen(" WPA2-PSK");
        ((EditText) activity.findViewById(R.id.passwordET)).setText("homepass1");
        click(activity, R.id.connectbutton);
        connectedTo("Bolt42");
        wifiState(true);
        // Polls in 500 ms looper steps until the failed sends have replaced the form with the
        // retry layout.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return activity.findViewById(R.id.tryagainlayout).getVisibility() == View.VISIBLE;
        });
        assertEquals(View.GONE, activity.findViewById(R.id.main_layout).getVisibility());
        return activity;
    }

    @Test
    public void twoFailedSendsShowTheRetryLayoutAndTryAgainOnTheHotspotSendsAgain() throws Exception {
        // deviceUrl still points at the stopped ServerTest server, so both sends fail.
        server.stop();
        WifiConnectActivity activity = sendUntilTheRetryLayout();

        // A live device server is started before try again, and the connected broadcast after the
        // click resends to it.
        deviceOnItsOwnServer();
        click(activity, R.id.tryagainbutton);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_layout).getVisibility());
        wifiState(true);
        assertEquals(DeviceNameActivity.class.getName(), waitForScreenPastPauses(activity).getComponent().getClassName());
        assertArrayEquals(new String[]{"Home", "homepass1", " WPA2-PSK"}, device.receivedCredentials);
    }

    @Test
    public void anErrorFromTheDeviceShowsTheRetryLayout() throws Exception {
        // The server stays up, but this path brings an error reply instead of a failed connection,
        // which still ends in the retry layout.
        Endpoints.deviceUrl = Endpoints.baseUrl + "/missing";
        sendUntilTheRetryLayout();
    }

    @Test
    public void aSecondTryOnTheHotspotKeepsItsOwnTimeout() {
        // Try again runs off the hotspot at 0 seconds and again at 5. At 11 seconds the first
        // try's 10 would be over, yet the form still shows; only at 16 seconds, past the second
        // try's own 10, does the retry layout appear.
        WifiConnectActivity activity = connectScreen(" WPA2-PSK");
        connectedTo("Home");
        click(activity, R.id.tryagainbutton);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        connectedTo("Home");
        click(activity, R.id.tryagainbutton);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_layout).getVisibility());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tryagainlayout).getVisibility());
    }

    // A network typed in by hand.

    @Test
    public void addNetworkChecksTheSsidAndLengthAndSendsTheCredentials() throws Exception {
        deviceOnItsOwnServer();
        AddNetworkActivity activity = Robolectric.buildActivity(AddNetworkActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportActionBar() != null);
        // An empty SSID is refused with a toast before anything is sent.
        click(activity, R.id.connectbutton);
        assertEquals("Please enter SSID", ShadowToast.getTextOfLatestToast());

        EditText password = activity.findViewById(R.id.password);
        Button connect = activity.findViewById(R.id.connectbutton);
        // A 5-character password leaves Connect disabled, and a 10-character one enables it.
        password.setText("short");
        assertFalse(connect.isEnabled());
        password.setText("longenough");
        assertTrue(connect.isEnabled());

        ((EditText) activity.findViewById(R.id.networkname)).setText("Office");
        // The hotspot box is ticked and reaches the next intent as is_hotspot. The form sends the
        // fixed label WPA/WPA2 PSK with the typed name and password.
        click(activity, R.id.is_hotspot_check);
        click(activity, R.id.connectbutton);
        // Unlike WifiConnectActivity, this screen needs no 500 ms looper steps, so plain polling
        // finds the next screen.
        Intent next = waitForScreen(activity);
        assertArrayEquals(new String[]{"Office", "longenough", "WPA/WPA2 PSK"}, device.receivedCredentials);
        assertNull(server.receivedCredentials);
        assertEquals(DeviceNameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_hotspot", false));
        assertEquals(1, next.getIntExtra("action", 0));
    }
}
