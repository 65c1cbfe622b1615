// Part of the stand-in for the club's web server: the endpoints of albums, videos, sponsor zone (issue 9).
package stubserver;

class MediaEndpoints {
    static void register(StubServer server) throws Exception {
    }
}
