package com.bu.buboo.bean;

/**
 * Token for a video channel, with the remote user it joins: the matched broadcaster.
 */
public class AgoraToken {
    private String token;
    private String channelName;
    private String userId;
    private String nickname;
    private String avatarUrl;

    public String getToken() {
        return token;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
