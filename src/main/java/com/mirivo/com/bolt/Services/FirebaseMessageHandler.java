/*
 * Receives Firebase Cloud Messaging pushes and posts them as system notifications. A message with
 * a notification part goes through showNotificationMessage, and a data payload goes through
 * showDataNotification. A message carrying both posts twice under the same id, so the data
 * notification, posted later, replaces the first. Taps open HomeActivity for a logged-in user or
 * MainActivity otherwise, or NotificationClick when the data carries a url. A new token subscribes
 * the device to the "general" topic, and topic names are passed through sanitizeTopic before
 * subscribing or unsubscribing.
 */
package com.mirivo.com.bolt.Services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.mirivo.com.bolt.Activities.HomeActivity;
import com.mirivo.com.bolt.Activities.MainActivity;
import com.mirivo.com.bolt.Activities.NotificationClick;
import com.mirivo.com.bolt.R;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import app.connectivity.AccountUtils;

public class FirebaseMessageHandler extends FirebaseMessagingService {


    private NotificationManager notificationManager;

    /**
     * Maps the payload's android_channel_id to the channel used for posting; e.g. "alert_level2"
     * posts on "alert2", while "offers" stays "offers".
     */
    Map<String, String> channelIds = new HashMap<String, String>() {{
        put("alert", "alert");
        put("alert_level1", "alert1");
        put("alert_level2", "alert2");
        put("alert_level3", "alert3");
        put("whats_new", "whats_new");
        put("learnings", "learnings");
        put("offers", "offers");
        put("internship", "internship");
        put("meme", "meme");
        put("spaceship", "spaceship");
    }};

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing instance of the target.
     * The request code is the sent time in milliseconds cast to int, keeping only its low 32 bits,
     * so messages sent at different times usually get distinct PendingIntents.
     */
    private PendingIntent buildDefaultPendingIntent(RemoteMessage remoteMessage) {
        Boolean isLoggedIn = AccountUtils.isLoggedIn(getApplicationContext());
        Intent notificationIntent = new Intent(this, isLoggedIn ? HomeActivity.class : MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE stops whoever fires the intent from filling in or changing its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) remoteMessage.getSentTime(),
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }

    private PendingIntent buildUrlPendingIntent(String url, boolean openInApp, RemoteMessage remoteMessage) {
        boolean isLoggedIn = AccountUtils.isLoggedIn(getApplicationContext());
        // NotificationClick receives the url and the open_in_app flag as extras and decides how to
        // open the link.
        Intent notificationIntent = new Intent(this, NotificationClick.class);
        notificationIntent.putExtra("open_in_app", openInApp);
        notificationIntent.putExtra("url", url);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) remoteMessage.getSentTime(),
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("FirebaseMessageHandler", "Received message from: " + remoteMessage.getFrom());

        // The two checks are independent, so one message can run both branches.
        if (remoteMessage.getNotification() != null) {
            Log.d("FirebaseMessageHandler", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            showNotificationMessage(remoteMessage);
        }

        if(remoteMessage.getData().size() > 0) {
            Log.d("FirebaseMessageHandler","Message data payload: " + remoteMessage.getData());
            showDataNotification(remoteMessage);
        }



    }

    private void showDataNotification(RemoteMessage remoteMessage){

        Map<String, String> dataMap = remoteMessage.getData();
        Log.d("FirebaseMessageHandler", "DataMap: " + dataMap);
        NotificationCompat.BigTextStyle notificationStyle = new NotificationCompat.BigTextStyle();

        //Setup channel Id
        String channel_Id = dataMap.get("android_channel_id");
        // Second lookup translates the payload value through channelIds; a missing or unknown
        // value such as "foo" yields null and falls back to "general".
        channel_Id = channelIds.get(channel_Id);
        if (channel_Id == null) channel_Id = "general";

        //Set notification title
        String title = dataMap.get("title");
        if (title == null) title = getString(R.string.default_notification_message_title);

        //Set notification sound
        String sound = dataMap.get("sound");
        // Without a sound key, the raw resource named alertlevel1 is looked up.
        if(sound == null) sound = "alertlevel1";
        Log.d("sound",sound);

        //Set notification body
        String body = dataMap.get("body");
        if (body == null) body = getString(R.string.default_notification_message);

        //Set Notification auto cancel
        String auto = dataMap.get("autocancel");
        boolean autocancel = false;
        // Auto-cancel is on unless the payload says exactly "false"; "False" or "no" still
        // auto-cancel.
        if (auto == null || !auto.equals("false"))
            autocancel = true;

        //Set pending intent for the notification
        String url = dataMap.get("url");
        PendingIntent pendingIntent;
        if (url == null)
            pendingIntent = buildDefaultPendingIntent(remoteMessage);
        else {
            String openInApp = dataMap.get("open_in_app");
            // Same rule as autocancel: only the exact string "false" keeps the link from opening
            // in the app.
            boolean open = openInApp == null || !openInApp.equals("false");
            pendingIntent = buildUrlPendingIntent(url, open, remoteMessage);
        }
        // getIdentifier returns 0 when no raw resource has that name, which gives a sound URI
        // ending in "/0".
        int soundResId = getResources().getIdentifier(sound,"raw", getPackageName());
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channel_Id)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.drawable.notification_logo_default)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.notification_logo_default))
                .setColor(getResources().getColor(R.color.appgreen))
                .setAutoCancel(autocancel)
                .setStyle(notificationStyle.bigText(body))
                .setContentIntent(pendingIntent)
                .setSound(Uri.parse("android.resource://" + getPackageName() + "/" + soundResId))
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        // Before Android O the builder's sound is what plays; from O on, the channel's sound is
        // used instead. In this block the alert levels, meme and spaceship keep the payload sound,
        // the four content channels switch to R.raw.notification, and general keeps the payload
        // sound.
        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            if(channel_Id.equals("alert"))
                notificationBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + soundResId));
            if(channel_Id.equals("alert1"))
                notificationBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + soundResId));
            if(channel_Id.equals("alert2"))
                notificationBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + soundResId));
            if(channel_Id.equals("alert3"))
                notificationBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + soundResId));
            if(channel_Id.equals("meme"))
                notificationBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + soundResId));
            if(channel_Id.equals("spaceship"))
                notificationBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + soundResId));



            if(channel_Id.equals("whats_new"))
                notificationBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification));
            if(channel_Id.equals("learnings"))
                notificationBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification));
            if(channel_Id.equals("offers"))
                notificationBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification));
            if(channel_Id.equals("internship"))
                notificationBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification));
        }
        Log.i("FirebaseMessageHandler","ChannelId: " + channel_Id);
        //Large Notification
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();

        // Channel-specific large icons replace the default logo set above; general, meme and
        // spaceship keep the default logo.
        if(channel_Id.equals("alert")||channel_Id.equals("alert1")||channel_Id.equals("alert2")||channel_Id.equals("alert3")) {

            Log.i("FirebaseMessageHandler","Inside alert specifics");
            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.error));
        }
        if(channel_Id.equals("whats_new")) {
            Log.i("FirebaseMessageHandler","Inside whatsnew specifics");
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.whatsnew));
            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
        }
        if(channel_Id.equals("learnings"))
        {   Log.i("FirebaseMessageHandler","Inside learning specifics");
            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.learning));
        }
        if(channel_Id.equals("offers"))
        {   Log.i("FirebaseMessageHandler","Inside offers specifics");
            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.offer));
        }
        if(channel_Id.equals("internship"))
        {   Log.i("FirebaseMessageHandler","Inside internship specifics");
            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.internship));
        }
        // The image is downloaded synchronously before posting. A malformed URL is an IOException
        // too, so any failure leaves the bitmap null and the big-text style set earlier in place.
        // A downloaded picture's style replaces it.
        String imageurl = dataMap.get("image");
        Log.d("FirebaseMessageHandler","Show image link: " + imageurl);
        if(imageurl!=null){
            Bitmap bitmap = null;
            try {
                URL newurl = new URL(imageurl);
                // Try-with-resources closes the stream even when decoding fails.
                try (InputStream in = newurl.openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // decodeStream returns null for data it cannot decode, which also keeps the big-text
            // style.
            if (bitmap != null) {
                bigPictureStyle.bigPicture(bitmap);

                notificationBuilder.setStyle(bigPictureStyle);
            }
        }
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The id is the sent time cast to int, so a later message with the same truncated value
        // replaces this notification instead of adding one.
        notificationManager.notify((int) (remoteMessage.getSentTime()), notificationBuilder.build());
    }

    private void showNotificationMessage(RemoteMessage remoteMessage) {

        PendingIntent pendingIntent = buildDefaultPendingIntent(remoteMessage);

        // The notification part's own channel is used if present, otherwise the default_channel_id
        // string.
        String channelId = remoteMessage.getNotification().getChannelId();
        if (channelId == null) channelId = getString(R.string.default_channel_id);

        String title = remoteMessage.getNotification().getTitle();
        if (title == null) title = getString(R.string.default_notification_message_title);

        String body = remoteMessage.getNotification().getBody();
        if (body == null) body = getString(R.string.default_notification_message);
        Log.d("message_body",body);

        // Plays the system default notification sound, unlike data messages, which use raw
        // resources.
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.BigTextStyle notificationStyle = new NotificationCompat.BigTextStyle();
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.notification_logo_default)
                .setColor(getResources().getColor(R.color.appgreen))
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setStyle(notificationStyle.bigText(body))
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From O on, the channel is created, named "Default", before posting. Creating a channel
        // that already exists does not change its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "Default", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify((int) (remoteMessage.getSentTime()), notificationBuilder.build());
    }

    @Override
    public void onNewToken(String s) {
        Log.d("FirebaseMessageHandler","New token Generated: " + s);
        subscribeToTopic("general");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("FirebaseMessageHandler", "Creating notification manager");
    }

    /**
     * Length is checked before stripping, so a 1000-character topic is rejected outright, while
     * "news today!" becomes "newstoday". An empty return tells callers to stop.
     */
    private String sanitizeTopic(String topic) {
        if (topic.length() < 1 || topic.length() > 900) {
            Log.e("FirebaseMessageHandler", "Invalid topic length. Must be within 1 to 900 chars.");
            return "";
        }
        // Strip every character that is not allowed in a topic name
        String newStr = topic.replaceAll("[^a-zA-Z0-9-_.~%]+", "");
        if (newStr.length() < 1) {
            Log.e("FirebaseMessageHandler", "Empty topic string after formatting");
            return "";
        }
        return newStr;
    }

    /**
     * subscribeToTopic returns a task that is not awaited here, so the "Done" log only means the
     * request was issued.
     */
    public void subscribeToTopic(String topic) {
        topic = sanitizeTopic(topic);
        if (topic.length() < 1) {
            Log.e("FirebaseMessageHandler", "Invalid topic name");
            return;
        }

        Log.i("FirebaseMessageHandler", "Subscribing to topic: " + topic);
        FirebaseMessaging.getInstance()
                .subscribeToTopic(topic);
        Log.i("FirebaseMessageHandler", "Done subscribing to topic: " + topic);
    }


    /**
     * As with subscribing, the unsubscribe task is not awaited, and a topic that sanitizes to
     * empty is skipped with a log.
     */
    public void unsubscribeFromTopic(String topic) {
        topic = sanitizeTopic(topic);
        if (topic.length() < 1) {
            Log.e("FirebaseMessageHandler", "Invalid topic name");
            return;
        }

        Log.i("FirebaseMessageHandler", "Unsubscribing from topic: " + topic);
        FirebaseMessaging.getInstance()
        .unsubscribeFromTopic(topic);
        Log.i("FirebaseMessageHandler", "Done unsubscribing from topic: " + topic);
    }

}
