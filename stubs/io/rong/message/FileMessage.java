package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the IM library's file message (the RongCloud IM SDK is not served by any registry):
 * the file's name, size and address.
 */
@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISCOUNTED)
public class FileMessage extends MessageContent {
    private String name;
    private long size;
    private String fileUrl;

    public static FileMessage obtain(String name, long size, String fileUrl) {
        FileMessage message = new FileMessage();
        message.name = name;
        message.size = size;
        message.fileUrl = fileUrl;
        return message;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
