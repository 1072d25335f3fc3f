package com.bu.buboo.bean;

/**
 * Body of the follow request.
 */
public class ActionRequest {
    private String userId;

    public ActionRequest(String userId) {
        this.userId = userId;
    }
}
