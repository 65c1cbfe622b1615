// Part of the stand-in for the club's web server: the endpoints of predict and win (issue 7).
package stubserver;

class PredictEndpoints {
    static void register(StubServer server) throws Exception {
    }
}
