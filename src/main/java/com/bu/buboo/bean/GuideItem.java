package com.bu.buboo.bean;

/**
 * A guide item of the gift list (ChatSession.giftList).
 */
public class GuideItem {
    private String bizType;
    private String pic;

    public String getBizType() {
        return bizType;
    }

    public String getPic() {
        return pic;
    }
}
