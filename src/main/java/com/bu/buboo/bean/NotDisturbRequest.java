package com.bu.buboo.bean;

/**
 * Body of the not-disturb settings update: both switches.
 */
public class NotDisturbRequest {
    private Boolean switchNotDisturbCall;
    private Boolean switchNotDisturbIm;

    public NotDisturbRequest(Boolean switchNotDisturbCall, Boolean switchNotDisturbIm) {
        this.switchNotDisturbCall = switchNotDisturbCall;
        this.switchNotDisturbIm = switchNotDisturbIm;
    }
}
