/*
 * Each test opens a screen with open(), which also moves the main looper a second on so delayed
 * starts and fades finish. It then checks groups of view ids with tappable, shown and hidden. tap
 * clicks and settles again, and some tests push a screen into another state by calling its methods
 * directly before checking again. Failures name the view by its resource entry name.
 */
package com.mirivo.com.bolt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirivo.com.bolt.Activities.AddNetworkActivity;
import com.mirivo.com.bolt.Activities.ConnectToBolt;
import com.mirivo.com.bolt.Activities.DeviceDetail;
import com.mirivo.com.bolt.Activities.DeviceLinkingCompleteActivity;
import com.mirivo.com.bolt.Activities.DeviceNameActivity;
import com.mirivo.com.bolt.Activities.HomeActivity;
import com.mirivo.com.bolt.Activities.HotspotSetupActivity;
import com.mirivo.com.bolt.Activities.HubspotProfile;
import com.mirivo.com.bolt.Activities.HubspotProfileInstruction;
import com.mirivo.com.bolt.Activities.InstructionActivity;
import com.mirivo.com.bolt.Activities.MainActivity;
import com.mirivo.com.bolt.Activities.RegisterActivity;
import com.mirivo.com.bolt.Activities.SetupTroubleshooting;
import com.mirivo.com.bolt.Activities.WifiConnectActivity;
import com.mirivo.com.bolt.Activities.WifiListingActivity;
import com.mirivo.com.bolt.Activities.WifiSetupComplete;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.connectivity.AccountUtils;

/**
 * Walks the screens as a phone lays them out: every control that the code binds a click to is seen
 * whole inside the screen with a word or an image on it, and each state the code switches to shows
 * its own views and hides the others'.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends ServerTest {

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the screen's delayed starts and fades. */
    private static void settle() {
        // A full second of looper time runs anything the screen posted with a delay of up to that
        // long.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    private static String name(Activity activity, int id) {
        // The entry name, such as backarrow, labels assertion messages so a failure names the
        // view.
        return activity.getResources().getResourceEntryName(id);
    }

    /** Shown, with neither the view nor a parent faded out. */
    private static boolean seen(View view) {
        // seen counts alpha 0 anywhere up the parent chain as hidden, since isShown only looks at
        // visibility. The walk stops at the top view whose parent is not a View, so that top
        // view's alpha is not checked.
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getAlpha() == 0) {
                return false;
            }
        }
        return view.isShown();
    }

    /**
     * Recursive check: a text view needs non-empty text, an image view a drawable or background, a
     * progress bar always counts, and a group counts if any shown child does. Any other view kind
     * counts as empty.
     */
    private static boolean showsWordOrImage(View view) {
        if (!view.isShown()) {
            return false;
        }
        // Button, CheckBox and EditText extend TextView, so they are judged by their text here.
        if (view instanceof TextView) {
            return ((TextView) view).getText().length() > 0;
        }
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null || view.getBackground() != null;
        }
        if (view instanceof ProgressBar) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsWordOrImage(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void tappable(Activity activity, int... ids) {
        for (int id : ids) {
            View view = activity.findViewById(id);
            assertTrue(name(activity, id) + " is seen", seen(view));
            Rect onScreen = new Rect();
            // getGlobalVisibleRect gives the on-screen part; requiring it to match the view's own
            // size means no screen edge or parent clips it, and height above zero rules out a
            // collapsed view.
            assertTrue(name(activity, id) + " lies whole inside the screen", view.getGlobalVisibleRect(onScreen)
                    && view.getHeight() > 0 && onScreen.width() == view.getWidth() && onScreen.height() == view.getHeight());
            assertTrue(name(activity, id) + " shows a word or an image", showsWordOrImage(view));
        }
    }

    private static void shown(Activity activity, int... ids) {
        for (int id : ids) {
            // shown needs both seen and visible content, while hidden only needs seen to be false.
            assertTrue(name(activity, id) + " is seen", seen(activity.findViewById(id))
                    && showsWordOrImage(activity.findViewById(id)));
        }
    }

    private static void hidden(Activity activity, int... ids) {
        for (int id : ids) {
            assertFalse(name(activity, id) + " is hidden", seen(activity.findViewById(id)));
        }
    }

    @Test
    public void accountScreens() {
        // Sign-in, registration and profile-form screens; the form link is a local URL.
        tappable(open(MainActivity.class, new Intent()), R.id.registerbutton, R.id.gobutton, R.id.btn_sign_in);
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        tappable(register, R.id.backBtn, R.id.tncCheck, R.id.tnc_text, R.id.registerbutton);
        Intent form = new Intent().putExtra("profile_form_link", "http://127.0.0.1/form");
        tappable(open(HubspotProfileInstruction.class, form), R.id.backarrow, R.id.continue_to_hubspot);
        tappable(open(HubspotProfile.class, form), R.id.backarrow);
    }

    @Test
    public void deviceListStatesAndDevicePage() throws Exception {
        // Signed in with one online device, the list must lay out exactly one row before the
        // checks.
        server.addUser("ann@example.com", "secret1", true, true);
        server.addDevice("42", "ann@example.com", true);
        AccountUtils.saveLoginDetails(context(), server.issueToken("ann@example.com"), "ann@example.com", "secret1", "1");
        HomeActivity home = open(HomeActivity.class, new Intent().putExtra("action", 1));
        waitFor(() -> ((ViewGroup) home.findViewById(R.id.recyclerview)).getChildCount() == 1);
        settle();
        tappable(home, R.id.logoutlayout, R.id.adddevicebutton, R.id.row);
        hidden(home, R.id.backarrow, R.id.nodevicelayout, R.id.resendtext);

        // Clearing devices and refreshing switches the home screen to its empty-list state.
        server.devices.clear();
        home.onRefresh();
        waitFor(() -> home.findViewById(R.id.nodevicelayout).isShown());
        shown(home, R.id.nodevicelayout);
        tappable(home, R.id.adddevicebutton);
        hidden(home, R.id.recyclerview);

        // Marking the user unverified and refreshing switches to the verify-email state, which
        // hides adding devices.
        server.user("ann@example.com").verified = false;
        home.onRefresh();
        waitFor(() -> home.findViewById(R.id.resendtext).isShown());
        tappable(home, R.id.resendtext, R.id.logoutlayout);
        shown(home, R.id.verifytext, R.id.firstpart);
        hidden(home, R.id.adddevicebutton, R.id.devices_toplayout);

        // The token is passed directly as an extra, and only the back arrow is checked.
        tappable(open(DeviceDetail.class, new Intent().putExtra("device_id", "42").putExtra("auth_token", "t")), R.id.backarrow);
    }

    @Test
    public void instructionPagesAndHotspotScreens() {
        // Step 1 has no previous, ready or try-again button. After two taps on next, ready
        // replaces next and the video goes; an empty scan result then shows try again.
        InstructionActivity instructions = open(InstructionActivity.class, new Intent());
        assertEquals("Step 1", ((TextView) instructions.findViewById(R.id.stepnumber)).getText().toString());
        tappable(instructions, R.id.backarrow, R.id.nextlayout, R.id.setup_video);
        hidden(instructions, R.id.previouslayout, R.id.readybutton, R.id.tryagainbutton);
        tap(instructions, R.id.nextlayout);
        tappable(instructions, R.id.previouslayout, R.id.nextlayout);
        tap(instructions, R.id.nextlayout);
        tappable(instructions, R.id.previouslayout, R.id.readybutton);
        hidden(instructions, R.id.nextlayout, R.id.setup_video);
        instructions.onScanResults(new ArrayList<>());
        settle();
        tappable(instructions, R.id.tryagainbutton);
        hidden(instructions, R.id.readybutton, R.id.previouslayout);

        tappable(open(ConnectToBolt.class, new Intent()), R.id.backarrow, R.id.copyBtn, R.id.openWiFiBtn, R.id.continueBtn);

        // With an SSID extra the hotspot screen shows the tick and steps; without one it shows the
        // error text and sad image.
        HotspotSetupActivity onHotspot = open(HotspotSetupActivity.class, new Intent().putExtra("SSID", "Bolt42"));
        tappable(onHotspot, R.id.backarrow, R.id.continuebutton);
        shown(onHotspot, R.id.tick, R.id.wifiname, R.id.step1, R.id.step2, R.id.step3);
        hidden(onHotspot, R.id.errortext, R.id.sadImage);
        HotspotSetupActivity elsewhere = open(HotspotSetupActivity.class, new Intent());
        shown(elsewhere, R.id.errortext, R.id.sadImage);
        hidden(elsewhere, R.id.tick, R.id.step1);
    }

    @Test
    public void networkScreensAndTheirStates() {
        WifiListingActivity listing = open(WifiListingActivity.class, new Intent().putExtra("SSID", "Bolt42"));
        tappable(listing, R.id.backarrow, R.id.addnetworkbutton);
        hidden(listing, R.id.retry_button);
        // Calling showLayouts with GONE then VISIBLE puts the listing into its retry state, as the
        // checks after it show.
        listing.showLayouts(View.GONE, View.VISIBLE);
        settle();
        tappable(listing, R.id.retry_button);
        hidden(listing, R.id.addnetworkbutton);

        WifiConnectActivity connect = open(WifiConnectActivity.class, new Intent().putExtra("networkname", "Home")
                .putExtra("security", " WPA2-PSK").putExtra("signal", 2));
        tappable(connect, R.id.backarrow, R.id.connectbutton);
        // Connect starts disabled and is tapped only after a password is typed.
        assertFalse(connect.findViewById(R.id.connectbutton).isEnabled());
        hidden(connect, R.id.tryagainbutton, R.id.pleasewaittextlayout, R.id.progressBar);
        ((EditText) connect.findViewById(R.id.passwordET)).setText("homepass1");
        tap(connect, R.id.connectbutton);
        shown(connect, R.id.pleasewaittextlayout, R.id.progressBar, R.id.connecttotext);
        hidden(connect, R.id.password, R.id.connectbutton);
        // retryCount is a static field set to 2 before the failed-connection callback, so this
        // failure lands in the try-again state checked next.
        WifiConnectActivity.retryCount = 2;
        connect.onWifiConnectionChanged(false);
        settle();
        tappable(connect, R.id.tryagainbutton);
        hidden(connect, R.id.connectbutton, R.id.networkname);

        tappable(open(AddNetworkActivity.class, new Intent()), R.id.backarrow, R.id.security, R.id.is_hotspot_check, R.id.connectbutton);
    }

    @Test
    public void linkingAndCompletionScreens() {
        AccountUtils.setDeviceId(context(), "42");
        tappable(open(DeviceNameActivity.class, new Intent().putExtra("action", 0)), R.id.linkToBoltBtn);

        // Built without open() so the state before the delayed reveal can be checked, then settled
        // to reveal the tick and message.
        DeviceLinkingCompleteActivity linked = Robolectric.buildActivity(DeviceLinkingCompleteActivity.class).setup().get();
        hidden(linked, R.id.tick, R.id.devicelinkingmsg);
        settle();
        shown(linked, R.id.tick, R.id.devicelinkingmsg);
        tappable(linked, R.id.verify_wifi_btn);
        assertEquals(context().getString(R.string.verify_wifi_setup), ((TextView) linked.findViewById(R.id.verify_wifi_btn)).getText().toString());
        // The timer's private arcPaint, read by reflection, must use the app's green.
        assertEquals(context().getColor(R.color.appgreen),
                ((Paint) ReflectionHelpers.getField(linked.findViewById(R.id.timer), "arcPaint")).getColor());
        hidden(linked, R.id.loadingPanel);
        // Tapping verify shows the loading panel.
        tap(linked, R.id.verify_wifi_btn);
        shown(linked, R.id.loadingPanel);

        // Also built without open(), so the messages can be seen hidden before settling and shown
        // after.
        WifiSetupComplete complete = Robolectric.buildActivity(WifiSetupComplete.class).setup().get();
        hidden(complete, R.id.tick, R.id.setup_complete_msg, R.id.wifi_reconnect_msg);
        settle();
        shown(complete, R.id.tick, R.id.setup_complete_msg, R.id.wifi_reconnect_msg);
        tappable(complete, R.id.setup_complete_btn);

        tappable(open(SetupTroubleshooting.class, new Intent()), R.id.skip_troubleshooting_btn, R.id.retry_setup_btn);
    }
}
