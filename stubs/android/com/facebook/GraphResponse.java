// Stand-in for a Facebook Graph API response (not rebuilt).
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
