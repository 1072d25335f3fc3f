/*
 * A read-only unlock offer: a coin cost and a number of days, both boxed and so possibly null.
 */
package com.bu.buboo.bean;

/**
 * Offer of the unlock dialog.
 */
public class ShareInfo {
    private Integer openCoins;
    private Integer openDay;

    public Integer getOpenCoins() {
        return openCoins;
    }

    public Integer getOpenDay() {
        return openDay;
    }
}
