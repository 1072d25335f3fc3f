package com.bu.buboo.bean;

/**
 * Body of the promotion detail request.
 */
public class DetailParam {
    private boolean detail;

    public DetailParam(boolean detail) {
        this.detail = detail;
    }
}
