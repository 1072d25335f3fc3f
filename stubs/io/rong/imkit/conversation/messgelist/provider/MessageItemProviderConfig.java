package io.rong.imkit.conversation.messgelist.provider;

/**
 * Stand-in for the IM kit's message row options (the RongCloud IM kit is not served by any
 * registry).
 */
public class MessageItemProviderConfig {
    /** Whether sent messages of the type show their sent state under the bubble. */
    public boolean showReadState = false;
}
