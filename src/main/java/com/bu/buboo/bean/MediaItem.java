/*
 * A read-only album entry holding an id, a media type and a URL; the boxed Long id can be null,
 * unlike a primitive.
 */
package com.bu.buboo.bean;

/**
 * A photo of a user's album.
 */
public class MediaItem {
    private Long mediaId;
    private String mediaType;
    private String mediaUrl;

    public Long getMediaId() {
        return mediaId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }
}
