/*
 * Shows the notification settings list and a hint image that hides itself, and can post the user's
 * profile and notification flags to the server. sendNotificationSettings builds one JSON body from
 * UserPrefs values and sends it through ContentLoadTask. The reply's status is read but not acted
 * on, and errors are ignored. The hint is hidden by a tap, by the back button, or after 2500 ms
 * through the handler, whose pending callbacks onDestroy clears.
 */
package com.brivotra.alahlyapp.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.adapters.NotificationSettingsAdapter;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.UserPrefs;
import com.brivotra.alahlyapp.util.ViewUtils;

import org.json.JSONObject;

public class NotificationSettingsActivity extends BaseActivity {
	private ListView settingsList;
	private NotificationSettingsAdapter settingsAdapter;
	/**
	 * Posts the delayed runnable that hides the hint. onDestroy sets it to null after removing its
	 * callbacks.
	 */
	Handler handler = new Handler();

	/**
	 * Sends a POST to the updateProfile endpoint. The body is a JSON object holding the user's
	 * account fields and the notification flags read from UserPrefs. If a put throws, the
	 * exception is printed and the body keeps only the keys added before it.
	 */
	public void sendNotificationSettings() {

		String url = "http://203.0.113.10/ClubApp/WebServices/updateProfile";
		ApiRequest request = new ApiRequest(ApiRequest.RequestType.GET_LEGENDS,
				url, ApiRequest.HttpMethod.POST_REQUEST);
		JSONObject obj = new JSONObject();
		try {
			obj.put("userId", UserPrefs.getUserId(this));
			obj.put("name", UserPrefs.getName(this));
			obj.put("email", UserPrefs.getEmail(this));
			obj.put("Password", UserPrefs.getPassword(this));
			obj.put("profileImage", UserPrefs.getProfileImage(this));
			obj.put("mobileNumber", UserPrefs.getMobileNumber(this));
			obj.put("accessToken", UserPrefs.getAccessToken(this));
			obj.put("notificationAlert", UserPrefs.getNotificationAlert(this));
			obj.put("notificationEnd", UserPrefs.getNotificationEnd(this));
			obj.put("notificationGoals", UserPrefs.getNotificationGoals(this));
			obj.put("notificationMatchHalfScores", UserPrefs.getNotificationMatchHalfScores(this));
			obj.put("notificationMatchScores", UserPrefs.getNotificationMatchScores(this));
			obj.put("notificationNews", UserPrefs.getNotificationNews(this));
			obj.put("notificationRed", UserPrefs.getNotificationRed(this));
			obj.put("notificationStart", UserPrefs.getNotificationStart(this));
			obj.put("notificationVideos", UserPrefs.getNotificationVideos(this));
			obj.put("notificationYellow", UserPrefs.getNotificationYellow(this));
			obj.put("notificationBreaking", UserPrefs.getNotificationBreaking(this));
			obj.put("notificationMinits", UserPrefs.getNotificationMinutes(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

		request.setBody(obj.toString());
		// The task runs asynchronously. onError does nothing and onResponse only parses the status
		// field and discards it, so the user sees neither success nor failure.
		new ContentLoadTask(request,
				new ApiTask.ResponseListener() {

					@Override
					public void onError(String error) {
					}

					@Override
					public void onResponse(ApiTask response) {
						try {
							JSONObject jsonResponse = new JSONObject(response
									.getResponse());
							jsonResponse.getInt("status");
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, this).execute();
	}

	/**
	 * Must run after setContentView, because it looks the hint view up by id. A tap hides the hint
	 * at once; otherwise the runnable hides it 2500 ms later if it is still visible.
	 */
	public void showNotificationHint() {
		final ImageView notificationView = (ImageView) findViewById(R.id.chalckboard7Notfication);
		notificationView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				notificationView.setVisibility(View.GONE);
			}
		});

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (notificationView != null) {
					if (notificationView.getVisibility() == View.VISIBLE) {
						notificationView.setVisibility(View.GONE);
					}
				}
			}
		}, 2500);
	}

	@Override
	public void onBackPressed() {
		final ImageView notificationView = (ImageView) findViewById(R.id.chalckboard7Notfication);
		if (notificationView.getVisibility() == View.VISIBLE) {
			notificationView.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_settings);
		showNotificationHint();
		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_Header);
		LayoutInflater headerInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inherited translucentDecor flag chooses between the small and the regular settings
		// header.
		if (!translucentDecor)
			headerLayout
					.addView(headerInflater.inflate(
							R.layout.header_notification_settings_inner_small,
							headerLayout, false));
		else
			headerLayout.addView(headerInflater.inflate(
					R.layout.header_notification_settings_inner, headerLayout,
					false));
		ViewUtils.applyTypeface((ViewGroup) getWindow().getDecorView(), this, false);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NotificationSettingsActivity.this.finish();
			}
		});
		settingsList = (ListView) findViewById(R.id.ListView_Settings);
		settingsAdapter = new NotificationSettingsAdapter(this);
		settingsList.setAdapter(settingsAdapter);
	}

	@Override
	protected void onDestroy() {
		// Removes the pending hint runnable so it cannot run after the activity is gone, then
		// drops the handler.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDestroy();
	}
}
