package com.bu.buboo.bean;

/**
 * Home details answer.
 */
public class HomeInfo {
}
