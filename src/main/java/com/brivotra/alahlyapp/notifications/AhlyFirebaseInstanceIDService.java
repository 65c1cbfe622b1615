package com.brivotra.alahlyapp.notifications;

import android.util.Log;

import com.brivotra.alahlyapp.util.ProfileUpdater;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

public class AhlyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private void uploadToken(String token)
    {
        ProfileUpdater.updateProfile(getApplicationContext(),token);
    }

    @Override
    public void onTokenRefresh() {
        //Get hold of the registration token
        String refreshedToken = FirebaseInstanceId.getInstance().d();

        //Log the refresh
        Log.d("MyFirebaseIIDService", "Refreshed token");

        FirebaseMessaging.getInstance().a("TopicReminder");
        FirebaseMessaging.getInstance().a("TopicEndMatch");
        FirebaseMessaging.getInstance().a("TopicStartMatch");
        FirebaseMessaging.getInstance().a("TopicGoals");
        FirebaseMessaging.getInstance().a("TopicRedCard");
        FirebaseMessaging.getInstance().a("TopicYellowCard");
        FirebaseMessaging.getInstance().a("TopicMatchHalfScore");
        FirebaseMessaging.getInstance().a("TopicMatchScore");
        FirebaseMessaging.getInstance().a("TopicNews");
        FirebaseMessaging.getInstance().a("TopicVideos");
        FirebaseMessaging.getInstance().a("TopicGeneral");
        FirebaseMessaging.getInstance().a("TopicUpdate");
        FirebaseMessaging.getInstance().a("MinitsTopic");
        uploadToken(refreshedToken);
    }
}
