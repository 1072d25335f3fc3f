/*
 * An immutable pay-order body: all five values are fixed by the constructor, with no getters or
 * setters; fromApp is a primitive, so it is never null.
 */
package com.bu.buboo.bean;

/**
 * Body of a third-party ("PP") pay order.
 */
public class TppPayRequest {
    private String source;
    private String goodsCode;
    private boolean fromApp;
    private String invitationId;
    private String userId;

    public TppPayRequest(String source, String goodsCode, boolean fromApp, String invitationId, String userId) {
        this.source = source;
        this.goodsCode = goodsCode;
        this.fromApp = fromApp;
        this.invitationId = invitationId;
        this.userId = userId;
    }
}
