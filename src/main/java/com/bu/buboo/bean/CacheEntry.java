package com.bu.buboo.bean;

/**
 * A cached entry of ChatSession.cache.
 */
public class CacheEntry {
}
