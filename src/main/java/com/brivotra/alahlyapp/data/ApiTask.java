package com.brivotra.alahlyapp.data;

/** The outcome of an ApiRequest: its type, the response text, and whether it failed for want of a connection. */
public class ApiTask {
    public interface ResponseListener {
        void onResponse(ApiTask task);

        void onError(String message);
    }

    private ApiRequest.RequestType type;
    private String url;
    private boolean cacheable;

    /**
     * @param url       the response text
     * @param cacheable true when no connection was available and nothing was sent
     */
    public ApiTask(ApiRequest.RequestType type, String url, boolean cacheable) {
        this.type = type;
        this.url = url;
        this.cacheable = cacheable;
    }

    public ApiRequest.RequestType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCacheable() {
        return cacheable;
    }
}
