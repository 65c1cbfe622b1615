// Part of the stand-in for the club's web server: the endpoints of login, sign-up, profile (issue 10).
package stubserver;

class AccountEndpoints {
    static void register(StubServer server) throws Exception {
    }
}
