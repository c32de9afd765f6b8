/*
 * Registers the app's notification channels at startup from the Application object's onCreate.
 * Sound URIs are built first from raw resources in this package. On API 26 and later, eleven
 * channels are each given a fixed id, name, description, importance and sound, gathered in one
 * list and registered with a single createNotificationChannels call. The "general" channel uses
 * the system's default notification sound, and the last four channels share one sound.
 */
package com.mirivo.com.bolt.Utils;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.mirivo.com.bolt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * onCreate here runs once per process start, before any activity or service of the app is created.
 */
public class NotificationUtils extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // The device's default notification ringtone, used only by the "general" channel.
        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Sounds are addressed as android.resource URIs made from this package name and the raw
        // resource's id, as this build's resource table assigns it.
        Uri alertSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE+"://"+getPackageName()+"/"+ R.raw.alertlevel1);
        // alertSound and alertSound1 name the same raw resource, so the "alert" and "alert1"
        // channels play the same sound.
        Uri alertSound1 = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE+"://"+getPackageName()+"/"+ R.raw.alertlevel1);
        Uri alertSound2 = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE+"://"+getPackageName()+"/"+ R.raw.alertlevel2);
        Uri alertSound3 = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE+"://"+getPackageName()+"/"+ R.raw.alertlevel3);
        Uri alertSoundMeme = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE+"://"+getPackageName()+"/"+ R.raw.meme);
        Uri alertSoundSpaceship = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE+"://"+getPackageName()+"/"+ R.raw.spaceship);
        // Shared by the "whats_new", "learnings", "offers" and "internship" channels.
        Uri alertSoundMisc = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE+"://"+getPackageName()+"/"+ R.raw.notification);

        // NotificationChannel and createNotificationChannels exist only from API 26; below that
        // the method registers nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // One attributes object serves every channel; USAGE_NOTIFICATION marks each channel's
            // sound as notification audio for volume and routing.
            AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();

            //First channel
            String ChannelId1 = "general";
            String ChannelName1 = "General";

            // The id is what a notification must name to land in this channel. After the first
            // creation, re-registering the same id updates only the name and description, while
            // importance and sound keep their first values, so changing those for existing
            // installs needs a new id.
            NotificationChannel channel1 = new NotificationChannel(ChannelId1,ChannelName1, NotificationManager.IMPORTANCE_DEFAULT);
            channel1.setDescription("This channel is for generic notifications");
            channel1.setSound(defaultSound,attributes);
            channel1.setShowBadge(true);
            Log.i("NotificationUtils","Created Default Channel");

            //second Channel with different importance level
            String ChannelId2 = "alert";
            String ChannelName2 = "Alert";

            // Unlike "general" at IMPORTANCE_DEFAULT, this and every channel after it use
            // IMPORTANCE_HIGH, which allows heads-up display as well as sound.
            NotificationChannel channel2 = new NotificationChannel(ChannelId2,ChannelName2, NotificationManager.IMPORTANCE_HIGH);
            channel2.setDescription("This channel is for Alert notifications");
            channel2.setSound(alertSound,attributes);
            channel2.setShowBadge(true);
            // The logged URI ends in the numeric resource id, not the file name.
            Log.i("NotificationUtils","Sound alert: "+alertSound);
            Log.i("NotificationUtils","Created Default Alert Channel");

            //Third Channel
            String ChannelId3 = "alert1";
            String ChannelName3 = "Alert Low";

            // "alert1", "alert2" and "alert3" pair the low, medium and high levels with the
            // alertlevel1, alertlevel2 and alertlevel3 sounds in that order.
            NotificationChannel channel3 = new NotificationChannel(ChannelId3,ChannelName3, NotificationManager.IMPORTANCE_HIGH);
            channel3.setDescription("This channel is for Low level Alert notifications");
            channel3.setSound(alertSound1,attributes);
            channel3.setShowBadge(true);
            Log.i("NotificationUtils","Sound alert: "+alertSound1);
            Log.i("NotificationUtils","Created Alert1 Channel");

            //Fourth Channel
            String ChannelId4 = "alert2";
            String ChannelName4 = "Alert Medium";

            NotificationChannel channel4 = new NotificationChannel(ChannelId4,ChannelName4, NotificationManager.IMPORTANCE_HIGH);
            channel4.setDescription("This channel is for Mid Level Alert notifications");
            channel4.setSound(alertSound2,attributes);
            channel4.setShowBadge(true);
            Log.i("NotificationUtils","Sound alert: "+alertSound2);
            Log.i("NotificationUtils","Created Alert2 Channel");

            //Fifth Channel
            String ChannelId5 = "alert3";
            String ChannelName5 = "Alert High";

            NotificationChannel channel5 = new NotificationChannel(ChannelId5,ChannelName5, NotificationManager.IMPORTANCE_HIGH);
            channel5.setDescription("This channel is for High Level Alert notifications");
            channel5.setSound(alertSound3,attributes);
            channel5.setShowBadge(true);
            Log.i("NotificationUtils","Sound alert: "+alertSound3);
            Log.i("NotificationUtils","Created Alert3 Channel");

            //Sixth Channel
            String ChannelId6 = "meme";
            String ChannelName6 = "Meme";

            NotificationChannel channel6 = new NotificationChannel(ChannelId6,ChannelName6, NotificationManager.IMPORTANCE_HIGH);
            channel6.setDescription("This channel is for Meme notifications");
            channel6.setSound(alertSoundMeme,attributes);
            channel6.setShowBadge(true);

            Log.i("NotificationUtils","Sound alert: "+alertSoundMeme);
            Log.i("NotificationUtils","Created Meme Channel");

            //Seventh Channel
            String ChannelId7 = "spaceship";
            String ChannelName7 = "Spaceship";

            NotificationChannel channel7 = new NotificationChannel(ChannelId7,ChannelName7, NotificationManager.IMPORTANCE_HIGH);
            channel7.setDescription("This channel is for Spaceship notifications");
            channel7.setSound(alertSoundSpaceship,attributes);
            channel7.setShowBadge(true);

            Log.i("NotificationUtils","Sound alert: "+alertSoundSpaceship);
            Log.i("NotificationUtils","Created Spaceship Channel");

            //Eighth Channel
            String ChannelId8 = "whats_new";
            String ChannelName8 = "What's New";

            // The four channels from here on log no sound URI, since they all play alertSoundMisc.
            NotificationChannel channel8 = new NotificationChannel(ChannelId8,ChannelName8, NotificationManager.IMPORTANCE_HIGH);
            channel8.setDescription("This channel is for Whats New feature notifications");
            channel8.setSound(alertSoundMisc,attributes);
            channel8.setShowBadge(true);

            Log.i("NotificationUtils","Created Whats New Channel");

            //Ninth Channel
            String ChannelId9 = "learnings";
            String ChannelName9 = "Learnings";

            NotificationChannel channel9 = new NotificationChannel(ChannelId9,ChannelName9, NotificationManager.IMPORTANCE_HIGH);
            channel9.setDescription("This channel is for Learnings notifications");
            channel9.setSound(alertSoundMisc,attributes);
            channel9.setShowBadge(true);

            Log.i("NotificationUtils","Created Learnings Channel");

            //Tenth Channel
            String ChannelId10 = "offers";
            String ChannelName10 = "Offers";

            NotificationChannel channel10 = new NotificationChannel(ChannelId10,ChannelName10, NotificationManager.IMPORTANCE_HIGH);
            channel10.setDescription("This channel is for Offers notifications");
            channel10.setSound(alertSoundMisc,attributes);
            channel10.setShowBadge(true);

            Log.i("NotificationUtils","Created Offers Channel");

            //Eleventh Channel
            String ChannelId11 = "internship";
            String ChannelName11 = "Internship";

            NotificationChannel channel11 = new NotificationChannel(ChannelId11,ChannelName11, NotificationManager.IMPORTANCE_HIGH);
            channel11.setDescription("This channel is for Internship notifications");
            channel11.setSound(alertSoundMisc,attributes);
            channel11.setShowBadge(true);

            Log.i("NotificationUtils","Created Internship Channel");

            // NOTIFICATION_SERVICE resolves to NotificationManager, which makes the cast valid.
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Channels are added in the order they were built; all eleven must be in this list,
            // because a channel left out is never registered.
            List<NotificationChannel> list = new ArrayList<>();
            list.add(channel1);
            list.add(channel2);
            list.add(channel3);
            list.add(channel4);
            list.add(channel5);
            list.add(channel6);
            list.add(channel7);
            list.add(channel8);
            list.add(channel9);
            list.add(channel10);
            list.add(channel11);

            // One call registers the whole list; ids that already exist are updated as described
            // above rather than duplicated, so running this on every start is harmless.
            manager.createNotificationChannels(list);
            // Reached only on API 26 and later, after the system has accepted the list.
            Log.i("NotificationUtils","Created all notification channels");
        }
    }
}
