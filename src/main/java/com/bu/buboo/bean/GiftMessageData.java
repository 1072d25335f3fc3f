package com.bu.buboo.bean;

/**
 * The payload of a gift message: the gift's code and who sent it.
 */
public class GiftMessageData {
    private String giftCode;
    private String senderName;
    private String senderAvatar;

    public GiftMessageData(String giftCode, String senderName, String senderAvatar) {
        this.giftCode = giftCode;
        this.senderName = senderName;
        this.senderAvatar = senderAvatar;
    }

    public String getGiftCode() {
        return giftCode;
    }
}
