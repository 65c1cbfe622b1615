// Part of the stand-in for the club's web server: the endpoints of club pages and encyclopedia (issue 8).
package stubserver;

class ClubEndpoints {
    static void register(StubServer server) throws Exception {
    }
}
