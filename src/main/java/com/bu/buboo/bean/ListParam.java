package com.bu.buboo.bean;

/**
 * Body of the promotion query.
 */
public class ListParam {
    private String invitationId;

    public ListParam(String invitationId) {
        this.invitationId = invitationId;
    }
}
