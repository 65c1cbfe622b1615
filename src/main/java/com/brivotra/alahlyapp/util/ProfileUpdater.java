/*
 * Uploads the user's profile, including a new messaging token, to the server as a JSON POST. The
 * token is saved in UserPrefs first. Every profile field and notification preference is then read
 * back from UserPrefs into one JSON object, which ContentLoadTask sends. The outcome is only
 * logged.
 */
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


        // Must run before the JSON is built, because the accessToken field is read back from
        // UserPrefs rather than taken from the parameter.
        UserPrefs.setAccessToken(token, context);
        JSONObject jsonObject = new JSONObject();
        // If any put throws, the fields after it are skipped and the partly filled object is still
        // sent.
        try {
            jsonObject.put("userId",UserPrefs.getUserId(context));
            jsonObject.put("name",UserPrefs.getName(context));
            jsonObject.put("email",UserPrefs.getEmail(context));
            jsonObject.put("Password",UserPrefs.getPassword(context));
            jsonObject.put("profileImage",UserPrefs.getProfileImage(context));
            jsonObject.put("mobileNumber",UserPrefs.getMobileNumber(context));
            jsonObject.put("accessToken",UserPrefs.getAccessToken(context));
            jsonObject.put("notificationAlert",UserPrefs.getNotificationAlert(context));
            jsonObject.put("notificationEnd",UserPrefs.getNotificationEnd(context));
            jsonObject.put("notificationGoals",UserPrefs.getNotificationGoals(context));
            jsonObject.put("notificationMatchHalfScores",UserPrefs.getNotificationMatchHalfScores(context));
            jsonObject.put("notificationMatchScores",UserPrefs.getNotificationMatchScores(context));
            jsonObject.put("notificationNews",UserPrefs.getNotificationNews(context));
            jsonObject.put("notificationRed",UserPrefs.getNotificationRed(context));
            jsonObject.put("notificationStart",UserPrefs.getNotificationStart(context));
            jsonObject.put("notificationVideos",UserPrefs.getNotificationVideos(context));
            jsonObject.put("notificationYellow",UserPrefs.getNotificationYellow(context));
            jsonObject.put("notificationBreaking",UserPrefs.getNotificationBreaking(context));
            jsonObject.put("notificationMinits",UserPrefs.getNotificationMinutes(context));
        } catch (Exception e) {
            e.printStackTrace();
        }



        // The serialized object is attached as the request body.
        apiRequest.setBody(jsonObject.toString());

        // Neither callback retries or tells the user anything, so a failed upload is not repeated
        // here.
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


        // execute takes no arguments, because the request, listener and context were already given
        // to the constructor.
        contentLoadTask.execute();
    }
}
