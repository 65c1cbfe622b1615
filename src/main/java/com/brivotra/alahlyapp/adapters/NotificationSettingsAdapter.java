/*
 * Builds a fixed list of 17 notification settings rows from three parallel arrays indexed by
 * position: the layout (group header or switch), the title string and whether the separator shows.
 * For a switch row, the title id, not the position, picks which stored preference sets its initial
 * state. The same id picks which messaging topic a toggle joins or leaves. Each toggle then calls
 * sendNotificationSettings on the hosting activity. The two goals rows share one preference and
 * topic, and the news and breaking rows share the news topic.
 */
package com.brivotra.alahlyapp.adapters;

import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.BaseActivity;
import com.brivotra.alahlyapp.activities.NotificationSettingsActivity;
import com.brivotra.alahlyapp.util.UserPrefs;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.google.firebase.messaging.FirebaseMessaging;

public class NotificationSettingsAdapter extends BaseAdapter {

	/**
	 * Layouts by position, forming four groups, each a header followed by its switches: 3, 6, 2
	 * and 2 of them. getCount returns this length, so titleIds and separatorVisible must keep the
	 * same 17 entries in the same order, or getView indexes past their end.
	 */
	private int[] layouts = { R.layout.item_settings_group,
			R.layout.item_settings_switch, R.layout.item_settings_switch,
			R.layout.item_settings_switch, R.layout.item_settings_group,
			R.layout.item_settings_switch, R.layout.item_settings_switch,
			R.layout.item_settings_switch, R.layout.item_settings_switch,
			R.layout.item_settings_switch, R.layout.item_settings_switch,
			R.layout.item_settings_group, R.layout.item_settings_switch,
			R.layout.item_settings_switch, R.layout.item_settings_group,
			R.layout.item_settings_switch, R.layout.item_settings_switch, };

	/**
	 * Titles by position; the ids are not in numeric order. notifications17 sits at position 10 as
	 * the last switch of the second group, and notifications11 to 16 follow it.
	 */
	private int[] titleIds = { R.string.notifications1, R.string.notifications2,
			R.string.notifications3, R.string.notifications4,
			R.string.notifications5, R.string.notifications6,
			R.string.notifications7, R.string.notifications8,
			R.string.notifications9, R.string.notifications10,
			R.string.notifications17, R.string.notifications11,
			R.string.notifications12, R.string.notifications13,
			R.string.notifications14, R.string.notifications15,
			R.string.notifications16, };

	/**
	 * Separators by position: off on every header and on the last switch of each group, so they
	 * show only between switches of one group; position 3, just before the header at 4, is off.
	 */
	private boolean[] separatorVisible = { false, true, true, false, false,
			true, true, true, true, true, false, false, true, false, false,
			true, false, };

	/**
	 * Must be a NotificationSettingsActivity at run time, since every toggle casts it to that
	 * type.
	 */
	private BaseActivity activity;

	public NotificationSettingsAdapter(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return layouts.length;
	}

	@Override
	public Object getItem(int i) {
		// A placeholder; rows have no data object and are built from the arrays alone.
		return new Object();
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View i, final ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// A new view is inflated on every call, so each switch gets one fresh listener and none is
		// carried over from a recycled view.
		final View v = inflater.inflate(layouts[position], parent, false);

		// Both layouts must contain R.id.sperator and R.id.TextView_Title1, since they are looked
		// up for every row, headers included.
		LinearLayout spliter = (LinearLayout) v.findViewById(R.id.sperator);

		if (separatorVisible[position]) {
			spliter.setVisibility(View.VISIBLE);
		} else {
			spliter.setVisibility(View.GONE);
		}

		{
			TextView titleTextView = (TextView) v
					.findViewById(R.id.TextView_Title1);
			// The string id comes from the same position as the layout, so position 4 shows
			// notifications5 as a group header.
			titleTextView.setText(activity.getResources().getString(
					titleIds[position]));
		}

		// Header rows get only a title. Each switch title id in titleIds (2, 3, 4, 6 to 10, 12,
		// 13, 15, 16 and 17) has its own branch below.
		if (layouts[position] == R.layout.item_settings_switch) {

			SwitchCompat switchCompat = (SwitchCompat) v
					.findViewById(R.id.item_switchCompat);

			// Every switch branch follows one pattern. A stored "0" means off and any other value
			// means on. A toggle stores "1" or "0", calls subscribeToTopic with the topic when on or
			// unsubscribeFromTopic when off, then calls sendNotificationSettings.
			if (titleIds[position] == R.string.notifications2) {
				// The checked state is set before the listener is attached, so restoring it does
				// not fire onCheckedChanged and resend the settings.
				switchCompat.setChecked(UserPrefs.getNotificationGoals(activity)
						.equals("0") ? false : true);

				switchCompat
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton compoundButton,
									boolean enable) {
								// enable is the switch's new state. The preference is written
								// first, then the topic is joined or left, and
								// sendNotificationSettings runs last, once the stored value
								// already matches the switch.
								if (enable) {
									UserPrefs.setGoalsNotification("1", activity);
									FirebaseMessaging.getInstance()
											.subscribeToTopic("TopicGoals");
								} else {
									UserPrefs.setGoalsNotification("0", activity);
									FirebaseMessaging.getInstance()
											.unsubscribeFromTopic("TopicGoals");
								}

								((NotificationSettingsActivity) activity)
										.sendNotificationSettings();
							}
						});
			} else if (titleIds[position] == R.string.notifications3) {
				// Position 2: red card preference, paired with "TopicRedCard".
				switchCompat.setChecked(UserPrefs.getNotificationRed(activity)
						.equals("0") ? false : true);

				switchCompat
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton compoundButton,
									boolean enable) {
								if (enable) {
									UserPrefs.setRedNotification("1", activity);
									FirebaseMessaging.getInstance()
											.subscribeToTopic("TopicRedCard");
								} else {
									UserPrefs.setRedNotification("0", activity);
									FirebaseMessaging.getInstance()
											.unsubscribeFromTopic("TopicRedCard");
								}

								((NotificationSettingsActivity) activity)
										.sendNotificationSettings();
							}
						});
			} else if (titleIds[position] == R.string.notifications4) {
				// Position 3: yellow card preference and "TopicYellowCard"; it is the last switch
				// of the first group, so its separator is hidden.
				switchCompat.setChecked(UserPrefs.getNotificationYellow(activity)
						.equals("0") ? false : true);

				switchCompat
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton compoundButton,
									boolean enable) {
								if (enable) {
									UserPrefs.setYellowNotification("1",
											activity);
									FirebaseMessaging.getInstance()
											.subscribeToTopic("TopicYellowCard");
								} else {
									UserPrefs.setYellowNotification("0",
											activity);
									FirebaseMessaging.getInstance()
											.unsubscribeFromTopic("TopicYellowCard");
								}

								((NotificationSettingsActivity) activity)
										.sendNotificationSettings();
							}
						});
			} else if (titleIds[position] == R.string.notifications6) {
				// Position 5 opens the second group: start preference and "TopicStartMatch".
				switchCompat.setChecked(UserPrefs.getNotificationStart(activity)
						.equals("0") ? false : true);

				switchCompat
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton compoundButton,
									boolean enable) {
								if (enable) {
									UserPrefs.setStartNotification("1",
											activity);
									FirebaseMessaging.getInstance()
											.subscribeToTopic("TopicStartMatch");
								} else {
									UserPrefs.setStartNotification("0",
											activity);
									FirebaseMessaging.getInstance()
											.unsubscribeFromTopic("TopicStartMatch");
								}

								((NotificationSettingsActivity) activity)
										.sendNotificationSettings();
							}
						});
			} else if (titleIds[position] == R.string.notifications7) {
				// Position 6: end preference and "TopicEndMatch".
				switchCompat.setChecked(UserPrefs.getNotificationEnd(activity)
						.equals("0") ? false : true);

				switchCompat
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton compoundButton,
									boolean enable) {
								if (enable) {
									UserPrefs
											.setEndNotification("1", activity);
									FirebaseMessaging.getInstance()
											.subscribeToTopic("TopicEndMatch");
								} else {
									UserPrefs
											.setEndNotification("0", activity);
									FirebaseMessaging.getInstance()
											.unsubscribeFromTopic("TopicEndMatch");
								}

								((NotificationSettingsActivity) activity)
										.sendNotificationSettings();
							}
						});
			} else if (titleIds[position] == R.string.notifications8) {
				// Position 7: alert preference, paired with "TopicReminder".
				switchCompat.setChecked(UserPrefs.getNotificationAlert(activity)
						.equals("0") ? false : true);

				switchCompat
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton compoundButton,
									boolean enable) {
								if (enable) {
									UserPrefs.setAlertNotification("1", activity);
									FirebaseMessaging.getInstance()
											.subscribeToTopic("TopicReminder");
								} else {
									UserPrefs.setAlertNotification("0", activity);
									FirebaseMessaging.getInstance()
											.unsubscribeFromTopic("TopicReminder");
								}

								((NotificationSettingsActivity) activity)
										.sendNotificationSettings();
							}
						});
			} else if (titleIds[position] == R.string.notifications9) {
				// Position 8: match scores preference and "TopicMatchScore".
				switchCompat.setChecked(UserPrefs.getNotificationMatchScores(activity)
						.equals("0") ? false : true);

				switchCompat
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton compoundButton,
									boolean enable) {
								if (enable) {
									UserPrefs.setMatchScoresNotification("1",
											activity);
									FirebaseMessaging.getInstance()
											.subscribeToTopic("TopicMatchScore");
								} else {
									UserPrefs.setMatchScoresNotification("0",
											activity);
									FirebaseMessaging.getInstance()
											.unsubscribeFromTopic("TopicMatchScore");
								}

								((NotificationSettingsActivity) activity)
										.sendNotificationSettings();
							}
						});
			} else if (titleIds[position] == R.string.notifications10) {
				// Position 9: half scores preference and "TopicMatchHalfScore".
				switchCompat.setChecked(UserPrefs.getNotificationMatchHalfScores(activity)
						.equals("0") ? false : true);

				switchCompat
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton compoundButton,
									boolean enable) {
								if (enable) {
									UserPrefs.setMatchHalfScoresNotification("1", activity);
									FirebaseMessaging.getInstance()
											.subscribeToTopic("TopicMatchHalfScore");
								} else {
									UserPrefs.setMatchHalfScoresNotification("0", activity);
									FirebaseMessaging.getInstance()
											.unsubscribeFromTopic("TopicMatchHalfScore");
								}

								((NotificationSettingsActivity) activity)
										.sendNotificationSettings();
							}
						});
			} else if (titleIds[position] == R.string.notifications12) {
				// Position 12 repeats position 1 exactly: same goals preference and "TopicGoals".
				// Turning either off unsubscribes both, and the other row shows the new state the
				// next time it is built.
				switchCompat.setChecked(UserPrefs.getNotificationGoals(activity)
						.equals("0") ? false : true);

				switchCompat
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton compoundButton,
									boolean enable) {
								if (enable) {
									UserPrefs.setGoalsNotification("1", activity);
									FirebaseMessaging.getInstance()
											.subscribeToTopic("TopicGoals");
								} else {
									UserPrefs.setGoalsNotification("0", activity);
									FirebaseMessaging.getInstance()
											.unsubscribeFromTopic("TopicGoals");
								}

								((NotificationSettingsActivity) activity)
										.sendNotificationSettings();
							}
						});
			} else if (titleIds[position] == R.string.notifications13) {
				// Position 13: videos preference and "TopicVideos", the last switch of the third
				// group.
				switchCompat.setChecked(UserPrefs.getNotificationVideos(activity)
						.equals("0") ? false : true);

				switchCompat
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton compoundButton,
									boolean enable) {
								if (enable) {
									UserPrefs.setVideosNotification("1", activity);
									FirebaseMessaging.getInstance()
											.subscribeToTopic("TopicVideos");
								} else {
									UserPrefs.setVideosNotification("0", activity);
									FirebaseMessaging.getInstance()
											.unsubscribeFromTopic("TopicVideos");
								}

								((NotificationSettingsActivity) activity)
										.sendNotificationSettings();
							}
						});
			} else if (titleIds[position] == R.string.notifications15) {
				// Position 15: news preference; turning it on always subscribes "TopicNews",
				// whatever the breaking setting holds.
				switchCompat.setChecked(UserPrefs.getNotificationNews(activity)
						.equals("0") ? false : true);

				switchCompat
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton compoundButton,
									boolean enable) {
								if (enable) {
									UserPrefs.setNewsNotification("1", activity);
									FirebaseMessaging.getInstance()
											.subscribeToTopic("TopicNews");
								} else {
									UserPrefs.setNewsNotification("0", activity);
									// Leaves the topic only when breaking is also "0"; with
									// breaking "1", switching news off just stores "0" and keeps
									// the subscription.
									if (UserPrefs.getNotificationBreaking(activity).equals("0"))
									FirebaseMessaging.getInstance()
											.unsubscribeFromTopic("TopicNews");
								}

								((NotificationSettingsActivity) activity)
										.sendNotificationSettings();
							}
						});
			} else if (titleIds[position] == R.string.notifications16) {
				// Unlike notifications15, this row keeps its own stored setting but uses the same
				// "TopicNews" topic, which stays subscribed while either switch is on.
				switchCompat.setChecked(UserPrefs.getNotificationBreaking(activity)
						.equals("0") ? false : true);

				switchCompat
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton compoundButton,
									boolean enable) {
								if (enable) {
									UserPrefs.setBreakingNotification("1", activity);
									FirebaseMessaging.getInstance()
											.subscribeToTopic("TopicNews");
								} else {
									UserPrefs.setBreakingNotification("0", activity);
									// The same check from the other side: turning breaking off
									// unsubscribes only when news is "0" too, so the topic ends
									// once both are off.
									if (UserPrefs.getNotificationNews(activity).equals("0"))
									FirebaseMessaging.getInstance()
											.unsubscribeFromTopic("TopicNews");
								}

								((NotificationSettingsActivity) activity)
										.sendNotificationSettings();
							}
						});
			} else if (titleIds[position] == R.string.notifications17) {
				// This switch uses "MinitsTopic".
				switchCompat.setChecked(UserPrefs.getNotificationMinutes(activity)
						.equals("0") ? false : true);

				// Position 10 is the minutes switch; its separator is hidden because it closes the
				// second group.
				switchCompat
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton compoundButton,
									boolean enable) {
								if (enable) {
									UserPrefs.setMinutesNotification("1", activity);
									FirebaseMessaging.getInstance()
											.subscribeToTopic("MinitsTopic");
								} else {
									UserPrefs.setMinutesNotification("0", activity);
									FirebaseMessaging.getInstance()
											.unsubscribeFromTopic("MinitsTopic");
								}

								((NotificationSettingsActivity) activity)
										.sendNotificationSettings();
							}
						});
			}
		}
		// Applied to every row after its text is set, headers and switches alike, with false as
		// the flag.
		ViewUtils.applyTypeface((ViewGroup) v, activity, false);
		return v;
	}
}
