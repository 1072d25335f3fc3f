package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the IM library's voice message (the RongCloud IM SDK is not served by any
 * registry): the recording's address and length in seconds.
 */
@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED)
public class VoiceMessage extends MessageContent {
    private String uri;
    private int duration;

    public static VoiceMessage obtain(String uri, int duration) {
        VoiceMessage message = new VoiceMessage();
        message.uri = uri;
        message.duration = duration;
        return message;
    }

    public String getUri() {
        return uri;
    }

    public int getDuration() {
        return duration;
    }
}
