/*
 * Holds a blocked user's profile fields, each with a getter and a setter. Identity depends only on
 * broadcasterId: equals and hashCode both use it. Lists and sets therefore treat two items with
 * the same id as the same item, even when their other fields differ.
 */
package com.bu.buboo.bean;

import java.util.Objects;

/**
 * A user of the block list; two items are equal when they name the same broadcaster.
 */
public class FriendItem {
    private String broadcasterId;
    private String registerCountry;
    private Integer age;
    private Integer gender;
    private String avatar;
    private String nickName;

    public String getBroadcasterId() {
        return broadcasterId;
    }

    /**
     * Changing the id of an item that is already in a HashSet or used as a HashMap key changes its
     * hash, so it can no longer be found there.
     */
    public void setBroadcasterId(String broadcasterId) {
        this.broadcasterId = broadcasterId;
    }

    public String getRegisterCountry() {
        return registerCountry;
    }

    public void setRegisterCountry(String registerCountry) {
        this.registerCountry = registerCountry;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals makes two items with null ids equal. A null argument, or an object of any
        // other type, fails the instanceof test and returns false.
        return o instanceof FriendItem && Objects.equals(broadcasterId, ((FriendItem) o).broadcasterId);
    }

    @Override
    public int hashCode() {
        // Stays consistent with equals: a null id hashes to 0, so all id-less items share one
        // bucket.
        return Objects.hashCode(broadcasterId);
    }
}
