/*
 * Lets a logged-in user set a new password. Save runs validateInput first, and only valid input
 * reaches changePassword. changePassword posts the whole stored profile from UserPrefs to
 * updateProfile with only the password replaced. A progress dialog that cannot be cancelled blocks
 * input during the call. On status 1 the password is stored locally and the screen closes; any
 * other reply shows an error toast and leaves the screen open for another try.
 */
package com.brivotra.alahlyapp.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.UserPrefs;
import com.brivotra.alahlyapp.util.ViewUtils;

import org.json.JSONObject;

/**
 * Sends the profile through updateProfile with a new password, and stores it once the server
 * accepts it.
 */
public class ChangePasswordActivity extends BaseActivity {

    private EditText passwordField, confirmPasswordField;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        RelativeLayout headerContainer = (RelativeLayout) findViewById(R.id.RelativeLayout_Header);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        if (!translucentDecor) {
            headerContainer.addView(inflater.inflate(R.layout.header_news_inner_smaller, headerContainer, false));
        } else {
            headerContainer.addView(inflater.inflate(R.layout.header_news_inner, headerContainer, false));
        }
        ((TextView) findViewById(R.id.TextView_Title)).setText(getResources().getString(R.string.settings15));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Not cancelable, so the user cannot dismiss it while the request runs; both callbacks
        // hide it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.waiting));
        progressDialog.setCancelable(false);

        passwordField = (EditText) findViewById(R.id.EditText_Password);
        confirmPasswordField = (EditText) findViewById(R.id.EditText_ConfirmPassword);
        findViewById(R.id.TextView_Save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // changePassword runs only after validation passes, so this screen never sends a
                // password outside 8 to 15 characters.
                if (validateInput())
                    changePassword(passwordField.getText().toString());
            }
        });

        ViewUtils.applyTypeface((ViewGroup) getWindow().getDecorView(), this, false);
    }

    // The same limits as the register screen.
    private boolean validateInput() {
        // Accepts 8 to 15 characters inclusive that also match the confirmation field. The length
        // checks come first, so a 5-character password reports "too short" even when the two
        // fields differ. Example: "abcdefgh" in both fields passes, and 16 characters gives the
        // too-large message.
        String password = passwordField.getText().toString();
        int message;
        if (password.length() < 8)
            message = R.string.passwordinvalid;
        else if (password.length() > 15)
            message = R.string.passwordinvalid_large;
        else if (!password.equals(confirmPasswordField.getText().toString()))
            message = R.string.password_missmatch;
        else
            return true;
        // Only one message is shown: the one for the first rule that failed.
        Toast.makeText(this, getResources().getString(message), Toast.LENGTH_LONG).show();
        return false;
    }

    private void changePassword(final String password) {
        progressDialog.show();
        ApiRequest request = new ApiRequest(ApiRequest.RequestType.GET_LEGENDS,
                "http://203.0.113.10/ClubApp/WebServices/updateProfile", ApiRequest.HttpMethod.POST_REQUEST);
        // The body carries every stored profile field, not just the password. Key names are sent
        // exactly as written, including the capital "Password" and the spelling
        // "notificationMinits".
        JSONObject body = new JSONObject();
        try {
            body.put("userId", UserPrefs.getUserId(this));
            body.put("name", UserPrefs.getName(this));
            body.put("email", UserPrefs.getEmail(this));
            body.put("Password", password);
            body.put("profileImage", UserPrefs.getProfileImage(this));
            body.put("mobileNumber", UserPrefs.getMobileNumber(this));
            body.put("accessToken", UserPrefs.getAccessToken(this));
            body.put("notificationAlert", UserPrefs.getNotificationAlert(this));
            body.put("notificationEnd", UserPrefs.getNotificationEnd(this));
            body.put("notificationGoals", UserPrefs.getNotificationGoals(this));
            body.put("notificationMatchHalfScores", UserPrefs.getNotificationMatchHalfScores(this));
            body.put("notificationMatchScores", UserPrefs.getNotificationMatchScores(this));
            body.put("notificationNews", UserPrefs.getNotificationNews(this));
            body.put("notificationRed", UserPrefs.getNotificationRed(this));
            body.put("notificationStart", UserPrefs.getNotificationStart(this));
            body.put("notificationVideos", UserPrefs.getNotificationVideos(this));
            body.put("notificationYellow", UserPrefs.getNotificationYellow(this));
            body.put("notificationBreaking", UserPrefs.getNotificationBreaking(this));
            body.put("notificationMinits", UserPrefs.getNotificationMinutes(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.setBody(body.toString());

        new ContentLoadTask(request, new ApiTask.ResponseListener() {
            @Override
            public void onResponse(ApiTask task) {
                progressDialog.hide();
                try {
                    // Only status 1 counts as success. The local password is written only after
                    // the server confirms it, so a failed call leaves the stored password
                    // unchanged.
                    if (new JSONObject(task.getResponse()).getInt("status") == 1) {
                        UserPrefs.setPassword(password, ChangePasswordActivity.this);
                        Toast.makeText(ChangePasswordActivity.this, getResources().getString(R.string.act_password_changed), Toast.LENGTH_LONG).show();
                        finish();
                        // The return skips the error toast below.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached for any status other than 1 and for a reply that is not valid JSON.
                Toast.makeText(ChangePasswordActivity.this, getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(String error) {
                // Shows the error text passed by the task unchanged.
                progressDialog.hide();
                Toast.makeText(ChangePasswordActivity.this, error, Toast.LENGTH_LONG).show();
            }
        }, this).execute();
    }
}
