// Stand-in for a Facebook access token (not rebuilt): the token string and the Graph "me" data of the identity it belongs to.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {
    private final String token;
    private final JSONObject identity;

    public AccessToken(String token, JSONObject identity) {
        this.token = token;
        this.identity = identity;
    }

    public String getToken() {
        return token;
    }

    JSONObject getIdentity() {
        return identity;
    }
}
