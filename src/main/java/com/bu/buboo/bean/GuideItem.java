/*
 * A read-only pair of a business type and a picture string; nothing here sets either field.
 */
package com.bu.buboo.bean;

/**
 * A guide item (ChatSession.guideItems).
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
