/*
 * The read-only result of creating an order: its number, a URL for the next request, the goods
 * code and the paid amount, which is kept as a string.
 */
package com.bu.buboo.bean;

/**
 * A created order.
 */
public class OrderInfo {
    private String orderNo;
    private String requestUrl;
    private String goodsCode;
    private String paidAmount;

    public String getOrderNo() {
        return orderNo;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public String getPaidAmount() {
        return paidAmount;
    }
}
