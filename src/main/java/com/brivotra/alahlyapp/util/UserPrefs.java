/*
 * Wraps one private SharedPreferences file named "user" behind static getters and setters. Every
 * call opens the file through the given Context, and nothing is cached here. String values go
 * through get and put, with each getter supplying its own default; boolean flags are read and
 * written with their own defaults. Every write uses apply, which updates the in-memory copy at
 * once and saves to disk in the background, so a read right after a write sees the new value.
 * logout clears the whole file, after which each getter returns its default again.
 */
package com.brivotra.alahlyapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Patterns;

/**
 * The user's stored account, login state, notification flags and settings. Notification flags are
 * "1" (on, the default) or "0".
 */
public class UserPrefs {
    /**
     * Looked up on each call. The framework hands back the same instance for a given name within a
     * process, so all calls share one state.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /**
     * Returns fallback only when the key is absent, and a stored empty string comes back as is. A
     * key holding a non-string value makes getString throw ClassCastException.
     */
    private static String get(String key, String fallback, Context context) {
        return prefs(context).getString(key, fallback);
    }

    /**
     * Each put opens and applies its own editor, so two puts in a row are two separate writes, not
     * one atomic change.
     */
    private static void put(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Overloaded on the value's type. Passing a boolean stores a boolean, and only getBoolean can
     * read that key back.
     */
    private static void put(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Null is rejected before the matcher runs. Otherwise the whole string must match the platform
     * email pattern, so text with surrounding spaces fails.
     */
    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Defaults to false, so a fresh install, or a file cleared by logout, reads as logged out.
     */
    public static boolean isLoggedIn(Context context) {
        return prefs(context).getBoolean("loggedIn", false);
    }

    public static void setLoggedIn(Context context) {
        put("loggedIn", true, context);
    }

    public static void setLoginSkipped(Context context) {
        put("loginSkipped", true, context);
    }

    /** Forgets the user and every setting. */
    public static void logout(Context context) {
        // clear followed by apply wipes every key in the file, including loginSkipped and all
        // notification flags, which fall back to their default of on.
        prefs(context).edit().clear().apply();
    }

    public static boolean isNotificationsEnabled(Context context) {
        // Defaults to true, so notifications count as on until they are set to false.
        return prefs(context).getBoolean("notificationsEnabled", true);
    }

    public static void setNotificationsEnabled(boolean enabled, Context context) {
        put("notificationsEnabled", enabled, context);
    }

    public static boolean isOptionEnabled(Context context) {
        return prefs(context).getBoolean("optionEnabled", true);
    }

    public static void setOptionEnabled(boolean enabled, Context context) {
        put("optionEnabled", enabled, context);
    }

    public static void setFacebookToken(String token, Context context) {
        put("facebookToken", token, context);
    }

    /**
     * String getters default to the empty string, so a caller cannot tell an unset value from a
     * stored empty one.
     */
    public static String getUserId(Context context) {
        return get("userId", "", context);
    }

    public static void setUserId(String value, Context context) {
        put("userId", value, context);
    }

    public static String getName(Context context) {
        return get("name", "", context);
    }

    public static void setName(String value, Context context) {
        put("name", value, context);
    }

    public static String getEmail(Context context) {
        return get("email", "", context);
    }

    public static void setEmail(String value, Context context) {
        put("email", value, context);
    }

    public static String getPassword(Context context) {
        return get("password", "", context);
    }

    public static void setPassword(String value, Context context) {
        put("password", value, context);
    }

    public static String getProfileImage(Context context) {
        return get("profileImage", "", context);
    }

    public static void setProfileImage(String value, Context context) {
        put("profileImage", value, context);
    }

    public static String getMobileNumber(Context context) {
        return get("mobileNumber", "", context);
    }

    public static void setMobileNumber(String value, Context context) {
        put("mobileNumber", value, context);
    }

    public static String getAccessToken(Context context) {
        return get("accessToken", "", context);
    }

    public static void setAccessToken(String value, Context context) {
        put("accessToken", value, context);
    }

    /**
     * These per-event flags are strings, unlike the boolean notificationsEnabled. They use the
     * string put and default to "1", and any text stored in them is returned unchanged.
     */
    public static String getNotificationAlert(Context context) {
        return get("notificationAlert", "1", context);
    }

    /**
     * Setter names put the event before Notification while getter names put it after, but both use
     * the same key.
     */
    public static void setAlertNotification(String value, Context context) {
        put("notificationAlert", value, context);
    }

    public static String getNotificationEnd(Context context) {
        return get("notificationEnd", "1", context);
    }

    public static void setEndNotification(String value, Context context) {
        put("notificationEnd", value, context);
    }

    public static String getNotificationGoals(Context context) {
        return get("notificationGoals", "1", context);
    }

    public static void setGoalsNotification(String value, Context context) {
        put("notificationGoals", value, context);
    }

    public static String getNotificationMatchHalfScores(Context context) {
        return get("notificationMatchHalfScores", "1", context);
    }

    public static void setMatchHalfScoresNotification(String value, Context context) {
        put("notificationMatchHalfScores", value, context);
    }

    public static String getNotificationMatchScores(Context context) {
        return get("notificationMatchScores", "1", context);
    }

    public static void setMatchScoresNotification(String value, Context context) {
        put("notificationMatchScores", value, context);
    }

    public static String getNotificationNews(Context context) {
        return get("notificationNews", "1", context);
    }

    public static void setNewsNotification(String value, Context context) {
        put("notificationNews", value, context);
    }

    public static String getNotificationRed(Context context) {
        return get("notificationRed", "1", context);
    }

    public static void setRedNotification(String value, Context context) {
        put("notificationRed", value, context);
    }

    public static String getNotificationStart(Context context) {
        return get("notificationStart", "1", context);
    }

    public static void setStartNotification(String value, Context context) {
        put("notificationStart", value, context);
    }

    public static String getNotificationVideos(Context context) {
        return get("notificationVideos", "1", context);
    }

    public static void setVideosNotification(String value, Context context) {
        put("notificationVideos", value, context);
    }

    public static String getNotificationYellow(Context context) {
        return get("notificationYellow", "1", context);
    }

    public static void setYellowNotification(String value, Context context) {
        put("notificationYellow", value, context);
    }

    public static String getNotificationBreaking(Context context) {
        return get("notificationBreaking", "1", context);
    }

    public static void setBreakingNotification(String value, Context context) {
        put("notificationBreaking", value, context);
    }

    /**
     * Same pattern as the other event flags: a string write and a default of "1" when unset or
     * after logout.
     */
    public static String getNotificationMinutes(Context context) {
        return get("notificationMinutes", "1", context);
    }

    public static void setMinutesNotification(String value, Context context) {
        put("notificationMinutes", value, context);
    }
}
