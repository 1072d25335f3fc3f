/*
 * Holds the free-call settings; only the remaining count can be changed after the object is built.
 */
package com.bu.buboo.bean;

/**
 * Free-call settings (ChatSession.chatConfig).
 */
public class ChatConfig {
    /**
     * A boxed Boolean that may be null, so unboxing it directly would throw.
     */
    private Boolean freeCall;
    private int residueFreeCallTimes;

    public Boolean getFreeCall() {
        return freeCall;
    }

    public int getResidueFreeCallTimes() {
        return residueFreeCallTimes;
    }

    public void setResidueFreeCallTimes(int residueFreeCallTimes) {
        this.residueFreeCallTimes = residueFreeCallTimes;
    }
}
