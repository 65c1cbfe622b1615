// Part of the stand-in for the club's web server: the endpoints of matches, scores, table (issue 6).
package stubserver;

class MatchEndpoints {
    static void register(StubServer server) throws Exception {
    }
}
