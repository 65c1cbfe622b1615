// Part of the stand-in for the club's web server: the endpoints of predict and win.
package stubserver;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

class PredictEndpoints {
    static void register(StubServer server) throws Exception {
        // One prediction per user and match ("userId/matchId" -> the sent scores).
        final Map<String, JSONObject> predictions = new HashMap<String, JSONObject>();
        // status 1 = added, 2 = this user already predicted this match, 0 = no user or match.
        server.put("predictmatchscore", request -> {
            String user = request.optString("userId"), match = request.optString("matchId");
            if (user.isEmpty() || match.isEmpty()) {
                return new JSONObject().put("status", 0);
            }
            synchronized (predictions) {
                if (predictions.containsKey(user + "/" + match)) {
                    return new JSONObject().put("status", 2);
                }
                predictions.put(user + "/" + match, new JSONObject().put("ahlyTeamScore", request.optString("ahlyTeamScore"))
                        .put("opponentScore", request.optString("opponentScore")));
                return new JSONObject().put("status", 1);
            }
        });
    }
}
