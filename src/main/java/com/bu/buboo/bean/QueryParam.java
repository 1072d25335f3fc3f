package com.bu.buboo.bean;

/**
 * Body of the room list query.
 */
public class QueryParam {
}
