/*
 * Hosts the main screen: a navigation drawer whose rows swap one of ten shared fragments into the
 * content frame, plus deep-link handling, profile image upload and screenshot sharing. Creation
 * shows the home page, sends a non-empty push token, syncs push topic subscriptions with stored
 * settings, and then hands the launch intent to handleIntent. handleIntent records an id and a
 * page type in matchId and pageType, which network callbacks read later to open an article screen
 * or the matches page. Cross-screen state such as the current page, the selected match and the
 * article list lives in static fields of the application class.
 */
package com.brivotra.alahlyapp.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.adapters.SideMenuAdapter;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.data.FeedItem;
import com.brivotra.alahlyapp.data.NewsArticle;
import com.brivotra.alahlyapp.data.Refreshable;
import com.brivotra.alahlyapp.fragments.AboutAhlyFragment;
import com.brivotra.alahlyapp.fragments.ArticlesFragment;
import com.brivotra.alahlyapp.fragments.HomeFragment;
import com.brivotra.alahlyapp.fragments.ImagesVideosFragment;
import com.brivotra.alahlyapp.fragments.MakalatFragment;
import com.brivotra.alahlyapp.fragments.MatchesFragment;
import com.brivotra.alahlyapp.fragments.NewsFragment;
import com.brivotra.alahlyapp.fragments.OtherSportsFragment;
import com.brivotra.alahlyapp.fragments.PredictAndWinFragment;
import com.brivotra.alahlyapp.fragments.SettingsFragment;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.ProfileUpdater;
import com.brivotra.alahlyapp.util.ResponseParser;
import com.brivotra.alahlyapp.util.UserPrefs;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements ApiTask.ResponseListener, Refreshable {
    /**
     * Static, so the same ten instances outlive any one activity. The index is the page number
     * used by showFragment and currentPage, and drawer row n maps to index n-1. Index 4 must stay
     * the matches fragment because getMatchFragment and loadUpcomingMatch cast it. The last slot
     * must stay the settings fragment because updateProfile casts it and showFragment skips
     * checking it.
     */
    public static Fragment[] fragments = new Fragment[] {
            new HomeFragment(), new AboutAhlyFragment(), new NewsFragment(),
            new ImagesVideosFragment(), new MatchesFragment(), new ArticlesFragment(),
            new PredictAndWinFragment(),new MakalatFragment(),new OtherSportsFragment(),new SettingsFragment()};

    public DrawerLayout drawerLayout;
    public RelativeLayout leftDrawer;
    public SideMenuAdapter drawerAdapter;

    private ListView drawerList;
    private android.support.v4.app.ActionBarDrawerToggle drawerToggle;
    /**
     * Static, so once showChalkboard has shown the overlays it stays false for the rest of the
     * process; the stored show_chalkboard preference controls later launches.
     */
    private static boolean chalkboardPending = true;

    /**
     * Holds the most recently decoded picked image, which onActivityResult compresses for upload.
     */
    private Bitmap selectedImage;

    /**
     * Set by handleIntent from the Id extra; used as the match id in loadUpcomingMatch and as the
     * article id that onResponse looks for.
     */
    int matchId = 0;
    /**
     * Set by handleIntent from the type extra; the match callback reads it to pick which tab to
     * open.
     */
    int pageType = 0;

    /**
     * Non-cancelable, so once uploadUserImage shows it the user waits until a terminal branch of
     * the upload or profile update hides it.
     */
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        BrivoTraApp application = (BrivoTraApp) getApplication();
        MobileAds.initialize(this.getApplicationContext(),"ca-app-pub-0000000000000000~0000000000");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.waiting));
        progressDialog.setCancelable(false);

        // Publishes this instance on the application singleton and resets the page to 0, so every
        // fresh creation opens on the home fragment rather than on the last page recorded
        // statically.
        BrivoTraApp.getInstance().homeActivity = this;
        BrivoTraApp.currentPage = 0;

        leftDrawer = (RelativeLayout) findViewById(R.id.left_drawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        drawerList = (ListView) findViewById(R.id.left_drawer_list);
        drawerAdapter = new SideMenuAdapter(this);

        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new DrawerItemClickListener());

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The toggle uses the menu drawable as its icon. Invalidating the options menu on open and
        // on close makes the menu be prepared again for the new drawer state.
        drawerToggle = new android.support.v4.app.ActionBarDrawerToggle(this, drawerLayout, true, R.drawable.menu, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);
        drawerList.setSelection(BrivoTraApp.currentPage);
        showFragment(BrivoTraApp.currentPage, false);

        ViewUtils.applyTypeface((ViewGroup) getWindow().getDecorView(), this,  false);

        // The token can be null before it has been generated, so only a non-empty one is passed on
        // to ProfileUpdater.
        String token = FirebaseInstanceId.getInstance().getToken();

        if ((token != null) && (token.length() != 0)) {
            ProfileUpdater.updateProfile(getApplicationContext(), token);
        }

        // Subscribe to or unsubscribe from notification topics according to the user's settings
        FirebaseMessaging.getInstance().subscribeToTopic("TopicGeneral");

        FirebaseMessaging.getInstance().subscribeToTopic("TopicUpdate");

        // Each setting is stored as a string where "0" means off and any other value subscribes.
        // The same pattern repeats for every topic below, so the subscriptions mirror the stored
        // settings on each creation.
        if (!(UserPrefs.getNotificationMinutes(HomeActivity.this).equals("0"))) {
            FirebaseMessaging.getInstance().subscribeToTopic("MinitsTopic");
        }
        else
        {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("MinitsTopic");
        }
        if (!(UserPrefs.getNotificationYellow(HomeActivity.this).equals("0"))){
                FirebaseMessaging.getInstance().subscribeToTopic("TopicYellowCard");
        }
        else
        {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("TopicYellowCard");
        }
        if (!(UserPrefs.getNotificationRed(HomeActivity.this).equals("0"))){
                FirebaseMessaging.getInstance().subscribeToTopic("TopicRedCard");
        }
        else
        {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("TopicRedCard");
        }

        if (!(UserPrefs.getNotificationAlert(HomeActivity.this).equals("0"))) {
            FirebaseMessaging.getInstance().subscribeToTopic("TopicReminder");
        }
        else
        {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("TopicReminder");
        }
        if (!(UserPrefs.getNotificationGoals(HomeActivity.this).equals("0"))) {
            FirebaseMessaging.getInstance().subscribeToTopic("TopicGoals");
        }
        else
        {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("TopicGoals");
        }
        if (!(UserPrefs.getNotificationStart(HomeActivity.this).equals("0"))) {
            FirebaseMessaging.getInstance().subscribeToTopic("TopicStartMatch");
        }
        else
        {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("TopicStartMatch");
        }
        if (!(UserPrefs.getNotificationEnd(HomeActivity.this).equals("0"))) {
            FirebaseMessaging.getInstance().subscribeToTopic("TopicEndMatch");
        }
        else
        {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("TopicEndMatch");
        }

        if (!(UserPrefs.getNotificationMatchScores(HomeActivity.this).equals("0"))) {
            FirebaseMessaging.getInstance().subscribeToTopic("TopicMatchScore");
        }
        else
        {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("TopicMatchScore");
        }
        if (!(UserPrefs.getNotificationMatchHalfScores(HomeActivity.this).equals("0"))) {
            FirebaseMessaging.getInstance().subscribeToTopic("TopicMatchHalfScore");
        }
        else
        {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("TopicMatchHalfScore");
        }
        if (!(UserPrefs.getNotificationGoals(HomeActivity.this).equals("0"))) {
            FirebaseMessaging.getInstance().subscribeToTopic("TopicGoals");
        }
        else
        {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("TopicGoals");
        }

        if (!(UserPrefs.getNotificationVideos(HomeActivity.this).equals("0"))) {
            FirebaseMessaging.getInstance().subscribeToTopic("TopicVideos");
        }
        else
        {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("TopicVideos");
        }

        if (!(UserPrefs.getNotificationNews(HomeActivity.this).equals("0"))) {
            FirebaseMessaging.getInstance().subscribeToTopic("TopicNews");
        }
        else
        {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("TopicNews");
        }
        // TopicNews is shared by the news and breaking settings. It is subscribed when either is
        // on and unsubscribed only when both are "0". This block must stay after the news block
        // because it can undo that block's unsubscribe; for example, news "0" with breaking "1"
        // ends subscribed.
        if (!(UserPrefs.getNotificationBreaking(HomeActivity.this).equals("0")))
        {
            FirebaseMessaging.getInstance().subscribeToTopic("TopicNews");
        }else if (UserPrefs.getNotificationNews(HomeActivity.this).equals("0")) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("TopicNews");
        }

        // Runs last, after the home page is shown, so whatever a deep link opens lands on top of
        // it; the loads it starts finish asynchronously.
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An intent delivered to the already running instance gets the same deep-link handling as
        // the launch intent.
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Empty body, so any setTitle call on this activity has no effect.
     */
    @Override
    public void setTitle(CharSequence title) {}

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // Row 0 opens no page; row n shows fragments[n-1]. For example, row 3 shows the news
            // fragment at index 2.
            if (position > 0) {
                showFragment(position - 1, false);
            }
        }
    }

    /**
     * First step of a two-request chain. It shows the dialog and posts the Base64 JPEG under
     * img64. On success the server's imgName goes to updateProfile, which keeps the dialog up; a
     * parse failure or a network error shows a toast and hides the dialog.
     */
    private void uploadUserImage(String imgEncoded) {
        progressDialog.show();
        ApiRequest request = new ApiRequest(ApiRequest.RequestType.UPLOAD_USER_IMAGE, "http://203.0.113.10/ClubApp/WebServices/uploadImageUser", ApiRequest.HttpMethod.POST_REQUEST);

        JSONObject body = new JSONObject();
        try {
            body.put("img64", imgEncoded);
        } catch (Exception e) {
            e.printStackTrace();
        }

        request.setBody(body.toString());
        new ContentLoadTask(request, new ApiTask.ResponseListener() {
            @Override
            public void onResponse(ApiTask apiTask) {
                try {
                    JSONObject response = new JSONObject(apiTask.getResponse());
                    String path = response.getString("imgName");

                    updateProfile(path);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(HomeActivity.this, HomeActivity.this.getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();
                    progressDialog.hide();
                }
            }

            @Override
            public void onError(String error) {
                Toast.makeText(HomeActivity.this,error, Toast.LENGTH_LONG).show();
                progressDialog.hide();
            }
        }, HomeActivity.this).execute();
    }

    /**
     * Second step of the image chain. It resends the whole stored profile with the new image name,
     * including every notification setting, so the server record carries all current preferences.
     * A status of 1 counts as success; any other status or a parse failure shows the login error
     * toast and hides the dialog.
     */
    private void updateProfile(final String imgUrl) {
        ApiRequest request = new ApiRequest(ApiRequest.RequestType.GET_LEGENDS, "http://203.0.113.10/ClubApp/WebServices/updateProfile", ApiRequest.HttpMethod.POST_REQUEST);

        JSONObject body = new JSONObject();
        try {
            body.put("userId", UserPrefs.getUserId(HomeActivity.this));
            body.put("name", UserPrefs.getName(HomeActivity.this));
            body.put("email", UserPrefs.getEmail(HomeActivity.this));
            body.put("Password", UserPrefs.getPassword(HomeActivity.this));
            body.put("profileImage",imgUrl);
            body.put("mobileNumber", UserPrefs.getMobileNumber(HomeActivity.this));
            body.put("accessToken", UserPrefs.getAccessToken(HomeActivity.this));
            body.put("notificationAlert", UserPrefs.getNotificationAlert(HomeActivity.this));
            body.put("notificationEnd", UserPrefs.getNotificationEnd(HomeActivity.this));
            body.put("notificationGoals", UserPrefs.getNotificationGoals(HomeActivity.this));
            body.put("notificationMatchHalfScores", UserPrefs.getNotificationMatchHalfScores(HomeActivity.this));
            body.put("notificationMatchScores", UserPrefs.getNotificationMatchScores(HomeActivity.this));
            body.put("notificationNews", UserPrefs.getNotificationNews(HomeActivity.this));
            body.put("notificationRed", UserPrefs.getNotificationRed(HomeActivity.this));
            body.put("notificationStart", UserPrefs.getNotificationStart(HomeActivity.this));
            body.put("notificationVideos", UserPrefs.getNotificationVideos(HomeActivity.this));
            body.put("notificationYellow", UserPrefs.getNotificationYellow(HomeActivity.this));
            body.put("notificationBreaking", UserPrefs.getNotificationBreaking(HomeActivity.this));
            body.put("notificationMinits", UserPrefs.getNotificationMinutes(HomeActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        request.setBody(body.toString());
        new ContentLoadTask(request, new ApiTask.ResponseListener() {
            @Override
            public void onResponse(ApiTask apiTask) {
                try {
                    JSONObject response = new JSONObject(apiTask.getResponse());
                    if (response.getInt("status") == 1) {
                        JSONObject record = response.getJSONObject("user");
                        // Stores the image value the server returned rather than imgUrl. It then
                        // refreshes the settings fragment in the last array slot and the drawer so
                        // both show the new picture.
                        UserPrefs.setProfileImage(record.getString("profileImage"), HomeActivity.this);


                        ((SettingsFragment) HomeActivity.fragments[HomeActivity.fragments.length - 1]).adapter.notifyDataSetChanged();
                        drawerAdapter.notifyDataSetChanged();
                        // The dialog is hidden two seconds later on the main thread, posted
                        // through the list view's handler.
                        drawerList.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.hide();
                            }
                        }, 2000);

                    }
                    else {
                        Toast.makeText(HomeActivity.this,HomeActivity.this.getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();
                        progressDialog.hide();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(HomeActivity.this, HomeActivity.this.getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();
                    progressDialog.hide();
                }
            }

            @Override
            public void onError(String error) {
                Toast.makeText(HomeActivity.this,error, Toast.LENGTH_LONG).show();
                progressDialog.hide();
            }
        }, HomeActivity.this).execute();
    }

    /**
     * Relies on index 4 of fragments being the matches fragment.
     */
    public static MatchesFragment getMatchFragment() {
        return (MatchesFragment) fragments[4];
    }

    /**
     * Requests the first news page (lastId 0, lang 0, flag 1) and adds userId only when the user
     * is logged in. The result comes back to this activity's onResponse, which tells it apart by
     * the GET_NEWS_TOP type.
     */
    private void loadTopNews() {
        ApiRequest request = new ApiRequest(ApiRequest.RequestType.GET_NEWS_TOP, "http://203.0.113.10/ClubApp/WebServices/getNews", ApiRequest.HttpMethod.POST_REQUEST);

        JSONObject body = new JSONObject();
        try {
            body.put("lastId", 0);
            body.put("lang", 0);
            body.put("flag", 1);

            if (UserPrefs.isLoggedIn(HomeActivity.this)) {
                body.put("userId", UserPrefs.getUserId(HomeActivity.this));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setBody(body.toString());

        new ContentLoadTask(request, HomeActivity.this, HomeActivity.this).execute();
    }

    private void loadUpcomingMatch() {
        // Fetches the match named by matchId. The first parsed match becomes the selected match;
        // an empty list or an error changes nothing and shows nothing.
        ApiRequest request = new ApiRequest(ApiRequest.RequestType.GET_UPCOMMING_MATCH, "http://203.0.113.10/ClubApp/WebServices/getMatchById", ApiRequest.HttpMethod.POST_REQUEST);

        JSONObject body = new JSONObject();
        try {
            body.put("matchId", matchId);
        } catch (JSONException e) {
            return;
        }

        request.setBody(body.toString());

        new ContentLoadTask(request, new ApiTask.ResponseListener() {
            @Override
            public void onResponse(ApiTask apiTask) {
                ArrayList<FeedItem> matches = ResponseParser.parseMatches(apiTask.getResponse());

                if (matches.size() != 0) {
                    BrivoTraApp.selectedMatch = matches.get(0);
                    BrivoTraApp.hasSelectedMatch = true;

                    // pageType picks the tab: 3 sets matchTabIndex to 0, 4 and 9 set
                    // pendingLiveMatchTab to 0, and 5 sets it to 1. handleIntent calls this method
                    // for 3, 4, 5 and 9 only.
                    if (HomeActivity.this.pageType == 3) {
                        BrivoTraApp.matchTabIndex = 0;
                    }
                    else if (HomeActivity.this.pageType == 4 || HomeActivity.this.pageType == 9) {
                        BrivoTraApp.pendingLiveMatchTab = 0;
                    }
                    else if (HomeActivity.this.pageType == 5) {
                        BrivoTraApp.pendingLiveMatchTab = 1;
                    }

                    ((MatchesFragment) fragments[4]).selectFirstTab = true;

                    ((MatchesFragment) fragments[4]).showFirstTab();

                    // The first-tab flag and showFirstTab are applied to the shared fragment
                    // instance before it is swapped in.
                    showFragment(4, false);
                }
            }

            @Override
            public void onError(String error) {}
        }, HomeActivity.this).execute();
    }

    /**
     * Same request shape as loadTopNews but with flag 0 and the articles endpoint; onResponse
     * handles it under the GET_ARTICLES type.
     */
    private void loadArticles() {
        ApiRequest request = new ApiRequest(ApiRequest.RequestType.GET_ARTICLES, "http://203.0.113.10/ClubApp/WebServices/getArticles", ApiRequest.HttpMethod.POST_REQUEST);

        JSONObject body = new JSONObject();
        try {
            body.put("lastId", 0);
            body.put("lang", 0);
            body.put("flag", 0);

            if (UserPrefs.isLoggedIn(HomeActivity.this)) {
                body.put("userId", UserPrefs.getUserId(HomeActivity.this));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setBody(body.toString());

        new ContentLoadTask(request, HomeActivity.this, HomeActivity.this).execute();
    }

    /**
     * Tries the store app's market: link first. When no app can handle it,
     * ActivityNotFoundException falls back to the store's web page for the same package.
     */
    private void rateApp() {
        String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * fragment must be a valid index into fragments, or the array access throws. The back flag is
     * recorded globally first. currentPage and the drawer highlight change only for a non-null
     * slot, and the drawer closes even when nothing was shown.
     */
    public void showFragment(int fragment, boolean back) {
        BrivoTraApp.isBack = back;

        Fragment cFragment = fragments[fragment];
        if (cFragment != null) {
            BrivoTraApp.currentPage = fragment;
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, cFragment).commit();

            drawerAdapter.selectedPosition = fragment;
            drawerAdapter.notifyDataSetChanged();
        }

        // The last slot, settings, is never marked checked in the list.
        if (fragment != fragments.length - 1) {
            drawerList.setItemChecked(fragment, true);
        }

        drawerLayout.closeDrawer(leftDrawer);
    }

    /**
     * Shared callback for loadTopNews and loadArticles, told apart by request type. Both branches
     * copy the parsed list into the global articles array, select the entry whose id equals
     * matchId, and open the article screen: news with type 1, articles with type 0 and flag 0. The
     * news loop has no break, so with duplicate ids the last match wins, while the articles loop
     * keeps the first. When no id matches, selectedArticle keeps its previous value.
     */
    @Override
    public void onResponse(ApiTask apiTask) {
        if (apiTask.getType() == ApiRequest.RequestType.GET_NEWS_TOP) {
            ArrayList<NewsArticle> news = ResponseParser.parseNewsArticles(apiTask.getResponse());

            BrivoTraApp.articles = new NewsArticle[news.size()];
            for (int i = 0; i < news.size(); i++) {
                BrivoTraApp.articles[i] = news.get(i);
            }

            for (NewsArticle cp : BrivoTraApp.articles) {
                if (cp.getId() == matchId) {
                    BrivoTraApp.selectedArticle = cp;
                }
            }

            Intent intent = new Intent(HomeActivity.this, ArticleInnerActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        }

        else if (apiTask.getType() == ApiRequest.RequestType.GET_ARTICLES) {
            ArrayList<NewsArticle> articles = ResponseParser.parseArticleList(apiTask.getResponse());

            BrivoTraApp.articles = new NewsArticle[articles.size()];
            for (int i = 0; i < articles.size(); i++) {
                BrivoTraApp.articles[i] = articles.get(i);
            }

            for (NewsArticle cArticle : BrivoTraApp.articles) {
                if (cArticle.getId() == matchId) {
                    BrivoTraApp.selectedArticle = cArticle;
                    break;
                }
            }

            Intent intent = new Intent(HomeActivity.this, ArticleInnerActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra("flag", 0);
            startActivity(intent);
        }
    }

    /**
     * Load failures for news and articles are ignored, so no screen opens.
     */
    @Override
    public void onError(String error) {}

    /**
     * Acts only when both Id and type are present as strings. An empty Id becomes 0; otherwise
     * both values go through Integer.parseInt, which throws NumberFormatException on non-numeric
     * text. For example, Id "42" with type "5" sets matchId to 42 and loads the match, whose
     * callback sets pendingLiveMatchTab to 1. Types 1, 2, 3, 4, 5, 7 and 9 start an action; any
     * other type only updates the two fields.
     */
    public void handleIntent(Intent intent) {
        Bundle extra = intent.getExtras();
        if (extra != null && extra.getString("Id") != null && extra.getString("type") != null) {

            if (extra.getString("Id").equals("")) {
                matchId = 0;
            }
            else {
                matchId = Integer.parseInt(extra.getString("Id"));
            }

            pageType = Integer.parseInt(extra.getString("type"));

            if (pageType == 1) {
                loadTopNews();
            }
            else if (pageType == 2) {
                loadArticles();
            }
            else if (pageType == 3 || pageType == 4 || pageType == 5 || pageType == 9) {
                loadUpcomingMatch();
            }
            else if (pageType == 7) {
                rateApp();
            }
        }
    }

    /**
     * Shows seven overlay views at most once per process, and only while the show_chalkboard
     * preference is true, which is its default. Each overlay hides itself when tapped, but only a
     * tap on the seventh stores false, so later launches skip them. The pending flag is cleared
     * after the listeners are set, so later calls in the same process do nothing even while
     * overlays remain visible.
     */
    public void showChalkboard() {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        boolean to_show = preferences.getBoolean("show_chalkboard", true);

        if (chalkboardPending && to_show) {
            findViewById(R.id.chalckboard1).setVisibility(View.VISIBLE);
            findViewById(R.id.chalckboard2).setVisibility(View.VISIBLE);
            findViewById(R.id.chalckboard3).setVisibility(View.VISIBLE);
            findViewById(R.id.chalckboard4).setVisibility(View.VISIBLE);
            findViewById(R.id.chalckboard5).setVisibility(View.VISIBLE);
            findViewById(R.id.chalckboard6).setVisibility(View.VISIBLE);
            findViewById(R.id.chalckboard7).setVisibility(View.VISIBLE);

            findViewById(R.id.chalckboard1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.chalckboard1).setVisibility(View.GONE);
                }
            });

            findViewById(R.id.chalckboard2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.chalckboard2).setVisibility(View.GONE);
                }
            });

            findViewById(R.id.chalckboard3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.chalckboard3).setVisibility(View.GONE);
                }
            });

            findViewById(R.id.chalckboard4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.chalckboard4).setVisibility(View.GONE);
                }
            });

            findViewById(R.id.chalckboard5).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.chalckboard5).setVisibility(View.GONE);
                }
            });

            findViewById(R.id.chalckboard6).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.chalckboard6).setVisibility(View.GONE);
                }
            });

            findViewById(R.id.chalckboard7).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.chalckboard7).setVisibility(View.GONE);

                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    preferences.edit().putBoolean("show_chalkboard", false).apply();

                }
            });

            chalkboardPending = false;
        }

    }

    // Saves a screenshot of the main view to external storage and shares it
    @Override
    public void shareScreenshot() {
        // Does nothing unless requestStoragePermission returns true and external storage is
        // mounted.
        if (requestStoragePermission()) {
            View content = findViewById(R.id.LinearLayout_WholeView);


            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // Images go into a ClubImages folder at the external storage root, created on
                // first use.
                File wallpaperDirectory = new File(Environment.getExternalStorageDirectory() + "/ClubImages");
                if (!wallpaperDirectory.exists()) {
                    wallpaperDirectory.mkdir();
                }
                boolean success;

                // The view's drawing cache supplies the bitmap. It is destroyed after the try
                // block on every path, since the catch does not rethrow.
                content.setDrawingCacheEnabled(true);
                content.buildDrawingCache(true);
                Bitmap b = content.getDrawingCache();

                // The file name is the current time in milliseconds plus .jpg, so captures taken
                // in different milliseconds get different files.
                String timeStamp = System.currentTimeMillis() + ".jpg";
                String path = wallpaperDirectory + "/" + timeStamp;
                File imageFile = new File(path);

                try {
                    imageFile.createNewFile();

                    // Keeps the full width and the top height/1.2 of the capture, about 83%; for
                    // example, an image 1920 pixels tall keeps 1600.
                    b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), (int)(b.getHeight()/1.2));
                    FileOutputStream fout = new FileOutputStream(imageFile);
                    // Writes a JPEG at quality 100; the chooser opens only if compress reports
                    // success.
                    success = b.compress(Bitmap.CompressFormat.JPEG, 100, fout);

                    fout.close();

                    if (success) {
                        String shareImagePath = imageFile.getAbsoluteFile().getPath();

                        if (!shareImagePath.startsWith("file://")) {
                            shareImagePath = "file://" + shareImagePath;
                        }

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(shareImagePath));

                        startActivity(Intent.createChooser(intent, "Share via"));
                    }

                    fout.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                content.destroyDrawingCache();

            }
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == 1001 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri imageUri = data.getData();
                try {
                    InputStream stream = getContentResolver().openInputStream(imageUri);
                    selectedImage = BitmapFactory.decodeStream(stream);
                    stream.close();
                    if (selectedImage != null) {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        selectedImage.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream);

                        String encodedImage = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

                        uploadUserImage(encodedImage);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (BrivoTraApp.currentPage != 0) {
            showFragment(0, false);
        }
        else {
            super.onBackPressed();
        }
    }
}
