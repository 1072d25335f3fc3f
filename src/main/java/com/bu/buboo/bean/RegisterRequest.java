package com.bu.buboo.bean;

/**
 * Body of the registration: the profile the user filled in (gender 1 male, 2 female).
 */
public class RegisterRequest {
    private final String birthday;
    private final String country;
    private final int gender;
    private final String nickName;
    private final String password;

    public RegisterRequest(String birthday, String country, int gender, String nickName, String password) {
        this.birthday = birthday;
        this.country = country;
        this.gender = gender;
        this.nickName = nickName;
        this.password = password;
    }
}
