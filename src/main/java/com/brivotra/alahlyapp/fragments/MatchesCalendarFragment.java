/*
 * Shows a month calendar of club matches loaded from a web service, and a card with the details of
 * the match on the tapped day. The request's reply fills the matches list; refreshEvents marks the
 * matches that fall in the displayed month, and onDateSelected picks the match for a day and
 * renders it in showSelectedMatch. The card has three states. An ended match shows the scores and
 * opens the after-match screen. A live match shows a donut that counts played minutes through the
 * two CountDownTimer subclasses and delayed Handler reruns. An upcoming match has a remind button
 * that adds or removes a device calendar event, a local database row and an alarm. The Handler,
 * both timers and selectedMatch are shared between these paths, and onStop and onStart cancel and
 * restart the live counting.
 */
package com.brivotra.alahlyapp.fragments;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.BaseActivity;
import com.brivotra.alahlyapp.activities.HomeActivity;
import com.brivotra.alahlyapp.activities.MatchInnerAfterActivity;
import com.brivotra.alahlyapp.activities.MatchInnerBeforeActivity;
import com.brivotra.alahlyapp.custom.RCalendarView;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.data.FeedItem;
import com.brivotra.alahlyapp.data.Refreshable;
import com.brivotra.alahlyapp.database.MatchDbHelper;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.AlarmReceiver;
import com.brivotra.alahlyapp.util.ArabicDate;
import com.brivotra.alahlyapp.util.ResponseParser;
import com.brivotra.alahlyapp.util.UserPrefs;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.bumptech.glide.Glide;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the calendar's listener (month navigation and day taps) and the API task's
 * listener (onResponse and onError). Views and the Handler are bound in onCreateView, so every
 * other method assumes that onCreateView has already run.
 */
public class MatchesCalendarFragment extends Fragment implements RCalendarView.RobotoCalendarListener, ApiTask.ResponseListener {

    private RCalendarView calendarView;
    /**
     * Number of months away from the current month, where 0 is the current month. The previous and
     * next month callbacks change it by one, and refreshEvents adds it to today's month.
     */
    private int monthOffset;
    /**
     * Rebuilt by refreshEvents as now plus monthOffset. Only matches whose month and year equal
     * this value get a marker.
     */
    private Calendar displayedMonth;
    private CircularProgressView progressBar;
    private LinearLayout selectedMatchLayout, afterTabLayout, beforeTabLayout;
    /**
     * Null until the first response is parsed, then replaced as a whole on each response. The same
     * FeedItem objects are later mutated through selectedMatch.
     */
    ArrayList<FeedItem> matches;
    private TextView dateLabel, statusLabel, opponentName, ahlyNameGoals, shareButton, remindButton,
            selectionAhly1Before, selectionAhly2Before,selectionAhly1After,selectionAhly2After;
    private ImageView ahlyLogo, opponentLogo;
    /**
     * Match for the most recently tapped day, or null when that day has none. Click listeners read
     * this field when clicked, not when they are bound, so they act on whatever is selected at
     * that moment.
     */
    private FeedItem selectedMatch;
    /**
     * Carries the delayed reruns of scheduleProgressUpdate. removeCallbacksAndMessages(null) in
     * showSelectedMatch and onStop clears every pending one.
     */
    private Handler handler;
    /**
     * Only the most recently started timer of each half is kept here, so that it can be cancelled.
     */
    private FirstHalfTimer firstHalfTimer;
    private SecondHalfTimer secondHalfTimer;
    private DonutProgress progressDonut;
    private RelativeLayout matchLayout;

    /**
     * Counts down to kickoff plus 45 minutes and ticks once a minute. Each tick moves the donut to
     * the number of first-half minutes played.
     */
    public class FirstHalfTimer extends CountDownTimer {

        public FirstHalfTimer(long millisInFuture,
                              long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            // Freezes the donut at 45 for the break, then reruns scheduling 15 minutes plus 100 ms
            // later. That is just past kickoff plus 60, where isAfterSixtyMinutes is true and the
            // second-half timer starts.
            progressDonut.setProgress(45);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scheduleProgressUpdate();
                }
            }, 60 * 1000 * 15 + 100);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole minutes left, minus whole hours converted to minutes, gives the minutes left
            // within the hour; a first half never has an hour left, so this is just the minutes
            // left. Example: 1,800,000 ms left is 30 minutes and 0 hours, so d = 45 - 30 = 15.
            // Partial minutes are truncated, so 30.5 minutes left also gives 15.
            int d = (int) (45 - (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))));
            if (d <= 45)
                progressDonut.setProgress(d);
        }
    }

    /**
     * Counts down to kickoff plus 105 minutes, which is 45 first-half minutes, a 15-minute break
     * and 45 second-half minutes.
     */
    public class SecondHalfTimer extends CountDownTimer {

        public SecondHalfTimer(long millisInFuture,
                               long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The last update for the match. No rerun is posted after full time.
            progressDonut.setProgress(90);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The same minutes-left arithmetic, measured against 90. Example: 1,200,000 ms left is
            // 20 minutes, so d = 70. At the start of the second half 45 minutes are left, so d =
            // 45, which continues from where the first half stopped.
            int d = (int) (90 - (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))));
            if (d <= 90)
                progressDonut.setProgress(d);
        }
    }

    /**
     * Chooses the phase from whole minutes since kickoff. Up to 45 minutes starts the first-half
     * timer. From 46 to 59 is the break: the donut holds at 45 and a rerun is posted for kickoff
     * plus 60. From 60 to 105 starts the second-half timer. Past 105 nothing is scheduled and the
     * donut keeps its last value.
     */
    private void scheduleProgressUpdate() {
        // Example: kickoff at 20:00 and now 20:50 gives 50 minutes, which is over 45 and under 60,
        // so the break branch runs and posts a rerun for 21:00 plus 100 ms.
        if (isAfterFortyFiveMinutes(selectedMatch.getTimestamp())) {
            if (isAfterSixtyMinutes(selectedMatch.getTimestamp()) && !isPastFullTime(selectedMatch.getTimestamp())) {
                Calendar nowTime = Calendar.getInstance();
                Calendar matchDate = Calendar.getInstance();
                matchDate.setTime(new Date(selectedMatch.getTimestamp()));
                // Kickoff plus 105 minutes is full time, counting the 15-minute break.
                matchDate.add(Calendar.MINUTE, 105);
                long timeToEnd = matchDate.getTime().getTime() - nowTime.getTime().getTime();
                // Example: kickoff 20:00 and now 21:10 gives timeToEnd = 35 minutes, so the first
                // tick shows 90 - 35 = 55.
                secondHalfTimer = new SecondHalfTimer(timeToEnd, 60 * 1000);
                secondHalfTimer.start();
            } else if (!isAfterSixtyMinutes(selectedMatch.getTimestamp())) {
                // Half-time break: resume once the second half starts
                Calendar nowTime = Calendar.getInstance();
                Calendar matchDate = Calendar.getInstance();
                matchDate.setTime(new Date(selectedMatch.getTimestamp()));
                // Kickoff plus 60 minutes is when the second half starts.
                matchDate.add(Calendar.MINUTE, 60);
                long timeToEnd = matchDate.getTime().getTime() - nowTime.getTime().getTime();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scheduleProgressUpdate();
                    }
                }, timeToEnd + 100);
                progressDonut.setProgress(45);

            }
        } else {
            Calendar nowTime = Calendar.getInstance();
            Calendar matchDate = Calendar.getInstance();
            matchDate.setTime(new Date(selectedMatch.getTimestamp()));
            matchDate.add(Calendar.MINUTE, 45);
            long timeToEndFirstHalf = matchDate.getTime().getTime() - nowTime.getTime().getTime();
            // Example: kickoff 20:00 and now 20:10 gives about 35 minutes to the end of the half,
            // so the first tick shows 10.
            firstHalfTimer = new FirstHalfTimer(timeToEndFirstHalf, 60 * 1000);
            firstHalfTimer.start();
        }

    }

    /**
     * Builds a POST request whose JSON body has a single lang field and hands it to
     * ContentLoadTask with this fragment as the listener. The result comes back through onResponse
     * or onError.
     */
    private void loadMatches() {
        ApiRequest request = new ApiRequest(ApiRequest.RequestType.GET_NEWS,
                "http://203.0.113.10/ClubApp/WebServices/getCalendar", ApiRequest.HttpMethod.POST_REQUEST);
        JSONObject json = new JSONObject();
        try {
            json.put("lang", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setBody(json.toString());
        new ContentLoadTask(request, this, getActivity()).execute();
    }

    /**
     * Renders the card for selectedMatch, or hides it when the value is null. The state is chosen
     * in this order: ended (server flag or past kickoff plus 105), then started, then upcoming.
     * Each branch sets the remind button, the two tab rows, the donut and the status label, and
     * rebinds the card's click listener.
     */
    private void showSelectedMatch() {
        // A half-time rerun posted for the previous selection must not run for this one.
        handler.removeCallbacksAndMessages(null);
        if (selectedMatch == null) {
            selectedMatchLayout.setVisibility(View.GONE);
            return;
        } else {
            // Stops the timers of any previous selection before new ones can start, so only one
            // timer drives the donut.
            if (firstHalfTimer != null)
                firstHalfTimer.cancel();
            if (secondHalfTimer != null)
                secondHalfTimer.cancel();
            // statusLabel gets the date and time here. The ended branch later replaces it with
            // "X", and the live branch hides it.
            ArabicDate arabicDate = new ArabicDate(selectedMatch.getDate());
            dateLabel.setText(arabicDate.formatWeekdayDate());
            statusLabel.setText(arabicDate.formatDateTime());
            opponentName.setText(selectedMatch.getOpponentName());
            // Casts the host activity to Refreshable, so the host must implement that interface
            // for sharing to work.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Refreshable) getActivity()).shareScreenshot();
                }
            });
            // An empty logo URL falls back to the big club logo drawable. Any exception, such as a
            // null logo string, is swallowed and leaves the view's earlier image in place.
            try {
                if (!selectedMatch.getOpponentLogo().isEmpty())
                    Glide.with(getActivity()).load(selectedMatch.getOpponentLogo()).into(opponentLogo);
                else opponentLogo.setImageResource(R.drawable.ahly_logo_big);
            } catch (Exception e) {


            }
            try {
                if (!selectedMatch.getAhlyLogo().isEmpty())
                    Glide.with(getActivity()).load(selectedMatch.getAhlyLogo()).into(ahlyLogo);
                else ahlyLogo.setImageResource(R.drawable.ahly_logo_big);
            } catch (Exception e) {


            }
            ahlyNameGoals.setText(selectedMatch.getAhlyName());

            // The server flag or the local clock, either one, marks the match as ended. Writing
            // "1" back onto the shared FeedItem makes later renders take this branch directly.
            if ("1".equals(selectedMatch.getHasEnded()) || hasEnded(selectedMatch.getTimestamp())) {
                selectedMatch.setHasEnded("1");
                remindButton.setVisibility(View.GONE);
                afterTabLayout.setVisibility(View.VISIBLE);
                beforeTabLayout.setVisibility(View.GONE);
                progressDonut.setVisibility(View.GONE);
                statusLabel.setVisibility(View.VISIBLE);
                statusLabel.setText("X");
                // The team name, a blank line, then the score.
                ahlyNameGoals.setText(selectedMatch.getAhlyName() + "\n\n" + selectedMatch.getAhlyScore());
                opponentName.setText(selectedMatch.getOpponentName() + "\n\n" + selectedMatch.getOpponentScore());
                matchLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            Intent intent = new Intent(getActivity() ,
                                    MatchInnerAfterActivity.class);
                            // The match goes to the next screen through the static
                            // BrivoTraApp.selectedMatch field. The intent carries only the
                            // selectedItem index.
                            BrivoTraApp.selectedMatch = selectedMatch;
                            intent.putExtra("selectedItem", 2);

                            startActivity(intent);
                    }
                });

            } else if (hasStarted(selectedMatch.getTimestamp())) {
                // Started but not past full time, so the flag is reset to "0".
                selectedMatch.setHasEnded("0");
                remindButton.setVisibility(View.GONE);
                afterTabLayout.setVisibility(View.VISIBLE);
                beforeTabLayout.setVisibility(View.GONE);
                progressDonut.setVisibility(View.VISIBLE);
                statusLabel.setVisibility(View.GONE);
                ahlyNameGoals.setText(selectedMatch.getAhlyName() + "\n\n" + selectedMatch.getAhlyScore());
                opponentName.setText(selectedMatch.getOpponentName() + "\n\n" + selectedMatch.getOpponentScore());
                // Starts the donut from the current elapsed time rather than from zero.
                scheduleProgressUpdate();

                matchLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap does something only when this match is the app's liveMatch. In
                        // that case it sets the tab index to 2 and switches HomeActivity's match
                        // fragment to its first tab; otherwise the tap is ignored.
                        if (BrivoTraApp.liveMatch != null && selectedMatch.getId().equals(BrivoTraApp.liveMatch.getId())) {
                            BrivoTraApp.matchTabIndex = 2;
                            HomeActivity.getMatchFragment().showFirstTab();

                        }

                    }
                });

            } else {
                // Upcoming match: the button's look follows calendarEventId, and a tap toggles
                // between adding and removing the reminder.
                updateRemindButton();
                remindButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Acts only when requestCalendarPermission returns true. A calendarEventId
                        // of -1 means no saved event, so the tap adds one; any other id asks to
                        // cancel it.
                        if (((BaseActivity) getActivity()).requestCalendarPermission())
                            if (selectedMatch.getCalendarEventId() == -1) {
                                addToCalendar();
                            } else {
                                cancelReminder();
                            }
                    }
                });
                afterTabLayout.setVisibility(View.GONE);
                beforeTabLayout.setVisibility(View.VISIBLE);
                remindButton.setVisibility(View.VISIBLE);
                progressDonut.setVisibility(View.GONE);
                statusLabel.setVisibility(View.VISIBLE);
                matchLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The live match switches tabs in place with index 1; any other match
                        // opens the before-match screen on selectedItem 1.
                        if (BrivoTraApp.liveMatch != null && selectedMatch.getId().equals(BrivoTraApp.liveMatch.getId())) {
                            BrivoTraApp.matchTabIndex = 1;
                            HomeActivity.getMatchFragment().showFirstTab();

                        }
                        else {
                            Intent intent = new Intent(getActivity() ,
                                    MatchInnerBeforeActivity.class);
                            BrivoTraApp.selectedMatch = selectedMatch;
                            intent.putExtra("selectedItem", 1);
                            startActivity(intent);
                        }
                    }
                });

            }
            selectedMatchLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inserts the event with the calendar provider and reads the new id from the returned URI. It
     * then saves the match with that id for the current user, sets the alarm, and stores the id on
     * the match before updateRemindButton reads it. The two reminders are added last, because they
     * need the event id. Any exception is printed and skips every step after it.
     */
    private void addToCalendar() {
        try {
            ContentResolver cr = getActivity().getContentResolver();
            Uri eventUri = cr.insert(Uri.parse(CalendarContract.Events.CONTENT_URI.toString()), buildEventValues());
            // Example: a returned URI ending in /events/42 gives id 42.
            long id = Long.parseLong(eventUri.getLastPathSegment());
            MatchDbHelper.getInstance(getActivity()).saveMatch(selectedMatch, id, UserPrefs.getUserId(getActivity()));
            AlarmReceiver.setMatchAlarm(getActivity(), selectedMatch);
            Toast.makeText(getActivity(), "Match added to calendar", Toast.LENGTH_LONG).show();
            selectedMatch.setCalendarEventId(id);
            updateRemindButton();
            addReminders(cr, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation first. OK deletes the calendar event by its id, the user's database
     * row and the alarm, then resets the id to -1 so the button returns to its add state. Cancel
     * only dismisses the dialog.
     */
    private void cancelReminder() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.cancel_reminder)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        long eventID = selectedMatch.getCalendarEventId();
                        ContentResolver cr = getActivity().getContentResolver();
                        ContentValues values = new ContentValues();
                        Uri deleteUri;
                        // Example: event id 42 gives the Events content URI with /42 appended.
                        deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);
                        getActivity().getContentResolver().delete(deleteUri, null, null);
                        MatchDbHelper.getInstance(getActivity()).deleteMatch(selectedMatch.getId(), UserPrefs.getUserId(getActivity()));
                        AlarmReceiver.cancelMatchAlarm(getActivity(), selectedMatch);
                        selectedMatch.setCalendarEventId(-1);
                        updateRemindButton();
                    }
                })

                .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The event starts at kickoff and ends 90 minutes later, for example 18:00 to 19:30. It goes
     * into calendar id 1 in the device's default time zone, with the stadium as the location.
     */
    private ContentValues buildEventValues() {
        Calendar readyStartTime = Calendar.getInstance();
        readyStartTime.setTime(new Date(selectedMatch.getTimestamp()));
        long startTime = readyStartTime.getTimeInMillis();
        Calendar readyEndTime = Calendar.getInstance();
        readyEndTime.setTime(new Date(selectedMatch.getTimestamp()));
        readyEndTime.add(Calendar.MINUTE, 90);
        long endTime = readyEndTime.getTimeInMillis();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, startTime);
        values.put(CalendarContract.Events.DTEND, endTime);
        values.put(CalendarContract.Events.TITLE,
                selectedMatch.getAhlyName() + "  X  " + selectedMatch.getOpponentName());

        // Calendar id 1 is fixed. It is not looked up from the provider.
        values.put(CalendarContract.Events.CALENDAR_ID, 1L);

        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone
                .getDefault().getID());

        values.put(CalendarContract.Events.EVENT_LOCATION,
                selectedMatch.getStadiumName()
        );

        return values;
    }

    /**
     * A saved event (id not -1) gets the plain drawable and the secondary text colour; no event
     * gets the white drawable and the primary_light colour.
     */
    private void updateRemindButton() {

        if (selectedMatch.getCalendarEventId() != -1) {
            remindButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.remind_text_logo, 0);
            remindButton.setTextColor(getResources().getColor(R.color.secondary_text));

        } else {
            remindButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.remind_text_logo_white, 0);
            remindButton.setTextColor(getResources().getColor(R.color.primary_light));

        }
    }

    /**
     * The first pass clears the markers for the old month and updates stored reminder rows. It
     * then recomputes displayedMonth from now plus monthOffset and moves the calendar to it.
     * Finally it clears the markers again and adds one for each match in the new month. Every pass
     * is skipped while matches is null.
     */
    private void refreshEvents() {

        if (matches != null)
            for (int i = 0; i < matches.size(); i++) {
                calendarView.clearMarker(new Date(matches.get(i).getTimestamp()));
                // Keep matches that already have a saved reminder up to date
                if (MatchDbHelper.getInstance(getActivity()).findMatch(matches.get(i).getId(), UserPrefs.getUserId(getActivity())) != null) {
                    MatchDbHelper.getInstance(getActivity()).updateMatch(matches.get(i), UserPrefs.getUserId(getActivity()));
                }

            }
        // Calendar.add rolls the year over, so an offset of -1 in January gives December of the
        // previous year.
        displayedMonth = Calendar.getInstance(Locale.getDefault());
        displayedMonth.add(Calendar.MONTH, monthOffset);
        calendarView.setDisplayedMonth(displayedMonth);
        if (matches != null)
            for (int i = 0; i < matches.size(); i++) {
                calendarView.clearMarker(new Date(matches.get(i).getTimestamp()));

            }
        if (matches != null)
            for (int i = 0; i < matches.size(); i++) {

                Calendar readyCal = Calendar.getInstance();
                readyCal.setTime(new Date(matches.get(i).getTimestamp()));
                // Month and year are both compared, so a match from the same month of another year
                // gets no marker.
                if (readyCal.get(Calendar.MONTH) == displayedMonth.get(Calendar.MONTH) && readyCal.get(Calendar.YEAR) == displayedMonth.get(Calendar.YEAR))
                    calendarView.addEvent(new Date(matches.get(i).getTimestamp()), matches.get(i), getActivity());

            }
    }

    /**
     * Returns the first match whose kickoff falls on the same year, month and day as time in the
     * default time zone, or null. A second match on the same day is never returned. matches must
     * be non-null here.
     */
    private FeedItem findMatchByTime(long time) {
        Calendar checkedDate = Calendar.getInstance();
        checkedDate.setTime(new Date(time));
        for (int i = 0; i < matches.size(); i++) {
            Calendar readyCal = Calendar.getInstance();
            readyCal.setTime(new Date(matches.get(i).getTimestamp()));
            if (readyCal.get(Calendar.MONTH) == checkedDate.get(Calendar.MONTH) && readyCal.get(Calendar.YEAR) == checkedDate.get(Calendar.YEAR) && readyCal.get(Calendar.DAY_OF_MONTH) == checkedDate.get(Calendar.DAY_OF_MONTH)) {
                return matches.get(i);
            }
        }
        return null;
    }

    /**
     * Adds two alert reminders to event id, one 30 minutes and one 5 minutes before the start.
     */
    private void addReminders(ContentResolver cr, long id) {
        String REMINDERS_URI = CalendarContract.Reminders.CONTENT_URI.toString();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders.EVENT_ID, id);
        values.put(CalendarContract.Reminders.MINUTES, 30);
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        cr.insert(Uri.parse(REMINDERS_URI), values);
        values = new ContentValues();
        values.put(CalendarContract.Reminders.EVENT_ID, id);
        values.put(CalendarContract.Reminders.MINUTES, 5);
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        cr.insert(Uri.parse(REMINDERS_URI), values);
    }

    /**
     * Compares year, month, day, hour, minute and second in order and is true only when now is
     * strictly later than kickoff. Milliseconds are ignored: with kickoff 20:00:00, 20:00:00.500
     * gives false and 20:00:01 gives true.
     */
    private boolean hasStarted(long time) {
        Calendar nowTime = Calendar.getInstance();
        Calendar matchDate = Calendar.getInstance();
        matchDate.setTime(new Date(time));
        return nowTime.get(Calendar.YEAR) > matchDate.get(Calendar.YEAR) || (nowTime.get(Calendar.YEAR) == matchDate.get(Calendar.YEAR) && (nowTime.get(Calendar.MONTH) > matchDate.get(Calendar.MONTH) || (nowTime.get(Calendar.MONTH) == matchDate.get(Calendar.MONTH) && (nowTime.get(Calendar.DAY_OF_MONTH) > matchDate.get(Calendar.DAY_OF_MONTH) || (nowTime.get(Calendar.DAY_OF_MONTH) == matchDate.get(Calendar.DAY_OF_MONTH) && (nowTime.get(Calendar.HOUR_OF_DAY) > matchDate.get(Calendar.HOUR_OF_DAY) || (nowTime.get(Calendar.HOUR_OF_DAY) == matchDate.get(Calendar.HOUR_OF_DAY) && (nowTime.get(Calendar.MINUTE) > matchDate.get(Calendar.MINUTE) || (nowTime.get(Calendar.MINUTE) == matchDate.get(Calendar.MINUTE) && (nowTime.get(Calendar.SECOND) > matchDate.get(Calendar.SECOND)))))))))));
    }

    /**
     * Subtracts whole minutes since the epoch, each truncated. Example: kickoff 20:00:30 and now
     * 20:46:10 gives 46, so the result is true; at 20:45:59 it gives 45, so the result is false.
     */
    private boolean isAfterFortyFiveMinutes(long time) {
        if (!hasStarted(time)) {
            return false;
        }
        Calendar nowTime = Calendar.getInstance();
        Calendar matchDate = Calendar.getInstance();
        matchDate.setTime(new Date(time));

        long milis1 = nowTime.getTimeInMillis();
        long milis2 = matchDate.getTimeInMillis();

        long diff = TimeUnit.MILLISECONDS.toMinutes(milis1)
                - TimeUnit.MILLISECONDS.toMinutes(milis2);
        return diff > 45;
    }

    /**
     * The same field-by-field comparison, against kickoff plus 105 minutes. With kickoff 20:00 it
     * becomes true from 21:45:01.
     */
    private boolean hasEnded(long time) {
        Calendar nowTime = Calendar.getInstance();
        Calendar matchDate = Calendar.getInstance();
        matchDate.setTime(new Date(time));
        matchDate.add(Calendar.MINUTE, 105);
        return nowTime.get(Calendar.YEAR) > matchDate.get(Calendar.YEAR) || (nowTime.get(Calendar.YEAR) == matchDate.get(Calendar.YEAR) && (nowTime.get(Calendar.MONTH) > matchDate.get(Calendar.MONTH) || (nowTime.get(Calendar.MONTH) == matchDate.get(Calendar.MONTH) && (nowTime.get(Calendar.DAY_OF_MONTH) > matchDate.get(Calendar.DAY_OF_MONTH) || (nowTime.get(Calendar.DAY_OF_MONTH) == matchDate.get(Calendar.DAY_OF_MONTH) && (nowTime.get(Calendar.HOUR_OF_DAY) > matchDate.get(Calendar.HOUR_OF_DAY) || (nowTime.get(Calendar.HOUR_OF_DAY) == matchDate.get(Calendar.HOUR_OF_DAY) && (nowTime.get(Calendar.MINUTE) > matchDate.get(Calendar.MINUTE) || (nowTime.get(Calendar.MINUTE) == matchDate.get(Calendar.MINUTE) && (nowTime.get(Calendar.SECOND) > matchDate.get(Calendar.SECOND)))))))))));
    }

    /**
     * Same rule, but true from 60 minutes on, so the rerun at kickoff + 60 starts the second half.
     * It marks the end of the break.
     */
    private boolean isAfterSixtyMinutes(long time) {
        if (!hasStarted(time)) {
            return false;
        }
        Calendar nowTime = Calendar.getInstance();
        Calendar matchDate = Calendar.getInstance();
        matchDate.setTime(new Date(time));
        long milis1 = nowTime.getTimeInMillis();
        long milis2 = matchDate.getTimeInMillis();

        long diff = TimeUnit.MILLISECONDS.toMinutes(milis1)
                - TimeUnit.MILLISECONDS.toMinutes(milis2);
        return diff >= 60;
    }

    /**
     * Strictly more than 105 whole minutes, so minute 105 itself still counts as playing time.
     */
    private boolean isPastFullTime(long time) {
        if (!hasStarted(time)) {
            return false;
        }
        Calendar nowTime = Calendar.getInstance();
        Calendar matchDate = Calendar.getInstance();
        matchDate.setTime(new Date(time));

        long milis1 = nowTime.getTimeInMillis();
        long milis2 = matchDate.getTimeInMillis();

        long diff = TimeUnit.MILLISECONDS.toMinutes(milis1)
                - TimeUnit.MILLISECONDS.toMinutes(milis2);
        return diff > 105;
    }

    /**
     * Binds every view, starts on the current month, and hides the card and the calendar behind
     * the spinner until a reply arrives. It wires the four tab shortcuts and only then requests
     * the matches. The Handler is created here, before anything can post to it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_matches_calender, container, false);
        calendarView = (RCalendarView) view.findViewById(R.id.calender);
        calendarView.setRobotoCalendarListener(this);
        monthOffset = 0;
        displayedMonth = Calendar.getInstance(Locale.getDefault());
        calendarView.setCurrentDate(displayedMonth.getTime());
        progressBar = (CircularProgressView) view.findViewById(R.id.progress_bar);
        selectedMatchLayout = (LinearLayout) view.findViewById(R.id.LinearLayout_SelectedMatch);
        afterTabLayout = (LinearLayout) view.findViewById(R.id.tab_layout_after);
        beforeTabLayout = (LinearLayout) view.findViewById(R.id.tab_layout_before);
        handler = new Handler();
        dateLabel = (TextView) view.findViewById(R.id.TextView_Date);
        statusLabel = (TextView) view.findViewById(R.id.TextView_Date2);
        opponentName = (TextView) view.findViewById(R.id.Compatator_Name);
        ahlyNameGoals = (TextView) view.findViewById(R.id.Ahly_Name_Goals);
        shareButton = (TextView) view.findViewById(R.id.TextView_Share);
        remindButton = (TextView) view.findViewById(R.id.TextView_RemindMe);
        ahlyLogo = (ImageView) view.findViewById(R.id.Ahly_logo);
        opponentLogo = (ImageView) view.findViewById(R.id.Compatator_logo);
        selectionAhly1Before = (TextView) view.findViewById(R.id.TextView_SelectionAhly1);
        selectionAhly2Before = (TextView) view.findViewById(R.id.TextView_SelectionAhly2);
        matchLayout = (RelativeLayout) view.findViewById(R.id.RelativeLayout_Match);
        selectionAhly1After=(TextView) view.findViewById(R.id.TextView_SelectionAhly1_after);
        selectionAhly2After=(TextView) view.findViewById(R.id.TextView_SelectionAhly2_after);
        progressDonut = (DonutProgress) view.findViewById(R.id.donut_progress);

        selectedMatchLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        calendarView.setVisibility(View.INVISIBLE);

        // All four tab shortcuts follow one pattern. For the app's live match they set
        // matchTabIndex and show the home match fragment's first tab; otherwise they pass
        // selectedMatch through BrivoTraApp and open the after or before screen with selectedItem
        // 1 or 0.
        selectionAhly1After.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (BrivoTraApp.liveMatch != null && selectedMatch.getId().equals(BrivoTraApp.liveMatch.getId())) {
                    BrivoTraApp.matchTabIndex = 1;
                    HomeActivity.getMatchFragment().showFirstTab() ;
                } else {
                    Intent intent = new Intent(getActivity(),
                            MatchInnerAfterActivity.class);
                    BrivoTraApp.selectedMatch = selectedMatch;
                    intent.putExtra("selectedItem", 1);
                    startActivity(intent);

                }
            }
        });

        selectionAhly2After.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (BrivoTraApp.liveMatch != null && selectedMatch.getId().equals(BrivoTraApp.liveMatch.getId())) {
                    BrivoTraApp.matchTabIndex = 0;
                    HomeActivity.getMatchFragment().showFirstTab() ;
                } else {
                    Intent intent = new Intent(getActivity(),
                            MatchInnerAfterActivity.class);
                    BrivoTraApp.selectedMatch = selectedMatch;
                    intent.putExtra("selectedItem", 0);
                    startActivity(intent);

                }

            }
        });

        selectionAhly1Before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BrivoTraApp.liveMatch != null && selectedMatch.getId().equals(BrivoTraApp.liveMatch.getId())) {
                    BrivoTraApp.matchTabIndex = 1;
                    HomeActivity.getMatchFragment().showFirstTab() ;
                } else {
                    Intent intent = new Intent(getActivity(),
                            MatchInnerBeforeActivity.class);
                    BrivoTraApp.selectedMatch = selectedMatch;
                    intent.putExtra("selectedItem", 1);
                    startActivity(intent);

                }

            }
        });

        selectionAhly2Before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (BrivoTraApp.liveMatch != null && selectedMatch.getId().equals(BrivoTraApp.liveMatch.getId())) {
                    BrivoTraApp.matchTabIndex = 0;
                    HomeActivity.getMatchFragment().showFirstTab() ;
                } else {
                    Intent intent = new Intent(getActivity(),
                            MatchInnerBeforeActivity.class);
                    BrivoTraApp.selectedMatch = selectedMatch;
                    intent.putExtra("selectedItem", 0);
                    startActivity(intent);

                }

            }
        });

        // Sent after every view is bound, because onResponse and onError touch the spinner, the
        // calendar and the card.
        loadMatches();
        ViewUtils.applyTypeface((ViewGroup) view, getActivity(), false);
        return view;
    }

    /**
     * Steps back one month, redraws the markers and hides the card, since the tapped day may no
     * longer be shown. Away from the current month it calls setNavigationDate with now; back on
     * it, it calls setCurrentDate.
     */
    @Override
    public void onPreviousMonth() {
        monthOffset--;
        refreshEvents();
        selectedMatchLayout.setVisibility(View.GONE);
        if (monthOffset != 0)
            calendarView.setNavigationDate(Calendar.getInstance().getTime());
        else calendarView.setCurrentDate(Calendar.getInstance().getTime());
    }

    @Override
    public void onResponse(ApiTask response) {
        // Skips the reply when the fragment is no longer attached, where getActivity would return
        // null.
        if (isAdded()) {
            selectedMatchLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            calendarView.setVisibility(View.VISIBLE);
            matches = ResponseParser.parseMatches(response.getResponse());
            refreshEvents();
        }
    }

    /**
     * Highlights the day and looks up its match. It copies the event and reminder ids stored for
     * this user onto the match, or sets -1 when there is no row, so the remind button shows the
     * right state. A day without a match leaves selectedMatch null, which hides the card.
     */
    @Override
    public void onDateSelected(Date date) {
        calendarView.selectDate(date);
        selectedMatch = findMatchByTime(date.getTime());
        if (selectedMatch != null) {
            FeedItem match = MatchDbHelper.getInstance(getActivity()).findMatch(selectedMatch.getId(), UserPrefs.getUserId(getActivity()));
            if (match != null) {
                selectedMatch.setCalendarEventId(match.getCalendarEventId());
                selectedMatch.setReminderId(match.getReminderId());
            } else selectedMatch.setCalendarEventId(-1);
        }
        showSelectedMatch();
    }

    /**
     * Shows the error and hides the spinner. The calendar stays invisible, because only onResponse
     * shows it.
     */
    @Override
    public void onError(String error) {
        if (!isAdded()) return;
        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Mirrors onPreviousMonth one month forward.
     */
    @Override
    public void onNextMonth() {
        monthOffset++;
        refreshEvents();
        selectedMatchLayout.setVisibility(View.GONE);
        if (monthOffset != 0)
            calendarView.setNavigationDate(Calendar.getInstance().getTime());
        else calendarView.setCurrentDate(Calendar.getInstance().getTime());
    }


    /**
     * On the first start the card is still INVISIBLE, so nothing is scheduled until a live match
     * is selected.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The donut of a live match still shown counts again from where the match is now.
        if (selectedMatchLayout.getVisibility() == View.VISIBLE && progressDonut.getVisibility() == View.VISIBLE)
            scheduleProgressUpdate();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both half timers and a pending half-time rerun are stopped here so none keeps updating
        // the donut; onStart schedules them again.
        if (firstHalfTimer != null) firstHalfTimer.cancel();
        if (secondHalfTimer != null) secondHalfTimer.cancel();
        handler.removeCallbacksAndMessages(null);
    }

}
