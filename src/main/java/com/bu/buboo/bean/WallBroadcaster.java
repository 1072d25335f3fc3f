/*
 * The read-only card of one broadcaster on the wall: an id, a display name, a thumbnail URL and a
 * country, all strings with no setters.
 */
package com.bu.buboo.bean;

/**
 * A broadcaster of the wall.
 */
public class WallBroadcaster {
    private String broadcasterId;
    private String broadcasterName;
    private String avatarThumbUrl;
    private String country;

    public String getBroadcasterId() {
        return broadcasterId;
    }

    public String getBroadcasterName() {
        return broadcasterName;
    }

    public String getAvatarThumbUrl() {
        return avatarThumbUrl;
    }

    public String getCountry() {
        return country;
    }
}
