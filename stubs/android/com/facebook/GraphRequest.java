// Stand-in for a Facebook Graph API "me" request (not rebuilt): answers from the identity the access token belongs to.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers on the main thread with the requested "fields" of the identity (all of them without the parameter). */
    public void executeAsync() {
        final JSONObject result = new JSONObject();
        String fields = parameters.getString("fields");
        JSONObject identity = accessToken.getIdentity();
        try {
            for (Iterator<String> keys = identity.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (fields == null || ("," + fields.replaceAll("[.(][^,]*", "") + ",").contains("," + key + ","))
                    result.put(key, identity.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(result, new GraphResponse());
            }
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
