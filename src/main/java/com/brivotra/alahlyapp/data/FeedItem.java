/*
 * Carries one match as string fields filled through setters, plus a kick-off time in milliseconds
 * that orders matches and marks when one is over. Setting the date parses it with ArabicDate and
 * overwrites the timestamp, so a setTimestamp made earlier is lost and one made later wins.
 * compareTo sorts on that timestamp, and getExpiryTime adds the fixed match length to it. Being
 * Serializable, the whole object can be written out at once, including the reminder and calendar
 * ids stored with it.
 */
package com.brivotra.alahlyapp.data;

import com.brivotra.alahlyapp.util.ArabicDate;

import java.io.Serializable;

/**
 * A match of the club against an opponent; the server sends no name or logo for the club, so the
 * screens show their own.
 */
public class FeedItem implements Serializable, Comparable<FeedItem> {
    /** Minutes from kick-off after which a match is over. */
    private static final long MATCH_MINUTES = 105;

    /**
     * Public, and also reached through getIsMatchHome and setIsMatchHome; both paths read and
     * write the same field.
     */
    public String isMatchHome;
    private int reminderId;           // row id of a stored reminder
    private long timestamp;           // kick-off, from the date
    private long calendarEventId;     // calendar event id of the reminder, -1 for none
    private String championshipTitle;
    private String date;
    private String firstHalfScoreTeam1;
    private String firstHalfScoreTeam2;
    private String hasEnded;
    private String id;
    private String stadiumName;
    private String secondHalfScoreTeam1;
    private String secondHalfScoreTeam2;
    private String opponentLogo;
    private String opponentName;
    private String ahlyScore;
    private String opponentScore;

    /**
     * Earliest kick-off sorts first: 1000 against 2000 gives -1, and equal timestamps give 0. It
     * compares rather than subtracting the longs, so a large gap cannot overflow the int result.
     */
    public int compareTo(FeedItem other) {
        return timestamp < other.timestamp ? -1 : timestamp == other.timestamp ? 0 : 1;
    }

    /**
     * 105 * 60 * 1000 = 6,300,000 ms, so a kick-off at t is over at t + 6,300,000. The product is
     * done in long arithmetic because MATCH_MINUTES is a long. If no date or timestamp was set,
     * the result is 6,300,000.
     */
    public long getExpiryTime() {
        return timestamp + MATCH_MINUTES * 60 * 1000;
    }

    /**
     * Returns an empty string for every match, whatever the fields hold.
     */
    public String getAhlyLogo() {
        return "";
    }

    /**
     * Returns the same fixed Arabic name for every match, with no field involved.
     */
    public String getAhlyName() {
        return "الأهلي";
    }

    public int getReminderId() {
        return reminderId;
    }

    public void setReminderId(int reminderId) {
        this.reminderId = reminderId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getCalendarEventId() {
        return calendarEventId;
    }

    public void setCalendarEventId(long calendarEventId) {
        this.calendarEventId = calendarEventId;
    }

    public String getChampionshipTitle() {
        return championshipTitle;
    }

    public void setChampionshipTitle(String championshipTitle) {
        this.championshipTitle = championshipTitle;
    }

    public String getDate() {
        return date;
    }

    /** Also sets the timestamp from the date. */
    public void setDate(String date) {
        this.date = date;
        // The date is parsed again on every call. What a text that ArabicDate cannot read leaves
        // in timeMillis depends on that class.
        this.timestamp = new ArabicDate(date).timeMillis;
    }

    public String getFirstHalfScoreTeam1() {
        return firstHalfScoreTeam1;
    }

    public void setFirstHalfScoreTeam1(String firstHalfScoreTeam1) {
        this.firstHalfScoreTeam1 = firstHalfScoreTeam1;
    }

    public String getFirstHalfScoreTeam2() {
        return firstHalfScoreTeam2;
    }

    public void setFirstHalfScoreTeam2(String firstHalfScoreTeam2) {
        this.firstHalfScoreTeam2 = firstHalfScoreTeam2;
    }

    public String getHasEnded() {
        return hasEnded;
    }

    public void setHasEnded(String hasEnded) {
        this.hasEnded = hasEnded;
    }

    public String getIsMatchHome() {
        return isMatchHome;
    }

    public void setIsMatchHome(String isMatchHome) {
        this.isMatchHome = isMatchHome;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStadiumName() {
        return stadiumName;
    }

    public void setStadiumName(String stadiumName) {
        this.stadiumName = stadiumName;
    }

    public String getSecondHalfScoreTeam1() {
        return secondHalfScoreTeam1;
    }

    public void setSecondHalfScoreTeam1(String secondHalfScoreTeam1) {
        this.secondHalfScoreTeam1 = secondHalfScoreTeam1;
    }

    public String getSecondHalfScoreTeam2() {
        return secondHalfScoreTeam2;
    }

    public void setSecondHalfScoreTeam2(String secondHalfScoreTeam2) {
        this.secondHalfScoreTeam2 = secondHalfScoreTeam2;
    }

    public String getOpponentLogo() {
        return opponentLogo;
    }

    public void setOpponentLogo(String opponentLogo) {
        this.opponentLogo = opponentLogo;
    }

    public String getOpponentName() {
        return opponentName;
    }

    public void setOpponentName(String opponentName) {
        this.opponentName = opponentName;
    }

    public String getAhlyScore() {
        return ahlyScore;
    }

    public void setAhlyScore(String ahlyScore) {
        this.ahlyScore = ahlyScore;
    }

    public String getOpponentScore() {
        return opponentScore;
    }

    public void setOpponentScore(String opponentScore) {
        this.opponentScore = opponentScore;
    }
}
