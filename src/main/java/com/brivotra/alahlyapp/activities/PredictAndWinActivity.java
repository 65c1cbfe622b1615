/*
 * Shows one match, taken from BrivoTraApp.selectedMatch in onCreate, with a live countdown to
 * kick-off, two score pickers, a send button, a calendar reminder toggle and a screenshot share
 * action. The send path checks that both scores were picked, that the user is logged in and that a
 * phone number is stored, then posts the prediction through ContentLoadTask. The reminder toggle
 * reads match.getCalendarEventId(), where -1 means no saved reminder. Adding a reminder inserts a
 * calendar event, a local database row and an alarm. Cancelling removes all three and resets the
 * ID to -1, and updateRemindIcon repaints the button after each change.
 */
package com.brivotra.alahlyapp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.custom.SetPhoneDialog;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.data.FeedItem;
import com.brivotra.alahlyapp.database.MatchDbHelper;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.AlarmReceiver;
import com.brivotra.alahlyapp.util.ArabicDate;
import com.brivotra.alahlyapp.util.UserPrefs;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.appyvet.rangebar.RangeBar;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PredictAndWinActivity extends BaseActivity
{

	/**
	 * Built in onCreate and shown while a prediction request is in flight; it is not cancelable,
	 * so the user waits for onResponse or onError.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Shared by every handler here; its calendar event ID is the single source for whether a
	 * reminder exists, with -1 meaning none.
	 */
	private FeedItem match;
	private TextView daysView, hoursView, minutesView, secondsView;
	/**
	 * Kept as a field so onDestroy can cancel it and stop ticks updating the countdown views after
	 * the screen is gone.
	 */
	private MatchCountdownTimer countDownTimer;
	private TextView ahlyPredictionView, compatatorPredictionView, remindMeView;

	/**
	 * Create calendar event reminder
	 */
	private void insertCalendarReminder(ContentResolver cr, long eventID)
	{
		// The reminder fires 5 minutes before the event's start and is tied to the event by
		// eventID, so it has to be inserted after the event row exists.
		String calendarReminder = CalendarContract.Reminders.CONTENT_URI.toString();
		ContentValues cv = new ContentValues();
		cv.put(CalendarContract.Reminders.EVENT_ID, eventID);
		cv.put(CalendarContract.Reminders.MINUTES, 5);
		cv.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
		cr.insert(Uri.parse(calendarReminder), cv);
	}

	private void sendPrediction()
	{
		progressDialog.show();
		ApiRequest request = new ApiRequest(ApiRequest.RequestType.SEND_PREDICTION,
				"http://203.0.113.10/ElAhlyApp/WebServices/predictmatchscore", ApiRequest.HttpMethod.POST_REQUEST);

		// A JSONException leaves out any keys not yet added, but the body is still sent with
		// whatever params already holds.
		JSONObject params = new JSONObject();
		try
		{
			params.put("userId", UserPrefs.getUserId(this));
			params.put("matchId", match.getId()+"");
			// The two views map to the API fields by match.isMatchHome: when it is "1", the
			// getAhlyName side's score goes to ahlyTeamScore; otherwise the values swap. Example:
			// isMatchHome "0", ahlyPredictionView "2", compatatorPredictionView "1" sends
			// ahlyTeamScore "1" and opponentScore "2".
			if ("1".equals(match.isMatchHome))
			{
				params.put("ahlyTeamScore", ahlyPredictionView.getText().toString());
				params.put("opponentScore", compatatorPredictionView.getText().toString());
			}
			else
			{
				params.put("ahlyTeamScore", compatatorPredictionView.getText().toString());
				params.put("opponentScore", ahlyPredictionView.getText().toString());
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		request.setBody(params.toString());

		new ContentLoadTask(request, new ApiTask.ResponseListener()
		{
			@Override
			public void onResponse(ApiTask response)
			{
				progressDialog.hide();


				JSONObject result = null;
				try
				{
					result = new JSONObject(response.getResponse());
					// Status 1 shows the R.string.added toast and status 2 shows a fixed message;
					// any other status shows nothing.
					if (result.getInt("status")==1)
					{
						Toast.makeText(PredictAndWinActivity.this,getResources().getString(R.string.added),Toast.LENGTH_LONG).show();

					}else if (result.getInt("status")==2)
					{
						Toast.makeText(PredictAndWinActivity.this,"عفوا لقد تم التوقع مسبقا",Toast.LENGTH_LONG).show();

					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}


			}

			@Override
			public void onError(String errorMessage)
			{
				progressDialog.hide();

				Toast.makeText(PredictAndWinActivity.this,errorMessage,Toast.LENGTH_LONG).show();
			}
		}, this).execute();
	}

	/**
	 * Save the match to the calendar
	 */
	private void addMatchToCalendar()
	{
		try
		{
			// get calendar
			ContentResolver cr = getContentResolver();

			// create event
			ContentValues values = buildCalendarEventValues();

			// The provider returns the new row's URI, and the numeric event ID is its last path
			// segment.
			Uri eventUri = CalendarContract
					.Events.CONTENT_URI;
			Uri returnUri = cr.insert(eventUri, values);

			// get the event ID that is the last element in the Uri
			long eventID = Long.parseLong(returnUri.getLastPathSegment());

			// The steps run in order inside one try block, so if any step throws, for example a
			// null returnUri, the rest is skipped and the exception is only printed.
			MatchDbHelper.getInstance(this).saveMatch(match, eventID, UserPrefs.getUserId(this));
			AlarmReceiver.setMatchAlarm(this, match);

			Toast.makeText(this, "Match added to calendar", Toast.LENGTH_LONG).show();
			// Setting the ID before updateRemindIcon makes the button switch to its saved look.
			match.setCalendarEventId(eventID);
			updateRemindIcon();
			insertCalendarReminder(cr, eventID);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Cancels reminder and removes it from the database
	 */
	private void showCancelReminderDialog()
	{
		new AlertDialog.Builder(this).setMessage(R.string.cancel_reminder).setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int i)
					{
						// Deleting the event by ID is how the calendar entry leaves the provider,
						// and the local row and alarm are removed right after for the same match
						// and user.
						long eventID = match.getCalendarEventId();
						Uri deleteUri = null;
						deleteUri = ContentUris.withAppendedId(CalendarContract
								.Events.CONTENT_URI, eventID);
						//this is will delete the reminder event from Calendar
						getContentResolver().delete(deleteUri, null, null);
						MatchDbHelper.getInstance(PredictAndWinActivity.this).deleteMatch(match.getId(),
								UserPrefs.getUserId(PredictAndWinActivity.this));
						AlarmReceiver.cancelMatchAlarm(PredictAndWinActivity.this, match);
						// -1 is the sentinel that onCreate, updateRemindIcon and the remind-me
						// click handler all read as not saved.
						match.setCalendarEventId(-1);
						updateRemindIcon();
					}
				}).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				dialogInterface.dismiss();
			}
		}).show();
	}

	/**
	 * Build event data to insert into the calendar provider
	 */
	private ContentValues buildCalendarEventValues()
	{
		Calendar startTime = Calendar.getInstance();
		startTime.setTime(new Date(match.getTimestamp()));
		// match.getTimestamp() is used as epoch milliseconds, so startMillis equals that
		// timestamp.
		long startMillis = (startTime.getTimeInMillis());

		Calendar endTime = Calendar.getInstance();
		endTime.setTime(new Date(match.getTimestamp()));
		// The event lasts a fixed 90 minutes. Example: start T gives DTEND = T + 5,400,000 ms.
		endTime.add(Calendar.MINUTE, 90);
		long endMillis = (endTime.getTimeInMillis());

		ContentValues cv = new ContentValues();
		// set values
		cv.put(CalendarContract.Events.DTSTART, startMillis);
		cv.put(CalendarContract.Events.DTEND, endMillis);
		// The title is the two team names joined directly, with no separator.
		cv.put(CalendarContract.Events.TITLE, match.getAhlyName() + match.getOpponentName());
		// Events always go into the calendar with ID 1.
		cv.put(CalendarContract.Events.CALENDAR_ID, 1L);
		cv.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		cv.put(CalendarContract.Events.EVENT_LOCATION, match.getStadiumName());

		return cv;
	}

	/**
	 * Changes the remind me button color and text if it is already saved
	 */
	private void updateRemindIcon()
	{
		// Any ID other than -1 counts as a saved reminder and gets the dark icon and secondary
		// text color; -1 gets the white icon and light color.
		if (match.getCalendarEventId() != -1)
		{
			remindMeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.remind_text_logo, 0);
			remindMeView.setTextColor(getResources().getColor(R.color.secondary_text));
		}
		else
		{
			remindMeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.remind_text_logo_white, 0);
			remindMeView.setTextColor(getResources().getColor(R.color.primary_light));
		}
	}

	/**
	 * Take a screenshot and present native share intent
	 */
	private void shareScreenshot()
	{
		// Nothing happens unless requestStoragePermission returns true and external storage is
		// mounted.
		if (requestStoragePermission())
		{
			View header = findViewById(R.id.LinearLayout_WholeView);
			File imagesFolder = null;

			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			{
				// Images go into an AhlyImages folder at the root of external storage, and the
				// folder is created on first use.
				imagesFolder = new File(Environment.getExternalStorageDirectory() + "/AhlyImages");
				if (!imagesFolder.exists())
				{
					imagesFolder.mkdir();
				}

				// Drawing cache is turned on so getDrawingCache returns a bitmap of the whole
				// view; destroyDrawingCache at the end releases it.
				header.setDrawingCacheEnabled(true);
				header.buildDrawingCache(true);
				Bitmap b = header.getDrawingCache();

				// Naming the file by the current time in milliseconds gives each share its own
				// file.
				String fileName = System.currentTimeMillis() + ".jpg";
				File imageFile = new File(imagesFolder + "/" + fileName);

				try
				{
					imageFile.createNewFile();
					// crop the bottom part of the view out of the screenshot
					Bitmap newbmp = Bitmap.createBitmap(b, 0, 0, b.getWidth(), (int) (b.getHeight() / 1.2));
					FileOutputStream output = new FileOutputStream(imageFile);
					boolean done = newbmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
					output.close();
					if (done)
					{
						String imagePath = imageFile.getAbsoluteFile().getPath();
						if (!imagePath.startsWith("file://"))
						{
							imagePath = "file://" + imagePath;
						}
						Intent share = new Intent(Intent.ACTION_SEND);
						share.setType("image/jpeg");
						share.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagePath));
						startActivity(Intent.createChooser(share, "Share via"));
					}
					output.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}

				header.destroyDrawingCache();
			}
		}
	}

	/**
	 * Presents login dialog
	 */
	private void showLoginDialog()
	{
		// The positive button opens LoginActivity and the negative button only closes the dialog;
		// neither sends the prediction, so the user must tap send again after logging in.
		final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this)
				.create();

		dialog.setTitle(getResources().getString(R.string.login));
		dialog.setMessage(getResources().getString(R.string.login_first));

		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.login),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int which)
					{
						Intent intent = new Intent(PredictAndWinActivity.this, LoginActivity.class);
						startActivity(intent);
						dialog.dismiss();
					}
				});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancle),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int which)
					{
						dialog.dismiss();
					}
				});

		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_predictandwin);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.RelativeLayout_Header);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// translucentDecor selects between two header layouts, which are added into
		// RelativeLayout_Header.
		if (!translucentDecor)
		{
			View appRow = inflater.inflate(R.layout.header_news_inner_smaller, layout, false);
			layout.addView(appRow);
		}
		else
		{
			View appRow = inflater.inflate(R.layout.header_news_inner, layout, false);
			layout.addView(appRow);
		}
		//set up the match we were provided
		match = BrivoTraApp.selectedMatch;

		((TextView) findViewById(R.id.TextView_Title)).setText(getResources().getString(R.string.predictandwin));
		// The progress dialog must exist before any send button click, because sendPrediction
		// calls show on it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.waiting));
		progressDialog.setCancelable(false);
		//update the UI elements

		//Display teams names
		TextView teams_names = (TextView) findViewById(R.id.Teams_names);
		teams_names.setText(match.getAhlyName() + "X" + match.getOpponentName());

		//Opponent logo
		ImageView compatatorLogo = (ImageView) findViewById(R.id.Compatator_logo);
		try
		{
			// Opponent and club logos load through Glide when a URL is present and fall back to
			// ahly_logo_big when it is empty; any exception, such as a null logo string, is
			// swallowed and leaves the ImageView unchanged.
			if(!match.getOpponentLogo().isEmpty())
			{
				Glide.with(this).load(match.getOpponentLogo()).into(compatatorLogo);
			}
			else{
				compatatorLogo.setImageResource(R.drawable.ahly_logo_big);
			}
		}
		catch(Exception e)
		{

		}

		//AhlyTeam Logo
		ImageView ahlyLogo =(ImageView) findViewById(R.id.Ahly_logo);
		try
		{
			if(!match.getAhlyLogo().isEmpty())
			{
				Glide.with(this).load(match.getAhlyLogo()).into(ahlyLogo);
			}
			else {
				ahlyLogo.setImageResource(R.drawable.ahly_logo_big);
			}
		}
		catch (Exception e)
		{
		}

		TextView dateView = (TextView) findViewById(R.id.TextView_Date);

		dateView.setText(new ArabicDate(match.getDate()).formatWeekdayDate());

		//Text Views To Display Countdown to match start
		daysView = (TextView) findViewById(R.id.days);
		hoursView = (TextView) findViewById(R.id.hours);
		minutesView = (TextView) findViewById(R.id.minutes);
		secondsView = (TextView) findViewById(R.id.seconds);

		findViewById(R.id.TextView_Share).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				shareScreenshot();
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		remindMeView = (TextView) findViewById(R.id.TextView_RemindMe);
		// The saved row, if any, restores the calendar event and reminder IDs for this match and
		// user; without a row the ID is forced to -1 so the button starts in its unsaved state.
		FeedItem item = MatchDbHelper.getInstance(this).findMatch(match.getId(),
				UserPrefs.getUserId(this));
		if (item != null)
		{
			match.setCalendarEventId(item.getCalendarEventId());
			match.setReminderId(item.getReminderId());
		}
		else{
		match.setCalendarEventId(-1);}
		updateRemindIcon();
		remindMeView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only when requestCalendarPermission returns true does the click do anything; it
				// then adds or cancels based on the -1 sentinel.
				if (requestCalendarPermission())
				{
					if (match.getCalendarEventId() == -1)
					{
						addMatchToCalendar();
					}
					else
					{
						showCancelReminderDialog();
					}
				}
			}
		});
		Calendar calendar = Calendar.getInstance();

		Date date = calendar.getTime();

		// The countdown runs from now to the match timestamp. Example: a match 1 day, 2 hours, 3
		// minutes and 4 seconds away gives 93,784,000 ms, ticking every 1000 ms.
		long countDownMillisec = match.getTimestamp() - date.getTime();

		countDownTimer = new MatchCountdownTimer(countDownMillisec, 1000);
		countDownTimer.start();

		((TextView) findViewById(R.id.Compatator_name)).setText(match.getOpponentName());
		((TextView) findViewById(R.id.Ahly_name)).setText(match.getAhlyName());
		compatatorPredictionView = (TextView) findViewById(R.id.compatator_prediction);
		ahlyPredictionView = (TextView) findViewById(R.id.ahly_prediction);

		compatatorPredictionView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(PredictAndWinActivity.this);
				builder.setTitle("اختر");
				// Each tap inflates a fresh range bar, starting at 0 with its label in step with
				// the bar's right index.
				final RelativeLayout rangeBarLayout = (RelativeLayout) getLayoutInflater().inflate
						(R.layout.view_range_bar_status_time, null, false);
				final RangeBar rangeBar = (RangeBar) rangeBarLayout.findViewById(R.id.rangebar);
				final TextView timeTextView = (TextView) rangeBarLayout.findViewById(R.id.time_textView);
				timeTextView.setText("0 اهداف");
				rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener()
				{
					@Override
					public void onRangeChangeListener(RangeBar rangeBar,
											 int leftPinIndex,
											 int rightPinIndex,
											 String leftPinValue, String rightPinValue)
					{
						// Only the right pin index is read, and it is used as the goal count.
						float value = rangeBar.getRightIndex();
						timeTextView.setText(((int) value) + " اهداف");
					}
				});
				rangeBar.setSeekPinByValue(0.0f);
				rangeBar.setPadding(0, 50, 0, 0);
				rangeBar.setTop(50);
				builder.setView(rangeBarLayout);
				builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{

						// Confirming writes the right pin index as plain digits into the view,
						// which is the text sendPrediction later reads.
						int value = rangeBar.getRightIndex();
						compatatorPredictionView.setText(value + "");
					}
				});
				builder.show();
			}
		});
		ahlyPredictionView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// Same picker as the opponent's, but the confirmed value goes into
				// ahlyPredictionView.
				android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(PredictAndWinActivity.this);
				builder.setTitle("اختر");
				final RelativeLayout rangeBarLayout = (RelativeLayout) getLayoutInflater().inflate
						(R.layout.view_range_bar_status_time, null, false);
				final RangeBar rangeBar = (RangeBar) rangeBarLayout.findViewById(R.id.rangebar);
				final TextView timeTextView = (TextView) rangeBarLayout.findViewById(R.id.time_textView);
				timeTextView.setText("0 اهداف");
				rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener()
				{
					@Override
					public void onRangeChangeListener(RangeBar rangeBar,
											 int leftPinIndex,
											 int rightPinIndex,
											 String leftPinValue, String rightPinValue)
					{
						float value = rangeBar.getRightIndex();
						timeTextView.setText(((int) value) + " اهداف");
					}
				});
				rangeBar.setSeekPinByValue(0.0f);
				rangeBar.setPadding(0, 50, 0, 0);
				rangeBar.setTop(50);
				builder.setView(rangeBarLayout);
				builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{

						int value = rangeBar.getRightIndex();
						ahlyPredictionView.setText(value + "");
					}
				});
				builder.show();
			}
		});
		findViewById(R.id.send).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			// A view still showing "-" means that score was never picked, and the click is ignored
			// until both are set.
			if(!ahlyPredictionView.getText().toString().equals("-")&&!compatatorPredictionView.getText().toString().equals("-")) {
				if (UserPrefs.isLoggedIn(PredictAndWinActivity.this)) {


					// With an empty or blank stored mobile number, SetPhoneDialog is shown first
					// and the prediction is sent only from its onPhoneSaved callback.
					if (UserPrefs.getMobileNumber(PredictAndWinActivity.this).trim().length() == 0) {
						final SetPhoneDialog dialog = new SetPhoneDialog(PredictAndWinActivity.this);
						dialog.setListener(new SetPhoneDialog.PhoneSetListener() {
							@Override
							public void onPhoneSaved() {
								dialog.dismiss();
								sendPrediction();
							}
						});
						dialog.show();
					} else {
						sendPrediction();

					}
				} else {
					showLoginDialog();
				}
			}
			}
		});
		// Runs last so the typeface reaches every view already inflated and added above, headers
		// included.
		ViewUtils.applyTypeface((ViewGroup) getWindow().getDecorView(),this,false);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// The null check covers the case where onCreate threw before the timer was created.
		if (countDownTimer != null)
		{
			countDownTimer.cancel();
		}
	}

	/**
	 * Updates the UI for the countdown
	 */
	public class MatchCountdownTimer extends CountDownTimer
	{

		public MatchCountdownTimer(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{

			// The remaining milliseconds are split into days, hours, minutes and seconds. Example:
			// 93,784,000 ms gives days 1, hours 26 - 24 = 2, minutes 1563 - 1560 = 3 and seconds
			// 93784 - 93780 = 4.
			long days = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
			daysView.setText(days + "");

			long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(days);
			hoursView.setText(hours + "");

			// Minutes subtract whole hours from total minutes instead of using the hours field, so
			// the value stays in the range 0 to 59 whatever the day count; seconds use the same
			// pattern.
			long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
			minutesView.setText(minutes + "");

			long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
			secondsView.setText(seconds + "");
		}

		@Override
		public void onFinish()
		{
		}
	}
}
