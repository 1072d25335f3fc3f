package io.rong.imkit.conversationlist.model;

import android.content.Context;

import io.rong.imlib.model.Conversation;

/**
 * Stand-in for the IM kit's gathered conversation row (the RongCloud IM kit is not served by any
 * registry): several conversations of one type shown as one row.
 */
public class GatheredConversation extends BaseUiConversation {
    public GatheredConversation(Context context, Conversation conversation) {
        super(context, conversation);
    }
}
