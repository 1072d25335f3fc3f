package com.bu.buboo.bean;

/**
 * Body of the unblock request.
 */
public class AccountParam {
    private long userId;

    public AccountParam(long userId) {
        this.userId = userId;
    }
}
