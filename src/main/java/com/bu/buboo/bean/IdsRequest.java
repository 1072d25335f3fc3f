package com.bu.buboo.bean;

/**
 * Body of the string list request.
 */
public class IdsRequest {
    private int type;

    public IdsRequest(int type) {
        this.type = type;
    }
}
