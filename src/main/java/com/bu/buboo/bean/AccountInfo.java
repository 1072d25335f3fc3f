package com.bu.buboo.bean;

/**
 * Account details answer.
 */
public class AccountInfo {
}
