/*
 * Creates an account on one screen by two routes. The first is a form whose four fields are
 * checked locally and then posted to the sign-up service. The second is a Facebook login: its
 * Graph profile is sent to the Facebook-login service and, when the server answers with "-1" as
 * the user id, posted on to sign-up. Every successful path copies the server's user id, password
 * and twelve notification flags into UserPrefs, marks the user logged in, finishes earlier screens
 * held by the application object, and opens HomeActivity. A single non-cancelable progressDialog,
 * built in onCreate, is shared by all requests. The Facebook route works only because
 * onActivityResult forwards results to callbackManager.
 */
package com.brivotra.alahlyapp.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.UserPrefs;
import com.brivotra.alahlyapp.util.ResponseParser;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Register screen.
 */

public class RegisterActivity extends BaseActivity {

    /**
     * Created in onCreate and registered with LoginManager there; onActivityResult passes it the
     * result of the Facebook login screen, and that is what triggers the onSuccess, onCancel or
     * onError callback.
     */
    private CallbackManager callbackManager;
    /**
     * Bound in onCreate. Read by validateInput and registerUser, and watched by four TextWatchers
     * that toggle an error icon drawn on each field's left side.
     */
    private EditText emailField, passwordField, userNameField, confirmPasswordField;
    /**
     * Shared by every request on this screen. registerUser or the Facebook onSuccess callback
     * shows it, and each response and error handler hides it. It is assigned in onCreate, so it is
     * null until then.
     */
    public ProgressDialog progressDialog;

    /**
     * Login with facebook info to check if this is a new user or a returning one.
     */
    private void loginWithFacebook(final String fbId, final String profileImage) {
        // The body carries only the Facebook id and picture URL. The reply is read for a user id,
        // and "-1" sends the flow on to sign-up.
        ApiRequest apiRequest = new ApiRequest(ApiRequest.RequestType.FACE_BOOK_LOGIN, "http://203.0.113.10/ClubApp/WebServices/fblogin", ApiRequest.HttpMethod.POST_REQUEST);
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put throws only for a null key or a non-finite number, so with these constant
        // keys the catch just logs.
        try {
            jsonObject.put("fbId", fbId);
            jsonObject.put("profileImage", profileImage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiRequest.setBody(jsonObject.toString());
        // The listener decides between a returning user and a new one. The activity itself is
        // passed as the task's third argument.
        new ContentLoadTask(apiRequest, new ApiTask.ResponseListener() {
            @Override
            public void onResponse(ApiTask task) {
                // Parse the response to know if the user has found or not.
                String userId = ResponseParser.extractUserId(task.getResponse());
                // "-1" is treated as "no account for this Facebook id". Instead of failing, the
                // same fbId and profileImage go to signUpWithFacebook, which reads the name and
                // email the Graph callback saved in UserPrefs. The dialog is left showing across
                // that second request, and signUpWithFacebook's handlers hide it.
                if (userId.equals("-1"))
                    signUpWithFacebook(fbId, profileImage);
                else {
                    // Got the user info.
                    progressDialog.hide();
                    // For a returning user the server's id, picture, name and password are stored.
                    // The picture overwrites the Graph URL saved moments earlier, so the server
                    // copy wins.
                    UserPrefs.setUserId(userId, RegisterActivity.this);
                    UserPrefs.setProfileImage(ResponseParser.extractProfileImage(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setName(ResponseParser.extractUserName(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setPassword(ResponseParser.extractPassword(task.getResponse()), RegisterActivity.this);

                    // Twelve notification flags are copied from the response in the same order in
                    // all three success paths; a new flag has to be added to each of them.
                    UserPrefs.setYellowNotification(ResponseParser.extractYellowNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setVideosNotification(ResponseParser.extractVideosNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setStartNotification(ResponseParser.extractStartNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setRedNotification(ResponseParser.extractRedNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setNewsNotification(ResponseParser.extractNewsNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setAlertNotification(ResponseParser.extractAlertNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setEndNotification(ResponseParser.extractEndNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setGoalsNotification(ResponseParser.extractGoalsNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setMatchHalfScoresNotification(ResponseParser.extractMatchHalfScoresNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setMatchScoresNotification(ResponseParser.extractMatchScoresNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setBreakingNotification(ResponseParser.extractBreakingNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setMinutesNotification(ResponseParser.extractMinutesNotificationFlag(task.getResponse()), RegisterActivity.this);
                    // The user is marked logged in only after every value above has been stored.
                    UserPrefs.setLoggedIn(RegisterActivity.this);
                    // The application object holds references to earlier screens, and either may
                    // be null. A recorded login screen is finished here so it no longer sits under
                    // the home screen.
                    if(BrivoTraApp.getInstance().loginActivity != null)
                        BrivoTraApp.getInstance().loginActivity.finish();
                    startActivity(new Intent(RegisterActivity.this, HomeActivity.class));
                    finish();
                }
            }

            @Override
            public void onError(String error) {
                // On a network or server error the dialog is hidden and the message toasted. The
                // user stays on this screen and can tap the Facebook button again.
                progressDialog.hide();
                Toast.makeText(RegisterActivity.this, error, Toast.LENGTH_LONG).show();
            }
        }, this).execute();
    }

    /**
     * The facebook user was not found so sign them up to our system.
     */
    private void signUpWithFacebook(final String fbId, final String profileImage) {
        // Same sign-up endpoint as registerUser, but identified by fbId instead of a password.
        // Name and email come from UserPrefs, where the Graph callback stored them, and are empty
        // strings when Facebook did not supply them.
        ApiRequest apiRequest = new ApiRequest(ApiRequest.RequestType.FACE_BOOK_LOGIN, "http://203.0.113.10/ClubApp/WebServices/signUp", ApiRequest.HttpMethod.POST_REQUEST);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", UserPrefs.getName(this));
            jsonObject.put("email", UserPrefs.getEmail(this));
            jsonObject.put("fbId", fbId);
            // Sent empty because neither sign-up route collects a phone number.
            jsonObject.put("mobileNumber", "");
            jsonObject.put("profileImage", profileImage);
            // The Firebase token is attached only when it is non-null and non-empty. getToken can
            // return null before a token has been issued, and sign-up then proceeds without the
            // field.
            String accessToken = FirebaseInstanceId.getInstance().getToken();
            if(accessToken != null && accessToken.length() != 0)
                jsonObject.put("accessToken", accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiRequest.setBody(jsonObject.toString());
        new ContentLoadTask(apiRequest, new ApiTask.ResponseListener() {
            @Override
            public void onResponse(ApiTask task) {
                // Hidden first because both branches end the request chain that began with the
                // Facebook onSuccess callback.
                progressDialog.hide();
                String userId = ResponseParser.extractUserId(task.getResponse());
                // Here "-1" means sign-up failed. Only the generic login error string is shown,
                // and nothing is stored.
                if (userId.equals("-1"))
                    Toast.makeText(RegisterActivity.this, getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();
                else {
                    // User signed up successfully, save his data.
                    UserPrefs.setUserId(userId, RegisterActivity.this);
                    // Besides the id, only the server-issued password is stored here. Name, email
                    // and picture were already written to UserPrefs by the Graph callback and are
                    // not rewritten.
                    UserPrefs.setPassword(ResponseParser.extractPassword(task.getResponse()), RegisterActivity.this);

                    UserPrefs.setYellowNotification(ResponseParser.extractYellowNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setVideosNotification(ResponseParser.extractVideosNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setStartNotification(ResponseParser.extractStartNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setRedNotification(ResponseParser.extractRedNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setNewsNotification(ResponseParser.extractNewsNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setAlertNotification(ResponseParser.extractAlertNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setEndNotification(ResponseParser.extractEndNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setGoalsNotification(ResponseParser.extractGoalsNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setMatchHalfScoresNotification(ResponseParser.extractMatchHalfScoresNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setMatchScoresNotification(ResponseParser.extractMatchScoresNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setBreakingNotification(ResponseParser.extractBreakingNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setMinutesNotification(ResponseParser.extractMinutesNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setLoggedIn(RegisterActivity.this);
                    // Both recorded screens are finished: the login screen, and the screen
                    // onCreate saved as welcomeActivity.
                    if(BrivoTraApp.getInstance().loginActivity != null)
                        BrivoTraApp.getInstance().loginActivity.finish();
                    if(BrivoTraApp.getInstance().welcomeActivity != null)
                        BrivoTraApp.getInstance().welcomeActivity.finish();
                    startActivity(new Intent(RegisterActivity.this, HomeActivity.class));
                    finish();
                }
            }

            @Override
            public void onError(String error) {
                progressDialog.hide();
                Toast.makeText(RegisterActivity.this, error, Toast.LENGTH_LONG).show();
            }
        }, this).execute();
    }

    /**
     * Requests permissions by facebook to get the user information after login.
     */
    private void requestFacebookPermissions() {
        // Set permissions (public profile and email)
        List<String> permissionNeeds = Arrays.asList("public_profile", "email");
        // Opens the Facebook login UI. The result returns through onActivityResult to
        // callbackManager and then to the callback registered in onCreate. No dialog is shown
        // here; onSuccess shows it once login succeeds, so a cancelled login leaves nothing to
        // hide.
        LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);
    }

    /**
     * Register the user with the inserted info.
     */
    private void registerUser() {
        // Shown before the request is built; each handler below hides it.
        progressDialog.show();
        ApiRequest apiRequest = new ApiRequest(ApiRequest.RequestType.FACE_BOOK_LOGIN, "http://203.0.113.10/ClubApp/WebServices/signUp", ApiRequest.HttpMethod.POST_REQUEST);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", userNameField.getText().toString());
            jsonObject.put("email", emailField.getText().toString());
            // The typed password goes under "userAuth". The Facebook route sends fbId instead and
            // no password field.
            jsonObject.put("userAuth", passwordField.getText().toString());
            jsonObject.put("mobileNumber", "");
            // No picture exists for form sign-up, so an empty string is sent.
            jsonObject.put("profileImage", "");
            String accessToken = FirebaseInstanceId.getInstance().getToken();
            if(accessToken != null && accessToken.length() != 0)
                jsonObject.put("accessToken", accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiRequest.setBody(jsonObject.toString());
        new ContentLoadTask(apiRequest, new ApiTask.ResponseListener() {
            @Override
            public void onResponse(ApiTask task) {
                // Hidden before branching, since both outcomes end the request.
                progressDialog.hide();
                String userId = ResponseParser.extractUserId(task.getResponse());
                // "-1" is the failure marker, as in the other two handlers. The form keeps its
                // contents so the user can edit and retry.
                if (userId.equals("-1"))
                    Toast.makeText(RegisterActivity.this, getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();
                else {
                    // User signed up successfully, save his data.
                    UserPrefs.setEmail(emailField.getText().toString(), RegisterActivity.this);
                    // Email and name are read again from the form fields when the response
                    // arrives. The password stored next comes from the server response, not from
                    // the field.
                    UserPrefs.setName(userNameField.getText().toString(), RegisterActivity.this);
                    UserPrefs.setUserId(userId, RegisterActivity.this);
                    UserPrefs.setPassword(ResponseParser.extractPassword(task.getResponse()), RegisterActivity.this);

                    UserPrefs.setYellowNotification(ResponseParser.extractYellowNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setVideosNotification(ResponseParser.extractVideosNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setStartNotification(ResponseParser.extractStartNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setRedNotification(ResponseParser.extractRedNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setNewsNotification(ResponseParser.extractNewsNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setAlertNotification(ResponseParser.extractAlertNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setEndNotification(ResponseParser.extractEndNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setGoalsNotification(ResponseParser.extractGoalsNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setMatchHalfScoresNotification(ResponseParser.extractMatchHalfScoresNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setMatchScoresNotification(ResponseParser.extractMatchScoresNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setBreakingNotification(ResponseParser.extractBreakingNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setMinutesNotification(ResponseParser.extractMinutesNotificationFlag(task.getResponse()), RegisterActivity.this);
                    UserPrefs.setLoggedIn(RegisterActivity.this);
                    // Only welcomeActivity is finished here. FLAG_ACTIVITY_CLEAR_TOP on the intent
                    // below also closes any activities above an existing HomeActivity in the task.
                    if(BrivoTraApp.getInstance().welcomeActivity != null)
                        BrivoTraApp.getInstance().welcomeActivity.finish();
                    startActivity(new Intent(RegisterActivity.this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                }
            }

            @Override
            public void onError(String error) {
                progressDialog.hide();
                Toast.makeText(RegisterActivity.this, error, Toast.LENGTH_LONG).show();
            }
        }, this).execute();
    }

    /**
     * Checks if the user has inserted valid info or not.
     */
    private boolean validateInput() {
        // First pass: if any field is empty, every empty field gets the error icon at once and the
        // method fails without a toast. For example, with email and password empty, both are
        // marked and false is returned.
        if(emailField.getText().toString().length() == 0 || confirmPasswordField.getText().toString().length() == 0 || userNameField.getText().toString().length() == 0
                || passwordField.getText().toString().length() == 0) {
            if(passwordField.getText().toString().length() == 0)
                passwordField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error, 0, 0, 0);
            if(confirmPasswordField.getText().toString().length() == 0)
                confirmPasswordField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error, 0, 0, 0);
            if(userNameField.getText().toString().length() == 0)
                userNameField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error, 0, 0, 0);
            if(emailField.getText().toString().length() == 0)
                emailField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error, 0, 0, 0);
            return false;
        }
        // Second pass stops at the first rule that fails, in this order: email format, password
        // length 8 to 15, user name at most 15, confirmation equal to the password. Each failure
        // marks one field and toasts one message. Example: a valid email and password "abc" (3
        // characters) fails the length rule, and a confirmation mismatch is not reported in that
        // run.
        if(!UserPrefs.isValidEmail(emailField.getText().toString())) {
            emailField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error, 0, 0, 0);
            Toast.makeText(this, getResources().getString(R.string.emailinvalid), Toast.LENGTH_LONG).show();
        }
        else if(passwordField.getText().toString().length() < 8) {
            passwordField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error, 0, 0, 0);
            Toast.makeText(this, getResources().getString(R.string.passwordinvalid), Toast.LENGTH_LONG).show();
        }
        else if(passwordField.getText().toString().length() > 15) {
            passwordField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error, 0, 0, 0);
            Toast.makeText(this, getResources().getString(R.string.passwordinvalid_large), Toast.LENGTH_LONG).show();
        }
        else if(userNameField.getText().toString().length() > 15) {
            userNameField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error, 0, 0, 0);
            Toast.makeText(this, getResources().getString(R.string.username_invalid), Toast.LENGTH_LONG).show();
        }
        else if(!passwordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
            confirmPasswordField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error, 0, 0, 0);
            Toast.makeText(this, getResources().getString(R.string.password_missmatch), Toast.LENGTH_LONG).show();
        }
        else
            return true;
        // Reached from any failed rule in the chain; only the final else returns true.
        return false;
    }

    /**
     * Passes activity results on to the facebook callback manager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must forward to callbackManager, or the Facebook LoginResult never reaches the callback
        // registered in onCreate.
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Saves the application's currentActivity, as it stands after super.onCreate, as
        // welcomeActivity. registerUser and signUpWithFacebook finish that activity on success.
        BrivoTraApp.getInstance().welcomeActivity = BrivoTraApp.getInstance().currentActivity;

        // Set up the header.
        RelativeLayout headerContainer = (RelativeLayout) findViewById(R.id.RelativeLayout_Header);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // translucentDecor comes from BaseActivity; when it is true the taller header layout is
        // inflated, otherwise the smaller one.
        if(!translucentDecor)
            headerContainer.addView(inflater.inflate(R.layout.header_news_inner_smaller, headerContainer, false));
        else
            headerContainer.addView(inflater.inflate(R.layout.header_news_inner, headerContainer, false));
        TextView title = (TextView) findViewById(R.id.TextView_Title);
        title.setText(getResources().getString(R.string.register));

        // Built before any button listener is attached, so every request finds it.
        // setCancelable(false) means Back does not dismiss it, so only a handler's hide() removes
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loging_in));
        progressDialog.setCancelable(false);

        emailField = (EditText) findViewById(R.id.EditText_Email);
        passwordField = (EditText) findViewById(R.id.EditText_Password);
        confirmPasswordField = (EditText) findViewById(R.id.EditText_ConfirmPassword);
        userNameField = (EditText) findViewById(R.id.EditText_UserName);
        // Each of these watchers clears its field's error icon once the field holds text and
        // restores it when the field is emptied. They only reflect emptiness; the length and
        // format rules are applied by validateInput.
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(emailField.getText().toString().length() > 0)
                    emailField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                else
                    emailField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error, 0, 0, 0);
            }
        });
        userNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(userNameField.getText().toString().length() > 0)
                    userNameField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                else
                    userNameField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error, 0, 0, 0);
            }
        });
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(passwordField.getText().toString().length() > 0)
                    passwordField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                else
                    passwordField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error, 0, 0, 0);
            }
        });
        confirmPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(confirmPasswordField.getText().toString().length() > 0) {
                    // The confirmation is also compared with the password on each edit, so its
                    // icon stays while they differ. Editing the password field does not re-run
                    // this comparison.
                    if(passwordField.getText().toString().equals(confirmPasswordField.getText().toString()))
                        confirmPasswordField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    else
                        confirmPasswordField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error, 0, 0, 0);
                }
                else
                    confirmPasswordField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error, 0, 0, 0);
            }
        });

        // Back button.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Facebook login.
        FacebookSdk.sdkInitialize(getApplicationContext());
        // The SDK is initialized before the manager is created and registered. The same manager
        // receives results in onActivityResult and dispatches them to the callback below.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The dialog covers the whole chain: the Graph request, the Facebook-login request
                // and, for a new user, the sign-up request.
                progressDialog.show();
                Profile.getCurrentProfile();
                // The Facebook access token string is stored before the profile is fetched.
                UserPrefs.setFacebookToken(loginResult.getAccessToken().getToken(), RegisterActivity.this);
                // newMeRequest asks for the logged-in user's profile; executeAsync below runs it
                // and then calls onCompleted.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try {
                                    // Missing email, name or id become empty strings rather than
                                    // errors. signUpWithFacebook later sends the stored name and
                                    // email.
                                    UserPrefs.setEmail(object.has("email") ? object.getString("email") : "", RegisterActivity.this);
                                    UserPrefs.setName(object.has("name") ? object.getString("name") : "", RegisterActivity.this);
                                    String fbId = object.has("id") ? object.getString("id") : "";
                                    String profileImage = "";
                                    // The picture URL is nested as picture.data.url. It is written
                                    // to UserPrefs only when picture.data exists; otherwise an
                                    // empty URL is passed on.
                                    if (object.has("picture")) {
                                        JSONObject picture = object.getJSONObject("picture");
                                        if (picture != null && picture.has("data")) {
                                            JSONObject data = picture.getJSONObject("data");
                                            if (data.has("url"))
                                                profileImage = data.getString("url");
                                            else
                                                profileImage = "";
                                            UserPrefs.setProfileImage(profileImage, RegisterActivity.this);
                                        }
                                    }
                                    loginWithFacebook(fbId, profileImage);
                                } catch (Exception e) {
                                    // Any exception while reading the profile hides the dialog and
                                    // shows the generic login error, and no request is sent.
                                    e.printStackTrace();
                                    progressDialog.hide();
                                    Toast.makeText(RegisterActivity.this, getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // The picture is requested at 350 by 350. first_name and last_name are also
                // requested but not read in onCompleted.
                parameters.putString("fields", "id,name,first_name,last_name,picture.width(350).height(350),email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            // Cancel and error do nothing. The dialog is shown only in onSuccess, so there is
            // nothing to hide.
            @Override
            public void onCancel() {}

            @Override
            public void onError(FacebookException exception) {}
        });

        findViewById(R.id.TextView_CreateAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network sign-up runs only when validateInput returns true; otherwise its
                // field icons and toast are the only feedback.
                if(validateInput())
                    registerUser();
            }
        });

        findViewById(R.id.TextView_FaceBook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFacebookPermissions();
            }
        });

        // Runs last, after the header has been inflated into the decor view that is passed in.
        ViewUtils.applyTypeface((ViewGroup) getWindow().getDecorView(), this, true);
    }
}
