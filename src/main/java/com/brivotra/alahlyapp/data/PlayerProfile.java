/*
 * Holds one table row as strings: the team's name and logo, its tallies and the form array. No
 * field is parsed or checked, so points or goal difference compared as strings order as text, not
 * as numbers. goalDifference is stored as given, not computed from goalsFor and goalsAgainst.
 */
package com.brivotra.alahlyapp.data;

import java.io.Serializable;

/** A row of the league table (or a team a legend played for). */
public class PlayerProfile implements Serializable {
    /**
     * The only public field, read and written directly; no accessor limits its length or contents.
     */
    public String[] form;
    private String id;
    private String goalDifference;
    private String goalsFor;
    private String goalsAgainst;
    private String draws;
    private String losses;
    /**
     * Independent of wins, draws and losses; nothing here keeps it equal to their sum.
     */
    private String matchesPlayed;
    private String wins;
    private String points;
    private String teamLogo;
    private String teamName;

    public void setId(String id) {
        this.id = id;
    }

    public String getGoalDifference() {
        return goalDifference;
    }

    public void setGoalDifference(String goalDifference) {
        this.goalDifference = goalDifference;
    }

    public String getGoalsFor() {
        return goalsFor;
    }

    public void setGoalsFor(String goalsFor) {
        this.goalsFor = goalsFor;
    }

    public String getGoalsAgainst() {
        return goalsAgainst;
    }

    public void setGoalsAgainst(String goalsAgainst) {
        this.goalsAgainst = goalsAgainst;
    }

    public String getDraws() {
        return draws;
    }

    public void setDraws(String draws) {
        this.draws = draws;
    }

    public String getLosses() {
        return losses;
    }

    public void setLosses(String losses) {
        this.losses = losses;
    }

    public String getMatchesPlayed() {
        return matchesPlayed;
    }

    public void setMatchesPlayed(String matchesPlayed) {
        this.matchesPlayed = matchesPlayed;
    }

    public String getWins() {
        return wins;
    }

    public void setWins(String wins) {
        this.wins = wins;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getTeamLogo() {
        return teamLogo;
    }

    public void setTeamLogo(String teamLogo) {
        this.teamLogo = teamLogo;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }
}
