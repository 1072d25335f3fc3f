package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the IM library's command message (the RongCloud IM SDK is not served by any
 * registry): a named command with its data, as text.
 */
public class CommandMessage extends MessageContent {
    private final String name;
    private final String data;

    public CommandMessage(String name, String data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }
}
