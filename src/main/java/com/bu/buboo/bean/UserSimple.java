package com.bu.buboo.bean;

/**
 * A user in short form: a guardian of a broadcaster with the coins given.
 */
public class UserSimple {
    private String userId;
    private String nickname;
    private String avatar;
    private Integer coins;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public Integer getCoins() {
        return coins;
    }
}
