package com.brivotra.alahlyapp.data;

/** The outcome of an ApiRequest: its type, the response text, and whether it failed for want of a connection. */
public class ApiTask {
    public interface ResponseListener {
        void onResponse(ApiTask task);

        void onError(String message);
    }

    private ApiRequest.RequestType type;
    private String response;
    private boolean offline;

    /**
     * @param response the response text
     * @param offline  true when no connection was available and nothing was sent
     */
    public ApiTask(ApiRequest.RequestType type, String response, boolean offline) {
        this.type = type;
        this.response = response;
        this.offline = offline;
    }

    public ApiRequest.RequestType getType() {
        return type;
    }

    public String getResponse() {
        return response;
    }

    public boolean isOffline() {
        return offline;
    }
}
