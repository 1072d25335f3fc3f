package com.bu.buboo.bean;

/**
 * Body of a purchase check: the order number carried through billing, and the purchase data with
 * its signature, for the server to verify.
 */
public class VerifyOrderRequest {
    private String orderNo;
    private String originalJson;
    private String signature;

    public VerifyOrderRequest(String orderNo, String originalJson, String signature) {
        this.orderNo = orderNo;
        this.originalJson = originalJson;
        this.signature = signature;
    }
}
