// Part of the stand-in for the club's web server: the endpoints of club pages and encyclopedia.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The club's pages and the encyclopedia, from seed-club.json. Articles that fans submit are kept per
 * server in the shape of the articles list (flag 0, the fans' articles), for getArticles to add.
 */
class ClubEndpoints {
    private static final Map<StubServer, List<JSONObject>> SUBMITTED = new WeakHashMap<StubServer, List<JSONObject>>();

    /** The articles submitted to this server, oldest first; ids from 1001 up. Lock the list to read it. */
    static synchronized List<JSONObject> submitted(StubServer server) {
        if (!SUBMITTED.containsKey(server))
            SUBMITTED.put(server, new ArrayList<JSONObject>());
        return SUBMITTED.get(server);
    }

    static void register(final StubServer server) throws Exception {
        final JSONObject seed = StubServer.seed("club");
        for (final String key : new String[]{"Abouts", "Members", "Contacts", "Histories"})
            server.put("get" + key, request -> new JSONObject().put(key, all(server, seed.getJSONArray(key))));
        server.put("getTrophies", request -> new JSONObject().put("ahlyPedia", all(server, seed.getJSONArray("trophies"))));
        server.put("getLegends", request -> {
            JSONArray legends = all(server, seed.getJSONArray("legends"));
            for (int i = 0; i < legends.length(); i++) {
                JSONArray teams = legends.getJSONObject(i).getJSONArray("prevTeams");
                for (int t = 0; t < teams.length(); t++)
                    teams.put(t, server.resolve(teams.getJSONObject(t)));
            }
            return new JSONObject().put("ahlyPedia", legends);
        });
        final JSONArray pedia = seed.getJSONArray("pedia");
        // day is "d-M-yyyy"; flag 1 gives the events of that day of the year, 0 those of the week it starts.
        server.put("happenedInThatDay", request -> {
            Calendar day = Calendar.getInstance();
            day.setTime(new SimpleDateFormat("d-M-yyyy", Locale.US).parse(request.getString("day")));
            int days = request.optInt("flag", 1) == 1 ? 1 : 7;
            JSONArray events = new JSONArray();
            for (int i = 0; i < pedia.length(); i++) {
                JSONObject item = server.resolve(pedia.getJSONObject(i));
                Calendar at = Calendar.getInstance();
                at.setTime(format().parse(item.getString("date")));
                at.set(Calendar.YEAR, day.get(Calendar.YEAR));
                long offset = Math.floorMod(at.get(Calendar.DAY_OF_YEAR) - day.get(Calendar.DAY_OF_YEAR), day.getActualMaximum(Calendar.DAY_OF_YEAR));
                if (offset < days)
                    events.put(new JSONObject().put("id", item.get("id")).put("title", item.getString("title"))
                            .put("details", item.getString("details")).put("imageURL", item.getString("image")).put("date", item.getString("date")));
            }
            return new JSONObject().put("events", events);
        });
        // Items whose title or details hold the query (any case).
        server.put("searchAhlyPedia", request -> {
            String query = request.optString("query").trim().toLowerCase(Locale.ROOT);
            JSONArray found = new JSONArray();
            for (int i = 0; i < pedia.length() && !query.isEmpty(); i++) {
                JSONObject item = server.resolve(pedia.getJSONObject(i));
                if ((item.getString("title") + " " + item.getString("details")).toLowerCase(Locale.ROOT).contains(query))
                    found.put(new JSONObject().put("id", item.get("id")).put("title", item.getString("title"))
                            .put("details", item.getString("details")).put("image", item.getString("image"))
                            .put("publishedDate", item.getString("date")).put("writer", item.getString("writer")).put("link", item.getString("link")));
            }
            return new JSONObject().put("ahlyPedia", found);
        });
        // No image gives an empty name; anything that is not a JPEG or PNG is refused (no imgName).
        final int[] uploads = {0};
        server.put("uploadImageArticle", request -> {
            byte[] image = Base64.getMimeDecoder().decode(request.optString("img64"));
            if (image.length == 0)
                return new JSONObject().put("status", 1).put("imgName", "");
            boolean jpeg = image.length > 2 && (image[0] & 0xFF) == 0xFF && (image[1] & 0xFF) == 0xD8;
            boolean png = image.length > 4 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
            if (!jpeg && !png)
                return new JSONObject().put("status", 0);
            synchronized (uploads) {
                return new JSONObject().put("status", 1)
                        .put("imgName", server.baseUrl() + "/images/articles/" + (++uploads[0]) + (jpeg ? ".jpg" : ".png"));
            }
        });
        // Title (1..250 characters) and details are needed, as the app checks them. The writer is the
        // seeded user of that id (seed-account.json), if any.
        final JSONArray users = StubServer.seed("account").getJSONArray("users");
        server.put("submitArticle", request -> {
            String writer = "";
            for (int i = 0; i < users.length(); i++)
                if (users.getJSONObject(i).getString("id").equals(request.optString("userId")))
                    writer = users.getJSONObject(i).getString("name");
            String title = request.optString("title").trim(), details = request.optString("details").trim();
            if (title.isEmpty() || title.length() > 250 || details.isEmpty())
                return new JSONObject().put("status", 0);
            List<JSONObject> submitted = submitted(server);
            synchronized (submitted) {
                submitted.add(new JSONObject().put("id", 1001 + submitted.size()).put("flag", 0).put("title", title)
                        .put("image", request.optString("image")).put("details", details)
                        .put("sourceName", "").put("sourceLogo", "").put("writer", writer)
                        .put("publishedDate", format().format(new java.util.Date())).put("link", request.optString("link"))
                        .put("UserId", request.optString("userId")).put("nuOfComments", "0").put("isLiked", "0").put("nuOfLikes", "0"));
            }
            return new JSONObject().put("status", 1);
        });
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
    }

    private static JSONArray all(StubServer server, JSONArray items) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++)
            out.put(server.resolve(items.getJSONObject(i)));
        return out;
    }
}
