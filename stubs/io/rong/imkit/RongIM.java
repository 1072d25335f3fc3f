package io.rong.imkit;

import android.app.Application;

import io.rong.imkit.config.ConversationClickListener;
import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.InitOption;

/**
 * Stand-in for the IM kit's entry point (the RongCloud IM kit is not served by any registry):
 * init, connect and log out through the client, and the kit's listeners and message templates.
 */
public class RongIM {
    private static final RongIM INSTANCE = new RongIM();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Application application, String appKey, InitOption option) {
        RongIMClient.init(application, appKey, option);
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    /** Adds the provider that draws a message type in the chat and sums it up in the list. */
    public static void registerMessageTemplate(BaseMessageItemProvider<?> provider) {
        RongConfigCenter.conversationConfig().addMessageProvider(provider);
    }

    public static void setConversationClickListener(ConversationClickListener listener) {
        RongConfigCenter.conversationConfig().setConversationClickListener(listener);
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        RongConfigCenter.conversationListConfig().setBehaviorListener(listener);
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }
}
