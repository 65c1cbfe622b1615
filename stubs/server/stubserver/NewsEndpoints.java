// Part of the stand-in for the club's web server: the endpoints of news, articles, likes, search, other sports (issue 4).
package stubserver;

class NewsEndpoints {
    static void register(StubServer server) throws Exception {
    }
}
