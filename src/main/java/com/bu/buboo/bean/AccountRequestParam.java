package com.bu.buboo.bean;

/**
 * Body of the unfollow request.
 */
public class AccountRequestParam {
    private String userId;

    public AccountRequestParam(String userId) {
        this.userId = userId;
    }
}
