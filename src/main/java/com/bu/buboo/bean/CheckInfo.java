/*
 * A read-only settings bean with private fields and getters only. canGP and source are primitives
 * that read false and 0 when unset; the other fields are objects that can be null.
 */
package com.bu.buboo.bean;

/**
 * Traffic-guide settings (ChatSession.roomInfo).
 */
public class CheckInfo {
    private boolean canGP;
    private String inPkgName;
    private String inIcon;
    private String content;
    /**
     * An Integer, not an int, so a missing reward reads as null rather than 0.
     */
    private Integer rewardCoins;
    private String inviteCode;
    private int source;
    private String url;

    public boolean isCanGP() {
        return canGP;
    }

    public String getInPkgName() {
        return inPkgName;
    }

    public String getInIcon() {
        return inIcon;
    }

    public String getContent() {
        return content;
    }

    public Integer getRewardCoins() {
        return rewardCoins;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public int getSource() {
        return source;
    }

    public String getUrl() {
        return url;
    }
}
