/*
 * Holds one price; femaleCoins is boxed and may be null.
 */
package com.bu.buboo.bean;

/**
 * Match-call price (ChatSession.genderMatchCoin).
 */
public class GenderMatchCoin {
    private Integer femaleCoins;

    public Integer getFemaleCoins() {
        return femaleCoins;
    }
}
