/*
 * Describes one coin package: its code, coin amounts, price text and promotion fields. Every field
 * is boxed or a string and may be null. surplusMillisecond is the only field with a setter, so the
 * remaining promotion time can be changed in place.
 */
package com.bu.buboo.bean;

/**
 * A goods item (coin package) with its promotion state.
 */
public class ChatRecord {
    private String code;
    /**
     * Boxed Integers: a missing value is null and throws when unboxed, so check for null before
     * doing arithmetic.
     */
    private Integer exchangeCoin;
    private Integer extraCoin;
    private String discount;
    private Boolean promotion;
    private String tags;
    private Long surplusMillisecond;
    private String price;
    private Integer capableRechargeNum;

    public String getCode() {
        return code;
    }

    public Integer getExchangeCoin() {
        return exchangeCoin;
    }

    public Integer getExtraCoin() {
        return extraCoin;
    }

    public String getDiscount() {
        return discount;
    }

    public Boolean getPromotion() {
        return promotion;
    }

    public String getTags() {
        return tags;
    }

    public Long getSurplusMillisecond() {
        return surplusMillisecond;
    }

    /**
     * Lets a caller store a new remaining time without rebuilding the record.
     */
    public void setSurplusMillisecond(Long surplusMillisecond) {
        this.surplusMillisecond = surplusMillisecond;
    }

    public String getPrice() {
        return price;
    }

    public Integer getCapableRechargeNum() {
        return capableRechargeNum;
    }
}
