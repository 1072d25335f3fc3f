package io.rong.imkit.widget.adapter;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.provider.BaseConversationProvider;
import io.rong.imkit.conversationlist.provider.PrivateConversationProvider;

/**
 * Stand-in for the IM kit's row provider list (the RongCloud IM kit is not served by any
 * registry): the providers that draw the conversation list's rows; the app may replace one.
 */
public class ProviderManager {
    private final List<BaseConversationProvider> providers = new ArrayList<>();
    private final BaseConversationProvider fallback = new BaseConversationProvider();

    public ProviderManager() {
        providers.add(new PrivateConversationProvider());
    }

    public void replaceProvider(Class<?> oldProvider, BaseConversationProvider provider) {
        for (int i = 0; i < providers.size(); i++) {
            if (providers.get(i).getClass() == oldProvider) {
                providers.set(i, provider);
                return;
            }
        }
        providers.add(provider);
    }

    public List<BaseConversationProvider> getProviders() {
        return providers;
    }

    /** The first provider that draws this conversation, else the kit's plain row. */
    public BaseConversationProvider getProvider(BaseUiConversation conversation) {
        for (BaseConversationProvider provider : providers) {
            if (provider.isItemViewType(conversation)) {
                return provider;
            }
        }
        return fallback;
    }
}
