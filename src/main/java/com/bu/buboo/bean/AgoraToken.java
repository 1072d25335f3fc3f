package com.bu.buboo.bean;

/**
 * Token for a video channel.
 */
public class AgoraToken {
}
