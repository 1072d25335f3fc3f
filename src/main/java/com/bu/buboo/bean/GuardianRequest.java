package com.bu.buboo.bean;

/**
 * Body of the guardian list request: the broadcaster and the time range ("week", "month", "all").
 */
public class GuardianRequest {
    private String userId;
    private String range;

    public GuardianRequest(String userId, String range) {
        this.userId = userId;
        this.range = range;
    }
}
