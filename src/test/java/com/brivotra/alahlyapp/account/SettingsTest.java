/*
 * Tests the settings section of the home screen, the notification settings screen, Firebase
 * topics, token refresh and incoming pushes, all under an Arabic locale against the embedded
 * server. setUp resets static app state, the home screen's static fragment array and every
 * subscribed topic, so each test behaves like a fresh start. logIn stores seed user 1 in UserPrefs
 * without any request, settings opens section 9 of a new HomeActivity, and row and clickRow find
 * list rows by title. Most checks compare three places: UserPrefs, the subscribed topics and the
 * server's stored user, read back through AccountTest.call.
 */
package com.brivotra.alahlyapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.ChangePasswordActivity;
import com.brivotra.alahlyapp.activities.ContactUsActivity;
import com.brivotra.alahlyapp.activities.HomeActivity;
import com.brivotra.alahlyapp.activities.MyRemindersActivity;
import com.brivotra.alahlyapp.activities.NotificationSettingsActivity;
import com.brivotra.alahlyapp.notifications.AhlyFirebaseInstanceIDService;
import com.brivotra.alahlyapp.notifications.AhlyFirebaseMessagingService;
import com.brivotra.alahlyapp.util.AppSettings;
import com.brivotra.alahlyapp.util.UserPrefs;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import apphost.AppHost;

/** Settings, profile picture, notification settings, topics and pushes, against the stub server (seed-account.json). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "ar")
public class SettingsTest {
    /**
     * The application context used for UserPrefs and strings.
     */
    Context app;
    AppHost host;
    /**
     * Kept so a test can take the settings screen through the rest of its lifecycle once it has
     * signed out.
     */
    ActivityController<HomeActivity> homeController;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = new AppHost();
        // each test is a fresh start of the app: new section fragments, no topics, the slides not
        // yet armed, and frames only as the clock moves (an animation must not spin the idle looper)
        ShadowChoreographer.setPaused(true);
        // These flags are static, so they are set back to false here; otherwise a slide armed by
        // one test would carry into the next.
        AppSettings.newsAutoSlideReady = false;
        AppSettings.socialAutoSlideReady = false;
        // Each slot gets a new instance of the same class. This needs a public no-argument
        // constructor, or newInstance throws and setUp fails.
        for (int i = 0; i < HomeActivity.fragments.length; i++)
            HomeActivity.fragments[i] = HomeActivity.fragments[i].getClass().newInstance();
        // Topics subscribed by an earlier test are removed, so every topic assertion starts from
        // none.
        for (String topic : FirebaseMessaging.getInstance().getSubscribedTopics())
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    /** The stored account of seed user 1, as a login leaves it. */
    void logIn() {
        UserPrefs.setUserId("1", app);
        UserPrefs.setName("أحمد حسن", app);
        UserPrefs.setEmail("ahmed@example.com", app);
        UserPrefs.setPassword("ahly1907", app);
        // The picture URL points at the test server, so image loads in the settings row resolve.
        UserPrefs.setProfileImage(host.server.baseUrl() + "/images/users/ahmed.png", app);
        UserPrefs.setLoggedIn(app);
    }

    JSONObject serverUser() throws Exception {
        // Each call sends a fresh login request, so it returns the server's state at that moment,
        // after any update the app sent.
        return AccountTest.call(host, "login", "{\"email\":\"ahmed@example.com\",\"password\":\"ahly1907\"}").getJSONObject("user");
    }

    HomeActivity settings() throws Exception {
        // setup runs the whole start of the activity before the settings section is shown.
        homeController = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        HomeActivity home = homeController.get();
        // Section 9 of the home screen is the settings list.
        home.showFragment(9, false);
        host.settle(1500);
        return home;
    }

    /** The last row with this title (a group title can come first), as the list draws it. */
    static View row(Activity a, int listId, int title) {
        ListView list = (ListView) a.findViewById(listId);
        View found = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView t = (TextView) row.findViewById(R.id.TextView_Title1);
            if (t != null && t.getText().toString().equals(a.getString(title)))
                found = row;
        }
        assertNotNull(a.getString(title), found);
        return found;
    }

    /**
     * Returns the intent the click started, or null if none, which makes callers that read its
     * component throw.
     */
    static Intent clickRow(Activity a, int title) {
        row(a, R.id.ListView_Settings, title).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void settingsShowTheUserOpenEachPageAndSignOut() throws Exception {
        logIn();
        HomeActivity home = settings();
        assertTrue(AppHost.texts(home.findViewById(R.id.ListView_Settings)).contains("أحمد حسن"));

        assertEquals(NotificationSettingsActivity.class.getName(), clickRow(home, R.string.settings8).getComponent().getClassName());
        assertEquals(ChangePasswordActivity.class.getName(), clickRow(home, R.string.settings15).getComponent().getClassName());
        assertEquals(ContactUsActivity.class.getName(), clickRow(home, R.string.settings16).getComponent().getClassName());
        // The rate row opens the store page for this package.
        assertEquals("market://details?id=" + app.getPackageName(), clickRow(home, R.string.settings19).getDataString());
        assertEquals(Intent.ACTION_SEND, clickRow(home, R.string.settings20).getAction());
        ListView list = (ListView) home.findViewById(R.id.ListView_Settings);
        // Position 0 is the user's header row; its notifications button opens the reminders
        // screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.notifications).performClick();
        assertEquals(MyRemindersActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The sign-out row asks first, and only the dialog's positive button logs out.
        row(home, R.id.ListView_Settings, R.string.settings14).performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle(100);
        assertFalse(UserPrefs.isLoggedIn(app));
        // Logging out clears the user id to an empty string rather than removing it.
        assertEquals("", UserPrefs.getUserId(app));
        assertTrue(home.isFinishing());
        // The finished home is taken through pause, stop and destroy before the home it restarted
        // is started from its intent.
        homeController.pause().stop().destroy();
        HomeActivity loggedOut = (HomeActivity) host.start(shadowOf(home).getNextStartedActivity());
        loggedOut.showFragment(9, false);
        host.settle(1000);
        // The logged-out settings list is built differently and must contain this row.
        assertNotNull(row(loggedOut, R.id.ListView_Settings, R.string.settings24));
    }

    @Test
    public void anEditedNameStaysInItsFieldWhenTheRowIsDrawnAgain() throws Exception {
        logIn();
        HomeActivity home = settings();
        ((EditText) row(home, R.id.ListView_Settings, R.string.settings2).findViewById(R.id.TextView_Title2)).setText("محمود");
        EditText redrawn = (EditText) row(home, R.id.ListView_Settings, R.string.settings2).findViewById(R.id.TextView_Title2);
        assertEquals("محمود", redrawn.getText().toString());
    }

    @Test
    public void aPickedPictureIsUploadedSetOnTheProfileAndShown() throws Exception {
        logIn();
        // Minutes notifications are stored off before the upload; the server must then record them
        // as "False", which shows the upload carries the notification settings too.
        UserPrefs.setMinutesNotification("0", app);
        HomeActivity home = settings();
        // Storage permissions are granted beforehand, so the edit-picture click starts the picker.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ListView list = (ListView) home.findViewById(R.id.ListView_Settings);
        list.getAdapter().getView(0, null, list).findViewById(R.id.edit_image).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A 40x30 solid blue PNG is served as the picked content URI and returned as the picker's
        // result.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF1565C0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(home.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        host.settle(3000);

        // The server saves user 1's upload under a fixed name built from the user id.
        String url = host.server.baseUrl() + "/images/users/1.jpg";
        assertEquals(url, UserPrefs.getProfileImage(app));
        assertEquals(url, serverUser().getString("profileImage"));
        assertEquals("False", serverUser().getString("notificationMinits"));
        // both the settings list and the side menu show the new picture (the server's red image, not the grey default)
        ImageView inSettings = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.ImageView_User);
        ImageView inMenu = (ImageView) home.drawerAdapter.getView(0, null, list).findViewById(R.id.ImageView_User);
        host.settle(2000);
        for (ImageView image : new ImageView[]{inSettings, inMenu}) {
            Drawable shown = image.getDrawable();
            Bitmap drawn = Bitmap.createBitmap(shown.getIntrinsicWidth(), shown.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            shown.setBounds(0, 0, drawn.getWidth(), drawn.getHeight());
            shown.draw(new Canvas(drawn));
            // The drawable is drawn into a bitmap of its own size, and its center pixel is tested
            // for a strong red and little green. The uploaded blue, 0xFF1565C0, has red 0x15 and
            // would fail. So only the server's image passes, not the local pick or the grey
            // default.
            int pixel = drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
            assertTrue(Integer.toHexString(pixel), (pixel >> 16 & 0xFF) > 0xA0 && (pixel >> 8 & 0xFF) < 0x40);
        }
    }

    @Test
    public void notificationSwitchesShowTheStoredValuesAndAToggleStoresSubscribesAndSendsIt() throws Exception {
        logIn();
        // Yellow is stored off, and the kept topics are subscribed before the screen starts, to
        // check that drawing the switches leaves them alone.
        UserPrefs.setYellowNotification("0", app);
        String[] kept = {"TopicRedCard", "TopicGoals", "TopicVideos"};
        for (String topic : kept)
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        FirebaseMessaging.getInstance().subscribeToTopic("TopicNews");
        Activity screen = host.start(new Intent(app, NotificationSettingsActivity.class));
        // The yellow switch must show the stored off value, while red, not stored, shows on.
        assertFalse(((SwitchCompat) row(screen, R.id.ListView_Settings, R.string.notifications4).findViewById(R.id.item_switchCompat)).isChecked());
        SwitchCompat red = (SwitchCompat) row(screen, R.id.ListView_Settings, R.string.notifications3).findViewById(R.id.item_switchCompat);
        assertTrue(red.isChecked());
        Set<String> topics = FirebaseMessaging.getInstance().getSubscribedTopics();
        for (String topic : kept)
            assertTrue("drawing its rows keeps " + topic, topics.contains(topic));

        // One toggle of red stores "0", drops its topic and sends the change.
        red.performClick();
        host.settle(1000);
        assertEquals("0", UserPrefs.getNotificationRed(app));
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("TopicRedCard"));
        assertEquals("False", serverUser().getString("notificationRed"));
        // Yellow, which was not touched, also reaches the server as "False", so the update carries
        // all switch values, not only the toggled one.
        assertEquals("False", serverUser().getString("notificationYellow"));

        // breaking news off while news stays on keeps their shared topic
        ((SwitchCompat) row(screen, R.id.ListView_Settings, R.string.notifications16).findViewById(R.id.item_switchCompat)).performClick();
        host.settle(1000);
        assertEquals("0", UserPrefs.getNotificationBreaking(app));
        // Breaking news and news share this topic, and news is still on, so it stays subscribed.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("TopicNews"));
        assertEquals("False", serverUser().getString("notificationBreaking"));
    }

    @Test
    public void topicsAtStartFollowTheSettingsAndATokenRefreshSubscribesAllAndSendsTheToken() throws Exception {
        logIn();
        // Three settings are stored off, and the yellow topic is subscribed beforehand, to check
        // that start removes topics whose setting is off.
        UserPrefs.setBreakingNotification("0", app);
        UserPrefs.setYellowNotification("0", app);
        UserPrefs.setMinutesNotification("0", app);
        FirebaseMessaging.getInstance().subscribeToTopic("TopicYellowCard");
        host.start(new Intent(app, HomeActivity.class));
        Set<String> topics = FirebaseMessaging.getInstance().getSubscribedTopics();
        for (String on : new String[]{"TopicGeneral", "TopicUpdate", "TopicNews", "TopicGoals", "TopicRedCard", "TopicReminder"})
            assertTrue(on, topics.contains(on));
        assertFalse(topics.contains("TopicYellowCard"));
        assertFalse(topics.contains("MinitsTopic"));

        // The server's token is blanked first, so the later equality proves the refresh sent it.
        AccountTest.call(host, "updateProfile", "{\"userId\":\"1\",\"accessToken\":\"\"}");
        // The service is created and its refresh callback is called directly, without any real
        // token change.
        Robolectric.buildService(AhlyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        host.settle(1000);
        // After the refresh exactly 13 topics must be subscribed.
        assertEquals(13, FirebaseMessaging.getInstance().getSubscribedTopics().size());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), serverUser().getString("accessToken"));
    }

    @Test
    public void aPushShowsANotificationThatTheOpenHomeScreenHandlesAndOneWithoutThemDoesNotCrash() throws Exception {
        // Home is already running when the push arrives.
        Activity home = host.start(new Intent(app, HomeActivity.class)); // the app is open
        AhlyFirebaseMessagingService service = Robolectric.buildService(AhlyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, String> data = new HashMap<String, String>();
        data.put("titleAhly", "الأهلي");
        data.put("textAhly", "قيم التطبيق");
        // An empty Id and type 7 make up the push the test follows to the store page.
        data.put("Id", "");
        data.put("type", "7");
        service.onMessageReceived(new RemoteMessage(data));
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("الأهلي", shown.extras.getString(Notification.EXTRA_TITLE));
        // The notification's pending intent targets HomeActivity and carries the push's type.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("7", open.getStringExtra("type"));
        // Starting that intent must reach the running home, not a new instance.
        assertSame(home, host.start(open));
        // Type 7 makes home open this app's store page.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());

        // A push with no data at all must still post a notification whose intent opens home
        // without crashing and without starting anything.
        service.onMessageReceived(new RemoteMessage(new HashMap<String, String>()));
        assertSame(home, host.start(shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent()));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }
}
