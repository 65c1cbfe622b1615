// Part of the stand-in for the club's web server: the endpoints of albums, videos, sponsor zone.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Albums, videos and sponsor-zone items from seed-media.json, newest (highest id) first. Each list
 * is filtered by what the request names: the album type (and lastId for the next page), the album
 * of the videos, or the sponsor zone; each item is answered with the keys the app's parser reads.
 */
class MediaEndpoints {
    static void register(StubServer server) throws Exception {
        JSONObject seed = StubServer.seed("media");
        server.put("getGalleryAlbums", request -> {
            int lastId = request.optInt("lastId", 0);
            JSONArray albums = new JSONArray();
            for (JSONObject album : select(seed, "albums", "type", request.optInt("type"))) {
                if (lastId == 0 || album.getInt("id") < lastId) {
                    albums.put(pick(server, album, "id", "title", "mainImage"));
                }
            }
            return new JSONObject().put("albums", albums);
        });
        server.put("getGalleryVideos", request -> new JSONObject().put("videos",
                videos(server, select(seed, "videos", "albumId", request.optInt("albumId")))));
        server.put("getSponsorZoneVideos", request -> new JSONObject().put("SponsorZoneVideos",
                videos(server, select(seed, "zoneVideos", "sponsorZoneId", request.optInt("sponsorZoneId")))));
        server.put("getSponsorZoneGalleries", request -> {
            JSONArray images = new JSONArray();
            for (JSONObject image : select(seed, "zoneImages", "sponsorZoneId", request.optInt("sponsorZoneId"))) {
                images.put(pick(server, image, "id", "title", "originalImage", "thumbnail", "numberOfLikes", "pubDate", "link"));
            }
            return new JSONObject().put("SponsorZoneGalleries", images);
        });
    }

    /** The items of the seed list whose key holds the value, highest id first. */
    private static java.util.List<JSONObject> select(JSONObject seed, String list, String key, int value) throws Exception {
        java.util.List<JSONObject> found = new java.util.ArrayList<JSONObject>();
        JSONArray items = seed.getJSONArray(list);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getInt(key) == value) {
                found.add(items.getJSONObject(i));
            }
        }
        found.sort((a, b) -> b.optInt("id") - a.optInt("id"));
        return found;
    }

    private static JSONArray videos(StubServer server, java.util.List<JSONObject> videos) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject video : videos) {
            out.put(pick(server, video, "id", "title", "link"));
        }
        return out;
    }

    /** The named keys of the item, its paths and dates resolved. */
    private static JSONObject pick(StubServer server, JSONObject item, String... keys) throws Exception {
        JSONObject out = new JSONObject();
        for (String key : keys) {
            if (item.has(key)) {
                out.put(key, item.get(key));
            }
        }
        return server.resolve(out);
    }
}
