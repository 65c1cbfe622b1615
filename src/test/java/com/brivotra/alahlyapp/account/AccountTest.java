/*
 * Drives the account screens under an Arabic locale against the embedded server and checks both
 * sides of each flow. That means what UserPrefs holds afterwards, which activity was started,
 * which toast showed, and what the server now returns. Each test gets a new AppHost in setUp, and
 * tearDown stops its server even after a failure. The helpers open screens through the host, type
 * into fields, pop the next started activity, and post JSON straight to the server. Flows that
 * send a request need host.settle after the click; checks that fail before any request are
 * asserted at once.
 */
package com.brivotra.alahlyapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.activities.ChangePasswordActivity;
import com.brivotra.alahlyapp.activities.ContactUsActivity;
import com.brivotra.alahlyapp.activities.HomeActivity;
import com.brivotra.alahlyapp.activities.LoginActivity;
import com.brivotra.alahlyapp.activities.RegisterActivity;
import com.brivotra.alahlyapp.util.UserPrefs;
import com.facebook.login.LoginManager;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Scanner;

import apphost.AppHost;

/** Log in, register, Facebook, change password: the screens against the stub server (users of seed-account.json). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ar")
public class AccountTest {
    /**
     * The application context, used both for UserPrefs reads and writes and for resolving expected
     * strings.
     */
    Context APP;
    AppHost host;

    /**
     * Runs before every test, so each one starts with its own host and server.
     */
    @Before
    public void setUp() throws Exception {
        APP = RuntimeEnvironment.getApplication();
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // JUnit runs this after a failing test too, so the server never outlives the test that
        // started it.
        host.server.stop();
    }

    /** Posts to one of the stub server's endpoints, as the app does. */
    static JSONObject call(AppHost host, String endpoint, String body) throws Exception {
        // The endpoint name is appended to the server's fixed web-service path, for example
        // "login" or "fblogin".
        HttpURLConnection c = (HttpURLConnection) new URL(host.server.baseUrl() + "/ClubApp/WebServices/" + endpoint).openConnection();
        // Asking for output turns the request into a POST.
        c.setDoOutput(true);
        // The JSON body is sent as UTF-8 so Arabic names reach the server intact.
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        InputStream in = c.getInputStream();
        // The \A delimiter makes Scanner return the whole response as one token, which is then
        // parsed as a single JSON object.
        return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
    }

    <T extends Activity> T start(Class<T> type) throws Exception {
        // host.start returns a plain Activity; the cast fails fast if the intent opened a
        // different screen than the one asked for.
        return type.cast(host.start(new Intent(APP, type)));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String next(Activity a) {
        // Robolectric removes the intent it returns, so each call reports the next start, not the
        // same one again.
        Intent next = shadowOf(a).getNextStartedActivity();
        // Returns null when the screen started nothing, which the tests use to prove a refused
        // action stayed put.
        return next == null ? null : next.getComponent().getClassName();
    }

    String text(int id) {
        return APP.getString(id);
    }

    @Test
    public void emailLoginStoresTheUserAndTheServersNotificationSettingsAndOpensHome() throws Exception {
        // An unrelated activity opened before the login, to check that a successful login closes
        // earlier screens as well as itself.
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.EditText_Email, "ahmed@example.com");
        type(login, R.id.EditText_Password, "ahly1907");
        login.findViewById(R.id.TextView_Login).performClick();
        // The login request goes to the server, so time is let pass before the stored user is
        // checked.
        host.settle(1500);

        assertTrue(UserPrefs.isLoggedIn(APP));
        assertEquals("1", UserPrefs.getUserId(APP));
        assertEquals("أحمد حسن", UserPrefs.getName(APP));
        assertEquals("ahly1907", UserPrefs.getPassword(APP));
        // The stored picture URL is absolute on this test server, so the seed's image path is
        // joined to its base URL.
        assertEquals(host.server.baseUrl() + "/images/users/ahmed.png", UserPrefs.getProfileImage(APP));
        // seed: yellow, red, videos, half scores, minutes off; the others on
        assertEquals("0", UserPrefs.getNotificationYellow(APP));
        assertEquals("0", UserPrefs.getNotificationMinutes(APP));
        assertEquals("0", UserPrefs.getNotificationMatchHalfScores(APP));
        assertEquals("1", UserPrefs.getNotificationBreaking(APP));
        assertEquals("1", UserPrefs.getNotificationGoals(APP));
        // Success starts HomeActivity and finishes the login screen, and the earlier screen too.
        assertEquals(HomeActivity.class.getName(), next(login));
        assertTrue(login.isFinishing());
        assertTrue(opener.isFinishing());
        // the login handed the server this device's push token
        JSONObject user = call(host, "login", "{\"email\":\"ahmed@example.com\",\"password\":\"ahly1907\"}").getJSONObject("user");
        assertEquals(FirebaseInstanceId.getInstance().getToken(), user.getString("accessToken"));
    }

    @Test
    public void loginRefusesEmptyFieldsABadEmailAndAWrongPasswordAndSkipGoesHomeLoggedOut() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        EditText email = (EditText) login.findViewById(R.id.EditText_Email);
        EditText password = (EditText) login.findViewById(R.id.EditText_Password);
        login.findViewById(R.id.TextView_Login).performClick();
        // An empty field is marked by an icon in its left compound-drawable slot; clicking with
        // both fields empty must mark both.
        assertNotNull(email.getCompoundDrawables()[0]);
        assertNotNull(password.getCompoundDrawables()[0]);

        // The address has no dot after the @, so the login screen refuses it with a toast before
        // any request; no settle is needed.
        email.setText("ahmed@example");
        password.setText("ahly1907");
        login.findViewById(R.id.TextView_Login).performClick();
        assertEquals(text(R.string.emailinvalid), ShadowToast.getTextOfLatestToast());

        email.setText("ahmed@example.com");
        // One digit off the seed password: the request goes out, the server refuses it, and the
        // login_error toast shows. Nothing is stored and nothing is started.
        password.setText("ahly1908");
        login.findViewById(R.id.TextView_Login).performClick();
        host.settle(1500);
        assertEquals(text(R.string.login_error), ShadowToast.getTextOfLatestToast());
        assertFalse(UserPrefs.isLoggedIn(APP));
        assertNull(next(login));

        // Skip opens home without touching the stored login.
        login.findViewById(R.id.TextView_Skip).performClick();
        assertEquals(HomeActivity.class.getName(), next(login));
        assertFalse(UserPrefs.isLoggedIn(APP));
    }

    @Test
    public void registerStoresTheNewUserAndOpensHome() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.TextView_NewAccount).performClick();
        // The intent the login screen queued for its new-account button is started through the
        // host, so the register screen runs fully.
        RegisterActivity register = (RegisterActivity) host.start(shadowOf(login).getNextStartedActivity());
        type(register, R.id.EditText_UserName, "سارة");
        type(register, R.id.EditText_Email, "sara@example.com");
        type(register, R.id.EditText_Password, "sara12345");
        type(register, R.id.EditText_ConfirmPassword, "sara12345");
        register.findViewById(R.id.TextView_CreateAccount).performClick();
        host.settle(1500);

        assertTrue(UserPrefs.isLoggedIn(APP));
        // Ids 1 and 2 belong to seed users that other tests here log in as, and the new account
        // gets 3.
        assertEquals("3", UserPrefs.getUserId(APP));
        assertEquals("سارة", UserPrefs.getName(APP));
        assertEquals("sara@example.com", UserPrefs.getEmail(APP));
        assertEquals("1", UserPrefs.getNotificationNews(APP));
        assertEquals(HomeActivity.class.getName(), next(register));
        // Registering also finishes the login screen that opened the register screen.
        assertTrue(login.isFinishing());
        // the new account logs in with its password
        assertEquals("3", call(host, "login", "{\"email\":\"sara@example.com\",\"password\":\"sara12345\"}").getJSONObject("user").getString("id"));
    }

    @Test
    public void registerFormChecksEachRuleAndATakenEmail() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        // Each row is name, email, password, confirm and the expected toast, or null for a row
        // that must pass. Passwords of 7 characters and of 16 characters are refused, while 9 and
        // 15 characters pass. The four-word name is refused. The last row is valid by form but
        // uses a seed user's email, so only the server refuses it.
        String[][] cases = {
                {"سارة", "sara@example", "sara12345", "sara12345", text(R.string.emailinvalid)},
                {"سارة", "sara@example.com", "sara123", "sara123", text(R.string.passwordinvalid)},
                {"سارة", "sara@example.com", "sara12345678901", "sara12345678901", null},
                {"سارة", "sara@example.com", "sara123456789012", "sara123456789012", text(R.string.passwordinvalid_large)},
                {"سارة محمد عبد الله", "sara@example.com", "sara12345", "sara12345", text(R.string.username_invalid)},
                {"سارة", "sara@example.com", "sara12345", "sara12346", text(R.string.password_missmatch)},
                {"أحمد", "ahmed@example.com", "ahly19077", "ahly19077", text(R.string.login_error)}};
        for (String[] c : cases) {
            // Cleared per row, so a toast left by an earlier row cannot satisfy this row's
            // assertion.
            ShadowToast.reset();
            type(register, R.id.EditText_UserName, c[0]);
            type(register, R.id.EditText_Email, c[1]);
            type(register, R.id.EditText_Password, c[2]);
            type(register, R.id.EditText_ConfirmPassword, c[3]);
            if (c[4] == null) // 15 characters pass the form: no error, and the request would go out
                continue;
            register.findViewById(R.id.TextView_CreateAccount).performClick();
            host.settle(500);
            // The message names the email and password, so a failure points at its row.
            assertEquals(c[1] + "/" + c[2], c[4], ShadowToast.getTextOfLatestToast());
        }
        // the mismatch marks the confirm field, not the password
        type(register, R.id.EditText_ConfirmPassword, "sara1234");
        type(register, R.id.EditText_Password, "sara12345");
        type(register, R.id.EditText_ConfirmPassword, "sara12346");
        assertNotNull(((EditText) register.findViewById(R.id.EditText_ConfirmPassword)).getCompoundDrawables()[0]);
        assertNull(((EditText) register.findViewById(R.id.EditText_Password)).getCompoundDrawables()[0]);
        // No row logged in, including the 15-character one, which never clicked.
        assertFalse(UserPrefs.isLoggedIn(APP));
    }

    @Test
    public void facebookCancelDoesNothingAKnownIdentityLogsInAndANewOneSignsUp() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // No identity is set up yet, so this click acts as a cancelled Facebook login: nothing is
        // stored and no screen starts.
        login.findViewById(R.id.TextView_FaceBook).performClick();
        host.settle(500);
        assertFalse(UserPrefs.isLoggedIn(APP));
        assertNull(next(login));

        // The Facebook id of seed user 2 logs in as that user and takes the server's news setting,
        // which is off for that user.
        LoginManager.setNextIdentity("fb-token-2", new JSONObject("{\"id\":\"100200300\",\"name\":\"منى علي\",\"email\":\"mona@example.com\","
                + "\"picture\":{\"data\":{\"url\":\"http://fb.example/mona.png\"}}}"));
        login.findViewById(R.id.TextView_FaceBook).performClick();
        host.settle(1500);
        assertTrue(UserPrefs.isLoggedIn(APP));
        assertEquals("2", UserPrefs.getUserId(APP));
        assertEquals("0", UserPrefs.getNotificationNews(APP));
        assertEquals(HomeActivity.class.getName(), next(login));

        // Logged out first, so the register screen's Facebook sign-up cannot be confused with the
        // session above.
        UserPrefs.logout(APP);
        RegisterActivity register = start(RegisterActivity.class);
        LoginManager.setNextIdentity("fb-token-3", new JSONObject("{\"id\":\"700800900\",\"name\":\"كريم\",\"email\":\"karim@example.com\","
                + "\"picture\":{\"data\":{\"url\":\"http://fb.example/karim.png\"}}}"));
        // An unknown Facebook id creates user 3 from the profile's name, email and nested picture
        // URL. The fblogin call then confirms what the server saved.
        register.findViewById(R.id.TextView_FaceBook).performClick();
        host.settle(2000);
        assertEquals("3", UserPrefs.getUserId(APP));
        assertEquals("كريم", UserPrefs.getName(APP));
        assertEquals(HomeActivity.class.getName(), next(register));
        JSONObject user = call(host, "fblogin", "{\"fbId\":\"700800900\"}").getJSONObject("user");
        assertEquals("karim@example.com", user.getString("email"));
        assertEquals("http://fb.example/karim.png", user.getString("profileImage"));
    }

    @Test
    public void aFacebookProfileThatCannotBeReadEndsTheWaitWithAnError() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // This profile has no email and gives picture as a plain string rather than the nested
        // object of the working case. The app cannot read it and must end the wait.
        LoginManager.setNextIdentity("fb-token-2", new JSONObject("{\"id\":\"100200300\",\"name\":\"منى علي\",\"picture\":\"http://fb.example/mona.png\"}"));
        login.findViewById(R.id.TextView_FaceBook).performClick();
        host.settle(1500);
        // The progress dialog must be gone, not left spinning after the failure.
        assertFalse(login.progressDialog.isShowing());
        assertEquals(text(R.string.login_error), ShadowToast.getTextOfLatestToast());
        assertFalse(UserPrefs.isLoggedIn(APP));

        RegisterActivity register = start(RegisterActivity.class);
        LoginManager.setNextIdentity("fb-token-3", new JSONObject("{\"id\":\"700800900\",\"name\":\"كريم\",\"picture\":\"http://fb.example/karim.png\"}"));
        // Reset so the login screen's toast from above cannot pass the register screen's check.
        ShadowToast.reset();
        register.findViewById(R.id.TextView_FaceBook).performClick();
        host.settle(1500);
        assertFalse(register.progressDialog.isShowing());
        assertEquals(text(R.string.login_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordChecksThePairThenSendsAndStoresItAndContactUsListsTheClubsContacts() throws Exception {
        // A logged-in user 1 is stored directly, without going through the login screen.
        UserPrefs.setUserId("1", APP);
        UserPrefs.setEmail("ahmed@example.com", APP);
        UserPrefs.setPassword("ahly1907", APP);
        UserPrefs.setLoggedIn(APP);
        ChangePasswordActivity screen = start(ChangePasswordActivity.class);
        type(screen, R.id.EditText_Password, "newpass123");
        type(screen, R.id.EditText_ConfirmPassword, "newpass124");
        screen.findViewById(R.id.TextView_Save).performClick();
        // The mismatch is refused with a toast at once, before any request.
        assertEquals(text(R.string.password_missmatch), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.EditText_ConfirmPassword, "newpass123");
        screen.findViewById(R.id.TextView_Save).performClick();
        host.settle(1500);
        assertEquals(text(R.string.act_password_changed), ShadowToast.getTextOfLatestToast());
        assertEquals("newpass123", UserPrefs.getPassword(APP));
        assertTrue(screen.isFinishing());
        // A status of 1 from logging in with the new password shows the server stored it.
        assertEquals(1, call(host, "login", "{\"email\":\"ahmed@example.com\",\"password\":\"newpass123\"}").getInt("status"));

        ContactUsActivity contacts = start(ContactUsActivity.class);
        host.settle(1000);
        // Contact Us loads its rows from the server, so the list must hold a seed address name and
        // the club's e-mail.
        assertTrue(AppHost.texts(contacts.findViewById(R.id.recyclerView)).containsAll(Arrays.asList("مقر الجزيرة", "info@club.example")));
    }
}
