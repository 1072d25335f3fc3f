package com.bu.buboo.bean;

/**
 * Order status answer.
 */
public class OrderDetail {
}
