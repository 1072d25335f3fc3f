package io.rong.imkit.conversation;

import java.util.List;

import io.rong.imkit.model.UiMessage;

/**
 * Part of the IM kit stand-in (the RongCloud IM kit is not served by any registry): redraws one
 * message of the chat's list.
 */
public class MessageViewModel {
    private final MessageListAdapter adapter;

    public MessageViewModel(MessageListAdapter adapter) {
        this.adapter = adapter;
    }

    public void refreshSingleMessage(UiMessage message) {
        List<UiMessage> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getMessageId() == message.getMessageId()) {
                adapter.notifyItemChanged(i);
            }
        }
    }
}
