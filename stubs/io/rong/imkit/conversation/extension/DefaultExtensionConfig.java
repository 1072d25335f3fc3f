package io.rong.imkit.conversation.extension;

/**
 * Stand-in for the IM kit's default input bar config (the RongCloud IM kit is not served by any
 * registry): the plain input bar, with no plugins.
 */
public class DefaultExtensionConfig {
}
