package com.bu.buboo.bean;

/**
 * Config details answer.
 */
public class ConfigInfo {
}
