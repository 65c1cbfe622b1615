/*
 * Signs the user in with email and password or with a Facebook account, or lets them skip. On
 * sign-in it copies the server's profile and notification flags into UserPrefs and opens
 * HomeActivity. Each server call builds a JSON body, adds the Firebase token as accessToken when
 * one exists, and runs through ContentLoadTask, whose listener reads the reply with
 * ResponseParser. A Facebook sign-in runs SDK login, then a Graph "me" request, then
 * loginWithFacebookId, which falls through to registerFacebookUser when the server returns user id
 * "-1". onCreate stores this activity in BrivoTraApp.loginActivity and the then-current activity
 * in previousActivity. Each exit to the home screen finishes that previous activity, starts
 * HomeActivity, finishes this one and clears loginActivity.
 */
package com.brivotra.alahlyapp.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.ResponseParser;
import com.brivotra.alahlyapp.util.UserPrefs;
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

public class LoginActivity extends BaseActivity {

    /**
     * Shown by loginWithEmail and by the Facebook onSuccess callback, and hidden when a request
     * ends. It is made non-cancelable in onCreate, so every response and error path has to hide
     * it.
     */
    public ProgressDialog progressDialog;
    /**
     * Created in onCreate. onActivityResult passes results to it so the SDK can deliver the login
     * outcome to the callback registered there.
     */
    private CallbackManager facebookCallbackManager;
    private EditText emailField;
    private EditText passwordField;
    /**
     * Read permissions requested at Facebook login. The "email" field asked for in the Graph
     * request needs the email permission.
     */
    private final List<String> facebookPermissions = Arrays.asList("email", "public_profile");

    /**
     * Asks the server to sign in by Facebook id plus Firebase token. It does not show the dialog
     * itself; the Facebook onSuccess callback has already shown it. A user id of "-1" means the id
     * is unknown, so the same id goes on to registerFacebookUser with the dialog still up. Any
     * other id is a known account, and its details are stored.
     */
    private void loginWithFacebookId(final String fbId) {
        ApiRequest apiRequest = new ApiRequest(ApiRequest.RequestType.FACE_BOOK_LOGIN, "http://203.0.113.10/ElAhlyApp/WebServices/fblogin", ApiRequest.HttpMethod.POST_REQUEST);
        JSONObject body = new JSONObject();
        try {
            body.put("fbId", fbId);
            // The token is added only when it is non-null and non-empty, so the request still goes
            // out before Firebase has issued one.
            String registrationId = FirebaseInstanceId.getInstance().getToken();
            if (registrationId != null && registrationId.length() != 0)
                body.put("accessToken", registrationId);
        } catch (JSONException e) {
            // A JSONException is only printed. The request still goes out with whatever fields
            // were put before the failure.
            e.printStackTrace();
        }
        apiRequest.setBody(body.toString());
        new ContentLoadTask(apiRequest, new ApiTask.ResponseListener() {
            @Override
            public void onResponse(ApiTask task) {
                // equals is called on the result, so extractUserId must return a non-null string.
                String userID = ResponseParser.extractUserId(task.getResponse());
                if (userID.equals("-1")) {
                    //not registered
                    registerFacebookUser(fbId);
                } else {
                    // The dialog is hidden only in this branch; in the "-1" branch it stays up
                    // until registerFacebookUser's callback hides it.
                    progressDialog.hide();
                    UserPrefs.setUserId(userID, LoginActivity.this);
                    UserPrefs.setPassword(ResponseParser.extractPassword(task.getResponse()), LoginActivity.this);
                    // The name and picture that the Graph callback stored a moment earlier are
                    // replaced here by the server's copies.
                    UserPrefs.setProfileImage(ResponseParser.extractProfileImage(task.getResponse()), LoginActivity.this);
                    UserPrefs.setName(ResponseParser.extractUserName(task.getResponse()), LoginActivity.this);
                    UserPrefs.setYellowNotification(ResponseParser.extractYellowNotificationFlag(task.getResponse()), LoginActivity.this);
                    UserPrefs.setVideosNotification(ResponseParser.extractVideosNotificationFlag(task.getResponse()), LoginActivity.this);


                    UserPrefs.setStartNotification(ResponseParser.extractStartNotificationFlag(task.getResponse()), LoginActivity.this);
                    UserPrefs.setRedNotification(ResponseParser.extractRedNotificationFlag(task.getResponse()), LoginActivity.this);
                    UserPrefs.setNewsNotification(ResponseParser.extractNewsNotificationFlag(task.getResponse()), LoginActivity.this);
                    UserPrefs.setAlertNotification(ResponseParser.extractAlertNotificationFlag(task.getResponse()), LoginActivity.this);
                    UserPrefs.setEndNotification(ResponseParser.extractEndNotificationFlag(task.getResponse()), LoginActivity.this);
                    UserPrefs.setGoalsNotification(ResponseParser.extractGoalsNotificationFlag(task.getResponse()), LoginActivity.this);
                    UserPrefs.setMatchHalfScoresNotification(ResponseParser.extractMatchHalfScoresNotificationFlag(task.getResponse()), LoginActivity.this);
                    UserPrefs.setMatchScoresNotification(ResponseParser.extractMatchScoresNotificationFlag(task.getResponse()), LoginActivity.this);
                    UserPrefs.setBreakingNotification(ResponseParser.extractBreakingNotificationFlag(task.getResponse()), LoginActivity.this);

                    UserPrefs.setMinutesNotification(ResponseParser.extractMinutesNotificationFlag(task.getResponse()), LoginActivity.this);


                    // The user is marked logged in only after every field is written.
                    UserPrefs.setLoggedIn(LoginActivity.this);
                    // previousActivity is the screen that was current when sign-in opened.
                    // Finishing it removes it from under the home screen.
                    if (BrivoTraApp.getInstance().previousActivity != null)
                        BrivoTraApp.getInstance().previousActivity.finish();
                    // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing HomeActivity
                    // in the task, rather than stacking a second HomeActivity on top.
                    startActivity(new Intent(LoginActivity.this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                    // Cleared after finish so that BrivoTraApp stops referring to this activity.
                    BrivoTraApp.getInstance().loginActivity = null;
                }
            }

            @Override
            public void onError(String error) {
                // Shows the error text from ContentLoadTask as a long toast and leaves the user on
                // this screen to retry.
                progressDialog.hide();
                Toast.makeText(LoginActivity.this, error, Toast.LENGTH_LONG).show();
            }
        }, this).execute();
    }

    /**
     * Creates a server account for a Facebook id the server did not recognise. It uses the name,
     * email and image that the Graph callback just wrote to UserPrefs, and sends an empty mobile
     * number. A "-1" reply means sign-up failed and shows login_error. Otherwise it stores the id,
     * password and notification flags but not the name or image, which UserPrefs already holds
     * from the Graph reply.
     */
    private void registerFacebookUser(final String fbId) {
        ApiRequest apiRequest = new ApiRequest(ApiRequest.RequestType.FACE_BOOK_LOGIN, "http://203.0.113.10/ElAhlyApp/WebServices/signUp", ApiRequest.HttpMethod.POST_REQUEST);
        JSONObject body = new JSONObject();
        try {
            // Name and email were written by the Graph callback, as empty strings when the reply
            // lacked them. The image is whatever UserPrefs already held if the reply had no
            // picture.
            body.put("name", UserPrefs.getName(LoginActivity.this));
            body.put("email", UserPrefs.getEmail(LoginActivity.this));
            String registrationId = FirebaseInstanceId.getInstance().getToken();
            if (registrationId != null && registrationId.length() != 0)
                body.put("accessToken", registrationId);
            body.put("fbId", fbId);
            body.put("mobileNumber", "");
            body.put("profileImage", UserPrefs.getProfileImage(LoginActivity.this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiRequest.setBody(body.toString());
        new ContentLoadTask(apiRequest, new ApiTask.ResponseListener() {
            @Override
            public void onResponse(ApiTask task) {
                // Hidden before the branch, because both outcomes end the wait.
                progressDialog.hide();
                String userID = ResponseParser.extractUserId(task.getResponse());
                if (userID.equals("-1")) {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();
                } else {
                    UserPrefs.setUserId(userID, LoginActivity.this);
                    UserPrefs.setPassword(ResponseParser.extractPassword(task.getResponse()), LoginActivity.this);
                    UserPrefs.setYellowNotification(ResponseParser.extractYellowNotificationFlag(task.getResponse()), LoginActivity.this);
                    UserPrefs.setVideosNotification(ResponseParser.extractVideosNotificationFlag(task.getResponse()), LoginActivity.this);

                    UserPrefs.setStartNotification(ResponseParser.extractStartNotificationFlag(task.getResponse()), LoginActivity.this);
                    UserPrefs.setRedNotification(ResponseParser.extractRedNotificationFlag(task.getResponse()), LoginActivity.this);
                    UserPrefs.setNewsNotification(ResponseParser.extractNewsNotificationFlag(task.getResponse()), LoginActivity.this);

                    UserPrefs.setAlertNotification(ResponseParser.extractAlertNotificationFlag(task.getResponse()), LoginActivity.this);
                    UserPrefs.setEndNotification(ResponseParser.extractEndNotificationFlag(task.getResponse()), LoginActivity.this);
                    UserPrefs.setGoalsNotification(ResponseParser.extractGoalsNotificationFlag(task.getResponse()), LoginActivity.this);

                    UserPrefs.setMatchHalfScoresNotification(ResponseParser.extractMatchHalfScoresNotificationFlag(task.getResponse()), LoginActivity.this);
                    UserPrefs.setMatchScoresNotification(ResponseParser.extractMatchScoresNotificationFlag(task.getResponse()), LoginActivity.this);
                    UserPrefs.setBreakingNotification(ResponseParser.extractBreakingNotificationFlag(task.getResponse()), LoginActivity.this);

                    UserPrefs.setMinutesNotification(ResponseParser.extractMinutesNotificationFlag(task.getResponse()), LoginActivity.this);


                    UserPrefs.setLoggedIn(LoginActivity.this);
                    if (BrivoTraApp.getInstance().previousActivity != null)
                        BrivoTraApp.getInstance().previousActivity.finish();
                    // This start adds no FLAG_ACTIVITY_CLEAR_TOP, unlike the email and skip paths
                    // and loginWithFacebookId.
                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                    finish();
                    BrivoTraApp.getInstance().loginActivity = null;
                }
            }

            @Override
            public void onError(String error) {
                progressDialog.hide();
                Toast.makeText(LoginActivity.this, error, Toast.LENGTH_LONG).show();
            }
        }, this).execute();
    }

    /**
     * The outcome returns through onActivityResult to the callback registered in onCreate, so that
     * registration must already have run.
     */
    private void startFacebookLogin() {
        LoginManager.getInstance().logInWithReadPermissions(this, facebookPermissions);
    }

    /**
     * Opens registration on top of this screen without finishing it, so going back returns here.
     */
    private void openRegister() {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    /**
     * Sends the typed email and password. The login button runs validateInputs first. The dialog
     * is shown before the request is built. A "-1" user id means wrong credentials and shows
     * login_error. On success the email is taken from the field, not from the reply, and the name,
     * id, image, password and notification flags come from the server.
     */
    private void loginWithEmail() {
        progressDialog.show();
        ApiRequest apiRequest = new ApiRequest(ApiRequest.RequestType.FACE_BOOK_LOGIN, "http://203.0.113.10/ElAhlyApp/WebServices/login", ApiRequest.HttpMethod.POST_REQUEST);
        JSONObject body = new JSONObject();
        try {
            // Field text is sent exactly as typed, without trimming.
            body.put("email", emailField.getText().toString());
            body.put("password", passwordField.getText().toString());
            String registrationId = FirebaseInstanceId.getInstance().getToken();
            if (registrationId != null && registrationId.length() != 0)
                body.put("accessToken", registrationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiRequest.setBody(body.toString());
        new ContentLoadTask(apiRequest, new ApiTask.ResponseListener() {
            @Override
            public void onResponse(ApiTask task) {
                progressDialog.hide();
                String userID = ResponseParser.extractUserId(task.getResponse());
                // A wrong email or password and a valid reply for an unknown user both arrive here
                // as "-1"; a failed request goes to onError instead.
                if (userID.equals("-1")) {
                    //wrong user
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();
                } else {
                    UserPrefs.setEmail(emailField.getText().toString(), LoginActivity.this);
                    UserPrefs.setName(ResponseParser.extractUserName(task.getResponse()), LoginActivity.this);
                    UserPrefs.setUserId(userID, LoginActivity.this);
                    UserPrefs.setProfileImage(ResponseParser.extractProfileImage(task.getResponse()), LoginActivity.this);
                    UserPrefs.setPassword(ResponseParser.extractPassword(task.getResponse()), LoginActivity.this);
                    UserPrefs.setYellowNotification(ResponseParser.extractYellowNotificationFlag(task.getResponse()), LoginActivity.this);
                    UserPrefs.setVideosNotification(ResponseParser.extractVideosNotificationFlag(task.getResponse()), LoginActivity.this);


                    UserPrefs.setStartNotification(ResponseParser.extractStartNotificationFlag(task.getResponse()), LoginActivity.this);
                    UserPrefs.setRedNotification(ResponseParser.extractRedNotificationFlag(task.getResponse()), LoginActivity.this);
                    UserPrefs.setNewsNotification(ResponseParser.extractNewsNotificationFlag(task.getResponse()), LoginActivity.this);

                    UserPrefs.setAlertNotification(ResponseParser.extractAlertNotificationFlag(task.getResponse()), LoginActivity.this);
                    UserPrefs.setEndNotification(ResponseParser.extractEndNotificationFlag(task.getResponse()), LoginActivity.this);
                    UserPrefs.setGoalsNotification(ResponseParser.extractGoalsNotificationFlag(task.getResponse()), LoginActivity.this);

                    UserPrefs.setMatchHalfScoresNotification(ResponseParser.extractMatchHalfScoresNotificationFlag(task.getResponse()), LoginActivity.this);
                    UserPrefs.setMatchScoresNotification(ResponseParser.extractMatchScoresNotificationFlag(task.getResponse()), LoginActivity.this);
                    UserPrefs.setBreakingNotification(ResponseParser.extractBreakingNotificationFlag(task.getResponse()), LoginActivity.this);

                    UserPrefs.setMinutesNotification(ResponseParser.extractMinutesNotificationFlag(task.getResponse()), LoginActivity.this);


                    UserPrefs.setLoggedIn(LoginActivity.this);
                    if (BrivoTraApp.getInstance().previousActivity != null)
                        BrivoTraApp.getInstance().previousActivity.finish();
                    startActivity(new Intent(LoginActivity.this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                    BrivoTraApp.getInstance().loginActivity = null;
                }
            }

            @Override
            public void onError(String error) {
                progressDialog.hide();
                Toast.makeText(LoginActivity.this, error, Toast.LENGTH_LONG).show();
            }
        }, this).execute();
    }


    /**
     * Returns true only when both fields are non-empty and UserPrefs.isValidEmail accepts the
     * email. Empty fields get the error icon with no toast. A non-empty email that fails the check
     * gets the icon plus the emailinvalid toast. For example, a filled email with an empty
     * password marks only the password and returns false. Icons are cleared by the text watchers
     * in onCreate, not here.
     */
    private boolean validateInputs() {
        boolean isValid = false;
        if (emailField.getText().toString().length() == 0 || passwordField.getText().toString().length() == 0) {
            if (passwordField.getText().toString().length() == 0) {
                passwordField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error, 0, 0, 0);
            }
            if (emailField.getText().toString().length() == 0) {
                emailField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error, 0, 0, 0);
            }
        } else if (!UserPrefs.isValidEmail(emailField.getText().toString())) {
            emailField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error, 0, 0, 0);
            Toast.makeText(this, getResources().getString(R.string.emailinvalid), Toast.LENGTH_LONG).show();
        } else
            isValid = true;
        return isValid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the registered FacebookCallback never receives the login
        // result.
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Skip records that sign-in was skipped, then leaves through the same steps as a
        // successful sign-in, without storing any account data.
        findViewById(R.id.TextView_Skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPrefs.setLoginSkipped(LoginActivity.this);
                if (BrivoTraApp.getInstance().previousActivity != null)
                    BrivoTraApp.getInstance().previousActivity.finish();
                startActivity(new Intent(LoginActivity.this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                BrivoTraApp.getInstance().loginActivity = null;
            }
        });
        // Remembers the screen that was current when sign-in opened, so each exit path can finish
        // it.
        BrivoTraApp.getInstance().previousActivity = BrivoTraApp.getInstance().currentActivity;
        BrivoTraApp.getInstance().loginActivity = this;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loging_in));
        // Non-cancelable, so the user cannot dismiss it while a request is in flight.
        progressDialog.setCancelable(false);

        emailField = (EditText) findViewById(R.id.EditText_Email);
        passwordField = (EditText) findViewById(R.id.EditText_Password);
        // Removes the error icon as soon as the field has text and restores it when the field is
        // emptied, so the icons set by validateInputs follow edits.
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (emailField.getText().toString().length() > 0)
                    emailField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                else
                    emailField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error, 0, 0, 0);
            }
        });
        // Same icon handling as the email watcher, for the password field.
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (passwordField.getText().toString().length() > 0)
                    passwordField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                else
                    passwordField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error, 0, 0, 0);
            }
        });

        // The SDK is initialised before the callback manager and LoginManager are used just below.
        FacebookSdk.sdkInitialize(getApplicationContext());
        facebookCallbackManager = CallbackManager.Factory.create();
        // Cancel and error are only logged. The dialog is shown only in onSuccess, so nothing
        // needs hiding in those two paths.
        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                Log.d("LoginActivity", "Facebook cancel");
            }

            @Override
            public void onError(FacebookException e) {
                Log.d("LoginActivity", "Facebook Error: " + e.getMessage());
            }

            @Override
            public void onSuccess(LoginResult result) {
                // Shown here and kept up through the Graph request and loginWithFacebookId.
                progressDialog.show();
                Profile.getCurrentProfile();
                // The access token is stored before the Graph request runs.
                UserPrefs.setFacebookToken(result.getAccessToken().getToken(), LoginActivity.this);
                GraphRequest graphRequest = GraphRequest.newMeRequest(result.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            // Each missing field is stored as an empty string, and a missing id
                            // sends an empty fbId. A missing picture leaves the stored image
                            // unchanged. Any exception here, including one from a null object, is
                            // caught below.
                            UserPrefs.setEmail(object.has("email") ? object.getString("email") : "", LoginActivity.this);
                            UserPrefs.setName(object.has("name") ? object.getString("name") : "", LoginActivity.this);
                            String fbId = object.has("id") ? object.getString("id") : "";
                            if (object.has("picture")) {
                                JSONObject picture = object.getJSONObject("picture");
                                if (picture != null && picture.has("data")) {
                                    JSONObject data = picture.getJSONObject("data");
                                    UserPrefs.setProfileImage(data.has("url") ? data.getString("url") : "", LoginActivity.this);
                                }
                            }
                            loginWithFacebookId(fbId);
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.hide();
                            Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Requests the picture at 350 by 350 together with id, name and email, which
                // onCompleted reads.
                parameters.putString("fields", "id,name,first_name,last_name,picture.width(350).height(350),email");
                graphRequest.setParameters(parameters);
                // Runs asynchronously, and onCompleted carries the flow on to loginWithFacebookId.
                graphRequest.executeAsync();
            }
        });

        findViewById(R.id.TextView_Login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent when validation fails; the field icons and toast explain why.
                if (validateInputs())
                    loginWithEmail();
            }
        });
        findViewById(R.id.TextView_NewAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRegister();
            }
        });
        findViewById(R.id.TextView_FaceBook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFacebookLogin();
            }
        });

        // Applied last, once every view and listener above is set up.
        ViewUtils.applyTypeface((ViewGroup) getWindow().getDecorView(), this, true);
    }


}
