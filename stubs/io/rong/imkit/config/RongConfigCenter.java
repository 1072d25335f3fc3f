package io.rong.imkit.config;

/**
 * Stand-in for the IM kit's configuration (the RongCloud IM kit is not served by any registry): the
 * chat, the conversation list and the kit's features.
 */
public class RongConfigCenter {
    private static final ConversationConfig CONVERSATION = new ConversationConfig();
    private static final ConversationListConfig CONVERSATION_LIST = new ConversationListConfig();
    private static final FeatureConfig FEATURE = new FeatureConfig();

    public static ConversationConfig conversationConfig() {
        return CONVERSATION;
    }

    public static ConversationListConfig conversationListConfig() {
        return CONVERSATION_LIST;
    }

    public static FeatureConfig featureConfig() {
        return FEATURE;
    }
}
