// Part of the stand-in for the club's web server: the endpoints of matches, scores, table.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Matches from seed-match.json with kick-offs relative to the request ("@H" = H hours from an
 * anchor that follows the clock and moves up to now every 40 minutes, so a live match's minutes run on).
 * A match's events (minute by minute) count up to the minutes played, and so do the scores and
 * goal videos of a match whose seed holds no final score; a match ends 105 minutes after kick-off.
 */
class MatchEndpoints {
    private static final long MATCH_MINUTES = 105;
    private static final long WEEK_HOURS = 7 * 24;
    private static long anchor;
    private static JSONArray matches, events, tournaments;

    static void register(StubServer server) throws Exception {
        JSONObject seed = StubServer.seed("match");
        anchor = System.currentTimeMillis();
        matches = seed.getJSONArray("matches");
        events = seed.getJSONArray("events");
        tournaments = seed.getJSONArray("tournaments");

        // all matches of the season, by kick-off
        server.put("getCalendar", request -> list(server, Long.MIN_VALUE, Long.MAX_VALUE, null, null));
        // the last week's matches, the live one and the coming ones
        server.put("getUpcomingMatches", request -> list(server, -WEEK_HOURS, Long.MAX_VALUE, null, null));
        server.put("getMatchById", request -> list(server, Long.MIN_VALUE, Long.MAX_VALUE, null, request.optString("matchId")));
        // the tournament's matches that have kicked off
        server.put("getScores", request -> list(server, Long.MIN_VALUE, 0, request.optString("tournamentId"), null));
        server.put("getTournaments", request -> new JSONObject().put("tournaments", tournaments));
        server.put("getMinutebyMinute", request -> {
            JSONArray stories = new JSONArray();
            for (JSONObject event : played(request.optString("matchId"))) {
                stories.put(new JSONObject().put("id", event.get("id")).put("details", event.get("details"))
                        .put("flag", event.get("flag")).put("isForAhly", event.get("isForAhly")).put("minute", event.get("minute")));
            }
            return new JSONObject().put("stories", stories);
        });
        server.put("getLiveGoals", request -> {
            String matchId = request.optString("matchId");
            JSONObject match = find(matchId);
            JSONArray goals = new JSONArray();
            for (JSONObject event : played(matchId)) {
                if (event.getInt("flag") == 1 && !event.getString("video").isEmpty()) {
                    long at = kickOff(match) + event.getLong("minute") * 60000;
                    goals.put(new JSONObject().put("id", event.get("id")).put("link", event.get("video"))
                            .put("teamName", event.getString("isForAhly").equals("True") ? "الأهلي" : match.getString("opponentName"))
                            .put("playerName", event.get("player")).put("title", event.get("details"))
                            .put("date", format(at)));
                }
            }
            return new JSONObject().put("liveGoals", goals);
        });
        server.put("getLeagueTable", request -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            JSONArray table = seed.getJSONArray("leagueTable");
            for (int i = 0; i < table.length(); i++) {
                JSONObject team = table.getJSONObject(i);
                int wins = team.getInt("wins"), draws = team.getInt("draws"), loses = team.getInt("loses");
                JSONArray form = new JSONArray(); // the seed's L/D/W as the app's codes 0, 1 and 2
                for (int j = 0; j < team.getJSONArray("form").length(); j++)
                    form.put("" + "LDW".indexOf(team.getJSONArray("form").getString(j)));
                rows.add(server.resolve(new JSONObject().put("id", team.get("id")).put("teamName", team.get("teamName"))
                        .put("teamLogo", team.get("teamLogo")).put("form", form)
                        .put("numberOfWins", "" + wins).put("numberofDraws", "" + draws).put("numberOfLoses", "" + loses)
                        .put("numberOfMatchesPlayed", "" + (wins + draws + loses)).put("points", "" + (3 * wins + draws))
                        .put("forGoals", "" + team.getInt("for")).put("inGoals", "" + team.getInt("in"))
                        .put("diffGoals", "" + (team.getInt("for") - team.getInt("in")))));
            }
            Collections.sort(rows, (a, b) -> a.optInt("points") != b.optInt("points") ? b.optInt("points") - a.optInt("points")
                    : b.optInt("diffGoals") - a.optInt("diffGoals"));
            return new JSONObject().put("leagueTable", new JSONArray(rows));
        });
    }

    /** Matches kicking off from sinceHours to untilHours from now, of the tournament and id asked (null: any). */
    private static JSONObject list(StubServer server, long sinceHours, long untilHours,
                                   String tournamentId, String matchId) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < matches.length(); i++) {
            JSONObject match = matches.getJSONObject(i);
            if (hours(match) >= sinceHours && hours(match) <= untilHours && (tournamentId == null || match.getString("tournamentId").equals(tournamentId))
                    && (matchId == null || match.getString("id").equals(matchId))) {
                found.add(state(server, match));
            }
        }
        Collections.sort(found, (a, b) -> Double.compare(a.optDouble("at"), b.optDouble("at")));
        for (JSONObject match : found) {
            match.remove("at");
        }
        return new JSONObject().put("matches", new JSONArray(found));
    }

    /** The match as the app reads it at this moment: date, championship, ended flag and scores so far. */
    private static JSONObject state(StubServer server, JSONObject match) throws Exception {
        JSONObject out = server.resolve(match);
        out.put("at", hours(match)).put("date", format(kickOff(match)));
        out.put("championshipTitle", tournamentTitle(match));
        long minutes = (System.currentTimeMillis() - kickOff(match)) / 60000;
        out.put("hasEnded", minutes >= MATCH_MINUTES ? "1" : "0");
        if (minutes >= 0 && !match.has("ahlyScore")) {
            int[] score = new int[4]; // club and opponent, first half and all
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                if (event.getString("matchId").equals(match.getString("id")) && event.getInt("flag") == 1
                        && event.getLong("minute") <= minutes) {
                    int side = event.getString("isForAhly").equals("True") ? 0 : 1;
                    score[side + 2]++;
                    if (event.getInt("minute") <= 45) {
                        score[side]++;
                    }
                }
            }
            out.put("ahlyScore", "" + score[2]).put("opponentScore", "" + score[3])
                    .put("firstHalfScoreTeam1", "" + score[0]).put("firstHalfScoreTeam2", "" + score[1])
                    .put("secondHalfScoreTeam1", "" + (score[2] - score[0])).put("secondHalfScoreTeam2", "" + (score[3] - score[1]));
        }
        return out;
    }

    private static String tournamentTitle(JSONObject match) throws Exception {
        for (int i = 0; i < tournaments.length(); i++) {
            if (tournaments.getJSONObject(i).getString("id").equals(match.getString("tournamentId"))) {
                return tournaments.getJSONObject(i).getString("title");
            }
        }
        return "";
    }

    /** The match's events up to the minutes played so far, the latest first. */
    private static List<JSONObject> played(String matchId) throws Exception {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONObject match = find(matchId);
        if (match == null) {
            return list;
        }
        long minutes = (System.currentTimeMillis() - kickOff(match)) / 60000;
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.getJSONObject(i);
            if (event.getString("matchId").equals(matchId) && event.getLong("minute") <= minutes) {
                list.add(0, event);
            }
        }
        return list;
    }

    private static JSONObject find(String matchId) throws Exception {
        for (int i = 0; i < matches.length(); i++) {
            if (matches.getJSONObject(i).getString("id").equals(matchId)) {
                return matches.getJSONObject(i);
            }
        }
        return null;
    }

    private static double hours(JSONObject match) throws Exception {
        return Double.parseDouble(match.getString("date").substring(1));
    }

    private static synchronized long kickOff(JSONObject match) throws Exception {
        if (System.currentTimeMillis() - anchor > 40 * 60000) {
            anchor = System.currentTimeMillis();
        }
        return anchor + (long) (hours(match) * 3600000);
    }

    private static String format(long time) {
        return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(time);
    }
}
