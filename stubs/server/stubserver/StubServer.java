// Stand-in for the club's web server (not available): a small HTTP server on 127.0.0.1 that answers the app's JSON calls from seed.json and in-memory state.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Routes on the endpoint name after /WebServices/ (or the social feed's .php name), reads the
 * POSTed JSON body and answers with the JSON the app's ResponseParser reads. Paths under /images/
 * get a plain placeholder PNG. Point the app at it with the system property alahly.server.
 */
public class StubServer {
    interface Endpoint {
        Object answer(JSONObject request) throws Exception;
    }

    private static final int PAGE = 10;
    private static final SimpleDateFormat DATE = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);

    private final HttpServer http;
    private final JSONObject seed;
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private final byte[] placeholder = Png.solid(64, 64, 0xB71C1C);

    /** Starts on the given port (0 = any free one) with the seed file stubs/server/seed.json, or -Dstub.seed. */
    public static StubServer start(int port) throws Exception {
        File seed = new File(System.getProperty("stub.seed", "stubs/server/seed.json"));
        return new StubServer(port, new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + server.baseUrl());
    }

    StubServer(int port, String seedJson) throws Exception {
        seed = new JSONObject(seedJson);
        endpoints.put("getNews", this::getNews);
        NewsEndpoints.register(this);
        SocialEndpoints.register(this);
        MatchEndpoints.register(this);
        PredictEndpoints.register(this);
        ClubEndpoints.register(this);
        MediaEndpoints.register(this);
        AccountEndpoints.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Adds an endpoint; each area's class registers its own. */
    void put(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /** An area's seed file, stubs/server/seed-AREA.json (beside the main seed file). */
    static JSONObject seed(String area) throws Exception {
        File main = new File(System.getProperty("stub.seed", "stubs/server/seed.json"));
        return new JSONObject(new String(Files.readAllBytes(new File(main.getParentFile(), "seed-" + area + ".json").toPath()), StandardCharsets.UTF_8));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            if (path.startsWith("/images/")) {
                out = placeholder;
                type = "image/png";
            } else {
                String name = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
                Endpoint endpoint = endpoints.get(name);
                String body = read(exchange.getRequestBody());
                if (endpoint == null) {
                    status = 404;
                    out = ("{\"error\":\"unknown endpoint " + name + "\"}").getBytes(StandardCharsets.UTF_8);
                } else {
                    JSONObject request = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
                    out = endpoint.answer(request).toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            status = 500;
            out = ("{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        OutputStream stream = exchange.getResponseBody();
        stream.write(out);
        stream.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * A copy of a seed item: "/images/..." paths become URLs of this server, and "@H" values
     * (H hours from now, e.g. "@-5") become dates in the app's format.
     */
    JSONObject resolve(JSONObject item) throws Exception {
        JSONObject copy = new JSONObject(item.toString());
        for (java.util.Iterator<String> keys = item.keys(); keys.hasNext(); ) {
            String key = keys.next();
            String value = item.optString(key);
            if (value.startsWith("/images/")) {
                copy.put(key, baseUrl() + value);
            } else if (value.startsWith("@")) {
                long at = System.currentTimeMillis() + (long) (Double.parseDouble(value.substring(1)) * 3600000);
                synchronized (DATE) {
                    copy.put(key, DATE.format(at));
                }
            }
        }
        return copy;
    }

    /** Newest first; lastId > 0 pages on to older items (ids below it); flag picks the news category. */
    private Object getNews(JSONObject request) throws Exception {
        int lastId = request.optInt("lastId", 0);
        int flag = request.optInt("flag", 0);
        JSONArray news = seed.getJSONArray("news");
        JSONArray page = new JSONArray();
        for (int i = 0; i < news.length() && page.length() < PAGE; i++) {
            JSONObject item = news.getJSONObject(i);
            if ((lastId == 0 || item.getInt("id") < lastId) && (flag == 0 || item.getInt("flag") == flag)) {
                page.put(NewsEndpoints.withLikes(this, "news", resolve(item), request));
            }
        }
        return new JSONObject().put("newsList", page);
    }

    /** A plain one-colour PNG. */
    static class Png {
        static byte[] solid(int width, int height, int rgb) {
            try {
                ByteArrayOutputStream raw = new ByteArrayOutputStream();
                for (int y = 0; y < height; y++) {
                    raw.write(0);
                    for (int x = 0; x < width; x++) {
                        raw.write(rgb >> 16);
                        raw.write(rgb >> 8);
                        raw.write(rgb);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
                java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(13).putInt(width).putInt(height);
                header.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
                chunk(png, "IHDR", header.array());
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                java.util.zip.DeflaterOutputStream deflater = new java.util.zip.DeflaterOutputStream(zipped);
                deflater.write(raw.toByteArray());
                deflater.close();
                chunk(png, "IDAT", zipped.toByteArray());
                chunk(png, "IEND", new byte[0]);
                return png.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(type.getBytes(StandardCharsets.US_ASCII));
            crc.update(data);
            png.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
            png.write(type.getBytes(StandardCharsets.US_ASCII));
            png.write(data);
            png.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
        }
    }
}
