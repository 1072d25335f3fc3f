/*
 * A user's record: profile fields, coin balance, level, album, VIP state, two do-not-disturb
 * switches, an email and two tokens. Only nickname, avatar URL, coins, country, birthday and about
 * have setters, so code can change those in place while the rest stay as read. RechargeDialog
 * reads the coins from the session's instance and shows 0 when the user or the coins are missing.
 */
package com.bu.buboo.bean;

import java.util.List;

/**
 * A user's profile, coins and settings.
 */
public class UserInfo2 {
    private String userId;
    private String nickname;
    private String avatarUrl;
    /**
     * Boxed and possibly null, in which case RechargeDialog shows "0"; the setter lets a new
     * balance be written into the shared instance.
     */
    private Integer availableCoins;
    private Integer level;
    private Integer gender;
    private Integer age;
    private String country;
    private String birthday;
    private String about;
    private List<MediaItem> mediaList;
    /**
     * vip and recharge are boxed Booleans, null when absent, so test them with Boolean.TRUE.equals
     * rather than by unboxing, which throws on null.
     */
    private Boolean vip;
    private String vipExpiryTime;
    private Boolean recharge;
    /**
     * Primitives, unlike vip: a missing value reads as false.
     */
    private boolean switchNotDisturbCall;
    private boolean switchNotDisturbIm;
    private String email;
    private String rongcloudToken;
    private String rcToken;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public Integer getAvailableCoins() {
        return availableCoins;
    }

    public void setAvailableCoins(Integer availableCoins) {
        this.availableCoins = availableCoins;
    }

    public Integer getLevel() {
        return level;
    }

    public Integer getGender() {
        return gender;
    }

    public Integer getAge() {
        return age;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public List<MediaItem> getMediaList() {
        return mediaList;
    }

    public Boolean getVip() {
        return vip;
    }

    public String getVipExpiryTime() {
        return vipExpiryTime;
    }

    public Boolean getRecharge() {
        return recharge;
    }

    public boolean getSwitchNotDisturbCall() {
        return switchNotDisturbCall;
    }

    public boolean getSwitchNotDisturbIm() {
        return switchNotDisturbIm;
    }

    public String getEmail() {
        return email;
    }

    public String getRongcloudToken() {
        return rongcloudToken;
    }

    public String getRcToken() {
        return rcToken;
    }
}
