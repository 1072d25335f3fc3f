package com.bu.buboo.bean;

/**
 * EventBus event: the signed-in user's info changed and should be read again.
 */
public class RefreshUserInfoEvent {
}
