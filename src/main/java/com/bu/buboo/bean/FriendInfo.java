package com.bu.buboo.bean;

/**
 * A friend's details.
 */
public class FriendInfo {
}
