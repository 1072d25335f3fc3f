package com.bu.buboo.bean;

import java.util.List;

/**
 * Chat lock state of the IM session: free broadcasters and the chats left.
 */
public class ProfileInfo {
    private List<Long> broadcasterIds;
    private Integer balance;

    public List<Long> getBroadcasterIds() {
        return broadcasterIds;
    }

    public Integer getBalance() {
        return balance;
    }
}
