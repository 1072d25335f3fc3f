package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the IM library's text message (the RongCloud IM SDK is not served by any registry).
 */
public class TextMessage extends MessageContent {
    private final String content;

    public TextMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
