// Part of the stand-in for the club's web server: the endpoints of news, articles, likes, search, other sports.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Articles, sports and other-sports news from seed-news.json (news from seed.json, images and videos
 * for the search from seed-media.json), newest (highest id) first, ten at a time; lastId > 0 pages on
 * to older items. Likes are kept per server: a user's like of an item they already like takes it
 * back, so each user counts once; every item answered carries its count and whether the asking user
 * ("userId") likes it.
 */
class NewsEndpoints {
    private static final int PAGE = 10;
    private static final Map<StubServer, Map<String, Set<String>>> LIKES = new WeakHashMap<StubServer, Map<String, Set<String>>>();

    static void register(final StubServer server) throws Exception {
        JSONObject seed = StubServer.seed("news"), media = StubServer.seed("media");
        final JSONArray news = new JSONObject(new String(Files.readAllBytes(new File(System.getProperty("stub.seed",
                "stubs/server/seed.json")).toPath()), StandardCharsets.UTF_8)).getJSONArray("news");
        final JSONArray articles = seed.getJSONArray("articles"), sports = seed.getJSONArray("sports");
        final JSONArray sportNews = seed.getJSONArray("otherSports");

        server.put("getArticles", request -> new JSONObject().put("ArticleList",
                page(server, "article", articles(server, articles), "flag", request)));
        server.put("getOtherSportsCategories", request -> new JSONObject().put("sports", sports));
        server.put("getOtherSportsNews", request -> new JSONObject().put("OtherSportList",
                page(server, "otherSport", list(sportNews), "sportId", request)));

        server.put("addNewsLikes", request -> like(server, "news", list(news), request.optString("newsId"), request));
        server.put("addArticleLikes", request -> like(server, "article", articles(server, articles),
                request.optString("articleId"), request));
        server.put("addOtherSportLikes", request -> like(server, "otherSport", list(sportNews),
                request.optString("otherSportId"), request));

        // The news, images and videos whose title (or a news item's details) holds the query.
        server.put("search", request -> {
            String query = request.optString("query").trim();
            JSONArray found = new JSONArray(), images = new JSONArray(), videos = new JSONArray();
            for (JSONObject item : list(news))
                if (has(item, query, "title", "details"))
                    found.put(withLikes(server, "news", server.resolve(item), request));
            for (JSONObject item : list(media.optJSONArray("zoneImages")))
                if (has(item, query, "title"))
                    images.put(server.resolve(item));
            for (JSONObject item : list(media.optJSONArray("videos")))
                if (has(item, query, "title"))
                    videos.put(server.resolve(item));
            return new JSONObject().put("newsList", found).put("images", images).put("videos", videos);
        });
    }

    /**
     * The item's like count and whether the request's user likes it ("1"/"0"), for the caller's copy of
     * a seed item; kind is "news", "article" or "otherSport".
     */
    static JSONObject withLikes(StubServer server, String kind, JSONObject item, JSONObject request) throws Exception {
        Set<String> users = likers(server, kind + "/" + item.getInt("id"));
        synchronized (users) {
            item.put("nuOfLikes", String.valueOf(item.optInt("nuOfLikes") + users.size()));
            return item.put("isLiked", users.contains(request.optString("userId")) ? "1" : "0");
        }
    }

    private static synchronized Set<String> likers(StubServer server, String key) {
        if (!LIKES.containsKey(server))
            LIKES.put(server, new HashMap<String, Set<String>>());
        if (!LIKES.get(server).containsKey(key))
            LIKES.get(server).put(key, new HashSet<String>());
        return LIKES.get(server).get(key);
    }

    /** Likes the item for the user, or takes the user's like back: {"status":1,"count":n}, or status 0. */
    private static JSONObject like(StubServer server, String kind, List<JSONObject> items, String id, JSONObject request)
            throws Exception {
        String user = request.optString("userId");
        for (JSONObject item : items) {
            if (!user.isEmpty() && String.valueOf(item.get("id")).equals(id)) {
                Set<String> users = likers(server, kind + "/" + id);
                synchronized (users) {
                    if (!users.remove(user))
                        users.add(user);
                }
                return new JSONObject().put("status", 1)
                        .put("count", withLikes(server, kind, new JSONObject(item.toString()), request).getInt("nuOfLikes"));
            }
        }
        return new JSONObject().put("status", 0);
    }

    /** The items whose key equals the request's (flag or sportId), older than lastId, newest first. */
    private static JSONArray page(StubServer server, String kind, List<JSONObject> items, String key, JSONObject request)
            throws Exception {
        int lastId = request.optInt("lastId", 0);
        items.sort((a, b) -> b.optInt("id") - a.optInt("id"));
        JSONArray page = new JSONArray();
        for (JSONObject item : items)
            if (page.length() < PAGE && item.optString(key).equals(request.optString(key))
                    && (lastId == 0 || item.optInt("id") < lastId))
                page.put(withLikes(server, kind, server.resolve(item), request));
        return page;
    }

    /** The seed's articles and those that fans submitted to this server (ClubEndpoints). */
    private static List<JSONObject> articles(StubServer server, JSONArray seed) {
        List<JSONObject> all = list(seed), submitted = ClubEndpoints.submitted(server);
        synchronized (submitted) {
            all.addAll(submitted);
        }
        return all;
    }

    private static List<JSONObject> list(JSONArray array) {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (int i = 0; array != null && i < array.length(); i++)
            items.add(array.optJSONObject(i));
        return items;
    }

    private static boolean has(JSONObject item, String query, String... keys) {
        for (String key : keys)
            if (!query.isEmpty() && item.optString(key).contains(query))
                return true;
        return false;
    }
}
