package com.bu.buboo.bean;

/**
 * Answer of a gift charge: the coins left.
 */
public class ChargeResult {
    private int coins;

    public int getCoins() {
        return coins;
    }
}
