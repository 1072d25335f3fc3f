package com.bu.buboo.bean;

/**
 * A row of the room list query (ChatSession.roomItems).
 */
public class QueryItem {
}
