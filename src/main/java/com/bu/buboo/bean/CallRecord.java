/*
 * Holds one ended call. Extending LitePalSupport lets each instance be saved and queried through
 * LitePal. Fields are set only by the six-argument constructor and read back through getters.
 */
package com.bu.buboo.bean;

import org.litepal.crud.LitePalSupport;

/**
 * An ended call, kept on the device: the partner, how long, when it ended and its type.
 */
public class CallRecord extends LitePalSupport {
    private String userId;
    private String nickName;
    private String avatarUrl;
    private String duration;
    /**
     * endTime is a primitive long, so it is never null and reads 0 when unset, while duration is
     * kept as text rather than a number.
     */
    private long endTime;
    private String callType;

    /**
     * LitePal needs this no-argument constructor to build the rows it reads back from the
     * database.
     */
    public CallRecord() {
    }

    public CallRecord(String userId, String nickName, String avatarUrl, String duration, long endTime, String callType) {
        this.userId = userId;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
        this.duration = duration;
        this.endTime = endTime;
        this.callType = callType;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getDuration() {
        return duration;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getCallType() {
        return callType;
    }
}
