package com.bu.buboo.bean;

/**
 * Message details answer.
 */
public class MessageInfo {
}
