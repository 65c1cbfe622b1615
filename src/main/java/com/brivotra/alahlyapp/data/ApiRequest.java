package com.brivotra.alahlyapp.data;

/**
 * One call to the server: what it asks for, the address written in the code, the HTTP method and
 * the JSON body. The system property "alahly.server" (e.g. http://127.0.0.1:8080), when set,
 * replaces the scheme and host of every address, so runs and tests reach a server on this machine.
 */
public class ApiRequest {
    public static final String SERVER_PROPERTY = "alahly.server";

    public enum RequestType {
        FACE_BOOK_LOGIN, GET_ABOUTS, GET_AHLY_PEDIA, GET_ALBUMS_IMAGE, GET_ARTICLES, GET_CONTACTS,
        GET_HISTORY, GET_IN_SOCIAL_MEDIA, GET_IN_SOCIAL_MEDIA_FACEBOOK, GET_IN_SOCIAL_MEDIA_TWITTER,
        GET_LEGENDS, GET_MAGAZINES, GET_MEMBERS, GET_NEWS, GET_NEWS_LATEST, GET_NEWS_TOP,
        GET_OTHER_NEWS, GET_SPONSERS, GET_TROPHIES, GET_UPCOMMING_MATCH, SEND_PREDICTION,
        UPLOAD_USER_IMAGE
    }

    public enum HttpMethod { GET_REQUEST, POST_REQUEST }

    private RequestType type;
    private String url;
    private HttpMethod method;
    private String body = "";

    public ApiRequest(RequestType type, String url, HttpMethod method) {
        this.type = type;
        this.url = url;
        this.method = method;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public RequestType getType() {
        return type;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String buildUrl() {
        String server = System.getProperty(SERVER_PROPERTY);
        return server == null || server.isEmpty() ? url : url.replaceFirst("^[a-zA-Z]+://[^/]+", server);
    }

    /** The POST body: the JSON given to setBody. */
    public String getBody() {
        return body;
    }
}
