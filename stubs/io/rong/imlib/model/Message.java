package io.rong.imlib.model;

/**
 * Stand-in for the IM library's message (the RongCloud IM SDK is not served by any registry): who
 * sent it, when, its type name and its content.
 */
public class Message {
    private String senderUserId;
    private String objectName;
    private long sentTime;
    private MessageContent content;

    public Message(String senderUserId, String objectName, long sentTime, MessageContent content) {
        this.senderUserId = senderUserId;
        this.objectName = objectName;
        this.sentTime = sentTime;
        this.content = content;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getObjectName() {
        return objectName;
    }

    public long getSentTime() {
        return sentTime;
    }

    public MessageContent getContent() {
        return content;
    }
}
