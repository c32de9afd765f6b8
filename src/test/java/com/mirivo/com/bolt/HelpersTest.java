/*
 * Covers three helpers. AnalyticsLogger's events, user properties and topic moves on sign-in,
 * sign-out and device ownership. CircleView's arc colour attribute. AddNetworkActivity asking for
 * confirmation before it opens data-usage settings when mobile data is on. The Firebase objects
 * here expose recorded events, event params, user properties and topics as plain fields, which the
 * assertions read directly. Only the latest entry of each list is checked after each call.
 */
package com.mirivo.com.bolt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mirivo.com.bolt.Activities.AddNetworkActivity;
import com.mirivo.com.bolt.Utils.CircleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.connectivity.AccountUtils;
import app.connectivity.AnalyticsLogger;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest extends ServerTest {

    @Test
    public void signInAndOutMoveTheDeviceBetweenTheUserTopicsAndAreLogged() {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context());
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        // Clearing the topics makes the topic checks reflect only this test's calls.
        messaging.topics.clear();
        // The saved user id 7 is what the sign-in turns into the users_7 topic.
        AccountUtils.saveLoginDetails(context(), "token", "ann@example.com", "secret1", "7");
        AnalyticsLogger logger = new AnalyticsLogger(context());
        logger.logSignIn("ann@example.com", "form");
        assertEquals("sign_in", analytics.events.get(analytics.events.size() - 1));
        assertEquals("form", analytics.eventParams.get(analytics.eventParams.size() - 1).getString("method"));
        assertEquals("ann@example.com", analytics.userProperties.get("email_id"));
        assertTrue(messaging.topics.contains("users_logged_in"));
        assertTrue(messaging.topics.contains("users_7"));

        // Sign-out must add users_logged_out and drop both users_logged_in and the per-user topic.
        logger.logSignOut("ann@example.com");
        assertTrue(messaging.topics.contains("users_logged_out"));
        assertFalse(messaging.topics.contains("users_logged_in"));
        assertFalse(messaging.topics.contains("users_7"));

        // Two equal addresses must log device_linked; differing addresses must log
        // device_already_owned.
        logger.logDeviceOwnership("ann@example.com", "ann@example.com");
        assertEquals("device_linked", analytics.events.get(analytics.events.size() - 1));
        logger.logDeviceOwnership("bob@example.com", "ann@example.com");
        assertEquals("device_already_owned", analytics.events.get(analytics.events.size() - 1));

        // Signing in again gives clearUserData a stored address and a users_7 topic to remove.
        logger.logSignIn("ann@example.com", "form");
        logger.clearUserData();
        assertNull(analytics.userProperties.get("email_id"));
        assertFalse(messaging.topics.contains("users_7"));
        // device_count is set by hand so that clearDevices has a property to remove.
        analytics.userProperties.put("device_count", "3");
        logger.clearDevices();
        assertNull(analytics.userProperties.get("device_count"));
    }

    @Test
    public void circleViewTakesItsColourFromTheAttributeAndRedOtherwise() {
        CircleView green = new CircleView(context(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.circleColor, "#00FF00").build());
        // The arc paint is private, so the test reads it by reflection to check the colour parsed
        // from the attribute.
        assertEquals(Color.GREEN, ((Paint) ReflectionHelpers.getField(green, "arcPaint")).getColor());
        CircleView plain = new CircleView(context(), Robolectric.buildAttributeSet().build());
        // Without the attribute, the colour falls back to red.
        assertEquals(Color.RED, ((Paint) ReflectionHelpers.getField(plain, "arcPaint")).getColor());
    }

    @Test
    public void addNetworkWithMobileDataOnConfirmsBeforeOpeningDataUsage() {
        // ServerTest turns mobile data on and registers a data-usage screen, returning the class
        // name it resolves to.
        mobileDataOn();
        String dataUsage = dataUsageSettingsInstalled();

        AddNetworkActivity activity = Robolectric.buildActivity(AddNetworkActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.networkname)).setText("Office");
        activity.findViewById(R.id.connectbutton).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(dataUsage, nextScreen(activity).getComponent().getClassName());
    }
}
