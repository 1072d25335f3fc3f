/*
 * Wraps a typed JSON payload as IM message content that counts as unread. Its fields are set only
 * in obtain, which also puts the extra on the base message. The sender's name and avatar are
 * stored but have no getters here.
 */
package com.bu.buboo.rongCloud.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * A JSON payload of a named type (such as "gift") with its sender's name and avatar.
 */
@MessageTag(value = "app:SingleJsonMsg", flag = MessageTag.ISCOUNTED)
public class SingleJsonMsg extends MessageContent {
    /**
     * Kept as an unparsed string: getData returns it as is, and the reader parses it according to
     * type.
     */
    private String data;
    private String type;
    private String senderName;
    private String senderAvatar;

    public static SingleJsonMsg obtain(String data, String type, String senderName, String senderAvatar, String extra) {
        SingleJsonMsg msg = new SingleJsonMsg();
        msg.data = data;
        msg.type = type;
        msg.senderName = senderName;
        msg.senderAvatar = senderAvatar;
        // The extra lives in MessageContent itself, not in a field of this class.
        msg.setExtra(extra);
        return msg;
    }

    public String getData() {
        return data;
    }

    public String getType() {
        return type;
    }
}
