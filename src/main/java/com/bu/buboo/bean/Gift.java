package com.bu.buboo.bean;

/**
 * A gift of the gift catalogue.
 */
public class Gift {
    private String code;
    private Integer coinPrice;

    public String getCode() {
        return code;
    }

    public Integer getCoinPrice() {
        return coinPrice;
    }
}
