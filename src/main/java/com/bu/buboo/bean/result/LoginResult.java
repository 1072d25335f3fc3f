package com.bu.buboo.bean.result;

/**
 * Answer of the device login: the session token and the user id.
 */
public class LoginResult {
    private String token;
    private String userId;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
