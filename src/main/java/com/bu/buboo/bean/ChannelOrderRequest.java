/*
 * A request body whose five fields are set once by the constructor and have no getters.
 */
package com.bu.buboo.bean;

/**
 * Body of an order paid on another channel's page.
 */
public class ChannelOrderRequest {
    private String email;
    private String source;
    private String goodsCode;
    private String payChannel;
    private String invitationId;

    /**
     * Stores each argument as given, with no null or empty checks.
     */
    public ChannelOrderRequest(String email, String source, String goodsCode, String payChannel, String invitationId) {
        this.email = email;
        this.source = source;
        this.goodsCode = goodsCode;
        this.payChannel = payChannel;
        this.invitationId = invitationId;
    }
}
