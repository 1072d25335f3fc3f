package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the IM library's GIF message (the RongCloud IM SDK is not served by any registry):
 * the address of the animation.
 */
@MessageTag(value = "RC:GIFMsg", flag = MessageTag.ISCOUNTED)
public class GIFMessage extends MessageContent {
    private String remoteUri;

    public static GIFMessage obtain(Uri remoteUri) {
        GIFMessage message = new GIFMessage();
        message.remoteUri = remoteUri.toString();
        return message;
    }

    public Uri getRemoteUri() {
        return remoteUri == null ? null : Uri.parse(remoteUri);
    }
}
