package com.bu.buboo.rongCloud.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * A notice for the app alone, its data in the extra; it is neither kept in the conversation nor
 * counted as unread.
 */
@MessageTag(value = "app:NoneFlagMsg", flag = MessageTag.NONE)
public class NoneFlagMsg extends MessageContent {
    public static NoneFlagMsg obtain(String extra) {
        NoneFlagMsg msg = new NoneFlagMsg();
        msg.setExtra(extra);
        return msg;
    }
}
