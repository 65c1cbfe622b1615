package com.brivotra.alahlyapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.brivotra.alahlyapp.data.ApiResponse;
import com.brivotra.alahlyapp.data.ArticleItem;
import com.brivotra.alahlyapp.data.FeedItem;
import com.brivotra.alahlyapp.data.MediaDetails;
import com.brivotra.alahlyapp.data.MediaItem;
import com.brivotra.alahlyapp.data.NewsArticle;
import com.brivotra.alahlyapp.data.PlayerProfile;

import java.util.ArrayList;

/** The application: the state the screens share, and the activities they hand on to each other. */
public class BrivoTraApp extends Application {
    private static BrivoTraApp instance;

    // lists loaded once and kept while the app runs
    public static NewsArticle[] newsArticles;           // top news
    public static NewsArticle[] articles;               // the list a notification opens an article of
    public static MediaItem[] mediaItems;               // social media posts
    public static ArrayList<FeedItem> matches;
    public static ArrayList<PlayerProfile> leagueTable;
    public static ArrayList<ApiResponse> albums;
    public static ArrayList<ApiResponse> otherAlbums;
    public static ArrayList<ApiResponse> images;        // the images the image pager shows

    // what the user picked, for the screen opened next
    public static NewsArticle selectedArticle;
    public static ArticleItem selectedPediaItem;
    public static MediaItem selectedMediaItem;
    public static MediaDetails sponsorZone;
    public static FeedItem selectedMatch;
    public static FeedItem liveMatch;                   // the next match, live or upcoming
    public static int currentImage;
    public static String currentTitle;                  // title of the section the user is in
    public static String pageTitle;

    // pages and tabs
    public static int currentPage;                      // page of the side menu
    public static int currentTabIndex;                  // tab of the matches screen
    public static int matchTabIndex;                    // tab of the upcoming match screen
    public static int liveMatchTab;                     // tab of the live match screen
    public static int pendingLiveMatchTab = -5;         // a tab asked for the live match screen, -5 for none
    public static boolean resetMatchTab;
    public static boolean landscapeTableShown;
    public static boolean showArticlesFirst;
    public static boolean hasSelectedMatch;
    public static boolean isBack;

    public Activity currentActivity;                    // the activity in front
    public Activity previousActivity;
    public Activity loginActivity;
    public Activity welcomeActivity;
    public Activity homeActivity;

    public static BrivoTraApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            public void onActivityCreated(Activity activity, Bundle state) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
