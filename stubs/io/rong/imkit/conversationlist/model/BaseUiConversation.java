package io.rong.imkit.conversationlist.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for the IM kit's conversation row model (the RongCloud IM kit is not served by any
 * registry): the conversation, with the title, portrait and summary the row shows.
 */
public class BaseUiConversation {
    public Conversation mCore;
    public String mConversationTitle;
    public String mIconUrl;
    public Spannable mConversationContent;

    /**
     * Title, portrait and summary are set once here, unlike the IM kit's row models, which update
     * them when the conversation or the user's info changes.
     */
    @SuppressWarnings("unchecked")
    public BaseUiConversation(Context context, Conversation conversation) {
        mCore = conversation;
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
        mConversationTitle = user != null && user.getName() != null ? user.getName() : conversation.getTargetId();
        mIconUrl = user != null && user.getPortraitUri() != null ? user.getPortraitUri().toString() : null;
        mConversationContent = new SpannableString("");
        if (conversation.getLatestMessage() != null) {
            MessageContent content = conversation.getLatestMessage().getContent();
            BaseMessageItemProvider<MessageContent> provider =
                    (BaseMessageItemProvider<MessageContent>) RongConfigCenter.conversationConfig().getMessageProvider(content);
            if (provider != null) {
                mConversationContent = provider.getSummarySpannable(context, content);
            }
        }
    }
}
