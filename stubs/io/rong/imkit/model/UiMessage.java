package io.rong.imkit.model;

import android.text.SpannableStringBuilder;

import io.rong.imlib.model.Message;

/**
 * Stand-in for the IM kit's chat row model (the RongCloud IM kit is not served by any registry): a
 * message with the text that its provider built for it.
 */
public class UiMessage {
    private final Message message;
    private SpannableStringBuilder contentSpannable;

    public UiMessage(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public int getMessageId() {
        return message.getMessageId();
    }

    public SpannableStringBuilder getContentSpannable() {
        return contentSpannable;
    }

    public void setContentSpannable(SpannableStringBuilder contentSpannable) {
        this.contentSpannable = contentSpannable;
    }
}
