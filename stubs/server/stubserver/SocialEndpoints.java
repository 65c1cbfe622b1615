// Part of the stand-in for the club's web server: the endpoints of social feeds and magazines (issue 5).
package stubserver;

class SocialEndpoints {
    static void register(StubServer server) throws Exception {
    }
}
