package com.bu.buboo.bean;

/**
 * Match-call price (ChatSession.profile).
 */
public class GenderMatchCoin {
    private Integer femaleCoins;

    public Integer getFemaleCoins() {
        return femaleCoins;
    }
}
