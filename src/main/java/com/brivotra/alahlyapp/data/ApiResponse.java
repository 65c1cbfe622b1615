package com.brivotra.alahlyapp.data;

/** A gallery image or album. */
public class ApiResponse {
    public String count;
    public String firstName;
    public String lastName;
    private String message;  // id
    private String sessionId;  // title
    private String nickname;  // original image URL
    private String avatarUrl;  // thumbnail URL

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
