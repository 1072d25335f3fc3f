package io.rong.imkit.config;

import io.rong.imkit.widget.adapter.ProviderManager;

/**
 * Stand-in for the IM kit's conversation list configuration (the RongCloud IM kit is not served by
 * any registry): the row providers and the behaviour listener.
 */
public class ConversationListConfig {
    private final ProviderManager providerManager = new ProviderManager();
    private ConversationListBehaviorListener behaviorListener;

    public ProviderManager getProviderManager() {
        return providerManager;
    }

    public ConversationListBehaviorListener getBehaviorListener() {
        return behaviorListener;
    }

    public void setBehaviorListener(ConversationListBehaviorListener listener) {
        behaviorListener = listener;
    }
}
