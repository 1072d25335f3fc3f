package com.bu.buboo.bean;

/**
 * Body of a Google Play order: the channel, the goods and the invitation it comes from.
 */
public class CreateOrderRequest {
    private String payChannel;
    private String goodsCode;
    private String invitationId;

    public CreateOrderRequest(String payChannel, String goodsCode, String invitationId) {
        this.payChannel = payChannel;
        this.goodsCode = goodsCode;
        this.invitationId = invitationId;
    }
}
