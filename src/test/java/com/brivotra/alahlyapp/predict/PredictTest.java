/*
 * Robolectric tests drive the predict-and-win flow against the local server of an AppHost, and
 * check what the screens show and what the server and device keep afterwards. The helpers build on
 * one another: section attaches the month list, openSection pages to the first month with rows,
 * openPrediction taps row 0 and starts the prediction screen, and pick and send work the score
 * dialogs and read back the toast. Login state lives in UserPrefs and the chosen match in the
 * static BrivoTraApp.selectedMatch, and the helpers and assertions share both. Each test gets its
 * own host in setUp, and tearDown stops that host's server.
 */
package com.brivotra.alahlyapp.predict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;
import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.BaseActivity;
import com.brivotra.alahlyapp.activities.LoginActivity;
import com.brivotra.alahlyapp.activities.MatchInnerBeforeActivity;
import com.brivotra.alahlyapp.activities.PredictAndWinActivity;
import com.brivotra.alahlyapp.custom.SetPhoneDialog;
import com.brivotra.alahlyapp.data.FeedItem;
import com.brivotra.alahlyapp.database.MatchDbHelper;
import com.brivotra.alahlyapp.fragments.PredictAndWinFragment;
import com.brivotra.alahlyapp.fragments.PredictResultFragment;
import com.brivotra.alahlyapp.util.ArabicDate;
import com.brivotra.alahlyapp.util.ResponseParser;
import com.brivotra.alahlyapp.util.UserPrefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import apphost.AppHost;
import apphost.CalendarProvider;

/**
 * Runs with the Arabic resource qualifier, so string resources and ArabicDate month names match
 * the texts the assertions compare against.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ar")
public class PredictTest {
    /**
     * Toast text expected when the same logged-in user sends a second prediction for a match
     * already predicted.
     */
    private static final String ALREADY = "عفوا لقد تم التوقع مسبقا";
    private AppHost host;
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // Stops the server of the host made in setUp; one test also stops it earlier, mid-test, to
        // make a request fail.
        host.server.stop();
    }

    /** Seed user 1 has a phone number, seed user 2 (a Facebook user) none. */
    private void logIn(String userId, String phone) {
        UserPrefs.setUserId(userId, app);
        UserPrefs.setMobileNumber(phone, app);
        // The flag is set after the id and phone are stored; an empty phone, as used for user 2,
        // makes a send open the phone dialog instead of predicting.
        UserPrefs.setLoggedIn(app);
    }

    /**
     * Sends the body as UTF-8 to a web-service path on the host's server and parses the whole
     * reply as one JSON object.
     */
    private JSONObject post(String endpoint, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(host.server.baseUrl() + "/ClubApp/WebServices/" + endpoint).openConnection();
        // Enabling output lets a request body be written, which makes HttpURLConnection send a
        // POST instead of its default GET.
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            // The start-of-input delimiter makes next() return the entire stream as a single
            // token.
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** The server's coming matches (kick-off later than now), as the app parses them. */
    private ArrayList<FeedItem> comingMatches() throws Exception {
        ArrayList<FeedItem> coming = new ArrayList<FeedItem>();
        // Reuses the app's own parser on the raw reply, so the FeedItem fields compared later are
        // the same ones the screens render.
        for (FeedItem match : ResponseParser.parseMatches(post("getUpcomingMatches", "{}").toString())) {
            // Strictly later than now: a match kicking off at this very millisecond counts as
            // past.
            if (match.getTimestamp() > System.currentTimeMillis()) {
                coming.add(match);
            }
        }
        return coming;
    }

    /** The predict-and-win section (in a plain host, HomeActivity's section 6), on its opening month. */
    private BaseActivity section() throws Exception {
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist before the settle
        // below.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PredictAndWinFragment()).commitNow();
        // The section fills its list from the server, so the list is read only after this wait,
        // the longest used in these tests.
        host.settle(2500);
        return home;
    }

    /** The section on the first month (from the current one on) that has rows. */
    private BaseActivity openSection() throws Exception {
        BaseActivity home = section();
        // At most 12 taps, stopping as soon as the shown month has rows; Arrow_Left moves one
        // month forward, so if the current month is empty and the next has rows, one tap is made.
        for (int i = 0; i < 12 && list(home).getCount() == 0; i++) {
            home.findViewById(R.id.Arrow_Left).performClick();
        }
        return home;
    }

    /**
     * The single ListView that holds the rows of whichever month is shown.
     */
    private static ListView list(Activity home) {
        return (ListView) home.findViewById(R.id.ListView_LeagueTable);
    }

    private PredictAndWinActivity openPrediction() throws Exception {
        BaseActivity home = openSection();
        // Builds row 0's view from the adapter and clicks it; the tests then read
        // BrivoTraApp.selectedMatch as the match that row opened.
        list(home).getAdapter().getView(0, null, list(home)).performClick();
        // The click only records the intent, so host.start launches it and returns the started
        // activity.
        return (PredictAndWinActivity) host.start(shadowOf(home).getNextStartedActivity());
    }

    /** Taps a score, moves the dialog's RangeBar to the goals and confirms. */
    private void pick(View score, int goals) throws Exception {
        score.performClick();
        // The latest dialog is the score picker the tap just opened.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((RangeBar) dialog.findViewById(R.id.rangebar)).setSeekPinByValue(goals);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(100);
        // The tapped score view then shows the picked number, for example goals 2 gives "2".
        assertEquals("" + goals, ((TextView) score).getText().toString());
    }

    private String send(View root) throws Exception {
        // Clearing earlier toasts makes a null return mean this send showed none, rather than
        // handing back an older one.
        ShadowToast.reset();
        root.findViewById(R.id.send).performClick();
        host.settle(1500);
        // Null when the send opened a dialog or did nothing instead of toasting.
        return ShadowToast.getTextOfLatestToast();
    }

    private boolean asksToLogIn() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // True only while the latest dialog is still showing and one of its texts is the
        // login_first string.
        return dialog.isShowing() && AppHost.texts(dialog.getWindow().getDecorView()).contains(app.getString(R.string.login_first));
    }

    @Test
    public void sectionShowsTheComingMatchesByMonthFromTheCurrentOneAndATapOpensThePrediction() throws Exception {
        BaseActivity home = section();
        TextView month = (TextView) home.findViewById(R.id.TextView_Month);
        // The list opens on the current month; Calendar months are 0-based and monthName takes
        // that index.
        assertEquals(ArabicDate.monthName(Calendar.getInstance().get(Calendar.MONTH)), month.getText().toString());
        // Each coming match shows once, under its month (a match of next year too).
        HashMap<String, String> shown = new HashMap<String, String>();
        // Walks 12 months forward and records each row's full text against the month name shown at
        // that moment.
        for (int i = 0; i < 12; i++) {
            for (int row = 0; row < list(home).getCount(); row++) {
                String texts = AppHost.texts(list(home).getAdapter().getView(row, null, list(home))).toString();
                // put returns the earlier value for a repeated key, so a row seen twice fails here
                // with its own text as the message.
                assertNull(texts, shown.put(texts, month.getText().toString()));
            }
            home.findViewById(R.id.Arrow_Left).performClick();
        }
        ArrayList<FeedItem> coming = comingMatches();
        // Equal sizes plus no duplicates mean every coming match shows exactly once across the 12
        // months.
        assertEquals(shown.toString(), coming.size(), shown.size());
        for (FeedItem match : coming) {
            String date = new ArabicDate(match.getDate()).formatWeekdayDate();
            String key = null;
            for (String texts : shown.keySet()) {
                // key ends as the last row containing both the match's weekday date and its
                // opponent; if none does, it stays null and the month lookup below fails.
                key = texts.contains(date) && texts.contains(match.getOpponentName()) ? texts : key;
            }
            assertEquals(shown.toString(), ArabicDate.monthName(month(match)), shown.get(key));
        }
        PredictAndWinActivity predict = openPrediction();
        assertEquals(PredictAndWinActivity.class, predict.getClass());
        FeedItem first = BrivoTraApp.selectedMatch;
        // The title joins the two team names with "X", Ahly's name first.
        assertEquals(first.getAhlyName() + "X" + first.getOpponentName(),
                ((TextView) predict.findViewById(R.id.Teams_names)).getText().toString());
    }

    private static int month(FeedItem match) {
        // Month index of the kick-off in the default time zone, 0 for January through 11.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(match.getTimestamp());
        return calendar.get(Calendar.MONTH);
    }

    @Test
    public void aPredictionIsAddedOnceAndASecondOneOfTheSameMatchIsAlreadyPredicted() throws Exception {
        logIn("1", "01001234567");
        PredictAndWinActivity predict = openPrediction();
        FeedItem match = BrivoTraApp.selectedMatch;
        // Whole days, truncated: a kick-off 3 days and 20 hours away shows "3".
        long days = TimeUnit.MILLISECONDS.toDays(match.getTimestamp() - System.currentTimeMillis());
        assertEquals("" + days, ((TextView) predict.findViewById(R.id.days)).getText().toString());
        assertEquals(new ArabicDate(match.getDate()).formatWeekdayDate(),
                ((TextView) predict.findViewById(R.id.TextView_Date)).getText().toString());
        pick(predict.findViewById(R.id.ahly_prediction), 2);
        pick(predict.findViewById(R.id.compatator_prediction), 1);
        View root = predict.getWindow().getDecorView();
        assertEquals(app.getString(R.string.added), send(root));
        // Same user, same match, same screen: the second send is refused with the ALREADY toast.
        assertEquals(ALREADY, send(root));
        // Another user may still predict the same match.
        logIn("2", "01009999999");
        // Only the prefs change, the screen is not reopened, and the server accepts the second
        // user's prediction.
        assertEquals(app.getString(R.string.added), send(root));
    }

    @Test
    public void sendingNeedsBothScoresAndALoggedInUser() throws Exception {
        PredictAndWinActivity predict = openPrediction();
        View root = predict.getWindow().getDecorView();
        pick(predict.findViewById(R.id.ahly_prediction), 3);
        // With only one score picked, a send must neither toast nor open a dialog; the identity
        // check below proves no new dialog appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        assertNull(send(root));
        assertTrue(before == ShadowDialog.getLatestDialog());
        pick(predict.findViewById(R.id.compatator_prediction), 0);
        assertNull(send(root));
        // Both scores but nobody logged in: the login prompt appears instead of a toast.
        assertTrue(asksToLogIn());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(100);
        // Confirming the prompt starts LoginActivity from the prediction screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(predict).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUserWithoutAPhoneGivesItFirstAndTheTypedNumberIsSaved() throws Exception {
        logIn("2", "");
        PredictAndWinActivity predict = openPrediction();
        pick(predict.findViewById(R.id.ahly_prediction), 1);
        pick(predict.findViewById(R.id.compatator_prediction), 1);
        // A logged-in user with an empty phone gets the phone dialog, not a toast.
        assertNull(send(predict.getWindow().getDecorView()));
        SetPhoneDialog dialog = (SetPhoneDialog) ShadowDialog.getLatestDialog();
        EditText phone = (EditText) dialog.findViewById(R.id.phone_editText);
        // Ten digits are refused with the phone_invalid error and the dialog stays open; the
        // eleven-digit number below is accepted.
        phone.setText("0111222333");
        ShadowToast.reset();
        assertNull(send(dialog.getWindow().getDecorView()));
        assertEquals(app.getString(R.string.phone_invalid), phone.getError().toString());
        assertTrue(dialog.isShowing());
        phone.setText("01112223334");
        assertEquals(app.getString(R.string.added), send(dialog.getWindow().getDecorView()));
        assertFalse(dialog.isShowing());
        // The accepted number is kept locally and the prediction is sent in the same step.
        assertEquals("01112223334", UserPrefs.getMobileNumber(app));
        // Logging in through fblogin returns the stored user, which shows the server saved the
        // number too, not just UserPrefs.
        JSONObject user = post("fblogin", "{\"fbId\":\"100200300\"}").getJSONObject("user");
        assertEquals("01112223334", user.getString("mobileNumber"));
    }

    @Test
    public void aPhoneTheServerDidNotSaveLeavesTheDialogOpenAndSaysSo() throws Exception {
        logIn("2", "");
        PredictAndWinActivity predict = openPrediction();
        pick(predict.findViewById(R.id.ahly_prediction), 1);
        pick(predict.findViewById(R.id.compatator_prediction), 1);
        assertNull(send(predict.getWindow().getDecorView()));
        SetPhoneDialog dialog = (SetPhoneDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.phone_editText)).setText("01112223334");
        // With the server down, saving the phone fails: the toast is login_error, the dialog stays
        // open and the local phone stays empty.
        host.server.stop();
        assertEquals(app.getString(R.string.login_error), send(dialog.getWindow().getDecorView()));
        assertTrue(dialog.isShowing());
        assertEquals("", UserPrefs.getMobileNumber(app));
    }

    @Test
    public void aMatchScreenPredictsTheSameWay() throws Exception {
        // Set before starting, since the match screen reads the selected match rather than loading
        // it from the intent.
        BrivoTraApp.selectedMatch = comingMatches().get(0);
        FragmentActivity screen = (FragmentActivity) host.start(new Intent(app, MatchInnerBeforeActivity.class).putExtra("selectedItem", 0));
        PredictResultFragment form = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // Keeps the last PredictResultFragment among those attached, or null if none is
            // attached.
            form = fragment instanceof PredictResultFragment ? (PredictResultFragment) fragment : form;
        }
        View root = form.getView();
        assertEquals(BrivoTraApp.selectedMatch.getOpponentName(), ((TextView) root.findViewById(R.id.Compatator_name)).getText().toString());
        pick(root.findViewById(R.id.ahly_prediction), 4);
        pick(root.findViewById(R.id.compatator_prediction), 2);
        assertNull(send(root));
        assertTrue(asksToLogIn());
        logIn("1", "01001234567");
        // Same form, no reopening: once logged in, the pending scores send and are added.
        assertEquals(app.getString(R.string.added), send(root));
    }

    @Test
    public void remindAddsTheKickOffToTheCalendarUntilCancelledAndShareSendsTheScreen() throws Exception {
        Robolectric.buildContentProvider(CalendarProvider.class).create(CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        logIn("1", "01001234567");
        PredictAndWinActivity predict = openPrediction();
        String matchId = BrivoTraApp.selectedMatch.getId();
        long kickOff = BrivoTraApp.selectedMatch.getTimestamp();
        predict.findViewById(R.id.TextView_RemindMe).performClick();
        Cursor events = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, new String[]{"dtstart"}, null, null, null);
        assertTrue(events.moveToFirst());
        // The inserted event starts at the kick-off time, in milliseconds.
        assertEquals(kickOff, events.getLong(0));
        // The reminder is also recorded in the local match database for this match and user "1".
        assertNotNull(MatchDbHelper.getInstance(app).findMatch(matchId, "1"));
        predict.finish();

        // Opened again, the screen knows the reminder and still counts down to the kick-off.
        predict = openPrediction();
        long days = TimeUnit.MILLISECONDS.toDays(kickOff - System.currentTimeMillis());
        assertEquals("" + days, ((TextView) predict.findViewById(R.id.days)).getText().toString());
        // With the reminder known, a tap asks for confirmation in a framework AlertDialog;
        // confirming removes both the calendar event and the database row.
        predict.findViewById(R.id.TextView_RemindMe).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(100);
        assertFalse(app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null).moveToFirst());
        assertNull(MatchDbHelper.getInstance(app).findMatch(matchId, "1"));

        // Share writes its image to external storage, so storage must read as mounted.
        ShadowEnvironment.setExternalStorageState("mounted");
        predict.findViewById(R.id.TextView_Share).performClick();
        // The started intent wraps the actual share intent in EXTRA_INTENT.
        Intent share = shadowOf(predict).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        assertTrue(new File(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().substring("file://".length())).length() > 0);
    }

    @Test
    public void monthGroupsUseTheBareMonthNameAndHoldOnlyComingMatches() throws Exception {
        // The parser's date shape: 12-hour time with an AM/PM marker; US locale keeps the digits
        // and marker ASCII.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        // Forty days back is past and always in a different calendar month from today.
        long past = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(40);
        String json = "{\"matches\":[{\"id\":\"1\",\"date\":\"" + format.format(nextYear.getTime()) + "\"},"
                + "{\"id\":\"2\",\"date\":\"" + format.format(past) + "\"}]}";
        HashMap<String, ArrayList<FeedItem>> groups = ResponseParser.groupMatchesByMonth(json);
        String later = ArabicDate.monthName(nextYear.get(Calendar.MONTH));
        // A match a year ahead falls in the current month, so it lands under that bare month name
        // with no year, and is the only match there.
        assertEquals(groups.toString(), "1", groups.get(later).get(0).getId());
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(past);
        // The past match's month still has a group, but the match itself is left out, so the group
        // is empty.
        assertTrue(groups.get(ArabicDate.monthName(then.get(Calendar.MONTH))).isEmpty());
    }
}
