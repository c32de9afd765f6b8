/*
 * Drives the sign-in, Google sign-in, registration and profile-form screens under Robolectric
 * against the server that ServerTest provides. It checks the toasts, the next screen and what
 * lands in the "Bolt" preferences. Network replies come back on the main looper, so tests wait
 * with waitFor or waitForScreen instead of asserting right after a tap. Each check builds a fresh
 * activity, so the latest toast belongs to the last action.
 */
package com.mirivo.com.bolt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mirivo.com.bolt.Activities.HomeActivity;
import com.mirivo.com.bolt.Activities.HubspotProfile;
import com.mirivo.com.bolt.Activities.HubspotProfileInstruction;
import com.mirivo.com.bolt.Activities.MainActivity;
import com.mirivo.com.bolt.Activities.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.devicedb.DeviceDatabase;
import models.DeviceInfo;
import standin.BoltServer;
import standin.GoogleSignInStandIn;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {

    /**
     * Writes into the EditText inside a TextInputLayout, which is where the screens read their
     * input.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextInputLayout) activity.findViewById(id)).getEditText().setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted to the main looper, such as toasts, before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE, so this opens the same file that AccountUtils writes.
        return context().getSharedPreferences("Bolt", 0);
    }

    private MainActivity signIn(String email, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // any typing.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main, R.id.email, email);
        type(main, R.id.password, password);
        click(main, R.id.gobutton);
        return main;
    }

    @Test
    public void emailSignInRefusesMissingOrInvalidInput() {
        // The checks run in a fixed order: an empty email is reported before an empty password,
        // and a missing "@" only once both are filled.
        signIn("", "secret1");
        assertEquals("Please enter your Email Id", ShadowToast.getTextOfLatestToast());
        signIn("ann@example.com", "");
        assertEquals("Please enter your Password", ShadowToast.getTextOfLatestToast());
        signIn("ann.example.com", "secret1");
        assertEquals("Please enter a valid Email Id", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emailSignInStoresTheSessionAndOpensHome() throws Exception {
        server.addUser("ann@example.com", "secret1", true, true);
        Intent next = waitForScreen(signIn("ann@example.com", "secret1"));
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("action", -1));
        assertFalse(prefs().getString("auth_token", "").isEmpty());
        assertEquals("ann@example.com", prefs().getString("email", ""));
        assertEquals("secret1", prefs().getString("password", ""));
        assertEquals("1", prefs().getString("user_id", ""));
        // The default read here is true, so a false result proves that the sign-in wrote
        // google_login as false.
        assertFalse(prefs().getBoolean("google_login", true));
        // The user id forms the per-user topic, so id "1" gives "users_1".
        assertTrue(FirebaseMessaging.getInstance().topics.contains("users_logged_in"));
        assertTrue(FirebaseMessaging.getInstance().topics.contains("users_1"));
    }

    @Test
    public void emailSignInShowsTheServerMessageOrTheOfflineToast() throws Exception {
        server.addUser("ann@example.com", "secret1", true, true);
        signIn("ann@example.com", "wrong-password");
        // A wrong password shows the server's message and leaves auth_token empty; after
        // server.stop the failed request shows the offline toast instead.
        waitFor(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(prefs().getString("auth_token", "").isEmpty());
        server.stop();
        signIn("ann@example.com", "secret1");
        waitFor(() -> "Please connect to the Internet and try again.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void googleSignInSendsTheIdTokenAndOpensHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Takes off the list any activity that MainActivity started for a result during setup, so
        // the next read returns the sign-in screen.
        shadowOf(main).getNextStartedActivityForResult();
        // With activity checks on, starting an activity the package manager can't resolve throws;
        // the click then goes to the first child view of btn_sign_in rather than to the container.
        shadowOf((android.app.Application) context()).checkActivities(true);
        ((android.view.ViewGroup) main.findViewById(R.id.btn_sign_in)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult signInScreen = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(9001, signInScreen.requestCode);
        // The later onActivityResult calls pass 9001 back, so this request code is the one the
        // screen answers to.
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
                signInScreen.intent.getComponent().getClassName());
        // The result carries a token that BoltServer.googleIdToken builds for that email, so the
        // server accepts it, and the stored session is marked as a Google login.
        main.onActivityResult(9001, Activity.RESULT_OK,
                GoogleSignInStandIn.signedIn("gus@example.com", BoltServer.googleIdToken("gus@example.com")));
        assertEquals(HomeActivity.class.getName(), waitForScreen(main).getComponent().getClassName());
        assertTrue(prefs().getBoolean("google_login", false));
        assertEquals("gus@example.com", prefs().getString("email", ""));
    }

    @Test
    public void googleSignInRefusedByTheServerToastsAndCancelledStaysSilent() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivityForResult();
        // A token the server does not accept must show the server's message and store no session.
        main.onActivityResult(9001, Activity.RESULT_OK, GoogleSignInStandIn.signedIn("gus@example.com", "forged"));
        waitFor(() -> "Invalid Google token".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(prefs().getString("auth_token", "").isEmpty());
        // Resetting the toasts makes the count below cover only the cancelled result, which must
        // show nothing and open no screen.
        ShadowToast.reset();
        main.onActivityResult(9001, Activity.RESULT_CANCELED, GoogleSignInStandIn.failed(12501));
        ShadowLooper.idleMainLooper();
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(nextScreen(main));
    }

    private RegisterActivity register(String email, String password, String confirm, boolean acceptTerms) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.firstname, "Ann");
        type(activity, R.id.lastnname, "Lee");
        type(activity, R.id.phone, "5550100");
        type(activity, R.id.email, email);
        type(activity, R.id.password, password);
        type(activity, R.id.confirm_password, confirm);
        if (acceptTerms) {
            // The terms box starts unchecked, so one click accepts the terms.
            click(activity, R.id.tncCheck);
        }
        click(activity, R.id.registerbutton);
        return activity;
    }

    @Test
    public void registrationRefusesEachMissingRule() {
        // Each call breaks a single rule, in the order the screen checks them: an empty field, the
        // email format, matching passwords, then the terms.
        register("", "secret1", "secret1", true);
        assertEquals("Please fill in all the fields", ShadowToast.getTextOfLatestToast());
        register("ann.example.com", "secret1", "secret1", true);
        assertEquals("Please enter a valid Email Id", ShadowToast.getTextOfLatestToast());
        register("ann@example.com", "secret1", "secret2", true);
        assertEquals("Password and confirm password doesn't match", ShadowToast.getTextOfLatestToast());
        register("ann@example.com", "secret1", "secret1", false);
        assertEquals("Please accept the Terms and Conditions", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void termsCheckTogglesItsImage() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View check = activity.findViewById(R.id.tncCheck);
        click(activity, R.id.tncCheck);
        // The background's resource id shows the state: check after the first click, uncheck after
        // the second.
        assertEquals(R.drawable.check, shadowOf(check.getBackground()).getCreatedFromResId());
        click(activity, R.id.tncCheck);
        assertEquals(R.drawable.uncheck, shadowOf(check.getBackground()).getCreatedFromResId());
    }

    @Test
    public void registrationStoresTheSessionAndOpensHomeOrShowsTheServerMessage() throws Exception {
        server.addUser("taken@example.com", "secret1", true, true);
        register("taken@example.com", "secret1", "secret1", true);
        // An email already on the server gets the server's message back.
        waitFor(() -> "Email id already registered".equals(ShadowToast.getTextOfLatestToast()));
        RegisterActivity activity = register("ann@example.com ", "secret1", "secret1", true);
        Intent next = waitForScreen(activity);
        // Other screens may open before home, so the loop takes them until home appears.
        while (!next.getComponent().getClassName().equals(HomeActivity.class.getName())) {
            next = waitForScreen(activity);
        }
        assertEquals("ann@example.com", prefs().getString("email", ""));
        // The new account exists on the server as unverified.
        assertFalse(server.user("ann@example.com").verified);
    }

    @Test
    public void unfilledProfileFormLeadsThroughTheFormBackHome() throws Exception {
        server.addUser("ann@example.com", "secret1", true, false);
        MainActivity main = signIn("ann@example.com", "secret1");
        Intent next = waitForScreen(main);
        // The loop passes screens until the profile instruction screen, whose link must point at
        // the server's profile form.
        while (!next.getComponent().getClassName().equals(HubspotProfileInstruction.class.getName())) {
            next = waitForScreen(main);
        }
        String link = next.getStringExtra("profile_form_link");
        assertTrue(link.startsWith(Endpoints().concat("/profile_form")));

        HubspotProfileInstruction instruction = Robolectric.buildActivity(HubspotProfileInstruction.class, next).setup().get();
        // Continue opens the form screen with the same link, and its WebView loads that link.
        click(instruction, R.id.continue_to_hubspot);
        Intent form = shadowOf(instruction).getNextStartedActivity();
        assertEquals(HubspotProfile.class.getName(), form.getComponent().getClassName());
        assertEquals(link, form.getStringExtra("profile_form_link"));

        HubspotProfile profile = Robolectric.buildActivity(HubspotProfile.class, form).setup().get();
        WebView web = profile.findViewById(R.id.hubspot_form_view);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        // The WebView submits the form to the form's own path and is redirected to its thank-you page.
        HttpURLConnection submit = (HttpURLConnection) new URL(Endpoints() + "/profile_form").openConnection();
        // Redirects are off so that the Location header gives the thank-you URL; getHeaderField is
        // the call that sends the request and its body.
        submit.setInstanceFollowRedirects(false);
        submit.setDoOutput(true);
        submit.getOutputStream().write("user=1&company=Lee+Ltd".getBytes(StandardCharsets.UTF_8));
        // The URL is handed to the WebView's client as a page load would hand it; idling 1500 ms
        // of looper time lets anything the screen posted with a delay up to that length run.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, submit.getHeaderField("Location"));
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(HomeActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        // Clearing the events first means the check below sees only the second sign-in, which must
        // go straight home without logging the not-filled-form event.
        FirebaseAnalytics.getInstance(context()).events.clear();
        assertEquals(HomeActivity.class.getName(), waitForScreen(signIn("ann@example.com", "secret1")).getComponent().getClassName());
        assertFalse(FirebaseAnalytics.getInstance(context()).events.contains("not_filled_hubspot_form"));
    }

    /**
     * Reads Endpoints.baseUrl on each call, so it returns whatever value the field holds when the
     * test runs.
     */
    private static String Endpoints() {
        return connectivity.Endpoints.baseUrl;
    }

    @Test
    public void profileInstructionLogoutClearsTheSessionAndDevices() {
        // Seeds a session and one saved device, so the test can show that logout clears both.
        app.connectivity.AccountUtils.saveLoginDetails(context(), "token", "ann@example.com", "secret1", "1");
        DeviceDatabase database = new DeviceDatabase(context());
        DeviceInfo device = new DeviceInfo();
        device.setId("42");
        device.setName("BOLT42");
        device.setStatus("online");
        database.open();
        database.saveDevice(device);
        database.close();

        // Any link will do, because the test only uses the back arrow.
        HubspotProfileInstruction instruction = Robolectric.buildActivity(HubspotProfileInstruction.class,
                new Intent().putExtra("profile_form_link", "http://127.0.0.1/form")).setup().get();
        // The back arrow asks before leaving, and the dialog's negative button is the logout
        // choice.
        click(instruction, R.id.backarrow);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(MainActivity.class.getName(), shadowOf(instruction).getNextStartedActivity().getComponent().getClassName());
        // Logout must return to MainActivity and empty both the whole preference file and the
        // device table.
        assertTrue(prefs().getAll().isEmpty());
        database.open();
        assertTrue(database.getDevices().isEmpty());
        database.close();
    }
}
