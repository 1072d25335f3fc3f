package io.rong.imkit.conversationlist.provider;

import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imlib.model.Conversation;

/**
 * Stand-in for the IM kit's private conversation row (the RongCloud IM kit is not served by any
 * registry).
 */
public class PrivateConversationProvider extends BaseConversationProvider {
    @Override
    public boolean isItemViewType(BaseUiConversation conversation) {
        return conversation.mCore.getConversationType() == Conversation.ConversationType.PRIVATE;
    }
}
