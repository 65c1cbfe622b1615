package com.brivotra.alahlyapp.data;

/** A magazine issue (the generic account fields hold its id, title, file, year and thumbnail). */
public class Account {
    public String username;
    private String password;  // id
    private String email;  // title
    private String displayName;  // file URL
    private String token;  // year

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
