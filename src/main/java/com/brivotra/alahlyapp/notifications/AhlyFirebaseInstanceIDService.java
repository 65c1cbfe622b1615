/*
 * Reacts to a new Firebase registration token by subscribing the device to a fixed set of
 * messaging topics, then sending the token to the server through ProfileUpdater. Both steps happen
 * in the same callback, with the subscriptions first.
 */
package com.brivotra.alahlyapp.notifications;

import android.util.Log;

import com.brivotra.alahlyapp.util.ProfileUpdater;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

public class AhlyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    /**
     * Hands the token to ProfileUpdater, which saves it in UserPrefs before posting the full
     * profile.
     */
    private void uploadToken(String token)
    {
        ProfileUpdater.updateProfile(getApplicationContext(),token);
    }

    @Override
    public void onTokenRefresh() {
        //Get hold of the registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        //Log the refresh
        Log.d("MyFirebaseIIDService", "Refreshed token");

        // All thirteen subscriptions are repeated on every refresh. The messaging service does not
        // check which topic a message came from, so every topic's messages are shown the same way.
        FirebaseMessaging.getInstance().subscribeToTopic("TopicReminder");
        FirebaseMessaging.getInstance().subscribeToTopic("TopicEndMatch");
        FirebaseMessaging.getInstance().subscribeToTopic("TopicStartMatch");
        FirebaseMessaging.getInstance().subscribeToTopic("TopicGoals");
        FirebaseMessaging.getInstance().subscribeToTopic("TopicRedCard");
        FirebaseMessaging.getInstance().subscribeToTopic("TopicYellowCard");
        FirebaseMessaging.getInstance().subscribeToTopic("TopicMatchHalfScore");
        FirebaseMessaging.getInstance().subscribeToTopic("TopicMatchScore");
        FirebaseMessaging.getInstance().subscribeToTopic("TopicNews");
        FirebaseMessaging.getInstance().subscribeToTopic("TopicVideos");
        FirebaseMessaging.getInstance().subscribeToTopic("TopicGeneral");
        FirebaseMessaging.getInstance().subscribeToTopic("TopicUpdate");
        FirebaseMessaging.getInstance().subscribeToTopic("MinitsTopic");
        uploadToken(refreshedToken);
    }
}
