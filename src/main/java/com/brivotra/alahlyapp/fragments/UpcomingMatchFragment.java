/*
 * Shows the next match from the shared BrivoTraApp.liveMatch: its date, teams and logos, a two-tab
 * pager, a live countdown and a remind-me toggle. The toggle adds or removes a device calendar
 * event and keeps the match row in MatchDbHelper and the alarm in AlarmReceiver in step. It stores
 * the event id on the match, where -1 means no reminder. onCreateView restores that id from the
 * database for the current user. onResume starts a fresh countdown and syncs the pager with the
 * static matchTabIndex and resetMatchTab values, and onPause cancels the countdown.
 */
package com.brivotra.alahlyapp.fragments;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.BaseActivity;
import com.brivotra.alahlyapp.adapters.MatchPagerAdapter;
import com.brivotra.alahlyapp.data.FeedItem;
import com.brivotra.alahlyapp.data.Refreshable;
import com.brivotra.alahlyapp.database.MatchDbHelper;
import com.brivotra.alahlyapp.util.AlarmReceiver;
import com.brivotra.alahlyapp.util.ArabicDate;
import com.brivotra.alahlyapp.util.UserPrefs;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.bumptech.glide.Glide;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class UpcomingMatchFragment extends Fragment {

    /**
     * The same object as BrivoTraApp.liveMatch, so setting its calendar event id here also changes
     * the app-wide match.
     */
    private FeedItem match;

    private TextView daysView, secondsView, hoursView, minutesView,
            remindMeView, selectionTab1, selectionTab2;
    /**
     * Recreated in each onResume and cancelled in onPause, so only one timer ticks while the
     * fragment is visible.
     */
    private MatchCountdownTimer countdownTimer;

    private ViewPager matchPager;


    private ImageView selectionImageView1, selectionImageView2;


    public UpcomingMatchFragment() {
    }

    /**
     * Builds the calendar row. Start is the match timestamp in milliseconds and end is 90 minutes
     * later, e.g. 18:00 to 19:30. The event goes to calendar id 1 in the device's default time
     * zone, titled with both team names.
     */
    private ContentValues buildEventValues() {
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(new Date(match.getTimestamp()));
        long startTime = calStart.getTimeInMillis();

        // +90 minutes
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(new Date(match.getTimestamp()));
        calEnd.add(Calendar.MINUTE, 60 + 30);
        long endTime = calEnd.getTimeInMillis();

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, startTime);
        values.put(CalendarContract.Events.DTEND, endTime);
        values.put(CalendarContract.Events.TITLE,
                match.getAhlyName() + "  X  " + match.getOpponentName());
        values.put(CalendarContract.Events.CALENDAR_ID, 1L);
        values.put(CalendarContract.Events.EVENT_TIMEZONE,
                TimeZone.getDefault().getID());
        values.put(CalendarContract.Events.EVENT_LOCATION, match.getStadiumName());

        return values;
    }

    /**
     * Uses the calendar event id as the on/off state. Any id other than -1 shows the reminder as
     * set, with the plain icon and the secondary text color. -1 shows the white icon and the light
     * color.
     */
    private void updateRemindMeView() {
        if (match.getCalendarEventId() != -1) {
            remindMeView.
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.remind_text_logo, 0);
            remindMeView.setTextColor(getResources().getColor(R.color.secondary_text));
        } else {
            remindMeView.
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.remind_text_logo_white, 0);
            remindMeView.setTextColor(getResources().getColor(R.color.primary_light));
        }
    }

    /**
     * The order matters. The event is inserted first because its new id is needed for the database
     * row, the local state and the reminders. Any exception stops the remaining steps and is only
     * logged. A failure after the insert can therefore leave an event with no matching row or
     * reminders.
     */
    private void addToCalendar() {

        try {
            ContentResolver contentResolver = getActivity().getContentResolver();

            Uri uri = contentResolver.insert(Uri.parse(CalendarContract.Events.CONTENT_URI.toString()),
                    buildEventValues());
            // The new event id is the last path segment of the returned Uri. If insert returns
            // null, this throws and the catch below skips everything after it.
            long eventId = Long.parseLong(uri.getLastPathSegment());

            MatchDbHelper.getInstance(getActivity()).saveMatch(match, eventId, UserPrefs.getUserId(getActivity()));
            AlarmReceiver.setMatchAlarm(getActivity(), match);

            Toast.makeText(getActivity(), "Match added to calendar", Toast.LENGTH_LONG).show();

            match.setCalendarEventId(eventId);
            updateRemindMeView();

            addReminders(contentResolver, eventId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds two alert reminders to the event, 30 and 5 minutes before the start. For an 18:00
     * kick-off they fire at 17:30 and 17:55.
     */
    private void addReminders(ContentResolver contentResolver, long eventId) {
        String REMINDERS_URI = CalendarContract.Reminders.CONTENT_URI.toString();

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders.EVENT_ID, eventId);
        values.put(CalendarContract.Reminders.MINUTES, 30);
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        contentResolver.insert(Uri.parse(REMINDERS_URI), values);

        ContentValues values2 = new ContentValues();
        values2.put(CalendarContract.Reminders.EVENT_ID, eventId);
        values2.put(CalendarContract.Reminders.MINUTES, 5);
        values2.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        contentResolver.insert(Uri.parse(REMINDERS_URI), values2);

    }

    /**
     * On confirmation this undoes addToCalendar. It deletes the event by its id, removes the
     * database row for this user, cancels the alarm and resets the id to -1 so the toggle shows
     * off again. The negative button only closes the dialog.
     */
    private void confirmCancelReminder(){
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.cancel_reminder)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        long eventId = match.getCalendarEventId();
                        Uri deleteUri;
                        // The new Uri with the ID appended to the end
                        deleteUri = ContentUris.withAppendedId(
                                CalendarContract.Events.CONTENT_URI, eventId);
                        getActivity().getContentResolver().delete(deleteUri, null, null);

                        MatchDbHelper.getInstance(getActivity())
                                .deleteMatch(match.getId(), UserPrefs.getUserId(getActivity()));
                        AlarmReceiver.cancelMatchAlarm(getActivity(), match);

                        match.setCalendarEventId(-1);
                        updateRemindMeView();
                    }
                }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show();
    }

    /**
     * Position 0 highlights the first tab and any other position highlights the second. The
     * highlighted tab shows its indicator image and takes the primary color, while the other tab
     * gets the divider color.
     */
    private void updateSelection(int position) {
        if (position == 0) {
            selectionImageView1.setVisibility(View.VISIBLE);
            selectionImageView2.setVisibility(View.INVISIBLE);

            selectionTab1.setTextColor(getResources().getColor(R.color.primary));
            selectionTab2.setTextColor(getResources().getColor(R.color.divider));
        } else {
            selectionImageView1.setVisibility(View.INVISIBLE);
            selectionImageView2.setVisibility(View.VISIBLE);

            selectionTab1.setTextColor(getResources().getColor(R.color.divider));
            selectionTab2.setTextColor(getResources().getColor(R.color.primary));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_upcommingmatch,
                container, false);

        // The match is not passed in arguments but read from the app-wide static, so that static
        // must be set before this fragment creates its view.
        match = BrivoTraApp.liveMatch;

        TextView timeView = (TextView) root.findViewById(R.id.TextView_Date);
        timeView.setText(new ArabicDate(match.getDate()).formatWeekdayDate());

        TextView titleView = (TextView) root.findViewById(R.id.Teams_names);
        titleView.setText(match.getAhlyName() + "     X     "
                + match.getOpponentName());

        ImageView compatatorlogoImageView = (ImageView) root.findViewById(R.id.Compatator_logo);

        try {
            // An empty logo URL falls back to the bundled drawable. Exceptions during the load are
            // ignored and leave the view as inflated; the Ahly logo below works the same way.
            if (!match.getOpponentLogo().isEmpty()) {

                Glide.with(getActivity())
                        .load(match.getOpponentLogo())
                        .into(compatatorlogoImageView);
            } else {
                compatatorlogoImageView.setImageResource(R.drawable.ahly_logo_big);
            }
        } catch (Exception e) {
        }


        ImageView ahlylogoImageView = (ImageView) root.findViewById(R.id.Ahly_logo);


        try {
            if (!match.getAhlyLogo().isEmpty()) {

                Glide.with(getActivity())
                        .load(match.getAhlyLogo())
                        .into(ahlylogoImageView);
            } else {
                ahlylogoImageView.setImageResource(R.drawable.ahly_logo_big);
            }
        } catch (Exception e) {
        }

        matchPager = (ViewPager) root.findViewById(R.id.matche_pager);
        matchPager.setAdapter(new MatchPagerAdapter(getChildFragmentManager(), true));

        daysView = (TextView) root.findViewById(R.id.days);
        hoursView = (TextView) root.findViewById(R.id.hours);
        minutesView = (TextView) root.findViewById(R.id.minutes);
        secondsView = (TextView) root.findViewById(R.id.seconds);
        selectionTab1 = (TextView) root.findViewById(R.id.TextView_SelectionAhly1);
        selectionTab2 = (TextView) root.findViewById(R.id.TextView_SelectionAhly2);

        selectionImageView1 = (ImageView) root.findViewById(R.id.ImageView_SelectionAhly1);
        selectionImageView2 = (ImageView) root.findViewById(R.id.ImageView_SelectionAhly2);

        // Tab taps only move the pager. The highlight follows from onPageSelected, so taps and
        // swipes both go through updateSelection.
        selectionTab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                matchPager.setCurrentItem(0);
            }
        });
        selectionTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                matchPager.setCurrentItem(1);
            }
        });

        matchPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                updateSelection(position);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {


            }

            @Override
            public void onPageScrollStateChanged(int arg0) {


            }
        });

        // setCurrentItem does not fire onPageSelected when the index is already current, e.g. 0 on
        // a new pager, so the highlight is set explicitly here.
        matchPager.setCurrentItem(BrivoTraApp.matchTabIndex);
        updateSelection(BrivoTraApp.matchTabIndex);

        // The host activity must implement Refreshable, since the click casts it.
        root.findViewById(R.id.TextView_Share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Refreshable) getActivity()).shareScreenshot();
            }
        });


        remindMeView = (TextView) root.findViewById(R.id.TextView_RemindMe);


        // Restores the reminder state for this user. A stored row supplies the event and reminder
        // ids. With no row, the id is reset to -1, so a stale value on the shared match is not
        // shown as set.
        FeedItem itemFromDB = MatchDbHelper.getInstance(getActivity())
                .findMatch(match.getId(),
                        UserPrefs.getUserId(getActivity()));

        if (itemFromDB != null) {

            match.setCalendarEventId(itemFromDB.getCalendarEventId());
            match.setReminderId(itemFromDB.getReminderId());
        } else {
            match.setCalendarEventId(-1);
        }
        updateRemindMeView();

        remindMeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing happens until requestCalendarPermission returns true. After that, the
                // current event id decides between adding an event and confirming its removal.
                if ( ((BaseActivity) getActivity()).requestCalendarPermission() ) {
                    if (match.getCalendarEventId() == -1) {

                        addToCalendar();

                    } else {

                        confirmCancelReminder();

                    }
                }
            }
        });


        ViewUtils.applyTypeface((ViewGroup) root, getActivity(), false);


        // Set after applyTypeface, so this call decides the title's final typeface.
        titleView.setTypeface(ViewUtils.getTypeface(getActivity()));

        // resetMatchTab is a one-shot flag. It forces the first page and is then cleared, so later
        // view creations follow matchTabIndex.
        if(BrivoTraApp.resetMatchTab){

            matchPager.setCurrentItem(0);
            BrivoTraApp.resetMatchTab = false;
        }

        return root;
    }

    @Override
    public void onResume(){
        super.onResume();

        // diff is the time left until kick-off. Once the match time has passed it is zero or
        // negative, and the timer finishes at once without a tick. The count views then keep their
        // current text.
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTime().getTime();
        long diff = new ArabicDate(match.getDate()).timeMillis - now;
        // Ticks once a second. A new timer is created on every resume because onPause cancels the
        // previous one.
        countdownTimer = new MatchCountdownTimer(diff, 1000);
        countdownTimer.start();

        // Resyncs the pager if matchTabIndex changed while the fragment was paused. The reset
        // check runs afterwards, so a pending reset overrides this.
        if(BrivoTraApp.matchTabIndex != matchPager.getCurrentItem()){
            matchPager.setCurrentItem(BrivoTraApp.matchTabIndex);
            updateSelection(BrivoTraApp.matchTabIndex);
        }

        if(BrivoTraApp.resetMatchTab){

            matchPager.setCurrentItem(0);
            BrivoTraApp.resetMatchTab = false;
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Splits the remaining time into days, hours, minutes and seconds on each tick, each part
     * being the remainder after the larger units. Example: 93,784,000 ms gives 1 day, 26 - 24 = 2
     * hours, 1563 - 1560 = 3 minutes and 93784 - 93780 = 4 seconds.
     */
    public class MatchCountdownTimer extends CountDownTimer {

        public MatchCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Nothing happens at zero, so the views keep the values from the last tick.
         */
        @Override
        public void onFinish() {

        }

        @Override
        public void onTick(long millisUntilFinished) {

            long tempDay = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
            daysView.setText("" + tempDay);

            long tempHours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(tempDay);
            hoursView.setText("" + tempHours);

            long tempMintues =
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(
                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished)
                    );
            minutesView.setText("" + tempMintues);
            //formating second
            long tempSeconds =
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                    );
            secondsView.setText("" + tempSeconds);

        }
    }

}
