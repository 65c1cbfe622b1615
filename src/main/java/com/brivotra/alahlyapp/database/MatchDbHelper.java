/*
 * Stores a user's match reminders in a local SQLite table named matches, one row per saved match,
 * found again by the match's id together with a user id. A single shared helper is handed out by
 * getInstance. Its synchronized methods map each FeedItem field to a column on insert and update,
 * and map columns back by position when reading. Each operation opens the database, does its work
 * and closes it again. Raising the schema version makes onUpgrade drop the table and create it
 * again, so every saved row is lost on upgrade.
 */
package com.brivotra.alahlyapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivotra.alahlyapp.data.FeedItem;

import java.util.ArrayList;

public class MatchDbHelper extends SQLiteOpenHelper {
    /**
     * The one shared helper; it stays null until the first getInstance call.
     */
    private static MatchDbHelper instance = null;

    // Database version
    private static final int DATABASE_VERSION = 4;

    // Database name
    private static final String DATABASE_NAME = "Ahly_Matches_MY_Reminder.dp";

    /**
     * Private so that callers go through getInstance and share one helper.
     */
    private MatchDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates the helper on the first call and returns that same object afterwards, so the context
     * passed on later calls is not used. Unlike the data methods, this method is not synchronized.
     */
    public static MatchDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MatchDbHelper(context);
        }

        return instance;
    }

    // insert match
    // returns the row id, -1 if the insert fails, 0 on exception
    public synchronized long saveMatch(FeedItem match, long calendarEventId, String userId) {
        // Starts at 0, so an exception before or during the insert returns 0, while
        // SQLiteDatabase.insert itself reports a failed insert with -1.
        long rowId = 0;
        try{
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();

            values.put("championshipTitle", match.getChampionshipTitle());
            values.put("date", match.getDate());
            // dateLong holds the kick-off time in epoch milliseconds, the same timestamp
            // AlarmReceiver subtracts its lead time from.
            values.put("dateLong", match.getTimestamp());
            values.put("firstHalfScoreTeam1", match.getFirstHalfScoreTeam1());
            values.put("firstHalfScoreTeam2", match.getFirstHalfScoreTeam2());
            values.put("hasEnded", match.getHasEnded());
            values.put("isMatchHome", match.getIsMatchHome());
            values.put("match_id", match.getId());
            values.put("opponentLogo", match.getOpponentLogo());
            values.put("opponentName", match.getOpponentName());
            values.put("opponentScore", match.getOpponentScore());
            values.put("stadiumName", match.getStadiumName());
            values.put("secondHalfScoreTeam1", match.getSecondHalfScoreTeam1());
            values.put("secondHalfScoreTeam2", match.getSecondHalfScoreTeam2());
            // to_calendar and user_id are written only here. updateMatch leaves both unchanged, so
            // the stored calendar event id and owner stay as first saved.
            values.put("to_calendar", calendarEventId);
            values.put("user_id", userId);
            values.put("ahlyScore", match.getAhlyScore());

            // Inserting Row
            rowId = db.insert("matches", null, values);
            db.close(); // Closing database connection
        }catch(Exception e){
            e.printStackTrace();
        }
        return rowId;
    }


    public synchronized FeedItem findMatch(String matchId, String userId) {
        FeedItem match = null;

        // The column order here fixes the cursor indexes 0 to 16 used below, so adding or moving a
        // column means renumbering every getter in this method and in findMatchesByUser. user_id
        // is filtered on but not selected.
        String selectQuery = "SELECT _id,championshipTitle,date,dateLong,firstHalfScoreTeam1,"
                +"firstHalfScoreTeam2,hasEnded,isMatchHome,match_id,opponentLogo,opponentName,"
                +"opponentScore,stadiumName,secondHalfScoreTeam1,secondHalfScoreTeam2,to_calendar," +
                "ahlyScore FROM matches WHERE match_id=? AND user_id=?";

        try{
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{matchId, userId});
            // Only the first matching row is read. With no matching row the method returns null,
            // and it also returns null if the query throws.
            if (cursor.moveToFirst()) {
                match = new FeedItem();

                // The table's own _id becomes the reminder id; it is separate from match_id, which
                // is restored through setId.
                match.setReminderId(cursor.getInt(0));

                match.setChampionshipTitle(cursor.getString(1));
                match.setDate(cursor.getString(2));
                match.setTimestamp(cursor.getLong(3));
                match.setFirstHalfScoreTeam1(cursor.getString(4));
                match.setFirstHalfScoreTeam2(cursor.getString(5));
                match.setHasEnded(cursor.getString(6));
                match.setIsMatchHome(cursor.getString(7));
                match.setId(cursor.getString(8));
                match.setOpponentLogo(cursor.getString(9));
                match.setOpponentName(cursor.getString(10));
                match.setOpponentScore(cursor.getString(11));
                match.setStadiumName(cursor.getString(12));
                match.setSecondHalfScoreTeam1(cursor.getString(13));
                match.setSecondHalfScoreTeam2(cursor.getString(14));
                // Reads back the calendar event id that saveMatch stored from its calendarEventId
                // argument.
                match.setCalendarEventId(cursor.getLong(15));
                match.setAhlyScore(cursor.getString(16));
            }
            cursor.close();
            db.close();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return match;
    }

    // Getting all matches of a user
    public synchronized ArrayList<FeedItem> findMatchesByUser(String userId) {

        // Returned empty when the user has no rows or when the query fails before the first row.
        // If reading throws part-way, the rows already added are still returned.
        ArrayList<FeedItem> feedList = new ArrayList<FeedItem>();
        FeedItem match;
        String selectQuery = "SELECT _id,championshipTitle,date,dateLong,firstHalfScoreTeam1,"
                +"firstHalfScoreTeam2,hasEnded,isMatchHome,match_id,opponentLogo,opponentName,"
                +"opponentScore,stadiumName,secondHalfScoreTeam1,secondHalfScoreTeam2,to_calendar," +
                "ahlyScore FROM matches WHERE user_id=?";
        try{
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{userId});
            // moveToFirst returns false for an empty result, which skips the do-while so that it
            // never reads from an empty cursor.
            if (cursor.moveToFirst()) {
                do {
                    match = new FeedItem();

                    match.setReminderId(cursor.getInt(0));

                    match.setChampionshipTitle(cursor.getString(1));
                    match.setDate(cursor.getString(2));
                    match.setTimestamp(cursor.getLong(3));
                    match.setFirstHalfScoreTeam1(cursor.getString(4));
                    match.setFirstHalfScoreTeam2(cursor.getString(5));
                    match.setHasEnded(cursor.getString(6));
                    match.setIsMatchHome(cursor.getString(7));
                    match.setId(cursor.getString(8));
                    match.setOpponentLogo(cursor.getString(9));
                    match.setOpponentName(cursor.getString(10));
                    match.setOpponentScore(cursor.getString(11));
                    match.setStadiumName(cursor.getString(12));
                    match.setSecondHalfScoreTeam1(cursor.getString(13));
                    match.setSecondHalfScoreTeam2(cursor.getString(14));
                    match.setCalendarEventId(cursor.getLong(15));
                    match.setAhlyScore(cursor.getString(16));

                    feedList.add(match);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return feedList;
    }

    // Updating single match
    public synchronized void updateMatch(FeedItem match, String userId) {
        try{
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();

            values.put("championshipTitle", match.getChampionshipTitle());
            values.put("date", match.getDate());
            values.put("dateLong", match.getTimestamp());
            values.put("firstHalfScoreTeam1", match.getFirstHalfScoreTeam1());
            values.put("firstHalfScoreTeam2", match.getFirstHalfScoreTeam2());
            values.put("hasEnded", match.getHasEnded());
            values.put("isMatchHome", match.getIsMatchHome());
            values.put("match_id", match.getId());
            values.put("opponentLogo", match.getOpponentLogo());
            values.put("opponentName", match.getOpponentName());
            values.put("opponentScore", match.getOpponentScore());
            values.put("stadiumName", match.getStadiumName());
            values.put("secondHalfScoreTeam1", match.getSecondHalfScoreTeam1());
            values.put("secondHalfScoreTeam2", match.getSecondHalfScoreTeam2());
            // Every field except to_calendar and user_id is rewritten from the item, so a null
            // getter value clears that column.
            values.put("ahlyScore", match.getAhlyScore());

            // Updating Row
            db.update("matches", values, "match_id=? AND user_id=?",
                    new String[]{match.getId(), userId});
            db.close(); // Closing database connection
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    // Deleting single match
    public synchronized void deleteMatch(String matchId, String userId) {
        try{
            SQLiteDatabase db = this.getReadableDatabase();
            // Deletes every row with this match id for this user, duplicates included.
            db.delete("matches", "match_id=? AND user_id=?",
                    new String[]{matchId, userId});
            db.close();
        }catch(Exception e){
            e.printStackTrace();
        }
    }



    @Override
    public void onCreate(SQLiteDatabase db) {
        // Scores, flags and the readable date are stored as TEXT, while dateLong and to_calendar
        // are INTEGER so they can hold millisecond times and calendar event ids. _id INTEGER
        // PRIMARY KEY is SQLite's row id, which is the value insert returns.
        String CREATE_MATCHES_TABLE = "CREATE TABLE matches (_id INTEGER PRIMARY KEY,"
                +"championshipTitle"+" TEXT,"
                +"date"+" TEXT,"
                +"dateLong"+" INTEGER,"
                +"firstHalfScoreTeam1"+" TEXT,"
                +"firstHalfScoreTeam2"+" TEXT,"
                +"hasEnded"+" TEXT,"
                +"isMatchHome"+" TEXT,"
                +"match_id"+" TEXT,"
                +"opponentLogo"+" TEXT,"
                +"opponentName"+" TEXT,"
                +"opponentScore"+" TEXT,"
                +"stadiumName"+" TEXT,"
                +"secondHalfScoreTeam1"+" TEXT,"
                +"secondHalfScoreTeam2"+" TEXT,"
                +"to_calendar"+" INTEGER,"
                +"user_id"+" TEXT,"
                +"ahlyScore"+" TEXT "+")";
        db.execSQL(CREATE_MATCHES_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS matches");

        // Create tables again
        onCreate(db);
    }

}
