package com.bu.buboo.bean;

/**
 * A user in short form.
 */
public class UserSimple {
}
