/*
 * Schedules and cancels a one-shot reminder alarm for each match and posts a notification when the
 * alarm fires. The alarm goes off 30 × 60 × 1000 = 1,800,000 ms before the match's timestamp.
 * setMatchAlarm and cancelMatchAlarm both build the pending broadcast through matchAlarm, so a
 * cancel only finds an alarm set for the same match id. onReceive shows one of two fixed Arabic
 * texts, chosen by AppSettings.isMatchDay; tapping it opens SplashActivity with a HomeActivity
 * back stack behind it.
 */
package com.brivotra.alahlyapp.util;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.HomeActivity;
import com.brivotra.alahlyapp.activities.SplashActivity;
import com.brivotra.alahlyapp.data.FeedItem;

public class AlarmReceiver extends BroadcastReceiver {
    /** Sets the reminder's alarm for 30 minutes before the match's kick-off. */
    public static void setMatchAlarm(Context context, FeedItem match) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .set(AlarmManager.RTC_WAKEUP, match.getTimestamp() - 30 * 60 * 1000, matchAlarm(context, match));
    }

    /**
     * Builds an identical pending intent, which AlarmManager matches to the one set for this
     * match. A match id that was never scheduled cancels nothing.
     */
    public static void cancelMatchAlarm(Context context, FeedItem match) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(matchAlarm(context, match));
    }

    /**
     * The request code is the match id's hashCode and the intent carries no extras, so the
     * receiver cannot tell which match fired. Setting the same match again replaces its earlier
     * alarm, and two ids with the same hash share one alarm.
     */
    private static PendingIntent matchAlarm(Context context, FeedItem match) {
        return PendingIntent.getBroadcast(context, match.getId().hashCode(),
                new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent resultIntent = new Intent(context, SplashActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the parent chain declared for HomeActivity in the manifest, then SplashActivity on
        // top, so Back from the opened screen follows that chain.
        stackBuilder.addParentStack(HomeActivity.class);
        stackBuilder.addNextIntent(resultIntent);

        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_CANCEL_CURRENT
                );

        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The static flag is read at the moment the alarm fires. It selects the match-day text;
        // otherwise the thirty-minutes-left text is shown.
        if(AppSettings.isMatchDay) {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setContentTitle("الاهلي")
                    .setContentText("مباراة الاهلى اليوم")
                    .setAutoCancel(true)
                    .setSound(ringtoneUri)
                    .setContentIntent(resultPendingIntent);
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


            // Id 0 is shared with the messaging service, so this reminder and a pushed
            // notification replace each other.
            notificationManager.notify(
                    0,
                    notificationBuilder.build()
            );

        }else{
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setContentTitle("الاهلي")
                    .setContentText("باقي ٣٠ دقيقة علي بداية المباراة")
                    .setAutoCancel(true)
                    .setSound(ringtoneUri)
                    .setContentIntent(resultPendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(
                    0,
                    notificationBuilder.build()
            );
        }
    }
}
