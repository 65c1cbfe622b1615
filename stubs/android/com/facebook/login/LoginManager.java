// Stand-in for Facebook sign-in (not rebuilt): a login completes only for the identity a test set with setNextIdentity, otherwise it is cancelled.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

public class LoginManager {
    private static final int LOGIN_REQUEST_CODE = 0xface;
    private static final LoginManager instance = new LoginManager();

    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new WeakHashMap<CallbackManager, FacebookCallback<LoginResult>>();
    private AccessToken nextIdentity;
    private LoginResult pendingResult;

    public static LoginManager getInstance() {
        return instance;
    }

    /** Test hook: the next login completes for this identity (Graph "me" fields such as id, name, email, picture). */
    public static void setNextIdentity(String accessToken, JSONObject me) {
        instance.nextIdentity = new AccessToken(accessToken, me);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
    }

    /** Answers, like the SDK, through the activity's onActivityResult, which hands it to its CallbackManager. */
    public void logInWithReadPermissions(final Activity activity, Collection<String> permissions) {
        pendingResult = nextIdentity == null ? null : new LoginResult(nextIdentity);
        nextIdentity = null;
        final int resultCode = pendingResult == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, LOGIN_REQUEST_CODE, resultCode, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Called by a CallbackManager with an activity result; true if it was a login's. */
    public boolean onActivityResult(CallbackManager callbackManager, int requestCode, int resultCode) {
        FacebookCallback<LoginResult> callback = callbacks.get(callbackManager);
        if (requestCode != LOGIN_REQUEST_CODE || callback == null)
            return false;
        LoginResult result = pendingResult;
        pendingResult = null;
        if (resultCode == Activity.RESULT_OK && result != null)
            callback.onSuccess(result);
        else
            callback.onCancel();
        return true;
    }
}
