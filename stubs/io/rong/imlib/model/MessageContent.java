package io.rong.imlib.model;

import io.rong.imlib.MessageTag;

/**
 * Stand-in for the IM library's message body type (the RongCloud IM SDK is not served by any
 * registry): the base of every kind of message content, with its extra text. A content travels as
 * the JSON of its fields under the type name of its {@link MessageTag}.
 */
public abstract class MessageContent {
    private String extra;
    private boolean destruct;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isDestruct() {
        return destruct;
    }

    /** The type name of a content class: the value of its tag. */
    public static String objectNameOf(Class<?> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        return tag == null ? null : tag.value();
    }

    /** Whether messages of this content class are counted as unread. */
    public static int flagOf(Class<?> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        return tag == null ? MessageTag.NONE : tag.flag();
    }
}
