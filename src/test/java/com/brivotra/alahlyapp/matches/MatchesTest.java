/*
 * Robolectric tests, in the Arabic resource set, of the matches section and the screens it opens,
 * run against a fresh AppHost whose server serves the seeded matches. setUp clears the static
 * state that BrivoTraApp, MatchDbHelper and HomeActivity keep between activities, and registers
 * the test CalendarProvider under the calendar authority so reminders can be written and queried.
 * Most tests open HomeActivity, choose a tab of the matches pager, settle, and read views of the
 * page found among the matches fragment's children; screens opened from there are taken from the
 * started-intent queue and run with host.start. match(id) fetches a match from the same server, so
 * expected times and scores come from the data the app shows.
 */
package com.brivotra.alahlyapp.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.HomeActivity;
import com.brivotra.alahlyapp.activities.LandscapeTableActivity;
import com.brivotra.alahlyapp.activities.MatchInnerAfterActivity;
import com.brivotra.alahlyapp.activities.MatchInnerBeforeActivity;
import com.brivotra.alahlyapp.activities.MyRemindersActivity;
import com.brivotra.alahlyapp.activities.SplashActivity;
import com.brivotra.alahlyapp.custom.RCalendarView;
import com.brivotra.alahlyapp.data.FeedItem;
import com.brivotra.alahlyapp.database.MatchDbHelper;
import com.brivotra.alahlyapp.fragments.LeagueTableFragment;
import com.brivotra.alahlyapp.fragments.LiveMatchFragment;
import com.brivotra.alahlyapp.fragments.MatchDetailsFragment;
import com.brivotra.alahlyapp.fragments.MatchScoreFragment;
import com.brivotra.alahlyapp.fragments.MatchesCalendarFragment;
import com.brivotra.alahlyapp.fragments.MatchesFragment;
import com.brivotra.alahlyapp.fragments.MinuteByMinuteFragment;
import com.brivotra.alahlyapp.fragments.UpcomingMatchFragment;
import com.brivotra.alahlyapp.util.AlarmReceiver;
import com.brivotra.alahlyapp.util.ResponseParser;
import com.github.lzyzsd.circleprogress.DonutProgress;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;

import apphost.AppHost;
import apphost.CalendarProvider;

/**
 * The matches jobs against the stub server (stubs/server/seed-match.json): 601 ended 30 days ago
 * (2-1), 603 3 days ago (3-1), 604 kicked off an hour ago (live, 1-1 so far), 605 kicks off in 3 days.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ar")
public class MatchesTest {
    private AppHost host;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Static fields outlive a test in the same JVM, so the db singleton and every BrivoTraApp
        // field the tests read or set are put back before each test; one test sets
        // pendingLiveMatchTab to 1, which this reset undoes.
        ReflectionHelpers.setStaticField(MatchDbHelper.class, "instance", null);
        BrivoTraApp.matches = null;
        BrivoTraApp.liveMatch = null;
        BrivoTraApp.hasSelectedMatch = false;
        BrivoTraApp.matchTabIndex = 0;
        BrivoTraApp.pendingLiveMatchTab = -5;
        BrivoTraApp.landscapeTableShown = false;
        freshSections();
        // The provider is created under CalendarContract.AUTHORITY so the app's calendar inserts
        // and the queries in events() reach it.
        Robolectric.buildContentProvider(CalendarProvider.class).create(CalendarContract.AUTHORITY);
        app = RuntimeEnvironment.getApplication();
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    // ---- helpers

    /**
     * HomeActivity keeps its sections in a static array: new ones for each new home screen. The
     * home section, with its news sliders, is left blank: these jobs start from the side menu.
     */
    private static void freshSections() throws Exception {
        // Every slot must already hold a fragment: newInstance copies each slot's class, which
        // needs a public no-argument constructor, so no fragment from an earlier test is reused.
        for (int i = 0; i < HomeActivity.fragments.length; i++) {
            HomeActivity.fragments[i] = i == 0 ? new Fragment() : HomeActivity.fragments[i].getClass().newInstance();
        }
    }

    private FeedItem match(String id) throws Exception {
        // Posts {"matchId": id} as JSON to the server's getMatchById service and parses the reply
        // with the app's own ResponseParser, taking the first match.
        HttpURLConnection http = (HttpURLConnection) new URL(host.server.baseUrl() + "/ClubApp/WebServices/getMatchById").openConnection();
        http.setDoOutput(true);
        OutputStream out = http.getOutputStream();
        out.write(new JSONObject().put("matchId", id).toString().getBytes(StandardCharsets.UTF_8));
        out.close();
        // The "\\A" delimiter matches only the start of input, so next() returns the whole body as
        // one token.
        String body = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        return ResponseParser.parseMatches(body).get(0);
    }

    private HomeActivity home(Intent intent) throws Exception {
        // setClass keeps the given extras, which in some tests carry push-style "Id" and "type"
        // values.
        HomeActivity home = (HomeActivity) host.start(intent.setClass(app, HomeActivity.class));
        host.settle(1500);
        return home;
    }

    /** The home screen with the matches section chosen from the side menu. */
    private HomeActivity openMatches() throws Exception {
        HomeActivity home = home(new Intent());
        // Section 4 is the matches section, as the test checking BrivoTraApp.currentPage shows;
        // the long settle lets its matches load.
        home.showFragment(4, false);
        host.settle(2500);
        return home;
    }

    private static ViewPager matchesPager() {
        return (ViewPager) HomeActivity.getMatchFragment().getView().findViewById(R.id.matcher_pager);
    }

    /**
     * Returns the first child of the matches fragment of the asked type; a page the pager has not
     * built yet is absent, hence the AssertionError.
     */
    private static <T extends Fragment> T page(Class<T> type) {
        for (Fragment fragment : HomeActivity.getMatchFragment().getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next started intent off the activity's queue, so each call consumes one start.
     */
    private Activity next(Activity from, Class<?> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return host.start(intent);
    }

    private Cursor events() {
        return app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null);
    }

    /**
     * Robolectric lays nothing out on its own; measuring and laying the list out in a 1000×4000
     * box creates the row views. getChildAt counts from the first visible row, which is position 0
     * here.
     */
    private static void clickRow(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.getChildAt(position).performClick();
    }

    // ---- one test per job

    @Test
    public void matchesSectionOpensOnTheCalendarTabWithTheLiveMatchAsNext() throws Exception {
        // With no push extras the section opens on tab 3 of 4 and picks 604 as the live match.
        openMatches();
        assertEquals("604", BrivoTraApp.liveMatch.getId());
        assertEquals(4, matchesPager().getAdapter().getCount());
        assertEquals(3, matchesPager().getCurrentItem());
        assertEquals(3, BrivoTraApp.currentTabIndex);
        assertEquals(4, BrivoTraApp.currentPage);
    }

    @Test
    public void upcomingMatchShowsTeamsCountdownAndItsPages() throws Exception {
        // Id 605 with type 3 opens the home screen straight on the upcoming match, tab 0 of the
        // matches pager.
        home(new Intent().putExtra("Id", "605").putExtra("type", "3"));
        assertEquals(0, matchesPager().getCurrentItem());
        View view = page(UpcomingMatchFragment.class).getView();
        // The regex allows any run of spaces around the X between the two team names.
        assertTrue(text(view, R.id.Teams_names).matches("الأهلي +X +سموحة"));
        assertEquals("2", text(view, R.id.days)); // kick-off in 72 hours less the seconds gone
        // 72 hours less a few seconds is 71 hours and some minutes, which splits into 2 days and
        // 23 hours.
        assertEquals("23", text(view, R.id.hours));
        ViewPager inner = (ViewPager) view.findViewById(R.id.matche_pager);
        // The upcoming page has its own pager of two child pages; the second,
        // MatchDetailsFragment, is found among UpcomingMatchFragment's children once the pager has
        // built it.
        assertEquals(2, inner.getAdapter().getCount());
        inner.setCurrentItem(1);
        host.settle(300);
        Fragment details = page(UpcomingMatchFragment.class).getChildFragmentManager().getFragments().get(1);
        assertTrue(details instanceof MatchDetailsFragment);
        assertTrue(text(details.getView(), R.id.Match_Location).endsWith("استاد الإسكندرية"));
    }

    @Test
    public void liveMatchShowsClockScoreEventsAndGoals() throws Exception {
        openMatches();
        // Tab 0 of the matches pager is the live match.
        matchesPager().setCurrentItem(0);
        host.settle(2500);
        View view = page(LiveMatchFragment.class).getView();
        // Each side's name and goals share one view, separated by a blank line.
        assertEquals("الأهلي\n\n1", text(view, R.id.Ahly_Name_Goals));
        assertEquals("المصري\n\n1", text(view, R.id.Compatator_Name_Goals));
        assertEquals("46'", text(view, R.id.text_progress)); // an hour after kick-off: second half
        ViewPager inner = (ViewPager) view.findViewById(R.id.matche_pager);
        // The live page's inner pager starts on page 2; page 0 lists the events and page 1 the
        // goals.
        assertEquals(2, inner.getCurrentItem());
        inner.setCurrentItem(0);
        host.settle(1500);
        // minutes 1, 18, 33 and 44 so far; minute 70 is still to come
        assertEquals(4, ((ListView) view.findViewById(R.id.ListView_MinuteByMinute)).getAdapter().getCount());
        inner.setCurrentItem(1);
        host.settle(1500);
        // Inside the live page the goals list uses the ListView_AhlyPedia id.
        ListView goals = (ListView) view.findViewById(R.id.ListView_AhlyPedia);
        assertEquals(2, goals.getAdapter().getCount());
    }

    @Test
    public void calendarMarksMatchDaysAndOpensTheChosenMatch() throws Exception {
        // Day cells of match days carry the primary colour, which chooseDay asserts before each
        // tap.
        HomeActivity home = openMatches();
        View view = page(MatchesCalendarFragment.class).getView();
        RCalendarView calendar = (RCalendarView) view.findViewById(R.id.calender);
        FeedItem past = match("601"); // 30 days ago: mostly last month
        FeedItem future = match("605");
        // Tapping the past match's day fills the selected-match panel with its score; tapping the
        // panel sets BrivoTraApp.selectedMatch and starts the after screen.
        chooseDay(calendar, past.getTimestamp());
        assertEquals("الأهلي\n\n2", text(view, R.id.Ahly_Name_Goals));
        view.findViewById(R.id.RelativeLayout_Match).performClick();
        assertEquals("601", BrivoTraApp.selectedMatch.getId());
        next(home, MatchInnerAfterActivity.class);

        // The chosen day then carries primary_dark, and a match still to come opens the before
        // screen instead.
        TextView day = chooseDay(calendar, future.getTimestamp());
        assertEquals(app.getResources().getColor(R.color.primary_dark), ((android.graphics.drawable.ColorDrawable) day.getBackground()).getColor());
        assertEquals("سموحة", text(view, R.id.Compatator_Name));
        // With the calendar permission granted, RemindMe writes the event at once, starting at the
        // match's timestamp.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        view.findViewById(R.id.TextView_RemindMe).performClick();
        Cursor events = events();
        assertTrue(events.moveToFirst());
        assertEquals(future.getTimestamp(), events.getLong(events.getColumnIndex("dtstart")));
        view.findViewById(R.id.RelativeLayout_Match).performClick();
        next(home, MatchInnerBeforeActivity.class);
    }

    /**
     * An instance field, so it starts at 0 in each test and carries the calendar's position from
     * one chooseDay call to the next.
     */
    private int shownMonth; // months from this one that the calendar shows

    /** Moves the calendar to the time's month with its buttons and taps the time's day. */
    private TextView chooseDay(RCalendarView calendar, long time) {
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        // Months to move are the months between now and the target, less those already moved.
        // Example: now in May, 601 thirty days back in April gives -1, one tap on header child 0;
        // a later target in May then gives 0 - (-1) = +1, one tap on child 2.
        int months = (target.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + target.get(Calendar.MONTH) - now.get(Calendar.MONTH) - shownMonth;
        shownMonth += months;
        ViewGroup header = (ViewGroup) calendar.getChildAt(0);
        for (int i = 0; i < Math.abs(months); i++) {
            header.getChildAt(months < 0 ? 0 : 2).performClick();
        }
        // The day grid is searched from child 2 onward; each week row has 7 cells, and the first
        // cell whose text is the target's day of month is taken.
        for (int row = 2; row < calendar.getChildCount(); row++) {
            ViewGroup week = (ViewGroup) calendar.getChildAt(row);
            for (int i = 0; i < 7; i++) {
                TextView cell = (TextView) week.getChildAt(i);
                if (cell.getText().toString().equals("" + target.get(Calendar.DAY_OF_MONTH))) {
                    assertEquals(app.getResources().getColor(R.color.primary), ((android.graphics.drawable.ColorDrawable) cell.getBackground()).getColor());
                    cell.performClick();
                    return cell;
                }
            }
        }
        throw new AssertionError("day not shown");
    }

    @Test
    public void scoresListTheChosenTournamentsPlayedMatches() throws Exception {
        HomeActivity home = openMatches();
        matchesPager().setCurrentItem(1);
        host.settle(2500);
        View view = page(MatchScoreFragment.class).getView();
        Spinner spinner = (Spinner) view.findViewById(R.id.spinner);
        // The spinner lists three tournaments, and position 0 starts selected.
        assertEquals(3, spinner.getAdapter().getCount());
        ListView list = (ListView) view.findViewById(R.id.ListView_LeagueTable);
        assertEquals(3, list.getAdapter().getCount()); // league: 601, 603 and the live 604
        spinner.setSelection(1);
        host.settle(1500);
        assertEquals(1, list.getAdapter().getCount()); // champions league: 602
        // The single row opens the after screen for 602, whose opponent side shows 0 goals.
        clickRow(list, 0);
        Activity after = next(home, MatchInnerAfterActivity.class);
        assertEquals("الترجي\n\n0", text(after.getWindow().getDecorView(), R.id.Teams_names2));
    }

    @Test
    public void leagueTableShowsStandingsAndTurnsToLandscape() throws Exception {
        // The accelerometer is added before the home screen opens, so it exists when the league
        // page looks for sensors.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        HomeActivity home = openMatches();
        matchesPager().setCurrentItem(2);
        host.settle(1500);
        List<String> texts = AppHost.texts(home.getWindow().getDecorView());
        // The club must be listed above the second team, and the table must show 64 somewhere.
        assertTrue(texts.toString(), texts.indexOf("الأهلي") < texts.indexOf("بيراميدز") && texts.contains("64"));
        ListView table = (ListView) page(LeagueTableFragment.class).getView().findViewById(R.id.ListView_LeagueTable);
        table.measure(0, 0);
        table.layout(0, 0, 1000, 4000);
        // Row 2 of the laid-out table must show its team logo.
        assertEquals(View.VISIBLE, table.getChildAt(2).findViewById(R.id.ImageView_Logo).getVisibility());

        // the phone turned on its side
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{9.8f, 0, 0}).build());
        // An event of 9.8 on x and 0 on y and z, gravity along the screen's width, must start the
        // landscape table.
        Activity landscape = next(home, LandscapeTableActivity.class);
        List<String> wide = AppHost.texts(landscape.getWindow().getDecorView());
        assertTrue(wide.toString(), wide.contains("الإسماعيلي") && wide.contains("26"));
        // the last five results of the second team (seed W, L, W, D, W): win, loss, win, draw, win
        ListView wideTable = (ListView) landscape.findViewById(R.id.ListView_LeagueTable);
        wideTable.measure(0, 0);
        // The wider 2000 box lets the landscape rows with their five form cells lay out; row 3
        // holds the second team.
        wideTable.layout(0, 0, 2000, 4000);
        View pyramids = wideTable.getChildAt(3);
        assertEquals("بيراميدز", text(pyramids, R.id.TextView_TeamName));
        // Each form cell shows the letter for one seeded result, in order; the loss in the second
        // cell has a red background.
        int[] cells = {R.id.last_1, R.id.last_2, R.id.last_3, R.id.last_4, R.id.last_5};
        String[] form = {"ف", "خ", "ف", "ت", "ف"};
        for (int i = 0; i < cells.length; i++) {
            assertEquals(form[i], text(pyramids, cells[i]));
        }
        assertEquals(app.getResources().getColor(R.color.red), ((android.graphics.drawable.ColorDrawable) pyramids.findViewById(R.id.last_2).getBackground()).getColor());
    }

    @Test
    public void beforeScreenShowsTeamsCountdownAndItsTwoPages() throws Exception {
        // The before screen reads its match from BrivoTraApp.selectedMatch, so it is set first;
        // the "selectedItem" extra 1 opens its pager on page 1 of 2.
        BrivoTraApp.selectedMatch = match("605");
        Activity before = host.start(new Intent(app, MatchInnerBeforeActivity.class).putExtra("selectedItem", 1));
        View root = before.getWindow().getDecorView();
        assertEquals("الأهلي X سموحة", text(root, R.id.Teams_names));
        assertEquals("2", text(root, R.id.days));
        ViewPager pager = (ViewPager) root.findViewById(R.id.matche_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void afterScreenShowsScoresAndOpensOnDetails() throws Exception {
        BrivoTraApp.selectedMatch = match("603");
        // "selectedItem" 2 opens the after screen's pager on the last of its 3 pages; 603 ended
        // 3-1, with 2-0 at half time.
        Activity after = host.start(new Intent(app, MatchInnerAfterActivity.class).putExtra("selectedItem", 2));
        View root = after.getWindow().getDecorView();
        assertEquals("الأهلي\n\n3", text(root, R.id.Teams_names1));
        assertEquals("بيراميدز\n\n1", text(root, R.id.Teams_names2));
        ViewPager pager = (ViewPager) root.findViewById(R.id.matche_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertTrue(text(root, R.id.Match_FirstHalf).endsWith("2-0"));
        // Page 0 lists the match events, the third goal among them.
        pager.setCurrentItem(0);
        host.settle(1500);
        assertTrue(AppHost.texts(root).contains("هدف ثالث للأهلي"));
    }

    @Test
    public void remindButtonAsksPermissionThenAddsAndRemovesTheCalendarEvent() throws Exception {
        FeedItem match = match("605");
        BrivoTraApp.selectedMatch = match;
        Activity before = host.start(new Intent(app, MatchInnerBeforeActivity.class));
        View remind = before.findViewById(R.id.TextView_RemindMe);
        // Before the permission is granted, the tap only requests it and writes no event.
        remind.performClick();
        assertTrue(shadowOf(before).getLastRequestedPermission().requestedPermissions.length > 0);
        assertEquals(0, events().getCount());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        // After the grant the same tap inserts the event at kick-off, at the match's location, in
        // the default time zone, with one reminder row tied to the event id.
        remind.performClick();
        Cursor events = events();
        assertTrue(events.moveToFirst());
        assertEquals(match.getTimestamp(), events.getLong(events.getColumnIndex("dtstart")));
        assertEquals("استاد الإسكندرية", events.getString(events.getColumnIndex("eventLocation")));
        assertEquals(TimeZone.getDefault().getID(), events.getString(events.getColumnIndex("eventTimezone")));
        long id = events.getLong(events.getColumnIndex("_id"));
        assertEquals(1, app.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI, null, "event_id = " + id, null, null).getCount());
        // The db entry is stored under user "" here and keeps the calendar event id next to the
        // match's timestamp.
        FeedItem saved = MatchDbHelper.getInstance(app).findMatch("605", "");
        assertEquals(id, saved.getCalendarEventId());
        assertEquals(match.getTimestamp(), saved.getTimestamp());
        // the alarm for AlarmReceiver's notification, 30 minutes before kick-off
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The trigger is kick-off less 30 × 60 × 1000 = 1,800,000 ms, and the alarm's
        // PendingIntent targets AlarmReceiver.
        assertEquals(match.getTimestamp() - 30 * 60 * 1000, alarm.getTriggerAtMs());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        remind.performClick(); // pressed again: confirm the removal
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After confirming, the event, its reminders, the db entry and the alarm must all be gone.
        host.settle(100);
        assertEquals(0, events().getCount());
        assertEquals(0, app.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI, null, null, null, null).getCount());
        assertNull(MatchDbHelper.getInstance(app).findMatch("605", ""));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void shareWritesAScreenshotAndSendsIt() throws Exception {
        BrivoTraApp.selectedMatch = match("603");
        Activity after = host.start(new Intent(app, MatchInnerAfterActivity.class).putExtra("selectedItem", 2));
        // The first tap only requests WRITE_EXTERNAL_STORAGE, as this class grants no storage
        // permission in setUp.
        after.findViewById(R.id.TextView_Share).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(after).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(after).getNextStartedActivity(); // the permission dialog
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the device's storage
        // With permission and mounted storage, the second tap sends the screenshot through a
        // chooser; the stream URI's path must name a non-empty file.
        after.findViewById(R.id.TextView_Share).performClick();
        Intent chooser = shadowOf(after).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File shot = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(shot.length() > 0);
    }

    @Test
    public void myRemindersListsSavedMatchesAndOpensTheirScreens() throws Exception {
        // Two reminders are stored straight in the db, one for a played match (603) and one still
        // to come (605).
        MatchDbHelper.getInstance(app).saveMatch(match("603"), 11, "");
        MatchDbHelper.getInstance(app).saveMatch(match("605"), 12, "");
        Activity reminders = host.start(new Intent(app, MyRemindersActivity.class));
        ListView list = (ListView) reminders.findViewById(R.id.ListView_LeagueTable);
        assertEquals(2, list.getAdapter().getCount());
        List<String> texts = AppHost.texts(list);
        // A played match shows the opponent's goals; one still to come shows "-".
        assertTrue(texts.toString(), texts.contains("بيراميدز\n\n1") && texts.contains("سموحة\n\n-"));
        clickRow(list, 0);
        clickRow(list, 1);
        // The two starts go into a set, so the check holds whichever row starts first; the played
        // match opens the after screen and the coming one the before screen.
        java.util.Set<String> opened = new java.util.HashSet<String>();
        opened.add(shadowOf(reminders).getNextStartedActivity().getComponent().getClassName());
        opened.add(shadowOf(reminders).getNextStartedActivity().getComponent().getClassName());
        assertTrue(opened.toString(), opened.contains(MatchInnerAfterActivity.class.getName()) && opened.contains(MatchInnerBeforeActivity.class.getName()));
    }

    @Test
    public void alarmNotifiesAndOpensTheApp() throws Exception {
        // The receiver must be declared in the manifest; a direct onReceive must then post one
        // notification whose tap opens SplashActivity.
        assertNotNull(app.getPackageManager().getReceiverInfo(new ComponentName(app, AlarmReceiver.class), 0));
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntents()[0];
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void pushOfAGoalVideoOpensTheLiveMatchOnItsGoals() throws Exception {
        // With Id 604 and type 5 the home screen must open the matches section (page 4) on the
        // live tab, with the live page on its goals page 1.
        home(new Intent().putExtra("Id", "604").putExtra("type", "5"));
        host.settle(1500);
        assertEquals(4, BrivoTraApp.currentPage);
        assertEquals(0, matchesPager().getCurrentItem());
        View view = page(LiveMatchFragment.class).getView();
        assertEquals(1, ((ViewPager) view.findViewById(R.id.matche_pager)).getCurrentItem());
        assertEquals("المصري\n\n1", text(view, R.id.Compatator_Name_Goals));
    }

    // ---- rules the jobs rest on

    @Test
    public void liveClockRunsAgainAfterThePhoneWakes() throws Exception {
        // Built with an ActivityController so pause and resume can be driven by hand.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().showFragment(4, false);
        host.settle(2500);
        matchesPager().setCurrentItem(0);
        host.settle(1500);
        TextView clock = (TextView) page(LiveMatchFragment.class).getView().findViewById(R.id.text_progress);
        // The clock is blanked while paused; resume must start it again and rewrite 46'.
        home.pause();
        clock.setText("");
        home.resume();
        host.settle(500);
        assertEquals("46'", clock.getText().toString());
    }

    @Test
    public void upcomingCountdownRunsAgainAfterThePhoneWakes() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("Id", "605").putExtra("type", "3")).setup();
        host.settle(2500);
        TextView seconds = (TextView) page(UpcomingMatchFragment.class).getView().findViewById(R.id.seconds);
        // The seconds are blanked while paused, and resume must fill them in again.
        home.pause();
        seconds.setText("");
        home.resume();
        host.settle(500);
        assertTrue(seconds.getText().length() > 0);
    }

    @Test
    public void dayWithoutMatchChosenAtHalfTimeLeavesTheCalendarRunning() throws Exception {
        openMatches();
        MatchesCalendarFragment calendar = page(MatchesCalendarFragment.class);
        FeedItem atHalfTime = match("604");
        // A copy of 604 is moved to 50 minutes before now and set by reflection as the calendar's
        // only match.
        atHalfTime.setTimestamp(System.currentTimeMillis() - 50 * 60 * 1000);
        ReflectionHelpers.setField(calendar, "matches", new ArrayList<FeedItem>(Arrays.asList(atHalfTime)));
        calendar.onDateSelected(new Date(atHalfTime.getTimestamp()));
        calendar.onDateSelected(new Date(atHalfTime.getTimestamp() + 24 * 60 * 60 * 1000L)); // no match that day
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11)); // past the second half's start
        // After 50 + 11 = 61 minutes the panel for the selected empty day must still be hidden,
        // with no later update from the half-time match showing it again.
        assertEquals(View.GONE, calendar.getView().findViewById(R.id.LinearLayout_SelectedMatch).getVisibility());
    }

    @Test
    public void liveGoalsAndEventsReloadAgainAfterTheAppComesBack() throws Exception {
        BrivoTraApp.pendingLiveMatchTab = 1; // the goals, between the events and the details
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().showFragment(4, false);
        host.settle(2500);
        matchesPager().setCurrentItem(0);
        host.settle(1500);
        View view = page(LiveMatchFragment.class).getView();
        ListView events = (ListView) view.findViewById(R.id.ListView_MinuteByMinute);
        ListView goals = (ListView) view.findViewById(R.id.ListView_AhlyPedia);
        // Both adapters are cleared while the activity is stopped, so only a reload on start and
        // resume can give them back with 4 events and 2 goals.
        home.pause().stop();
        events.setAdapter(null);
        goals.setAdapter(null);
        home.start().resume();
        host.settle(1500);
        assertEquals(4, events.getAdapter().getCount());
        assertEquals(2, goals.getAdapter().getCount());
    }

    @Test
    public void calendarsLiveDonutRunsAgainAfterTheAppComesBack() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().showFragment(4, false);
        host.settle(2500);
        View view = page(MatchesCalendarFragment.class).getView();
        // Choosing 604's day shows the live match with its progress donut.
        chooseDay((RCalendarView) view.findViewById(R.id.calender), match("604").getTimestamp());
        DonutProgress donut = (DonutProgress) view.findViewById(R.id.donut_progress);
        home.pause().stop();
        // Zeroed while stopped, the donut must be set again to 46 once the app resumes.
        donut.setProgress(0);
        home.start().resume();
        host.settle(500);
        assertEquals(46, donut.getProgress()); // an hour after kick-off: second half
    }

    @Test
    public void matchWithoutOptionalFieldsStillOpens() throws Exception {
        // Built from only id, date and opponent, the match lacks its score and other optional
        // fields, yet saving and opening it must still work.
        FeedItem bare = ResponseParser.parseMatch(new JSONObject().put("id", "603").put("date", match("603").getDate()).put("opponentName", "بيراميدز"));
        MatchDbHelper.getInstance(app).saveMatch(bare, 11, "");
        Activity reminders = host.start(new Intent(app, MyRemindersActivity.class));
        // Its date is past, so the reminder row opens the after screen; page 0 must still list
        // 603's events, which come from the id alone.
        clickRow((ListView) reminders.findViewById(R.id.ListView_LeagueTable), 0);
        Activity after = next(reminders, MatchInnerAfterActivity.class);
        ((ViewPager) after.findViewById(R.id.matche_pager)).setCurrentItem(0);
        host.settle(1500);
        assertTrue(AppHost.texts(after.getWindow().getDecorView()).contains("هدف ثالث للأهلي"));
    }
}
