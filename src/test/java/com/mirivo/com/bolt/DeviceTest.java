/*
 * Drives the home screen against the BoltServer held by ServerTest: listing and storing devices,
 * verification states, refreshes, token renewal, unknown users, device limits and logout. It also
 * covers DeviceDetail's web page and DeviceDatabase's one-row-per-id rule. Most tests register an
 * account on the server, save a matching session through signedIn, and build HomeActivity with an
 * action extra. Because replies arrive asynchronously, they use waitFor on a visible result, such
 * as the row count, before asserting. The stored helper reads the database the activity wrote, so
 * tests can compare the screen with what was persisted.
 */
package com.mirivo.com.bolt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirivo.com.bolt.Activities.DeviceDetail;
import com.mirivo.com.bolt.Activities.HomeActivity;
import com.mirivo.com.bolt.Activities.InstructionActivity;
import com.mirivo.com.bolt.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import androidx.work.Data;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.mirivo.com.bolt.FirebaseJobDispatcher.AutoRefreshWorker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;

import app.connectivity.AccountUtils;
import app.devicedb.DeviceDatabase;
import models.DeviceInfo;
import standin.BoltServer;
import standin.GoogleSignInStandIn;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest extends ServerTest {
    /**
     * One address serves as both the server account and the saved session, so the server
     * recognises the requests the screen makes.
     */
    private static final String EMAIL = "ann@example.com";

    /**
     * Registers EMAIL with the given verified flag and saves a token the server itself issued, so
     * the home screen's calls authenticate. The password is saved too, which the expired-token
     * test relies on.
     */
    private void signedIn(boolean verified) {
        server.addUser(EMAIL, "secret1", verified, true);
        AccountUtils.saveLoginDetails(context(), server.issueToken(EMAIL), EMAIL, "secret1", "1");
    }

    /**
     * Builds, creates, starts and resumes HomeActivity with the given action extra. The tests use
     * 0, or 1 for the offline case, matching the values the splash passes.
     */
    private static HomeActivity home(int action) {
        return Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("action", action)).setup().get();
    }

    private static RecyclerView list(HomeActivity home) {
        return home.findViewById(R.id.recyclerview);
    }

    /**
     * Reads the text of the dialog's standard message view. This throws NullPointerException if
     * the dialog has no such view.
     */
    static String message(android.app.Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Opens a new DeviceDatabase, reads every row and closes it again, so each call sees whatever
     * the activity has written up to then.
     */
    private static ArrayList<DeviceInfo> stored() {
        DeviceDatabase database = new DeviceDatabase(context());
        database.open();
        ArrayList<DeviceInfo> devices = database.getDevices();
        database.close();
        return devices;
    }

    @Test
    public void homeListsTheAccountsDevicesAndStoresThem() throws Exception {
        signedIn(true);
        server.addDevice("42", EMAIL, true);
        server.addDevice("43", EMAIL, false);
        HomeActivity home = home(0);
        // The rows appear only after the server replies, so the test waits for both before reading
        // them.
        waitFor(() -> list(home).getChildCount() == 2);
        View first = list(home).getChildAt(0);
        assertEquals("BOLT42", ((TextView) first.findViewById(R.id.devicename)).getText().toString());
        // Device 42 was added with true and must show the active drawable. Device 43 was added
        // with false and must show offline, and be stored with status offline.
        assertEquals(R.drawable.active, shadowOf(((ImageView) first.findViewById(R.id.devicestatus)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.offline, shadowOf(((ImageView) list(home).getChildAt(1).findViewById(R.id.devicestatus)).getDrawable()).getCreatedFromResId());
        // Index 1 of the stored rows is device 43, so the stored order matches the order the list
        // shows.
        assertEquals(2, stored().size());
        assertEquals("offline", stored().get(1).getStatus());

        // Clicking row 0 must open DeviceDetail for id 42. The token check requires a non-empty
        // auth_token exactly when the session is logged in.
        first.performClick();
        Intent detail = nextScreen(home);
        assertEquals(DeviceDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("42", detail.getStringExtra("device_id"));
        assertEquals(AccountUtils.isLoggedIn(context()), !detail.getStringExtra("auth_token").isEmpty());
    }

    @Test
    public void accountWithoutDevicesShowsTheNoDevicesLayout() throws Exception {
        signedIn(true);
        HomeActivity home = home(0);
        // With no devices, the empty layout must replace the list entirely.
        waitFor(() -> home.findViewById(R.id.nodevicelayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(home).getVisibility());
    }

    @Test
    public void unverifiedAccountShowsTheVerificationStateAndResendsTheMail() throws Exception {
        signedIn(false);
        HomeActivity home = home(0);
        // The resend link is the signal that the unverified state has been applied; the add-device
        // button must stay hidden in that state.
        waitFor(() -> home.findViewById(R.id.resendtext).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.verifytext).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.adddevicebutton).getVisibility());
        home.findViewById(R.id.resendtext).performClick();
        // The resend click must produce the toast naming the address, and the server must count
        // exactly one verification mail.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("A verification mail has been sent to " + EMAIL, ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.user(EMAIL).verificationMails);
    }

    @Test
    public void unverifiedGoogleAccountShowsTheGoogleMessage() throws Exception {
        signedIn(false);
        // The same unverified account flagged as a Google login must show the Google text
        // containing the address, with no resend link.
        AccountUtils.setGoogleLogin(context(), true);
        HomeActivity home = home(0);
        TextView google = home.findViewById(R.id.verifyGText);
        waitFor(() -> google.getVisibility() == View.VISIBLE);
        assertTrue(google.getText().toString().contains(EMAIL));
        assertEquals(View.GONE, home.findViewById(R.id.resendtext).getVisibility());
    }

    @Test
    public void swipeRefreshAndTheAutoRefreshWorkerReloadTheList() throws Exception {
        signedIn(true);
        server.addDevice("42", EMAIL, true);
        HomeActivity home = home(0);
        waitFor(() -> list(home).getChildCount() == 1);
        server.addDevice("43", EMAIL, true);
        // onRefresh is the swipe-refresh callback, and it must fetch again to show device 43.
        home.onRefresh();
        waitFor(() -> list(home).getChildCount() == 2);
        server.addDevice("44", EMAIL, true);
        // The worker gets an inline executor and is called directly, so doWork runs on the test
        // thread. Device 44 must then reach the already open list.
        new AutoRefreshWorker(context(), new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, Runnable::run, null, null, null, null)).doWork();
        waitFor(() -> list(home).getChildCount() == 3);
    }

    @Test
    public void theAutoRefreshIsScheduledOnceAcrossResumes() throws Exception {
        signedIn(true);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("action", 0)).setup();
        // Pausing and resuming runs onResume again. Exactly one work item tagged with the worker's
        // class name must remain afterwards.
        home.pause().resume();
        assertEquals(1, WorkManager.getInstance(context()).getWorkInfosByTag(AutoRefreshWorker.class.getName()).get().size());
    }

    @Test
    public void aReplyArrivingAfterHomeIsLeftIsDropped() throws Exception {
        // The server does not know this token. Building and pausing happen while the server object
        // is locked, so the test relies on any reply arriving only after home is paused.
        AccountUtils.saveLoginDetails(context(), "unknown-token", EMAIL, "secret1", "1");
        ActivityController<HomeActivity> home;
        synchronized (server) {
            home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("action", 0)).setup();
            home.pause();
        }
        // Once the dialog closes, the session must still exist and no screen may have been
        // started. In the unknown-user test, the same token clears everything.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AccountUtils.isLoggedIn(context()));
        assertEquals(null, nextScreen(home.get()));
    }

    @Test
    public void offlineHomeShowsTheStoredDevices() throws Exception {
        signedIn(true);
        // One device is written straight to the database and the account is marked as having
        // devices. The server is then stopped, so home with action 1 can only build its single row
        // from storage.
        DeviceInfo device = new DeviceInfo();
        device.setId("7");
        device.setName("BOLT7");
        device.setStatus("online");
        DeviceDatabase database = new DeviceDatabase(context());
        database.open();
        database.saveDevice(device);
        database.close();
        AccountUtils.setHasDevices(context(), true);
        server.stop();
        HomeActivity home = home(1);
        waitFor(() -> list(home).getChildCount() == 1);
        assertEquals("BOLT7", ((TextView) list(home).getChildAt(0).findViewById(R.id.devicename)).getText().toString());
    }

    @Test
    public void expiredTokenSignsInAgainAndReloads() throws Exception {
        signedIn(true);
        server.addDevice("42", EMAIL, true);
        // The token is read directly from the "Bolt" preferences under auth_token. After the
        // server expires it, home must obtain and save a different token before the list loads.
        String oldToken = context().getSharedPreferences("Bolt", 0).getString("auth_token", "");
        server.expireTokens();
        HomeActivity home = home(0);
        waitFor(() -> list(home).getChildCount() == 1);
        assertNotEquals(oldToken, context().getSharedPreferences("Bolt", 0).getString("auth_token", ""));
    }

    @Test
    public void expiredTokenOfAGoogleAccountSignsInSilentlyAndReloads() throws Exception {
        // This account is saved with an empty password and flagged as a Google login. The test
        // expects a new token and that the Google flag survives renewal.
        server.addUser(EMAIL, "", true, true);
        AccountUtils.saveLoginDetails(context(), server.issueToken(EMAIL), EMAIL, "", "1");
        AccountUtils.setGoogleLogin(context(), true);
        server.addDevice("42", EMAIL, true);
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com").requestEmail().build();
        // Builds a sign-in result whose googleSignInAccount extra carries EMAIL and an ID token
        // produced by BoltServer.googleIdToken.
        Intent signedIn = GoogleSignInStandIn.signedIn(EMAIL, BoltServer.googleIdToken(EMAIL));
        // Recorded as Google's sign-in screen records it, in the sign-in cache an earlier screen may have loaded.
        zbn.zbc(context()).zbe(options, signedIn.getParcelableExtra("googleSignInAccount"));
        String oldToken = context().getSharedPreferences("Bolt", 0).getString("auth_token", "");
        server.expireTokens();
        HomeActivity home = home(0);
        waitFor(() -> list(home).getChildCount() == 1);
        assertNotEquals(oldToken, context().getSharedPreferences("Bolt", 0).getString("auth_token", ""));
        assertTrue(AccountUtils.isGoogleLogin(context()));
    }

    @Test
    public void unknownUserClearsEverythingAndReturnsToLogin() throws Exception {
        // With a token the server does not know, home must open MainActivity on its own, end the
        // session and empty the device table.
        AccountUtils.saveLoginDetails(context(), "unknown-token", EMAIL, "secret1", "1");
        HomeActivity home = home(0);
        assertEquals(MainActivity.class.getName(), waitForScreen(home).getComponent().getClassName());
        assertFalse(AccountUtils.isLoggedIn(context()));
        assertTrue(stored().isEmpty());
    }

    @Test
    public void addDeviceOpensTheInstructionsOrExplainsTheLimit() throws Exception {
        signedIn(true);
        server.addDevice("42", EMAIL, true);
        HomeActivity home = home(0);
        waitFor(() -> list(home).getChildCount() == 1);
        // With one device and the server's default limit, the button opens InstructionActivity.
        // Idling the looper lets the click's posted work run first.
        home.findViewById(R.id.adddevicebutton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(InstructionActivity.class.getName(), nextScreen(home).getComponent().getClassName());

        // A limit of 1 now equals the device count. After the refresh the add-allowed flag must
        // turn false, and the next click must show the plan dialog with the server's number 1.
        server.maxDevices = 1;
        home.onRefresh();
        waitFor(() -> !AccountUtils.isDeviceAddAllowed(context()));
        home.findViewById(R.id.adddevicebutton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Your plan allows 1 devices.", message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void logoutAsksThenClearsTheAccount() throws Exception {
        signedIn(true);
        server.addDevice("42", EMAIL, true);
        HomeActivity home = home(0);
        waitFor(() -> list(home).getChildCount() == 1);
        // Logout must ask for confirmation first.
        home.findViewById(R.id.logoutlayout).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to log out?", message(dialog));
        // Confirming must end the session, empty stored devices and open MainActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(AccountUtils.isLoggedIn(context()));
        assertTrue(stored().isEmpty());
        assertEquals(MainActivity.class.getName(), nextScreen(home).getComponent().getClassName());
    }

    @Test
    public void devicePageLoadsTheControlUrlWithTheTokenAndMailsThroughAChooser() {
        // No server is involved here. Id 42 becomes the name BOLT42 in the control URL, and the
        // token is sent in the x-auth-token header.
        Intent intent = new Intent().putExtra("device_id", "42").putExtra("auth_token", "tok");
        ActivityController<DeviceDetail> controller = Robolectric.buildActivity(DeviceDetail.class, intent).setup();
        WebView web = controller.get().findViewById(R.id.detailview);
        assertEquals(connectivity.Endpoints.baseUrl + "/control?name=BOLT42", shadowOf(web).getLastLoadedUrl());
        assertEquals("tok", shadowOf(web).getLastAdditionalHttpHeaders().get("x-auth-token"));
        // The mailto link goes through the page's WebViewClient. The activity must start a chooser
        // wrapping an email intent whose only recipient is the link's address.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:help@example.com");
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertArrayEquals(new String[]{"help@example.com"},
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The back arrow must finish the activity.
        controller.get().findViewById(R.id.backarrow).performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void databaseKeepsOneRowPerIdWithItsNameAndStatus() {
        DeviceDatabase database = new DeviceDatabase(context());
        database.open();
        DeviceInfo device = new DeviceInfo();
        device.setId("42");
        device.setName("BOLT42");
        device.setStatus("offline");
        database.saveDevice(device);
        // Saving the same id twice leaves one row that keeps its name and status. resetDevices
        // must then empty the table.
        database.saveDevice(device);
        assertEquals(1, database.getDevices().size());
        assertEquals("BOLT42", database.getDevices().get(0).getName());
        assertEquals("offline", database.getDevices().get(0).getStatus());
        database.resetDevices();
        assertTrue(database.getDevices().isEmpty());
        database.close();
    }
}
