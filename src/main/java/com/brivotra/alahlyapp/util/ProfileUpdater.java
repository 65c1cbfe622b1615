package com.brivotra.alahlyapp.util;

import android.content.Context;
import android.util.Log;

import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;

import org.json.JSONObject;

public class ProfileUpdater {

    public static void updateProfile(final Context context, String token) {

        ApiRequest apiRequest = new ApiRequest(ApiRequest.RequestType.GET_LEGENDS,
                "http://203.0.113.10/ClubApp/WebServices/updateProfile", ApiRequest.HttpMethod.POST_REQUEST);


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId",UserPrefs.getUserId(context));
            jsonObject.put("name",UserPrefs.getName(context));
            jsonObject.put("email",UserPrefs.getEmail(context));
            jsonObject.put("Password",UserPrefs.getPassword(context));
            jsonObject.put("profileImage",UserPrefs.getProfileImage(context));
            jsonObject.put("mobileNumber",UserPrefs.getMobileNumber(context));
            jsonObject.put("accessToken",UserPrefs.getAccessToken(context));
            jsonObject.put("notificationAlert",UserPrefs.isAlertEnabled(context));
            jsonObject.put("notificationEnd",UserPrefs.isEndEnabled(context));
            jsonObject.put("notificationGoals",UserPrefs.isGoalsEnabled(context));
            jsonObject.put("notificationMatchHalfScores",UserPrefs.isMatchHalfScoreEnabled(context));
            jsonObject.put("notificationMatchScores",UserPrefs.isMatchScoreEnabled(context));
            jsonObject.put("notificationNews",UserPrefs.isNewsEnabled(context));
            jsonObject.put("notificationRed",UserPrefs.isRedEnabled(context));
            jsonObject.put("notificationStart",UserPrefs.isStartEnabled(context));
            jsonObject.put("notificationVideos",UserPrefs.isVideosEnabled(context));
            jsonObject.put("notificationYellow",UserPrefs.isYellowEnabled(context));
            jsonObject.put("notificationBreaking",UserPrefs.isBreakingEnabled(context));
            jsonObject.put("notificationMinits",UserPrefs.isMinitsEnabled(context));
        } catch (Exception e) {
            e.printStackTrace();
        }



        apiRequest.setBody(jsonObject.toString());

        ContentLoadTask contentLoadTask = new ContentLoadTask(apiRequest,
                new ApiTask.ResponseListener() {
                    @Override
                    public void onResponse(ApiTask apiTask) {
                        Log.d("Succeeded","dsa");
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d("Failed","dsa");
                    }
                },
                context);


        contentLoadTask.execute();
    }
}
