// Part of the stand-in for the club's web server: the endpoints of social feeds and magazines.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The club's posts from seed-social.json: facebook.php and twitter.php answer one platform's posts,
 * socialMedia.php all of them, newest (highest id) first, ten at a time; lastId > 0 pages on to
 * older posts. getMagazines answers every issue, newest first (the app groups them by year).
 */
class SocialEndpoints {
    private static final int PAGE = 10;

    static void register(StubServer server) throws Exception {
        JSONObject seed = StubServer.seed("social");
        JSONArray posts = seed.getJSONArray("posts");
        JSONArray magazines = seed.getJSONArray("magazines");
        server.put("facebook", request -> feed(server, posts, "Facebook", request.optInt("lastId", 0)));
        server.put("twitter", request -> feed(server, posts, "Twitter", request.optInt("lastId", 0)));
        server.put("socialMedia", request -> feed(server, posts, null, request.optInt("lastId", 0)));
        server.put("getMagazines", request -> new JSONObject().put("Magazines",
                new JSONArray(newestFirst(server, magazines, null, 0, Integer.MAX_VALUE))));
    }

    /** The platform's posts (null: every platform) older than lastId (0: the newest). */
    private static JSONObject feed(StubServer server, JSONArray posts, String type, int lastId) throws Exception {
        return new JSONObject().put("newsList", new JSONArray(newestFirst(server, posts, type, lastId, PAGE)));
    }

    private static List<JSONObject> newestFirst(StubServer server, JSONArray items, String type, int lastId, int max)
            throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if ((type == null || type.equals(item.getString("type"))) && (lastId <= 0 || item.getInt("id") < lastId)) {
                out.add(server.resolve(item));
            }
        }
        Collections.sort(out, (a, b) -> b.optInt("id") - a.optInt("id"));
        return out.subList(0, Math.min(max, out.size()));
    }
}
