package com.bu.buboo.bean;

/**
 * Body of the chat-partner profile query.
 */
public class UpdateRequest {
    private long userId;

    public UpdateRequest(long userId) {
        this.userId = userId;
    }
}
