/*
 * Turns each incoming Firebase data message into a system notification that opens HomeActivity.
 * onMessageReceived takes the title, text, Id and type fields from the data payload and keeps the
 * title and text in static fields. It then passes the Id and type to showNotification as intent
 * extras.
 */
package com.brivotra.alahlyapp.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.ArrayMap;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.HomeActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class AhlyFirebaseMessagingService extends FirebaseMessagingService {
    public static int notificationCount = 0;
    public static int badgeCount = 0;
    /**
     * Title and text of the most recent message, kept in static fields so that other code can read
     * them without the notification; both start as a single space.
     */
    public static String lastTitle = " ";
    public static String lastText = " ";

    /**
     * Rebuilt for every message; only Id and type are carried to the activity.
     */
    Bundle messageExtras;

    private void showNotification(String messageTitle, String messageBody, Bundle extras) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtras(extras);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras. Tapping an older notification therefore opens HomeActivity with the newest
        // message's Id and type.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(messageTitle)
                .setColor(getResources().getColor(R.color.accent))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(ringtoneUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new notification replace the previous one. AlarmReceiver posts
        // its reminders with the same id, so those are replaced too.
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String title = "", text = "";
        ArrayMap<String, String> data = (ArrayMap) remoteMessage.getData();
        // A message without titleAhly or textAhly yields null here, and the notification is then
        // built with no title or text.
        title = data.get("titleAhly");
        text = data.get("textAhly");

        lastTitle = title;
        lastText = text;

        messageExtras = new Bundle();
        messageExtras.putString("Id", data.get("Id"));
        messageExtras.putString("type", data.get("type"));

        showNotification(title, text, messageExtras);
    }
}
