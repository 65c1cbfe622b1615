/*
 * Collects a mobile number in a dialog and saves it to the server profile. onCreate wires the
 * confirm view, whose click checks the length and calls sendPhoneUpdate. That method POSTs every
 * profile value held in UserPrefs plus the typed number through ContentLoadTask. On a status of 1
 * the number is written back to UserPrefs and the optional PhoneSetListener is notified; any other
 * outcome only shows a toast.
 */
package com.brivotra.alahlyapp.custom;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.UserPrefs;

import org.json.JSONObject;

public class SetPhoneDialog extends AlertDialog {

    private EditText phoneEditText;
    private SetPhoneDialog.PhoneSetListener listener;
    private Activity activity;

    public SetPhoneDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /****************************************************************************
     * Private methods
     ***************************************************************************/

    private void sendPhoneUpdate() {
        ApiRequest request = new ApiRequest(ApiRequest.RequestType.GET_LEGENDS, "http://203.0.113.10/ElAhlyApp/WebServices/updateProfile", ApiRequest.HttpMethod.POST_REQUEST);

        // Carries the stored name, credentials, token and every notification flag alongside the
        // new number, so the server gets the whole profile in one call with only mobileNumber
        // taken from the input.
        JSONObject entity = new JSONObject();
        try {
            entity.put("userId", UserPrefs.getUserId(getContext()));
            entity.put("name", UserPrefs.getName(getContext()));
            entity.put("email", UserPrefs.getEmail(getContext()));
            entity.put("Password", UserPrefs.getPassword(getContext()));
            entity.put("profileImage", UserPrefs.getProfileImage(getContext()));
            entity.put("mobileNumber", phoneEditText.getText().toString());
            entity.put("accessToken", UserPrefs.getAccessToken(getContext()));
            entity.put("notificationAlert", UserPrefs.getNotificationAlert(getContext()));
            entity.put("notificationEnd", UserPrefs.getNotificationEnd(getContext()));
            entity.put("notificationGoals", UserPrefs.getNotificationGoals(getContext()));
            entity.put("notificationMatchHalfScores", UserPrefs.getNotificationMatchHalfScores(getContext()));
            entity.put("notificationMatchScores", UserPrefs.getNotificationMatchScores(getContext()));
            entity.put("notificationNews", UserPrefs.getNotificationNews(getContext()));
            entity.put("notificationRed", UserPrefs.getNotificationRed(getContext()));
            entity.put("notificationStart", UserPrefs.getNotificationStart(getContext()));
            entity.put("notificationVideos", UserPrefs.getNotificationVideos(getContext()));
            entity.put("notificationYellow", UserPrefs.getNotificationYellow(getContext()));
            entity.put("notificationBreaking", UserPrefs.getNotificationBreaking(getContext()));
        } catch (Exception e) {
            // If a put throws, later keys are left out and the object filled so far is still sent.
            e.printStackTrace();
        }

        request.setBody(entity.toString());

        new ContentLoadTask(request, new ApiTask.ResponseListener() {
            @Override
            public void onResponse(ApiTask response) {
                try {
                    // Success means a JSON reply whose status is 1; any other status shows the
                    // generic login_error message.
                    if (new JSONObject(response.getResponse()).getInt("status") == 1) {
                        // The field is read again when the reply arrives, so this stores whatever
                        // it holds then, which matches what was sent unless it was edited
                        // meanwhile.
                        UserPrefs.setMobileNumber(phoneEditText.getText().toString(), getContext());
                        if(listener != null)
                            listener.onPhoneSaved();
                    } else
                        Toast.makeText(getContext(), getContext().getString(R.string.login_error), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    // Reached when the reply is not JSON or lacks an integer status; the user sees
                    // the same message as for a rejected update.
                    e.printStackTrace();
                    Toast.makeText(getContext(), getContext().getString(R.string.login_error), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(String errorMessage) {
                // Transport errors show the task's own message text rather than a string resource.
                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
            }
        }, getContext()).execute();
    }

    /****************************************************************************
     * Public methods
     ***************************************************************************/

    public void setListener(PhoneSetListener listener) {
        // Read only when a successful reply arrives, so it can be set before or after the dialog
        // is shown.
        this.listener = listener;
    }

    /****************************************************************************
     * Override/implement methods
     ***************************************************************************/

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Dialog.onBackPressed only cancels when the dialog is cancelable; dismissing afterwards
        // closes it on back in either case.
        dismiss();
    }

    /****************************************************************************
     * LifeCycle methods
     ***************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AlertDialog may set these flags on its window, which stop the EditText from taking focus
        // or raising the soft keyboard; clearing them after super.onCreate lets the number be
        // typed.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The keyboard starts hidden; the focus listener below switches it to always visible once
        // the field is focused.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.dialog_set_phone);
        phoneEditText = (EditText) findViewById(R.id.phone_editText);
        TextView confirm = (TextView) findViewById(R.id.send);

        if (confirm != null) {
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Accept phone numbers of 11 to 15 characters
                    if(phoneEditText.length() >= 11 && phoneEditText.length() <= 15) {
                        // The length counts every character, including spaces or a leading plus;
                        // e.g. 10 characters puts the phone_invalid error on the field and sends
                        // nothing.
                        sendPhoneUpdate();
                    } else
                        phoneEditText.setError(getContext().getString(R.string.phone_invalid));
                }
            });
        }

        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
    }

    /****************************************************************************
     * Inner listener callbacks
     ***************************************************************************/

    public interface PhoneSetListener {
        /**
         * Called only after the server returned status 1 and the number was stored in UserPrefs.
         */
        void onPhoneSaved();
    }
}
