/*
 * A write-only body of the profile edit: all four values are fixed in the constructor and there
 * are no getters, so each edit needs a new instance.
 */
package com.bu.buboo.bean;

/**
 * Body of the profile edit.
 */
public class ProfileUpdate {
    private String about;
    private String birthday;
    private String country;
    private String nickname;

    public ProfileUpdate(String about, String birthday, String country, String nickname) {
        this.about = about;
        this.birthday = birthday;
        this.country = country;
        this.nickname = nickname;
    }
}
