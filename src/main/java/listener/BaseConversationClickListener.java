/*
 * A ConversationClickListener that handles no click: each overridden handler returns false,
 * reporting the click as not consumed. Subclasses override only the handlers they take over.
 */
package listener;

import android.content.Context;

import io.rong.imkit.config.ConversationClickListener;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * A chat click listener that handles nothing; callers override what they handle.
 */
public class BaseConversationClickListener implements ConversationClickListener {
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user, String targetId) {
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String link, Message message) {
        return false;
    }
}
