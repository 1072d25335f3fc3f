package io.rong.imkit.conversation.extension;

import android.content.Context;

/**
 * Stand-in for the IM kit's input bar manager (the RongCloud IM kit is not served by any
 * registry): holds the extension config.
 */
public class RongExtensionManager {
    private static final RongExtensionManager INSTANCE = new RongExtensionManager();
    private DefaultExtensionConfig extensionConfig;

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    /** The plain input bar needs nothing from the app key. */
    public void init(Context context, String appKey) {
    }

    public DefaultExtensionConfig getExtensionConfig() {
        return extensionConfig;
    }

    public void setExtensionConfig(DefaultExtensionConfig config) {
        extensionConfig = config;
    }
}
