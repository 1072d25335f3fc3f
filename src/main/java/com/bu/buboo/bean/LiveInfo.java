package com.bu.buboo.bean;

/**
 * Live room details.
 */
public class LiveInfo {
}
