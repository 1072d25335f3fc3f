package com.bu.buboo.bean;

/**
 * The user's coin settings (ChatSession.chatSettings).
 */
public class ChatSettings {
    private Integer coins;

    public Integer getCoins() {
        return coins;
    }
}
