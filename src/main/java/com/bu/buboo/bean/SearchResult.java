package com.bu.buboo.bean;

/**
 * Answer of the avatar update.
 */
public class SearchResult {
}
