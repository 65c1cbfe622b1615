/*
 * Shows an upcoming match taken from BrivoTraApp.selectedMatch, with a header, both logos, a
 * two-page pager whose tabs highlight the current page, a live countdown to kick-off, a share
 * button and a remind toggle. The remind state is kept in match.getCalendarEventId(), where -1
 * means no reminder. onCreate loads that id from MatchDbHelper, addMatchToCalendar sets it to the
 * new calendar event id and confirmCancelReminder resets it, and each of these ends in
 * updateRemindButton. The countdown timer is started in onCreate and cancelled in onDestroy.
 */
package com.brivotra.alahlyapp.activities;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.CalendarContract;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.adapters.MatchPagerAdapter;
import com.brivotra.alahlyapp.data.FeedItem;
import com.brivotra.alahlyapp.data.Refreshable;
import com.brivotra.alahlyapp.database.MatchDbHelper;
import com.brivotra.alahlyapp.util.AlarmReceiver;
import com.brivotra.alahlyapp.util.ArabicDate;
import com.brivotra.alahlyapp.util.UserPrefs;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class MatchInnerBeforeActivity extends BaseActivity implements Refreshable {

	private ViewPager matchPager;
	private ImageView selectionIconAhly1;
	private ImageView selectionIconAhly2;
	private TextView selectionTextAhly1;
	private TextView selectionTextAhly2;
	private TextView daysText;
	private TextView hoursText;
	private TextView minutesText;
	private TextView remindMeText;
	private TextView secondsText;
	/**
	 * Created and started at the end of onCreate. onDestroy cancels it so that ticks stop writing
	 * to the countdown views.
	 */
	private MatchCountdownTimer countdownTimer;
	/**
	 * Holds the same object as BrivoTraApp.selectedMatch, so the calendar event id and reminder id
	 * set here also change that shared instance.
	 */
	private FeedItem match;

	/**
	 * The pager page to open. It stays 1 unless the launching intent carries a "selectedItem"
	 * extra, and any value other than 0 highlights the second tab.
	 */
	int selectedItem = 1;

	/**
	 * Creates a 90-minute calendar event for the match and records its id in the local database
	 * together with the current user id. It then schedules the app alarm and adds a 5-minute alert
	 * reminder. The event id is parsed from the last path segment of the URI the provider returns.
	 * If insert yields no URI or any step throws, the remaining steps are skipped and the
	 * exception is only printed.
	 */
	private void addMatchToCalendar() {
		try {
			ContentResolver cr = getContentResolver();
			ContentValues values = buildEventValues();
			Uri eventUri = cr.insert(Uri.parse(CalendarContract.Events.CONTENT_URI.toString()), values);

			final long eventID = Long.parseLong(eventUri.getLastPathSegment());
			MatchDbHelper.getInstance(this).saveMatch(match, eventID, UserPrefs.getUserId(this));
			AlarmReceiver.setMatchAlarm(this, match);
			Toast.makeText(this, "Match added to calendar", Toast.LENGTH_LONG).show();
			// The id must be set before updateRemindButton so the button switches to its set look;
			// the next tap then goes to confirmCancelReminder.
			match.setCalendarEventId(eventID);
			updateRemindButton();
			insertReminder(cr, eventID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown so onTick no longer updates the views of a destroyed activity.
		countdownTimer.cancel();
	}

	/**
	 * Attaches an alert reminder to the given event id. The event has to exist already, so this is
	 * called after the event insert.
	 */
	private void insertReminder(ContentResolver cr, long eventID) {
		String remindersURI = CalendarContract.Reminders.CONTENT_URI.toString();
		ContentValues reminderValues = new ContentValues();
		reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventID);
		reminderValues.put(CalendarContract.Reminders.MINUTES, 5); // minutes before the match
		reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
		cr.insert(Uri.parse(remindersURI), reminderValues);
	}

	/**
	 * A selection of 0 shows the first icon and gives the first text the primary colour. Any other
	 * value does the same for the second tab. The tab that is not selected gets the divider
	 * colour.
	 */
	private void updateSelectionTabs(int selection) {
		if (selection == 0) {
			selectionIconAhly1.setVisibility(View.VISIBLE);
			selectionIconAhly2.setVisibility(View.INVISIBLE);
			selectionTextAhly1.setTextColor(getResources().getColor(R.color.primary));
			selectionTextAhly2.setTextColor(getResources().getColor(R.color.divider));
		} else {
			selectionIconAhly1.setVisibility(View.INVISIBLE);
			selectionIconAhly2.setVisibility(View.VISIBLE);
			selectionTextAhly1.setTextColor(getResources().getColor(R.color.divider));
			selectionTextAhly2.setTextColor(getResources().getColor(R.color.primary));
		}
	}

	/**
	 * Asks for confirmation, then undoes addMatchToCalendar. It deletes the calendar event by its
	 * stored id, removes the database row for this match and user, and cancels the alarm. It then
	 * resets the id to -1 so the button goes back to its unset look. The negative button only
	 * dismisses the dialog.
	 */
	private void confirmCancelReminder() {
		new AlertDialog.Builder(this).setMessage(R.string.cancel_reminder).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				long eventId = match.getCalendarEventId();
				Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
				getContentResolver().delete(deleteUri, null, null);
				MatchDbHelper.getInstance(MatchInnerBeforeActivity.this).deleteMatch(match.getId(), UserPrefs.getUserId(MatchInnerBeforeActivity.this));
				AlarmReceiver.cancelMatchAlarm(MatchInnerBeforeActivity.this, match);
				match.setCalendarEventId(-1);
				updateRemindButton();
			}
		}).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * this is used to build the following values : 'dtstart', 'dtend',
	 * 'title', 'calendar_id', 'eventTimezone', 'eventLocation'
	 * 
	 * @return the calendar event values of the match
	 */
	private ContentValues buildEventValues() {
		// The start is the match timestamp in milliseconds and the end is that instant plus 90
		// minutes, so a 20:00 kick-off gives an event ending at 21:30.
		Calendar beginCal = Calendar.getInstance();
		beginCal.setTime(new Date(match.getTimestamp()));
		long beginTime = beginCal.getTimeInMillis();

		Calendar endCal = Calendar.getInstance();
		endCal.setTime(new Date(match.getTimestamp()));
		endCal.add(Calendar.MINUTE, 90);
		long endTime = endCal.getTimeInMillis();
		ContentValues values = new ContentValues();
		values.put(CalendarContract.Events.DTSTART, beginTime);
		values.put(CalendarContract.Events.DTEND, endTime);
		values.put(CalendarContract.Events.TITLE, match.getAhlyName() + match.getOpponentName());
		// The event is always written to the calendar with id 1, in the device's default time
		// zone.
		values.put(CalendarContract.Events.CALENDAR_ID, 1L);
		values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		values.put(CalendarContract.Events.EVENT_LOCATION, match.getStadiumName());
		return values;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Intent i = getIntent();
			// If the intent has no extras, getExtras() returns null, the call throws and
			// selectedItem keeps its default of 1. A bundle without the key gives 0.
			selectedItem = i.getExtras().getInt("selectedItem");
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(R.layout.activity_match_before_inner);
		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_Header);
		LayoutInflater headerInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inherited translucentDecor flag chooses between the smaller and the regular header
		// layout.
		if (!translucentDecor)
			headerLayout.addView(headerInflater.inflate(R.layout.header_news_inner_smaller, headerLayout, false));
		else
			headerLayout.addView(headerInflater.inflate(R.layout.header_news_inner, headerLayout, false));
		// The match comes from shared app state rather than from the intent, so it must be set
		// before this activity starts. If it is null, the calls on match that follow will throw.
		match = BrivoTraApp.selectedMatch;
		TextView txtTitle = (TextView) findViewById(R.id.TextView_Title);
		txtTitle.setText(BrivoTraApp.currentTitle);
		TextView dateText = (TextView) findViewById(R.id.TextView_Date);
		dateText.setText(new ArabicDate(match.getDate()).formatWeekdayDate());
		TextView teamNames = (TextView) findViewById(R.id.Teams_names);
		teamNames.setText(match.getAhlyName() + " X " + match.getOpponentName());
		ImageView compatorLogo = (ImageView) findViewById(R.id.Compatator_logo);
		// Loads the remote logo when a URL is present and the bundled logo otherwise. Any
		// exception, such as one from a null logo string, is swallowed and leaves the view as the
		// layout set it.
		try {
			if (!match.getOpponentLogo().isEmpty())
				Glide.with(MatchInnerBeforeActivity.this).load(match.getOpponentLogo()).into(compatorLogo);
			else
				compatorLogo.setImageResource(R.drawable.ahly_logo_big);
		} catch (Exception e) {
		}

		ImageView ahlyLogo = (ImageView) findViewById(R.id.Ahly_logo);
		try {
			if (!match.getAhlyLogo().isEmpty())
				Glide.with(MatchInnerBeforeActivity.this).load(match.getAhlyLogo()).into(ahlyLogo);
			else
				ahlyLogo.setImageResource(R.drawable.ahly_logo_big);
		} catch (Exception e) {
		}

		matchPager = (ViewPager) findViewById(R.id.matche_pager);
		MatchPagerAdapter matchAdapter = new MatchPagerAdapter(this.getSupportFragmentManager(), false);
		matchPager.setAdapter(matchAdapter);

		// count down fields
		daysText = (TextView) findViewById(R.id.days);
		hoursText = (TextView) findViewById(R.id.hours);
		minutesText = (TextView) findViewById(R.id.minutes);
		secondsText = (TextView) findViewById(R.id.seconds);
		selectionTextAhly1 = (TextView) findViewById(R.id.TextView_SelectionAhly1);
		selectionTextAhly2 = (TextView) findViewById(R.id.TextView_SelectionAhly2);
		selectionIconAhly1 = (ImageView) findViewById(R.id.ImageView_SelectionAhly1);
		selectionIconAhly2 = (ImageView) findViewById(R.id.ImageView_SelectionAhly2);
		// A tab tap only moves the pager; the highlight then changes through onPageSelected below.
		selectionTextAhly1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				matchPager.setCurrentItem(0);
			}
		});
		selectionTextAhly2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				matchPager.setCurrentItem(1);
			}
		});
		matchPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				updateSelectionTabs(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		matchPager.setCurrentItem(selectedItem);
		// The tabs are also set directly here, so they match the opening page without relying on
		// the page listener.
		updateSelectionTabs(selectedItem);
		findViewById(R.id.TextView_Share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareScreenshot();
			}
		});
		remindMeText = (TextView) findViewById(R.id.TextView_RemindMe);
		// look up a stored reminder; -1 as update time marks none
		FeedItem dbInstance = MatchDbHelper.getInstance(this).findMatch(match.getId(), UserPrefs.getUserId(this));
		// When a stored row exists, its event and reminder ids are copied onto the match. Without
		// a row the id is forced to -1, so updateRemindButton and the click handler treat the
		// match as having no reminder.
		if (dbInstance != null) {
			match.setCalendarEventId(dbInstance.getCalendarEventId());
			match.setReminderId(dbInstance.getReminderId());
		} else {
			match.setCalendarEventId(-1);
		}
		updateRemindButton();
		remindMeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing happens unless the calendar permission check returns true. An id of -1
				// means no event exists yet, so the tap adds one; any other id leads to the cancel
				// dialog.
				if (requestCalendarPermission()) {
					if (match.getCalendarEventId() == -1)
						addMatchToCalendar();
					else
						confirmCancelReminder();
				}
			}
		});
		Calendar currentTime = Calendar.getInstance();
		// The countdown length is the kick-off time, parsed from the match date string through
		// ArabicDate, minus the current time. If kick-off has already passed, the length is zero
		// or negative and the timer never ticks.
		long futureInMillis = new ArabicDate(match.getDate()).timeMillis;
		long currentTimeInMillis = currentTime.getTime().getTime();
		long timeInString = futureInMillis - currentTimeInMillis;

		// Ticks once per second.
		countdownTimer = new MatchCountdownTimer(timeInString, 1000);
		countdownTimer.start();

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		ViewUtils.applyTypeface((ViewGroup) getWindow().getDecorView(), this, false);
	}

	/**
	 * Chooses the button's icon and text colour from the -1 sentinel. A set id shows
	 * remind_text_logo in the secondary text colour; no id shows the white icon in primary_light.
	 */
	private void updateRemindButton() {
		if (match.getCalendarEventId() != -1) {
			remindMeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.remind_text_logo, 0);
			remindMeText.setTextColor(getResources().getColor(R.color.secondary_text));
		} else {
			remindMeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.remind_text_logo_white, 0);
			remindMeText.setTextColor(getResources().getColor(R.color.primary_light));
		}
	}

	// Shows the days, hours, minutes and seconds left until kick-off.
	public class MatchCountdownTimer extends CountDownTimer {

		public MatchCountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long mills) {
			// Each unit is the whole count minus what the larger units already took. For example,
			// 93,784,000 ms gives 1 day, 26 − 24 = 2 hours, 1563 − 1560 = 3 minutes and 93784 −
			// 93780 = 4 seconds.
			long days = TimeUnit.MILLISECONDS.toDays(mills);
			daysText.setText("" + days);
			long hours = TimeUnit.MILLISECONDS.toHours(mills) - TimeUnit.DAYS.toHours(days);
			hoursText.setText("" + hours);
			long minutes = TimeUnit.MILLISECONDS.toMinutes(mills) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(mills));
			minutesText.setText("" + minutes);
			long seconds = TimeUnit.MILLISECONDS.toSeconds(mills) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mills));
			secondsText.setText("" + seconds);
		}
	}

	// Saves a screenshot of the match view and shares it.
	@Override
	public void shareScreenshot() {
		// Returns at once when storage permission is not granted.
		boolean hasPermission = requestStoragePermission();
		if (!hasPermission)
			return;
		View v = findViewById(R.id.LinearLayout_WholeView);

		String state = Environment.getExternalStorageState();

		// Works only while external storage is mounted. The image goes into a ClubImages folder at
		// the storage root, which is created on first use, and is named by the current time in
		// milliseconds.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File direct = new File(Environment.getExternalStorageDirectory() + "/ClubImages");

			if (!direct.exists()) {
				direct.mkdir();
			}
			// The drawing cache supplies the view's current pixels. It is destroyed at the end to
			// release the bitmap.
			v.setDrawingCacheEnabled(true);
			v.buildDrawingCache(true);
			Bitmap b = v.getDrawingCache();
			String imgName = System.currentTimeMillis() + ".jpg";
			File file = new File(direct + "/" + imgName);
			try {
				FileOutputStream fos;
				file.createNewFile();
				// Keeps the top part of the capture, with the height divided by 1.2 and the width
				// unchanged. For example, a view 1200 pixels high is cut to 1000 pixels.
				Bitmap bitmap1 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), (int) (b.getHeight() / 1.2));
				fos = new FileOutputStream(file);
				boolean created = bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, fos);

				fos.close();
				if (created) {
					String file_path = file.getAbsoluteFile().getPath();
					if (!file_path.startsWith("file://")) {
						file_path = "file://" + file_path;
					}
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("image/jpeg");
					share.putExtra(Intent.EXTRA_STREAM, Uri.parse(file_path));
					startActivity(Intent.createChooser(share, "Share via"));
				}
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			v.destroyDrawingCache();
		}
	}
}
