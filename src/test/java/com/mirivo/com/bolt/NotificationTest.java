/*
 * Feeds message bundles of the kind FCM delivers straight into
 * FirebaseMessageHandler.onMessageReceived, then reads the posted notification back from the
 * shadow NotificationManager to check its channel, title, text, auto-cancel flag and what a tap
 * opens. deliver() looks the notification up by the message's google.sent_time, so every case uses
 * a distinct sent time. Keys with the gcm.notification. prefix form a notification message, while
 * plain keys form a data message. Other tests cover topic-name cleaning, channel sounds, and how
 * NotificationClick handles its url extra.
 */
package com.mirivo.com.bolt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.mirivo.com.bolt.Activities.HomeActivity;
import com.mirivo.com.bolt.Activities.MainActivity;
import com.mirivo.com.bolt.Activities.NotificationClick;
import com.mirivo.com.bolt.Services.FirebaseMessageHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.connectivity.AccountUtils;
import connectivity.Endpoints;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends ServerTest {

    /**
     * setupService creates the service and runs onCreate. The parsed sent time cast to int is the
     * id the notification is looked up by; for example 1001 gives id 1001.
     */
    private static Notification deliver(Bundle message) {
        FirebaseMessageHandler handler = Robolectric.setupService(FirebaseMessageHandler.class);
        handler.onMessageReceived(new RemoteMessage(message));
        NotificationManager manager = context().getSystemService(NotificationManager.class);
        return shadowOf(manager).getNotification((int) Long.parseLong(message.getString("google.sent_time")));
    }

    /**
     * Every message comes from the general topic, and the sent time doubles as the notification
     * id.
     */
    private static Bundle message(long sentTime) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "/topics/general");
        bundle.putString("google.sent_time", String.valueOf(sentTime));
        return bundle;
    }

    private static Intent opens(Notification notification) {
        // Gets the Intent wrapped in the notification's tap PendingIntent through its shadow.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aNotificationMessageOpensHomeWhenSignedInAndLoginOtherwise() {
        Bundle bundle = message(1001);
        bundle.putString("gcm.notification.title", "Hello");
        bundle.putString("gcm.notification.body", "Your device is online");
        Notification notification = deliver(bundle);
        assertEquals("default_channel_id", notification.getChannelId());
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your device is online", notification.extras.getString(Notification.EXTRA_TEXT));
        // Signed out, a tap opens MainActivity; after login details are saved, the next tap opens
        // HomeActivity.
        assertEquals(MainActivity.class.getName(), opens(notification).getComponent().getClassName());

        AccountUtils.saveLoginDetails(context(), "token", "ann@example.com", "secret1", "1");
        bundle = message(1002);
        // A channel id in the notification payload is used as given, and a missing title falls
        // back to the default title string.
        bundle.putString("gcm.notification.android_channel_id", "alert");
        bundle.putString("gcm.notification.body", "Check your device");
        Notification untitled = deliver(bundle);
        assertEquals("alert", untitled.getChannelId());
        assertEquals(context().getString(R.string.default_notification_message_title),
                untitled.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(HomeActivity.class.getName(), opens(untitled).getComponent().getClassName());
    }

    @Test
    public void aDataMessageMapsItsChannelAndFallsBackToGeneralAndTheDefaultTexts() {
        Bundle bundle = message(2001);
        // Data messages name the channel with a plain key, and alert_level2 is posted on channel
        // alert2. Auto-cancel is on unless autocancel is false.
        bundle.putString("android_channel_id", "alert_level2");
        bundle.putString("title", "Alarm");
        bundle.putString("body", "Motion detected");
        Notification alert = deliver(bundle);
        assertEquals("alert2", alert.getChannelId());
        assertEquals("Alarm", alert.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((alert.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        bundle = message(2002);
        // An unknown channel name falls back to general, and a missing title and body fall back to
        // the default strings.
        bundle.putString("android_channel_id", "unknown");
        bundle.putString("autocancel", "false");
        Notification general = deliver(bundle);
        assertEquals("general", general.getChannelId());
        assertEquals(context().getString(R.string.default_notification_message_title), general.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(context().getString(R.string.default_notification_message), general.extras.getString(Notification.EXTRA_TEXT));
        assertFalse((general.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    @Test
    public void aDataMessageWithAUrlAndAnImageOpensNotificationClickWithTheBigPicture() {
        Bundle bundle = message(3001);
        bundle.putString("android_channel_id", "offers");
        // The url and open_in_app false pass through as extras to NotificationClick. The image URL
        // points at the test server through Endpoints.baseUrl and ends up as both the big picture
        // and the large icon.
        bundle.putString("url", "https://example.org/offer");
        bundle.putString("open_in_app", "false");
        bundle.putString("image", Endpoints.baseUrl + "/image.png");
        Notification offer = deliver(bundle);
        Intent click = opens(offer);
        assertEquals(NotificationClick.class.getName(), click.getComponent().getClassName());
        assertEquals("https://example.org/offer", click.getStringExtra("url"));
        assertFalse(click.getBooleanExtra("open_in_app", true));
        assertEquals(Notification.BigPictureStyle.class.getName(), offer.extras.getString(Notification.EXTRA_TEMPLATE));
        assertNotNull(offer.extras.get(Notification.EXTRA_PICTURE));
        assertNotNull(offer.getLargeIcon());
    }

    @Test
    public void topicsAreSanitisedAndANewTokenJoinsGeneral() {
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        // Clears recorded topics first, so the final count of 1 means general is the only topic
        // kept.
        messaging.topics.clear();
        FirebaseMessageHandler handler = Robolectric.setupService(FirebaseMessageHandler.class);
        handler.onNewToken("token-1");
        assertTrue(messaging.topics.contains("general"));
        // Spaces, @ and ! are dropped while letters and dots stay, as the asserted topic shows;
        // unsubscribing uses the same cleaning, so the raw name removes the cleaned topic.
        handler.subscribeToTopic("users ann@example.com!");
        assertTrue(messaging.topics.contains("usersannexample.com"));
        handler.unsubscribeFromTopic("users ann@example.com!");
        assertFalse(messaging.topics.contains("usersannexample.com"));
        handler.subscribeToTopic("@@@");
        // A name made only of dropped characters and a name of 901 'a' characters are both
        // refused, leaving general as the only topic.
        handler.subscribeToTopic(new String(new char[901]).replace('\0', 'a'));
        assertEquals(1, messaging.topics.size());
    }

    @Test
    public void channelsUseTheirRawSounds() {
        NotificationManager manager = context().getSystemService(NotificationManager.class);
        // A channel sound URI ends in a raw resource id, so the last path segment is parsed as an
        // int and mapped back to a resource entry name, or compared with R.raw.notification.
        String meme = manager.getNotificationChannel("meme").getSound().getLastPathSegment();
        assertEquals("meme", context().getResources().getResourceEntryName(Integer.parseInt(meme)));
        String learnings = manager.getNotificationChannel("learnings").getSound().getLastPathSegment();
        assertEquals(R.raw.notification, Integer.parseInt(learnings));
        String alert3 = manager.getNotificationChannel("alert3").getSound().getLastPathSegment();
        assertEquals("alertlevel3", context().getResources().getResourceEntryName(Integer.parseInt(alert3)));
    }

    @Test
    public void notificationClickOpensWebUrlsInAppClosesOnOtherSchemesOrUsesTheBrowser() {
        // With open_in_app true, an https URL loads in the WebView, and back steps through the
        // WebView history instead of closing while it can go back.
        Intent inApp = new Intent().putExtra("url", "https://example.org/news").putExtra("open_in_app", true);
        ActivityController<NotificationClick> page = Robolectric.buildActivity(NotificationClick.class, inApp).setup();
        WebView web = page.get().findViewById(R.id.web_view);
        assertEquals("https://example.org/news", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).setCanGoBack(true);
        page.get().onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.get().isFinishing());

        // A non-web scheme is refused even with open_in_app true: the screen finishes at once.
        Intent other = new Intent().putExtra("url", "file:///etc/passwd").putExtra("open_in_app", true);
        assertTrue(Robolectric.buildActivity(NotificationClick.class, other).setup().get().isFinishing());

        // With open_in_app false, the URL is handed to an ACTION_VIEW intent instead.
        Intent browser = new Intent().putExtra("url", "https://example.org/news").putExtra("open_in_app", false);
        NotificationClick outside = Robolectric.buildActivity(NotificationClick.class, browser).setup().get();
        Intent view = shadowOf(outside).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/news", view.getDataString());
    }
}
