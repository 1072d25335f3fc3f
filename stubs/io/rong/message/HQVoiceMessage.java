package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the IM library's high-quality voice message (the RongCloud IM SDK is not served by
 * any registry): the recording's address and length in seconds.
 */
@MessageTag(value = "RC:HQVCMsg", flag = MessageTag.ISCOUNTED)
public class HQVoiceMessage extends MessageContent {
    private String remoteUri;
    private int duration;

    public static HQVoiceMessage obtain(String remoteUri, int duration) {
        HQVoiceMessage message = new HQVoiceMessage();
        message.remoteUri = remoteUri;
        message.duration = duration;
        return message;
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    public int getDuration() {
        return duration;
    }
}
