package io.rong.imkit.config;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.FileMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.GIFMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.HQVoiceMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.ImageMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.VoiceMessageItemProvider;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the IM kit's chat configuration (the RongCloud IM kit is not served by any
 * registry): the providers that draw each message type (the kit's own, replaced or added to by the
 * app), the click listener, and whether a message's long press offers "More".
 */
public class ConversationConfig {
    private final List<BaseMessageItemProvider<?>> providers = new ArrayList<>();
    private ConversationClickListener conversationClickListener;
    private boolean showMoreClickAction = true;

    ConversationConfig() {
        providers.add(new TextMessageItemProvider());
        providers.add(new ImageMessageItemProvider());
        providers.add(new GIFMessageItemProvider());
        providers.add(new FileMessageItemProvider());
        providers.add(new VoiceMessageItemProvider());
        providers.add(new HQVoiceMessageItemProvider());
    }

    public void addMessageProvider(BaseMessageItemProvider<?> provider) {
        providers.add(provider);
    }

    /** Puts the provider in the place of the one of that class. */
    public void replaceMessageProvider(Class<?> oldProvider, BaseMessageItemProvider<?> provider) {
        for (int i = 0; i < providers.size(); i++) {
            if (providers.get(i).getClass() == oldProvider) {
                providers.set(i, provider);
                return;
            }
        }
        providers.add(provider);
    }

    public List<BaseMessageItemProvider<?>> getMessageProviders() {
        return providers;
    }

    /** The provider that draws this content, or null when none does. */
    public BaseMessageItemProvider<?> getMessageProvider(MessageContent content) {
        for (BaseMessageItemProvider<?> provider : providers) {
            if (provider.isMessageViewType(content)) {
                return provider;
            }
        }
        return null;
    }

    public void setShowMoreClickAction(boolean show) {
        showMoreClickAction = show;
    }

    public boolean isShowMoreClickAction() {
        return showMoreClickAction;
    }

    public ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }

    public void setConversationClickListener(ConversationClickListener listener) {
        conversationClickListener = listener;
    }
}
