package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the IM library's image message (the RongCloud IM SDK is not served by any
 * registry): the address of the image.
 */
@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {
    private String remoteUri;

    public static ImageMessage obtain(Uri remoteUri) {
        ImageMessage message = new ImageMessage();
        message.remoteUri = remoteUri.toString();
        return message;
    }

    public Uri getRemoteUri() {
        return remoteUri == null ? null : Uri.parse(remoteUri);
    }
}
