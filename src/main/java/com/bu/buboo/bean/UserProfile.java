package com.bu.buboo.bean;

/**
 * Match-call price (ChatSession.profile).
 */
public class UserProfile {
    private Integer femaleCoins;

    public Integer getFemaleCoins() {
        return femaleCoins;
    }
}
