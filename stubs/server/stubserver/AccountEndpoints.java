// Part of the stand-in for the club's web server: the endpoints of login, sign-up, profile.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;

/**
 * Users live in memory, seeded from seed-account.json. Each answer is {"status":1,"user":{...}} with
 * the notification flags as "True"/"False" (the app sends "1"/"0"), or {"status":0} when the user is
 * not found or the request is refused; the app reads a missing user as id "-1".
 */
class AccountEndpoints {
    private static final String[] FLAGS = {"notificationAlert", "notificationEnd", "notificationGoals",
            "notificationMatchHalfScores", "notificationMatchScores", "notificationNews", "notificationRed",
            "notificationStart", "notificationVideos", "notificationYellow", "notificationBreaking", "notificationMinits"};

    static void register(final StubServer server) throws Exception {
        final JSONArray users = StubServer.seed("account").getJSONArray("users");
        final int[] uploads = {0};

        server.put("login", request -> {
            synchronized (users) {
                String email = request.optString("email");
                JSONObject user = email.isEmpty() ? null : find(users, "email", email);
                if (user == null || !user.getString("password").equals(request.optString("password")))
                    return refused("wrong email or password");
                return answer(server, keepToken(user, request));
            }
        });
        server.put("fblogin", request -> {
            synchronized (users) {
                String fbId = request.optString("fbId");
                JSONObject user = fbId.isEmpty() ? null : find(users, "fbId", fbId);
                return user == null ? refused("not registered") : answer(server, keepToken(user, request));
            }
        });
        server.put("signUp", request -> {
            synchronized (users) {
                String fbId = request.optString("fbId"), email = request.optString("email");
                if (!fbId.isEmpty() && find(users, "fbId", fbId) != null
                        || !email.isEmpty() && find(users, "email", email) != null)
                    return refused("already registered");
                if (fbId.isEmpty() && (email.isEmpty() || request.optString("userAuth").isEmpty()))
                    return refused("email and password needed");
                JSONObject user = new JSONObject().put("id", String.valueOf(users.length() + 1))
                        .put("name", request.optString("name")).put("email", email)
                        .put("password", request.optString("userAuth")).put("fbId", fbId)
                        .put("profileImage", request.optString("profileImage"))
                        .put("mobileNumber", request.optString("mobileNumber"))
                        .put("accessToken", request.optString("accessToken"));
                for (String flag : FLAGS)
                    user.put(flag, "True");
                users.put(user);
                return answer(server, user);
            }
        });
        server.put("updateProfile", request -> {
            synchronized (users) {
                JSONObject user = find(users, "id", request.optString("userId"));
                if (user == null)
                    return refused("unknown user");
                String[][] keys = {{"name", "name"}, {"email", "email"}, {"Password", "password"},
                        {"profileImage", "profileImage"}, {"mobileNumber", "mobileNumber"}, {"accessToken", "accessToken"}};
                for (String[] key : keys)
                    if (request.has(key[0]))
                        user.put(key[1], request.getString(key[0]));
                for (String flag : FLAGS)
                    if (request.has(flag))
                        user.put(flag, request.getString(flag).equals("1") || request.getString(flag).equalsIgnoreCase("true") ? "True" : "False");
                return answer(server, user);
            }
        });
        // The picture is checked (it must decode to a JPEG or PNG) and named; its URL serves the placeholder image.
        server.put("uploadImageUser", request -> {
            byte[] image = Base64.getMimeDecoder().decode(request.optString("img64"));
            boolean jpeg = image.length > 2 && (image[0] & 0xFF) == 0xFF && (image[1] & 0xFF) == 0xD8;
            boolean png = image.length > 4 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
            if (!jpeg && !png)
                return refused("not an image");
            synchronized (uploads) {
                return new JSONObject().put("status", 1)
                        .put("imgName", server.baseUrl() + "/images/users/" + (++uploads[0]) + (jpeg ? ".jpg" : ".png"));
            }
        });
    }

    private static JSONObject find(JSONArray users, String key, String value) throws Exception {
        for (int i = 0; i < users.length(); i++)
            if (users.getJSONObject(i).optString(key).equalsIgnoreCase(value))
                return users.getJSONObject(i);
        return null;
    }

    private static JSONObject keepToken(JSONObject user, JSONObject request) throws Exception {
        if (request.has("accessToken"))
            user.put("accessToken", request.getString("accessToken"));
        return user;
    }

    private static JSONObject answer(StubServer server, JSONObject user) throws Exception {
        return new JSONObject().put("status", 1).put("user", server.resolve(user));
    }

    private static JSONObject refused(String message) throws Exception {
        return new JSONObject().put("status", 0).put("message", message);
    }
}
