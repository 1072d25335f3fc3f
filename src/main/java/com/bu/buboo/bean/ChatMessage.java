package com.bu.buboo.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A chat line of the chat record list: 1 a message, 2 a message with its translation, 3 an emoji
 * (content is the emoji key).
 */
public class ChatMessage implements MultiItemEntity {
    private int itemType;
    private String avatar;
    private String content;
    private String translateContent;

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getTranslateContent() {
        return translateContent;
    }
}
