package com.bu.buboo.bean;

/**
 * Settings details answer.
 */
public class SettingInfo {
}
