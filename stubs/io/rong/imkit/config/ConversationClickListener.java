package io.rong.imkit.config;

import android.content.Context;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for the IM kit's chat click listener (the RongCloud IM kit is not served by any
 * registry): each returns true when it has handled the tap.
 */
public interface ConversationClickListener {
    boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user, String targetId);

    boolean onMessageLinkClick(Context context, String link, Message message);
}
