package com.bu.buboo.bean;

/**
 * A row of the room list query (ChatSession.roomItems): the broadcaster whose room is open.
 */
public class QueryItem {
    private String userId;

    public String getUserId() {
        return userId;
    }
}
