package com.bu.buboo.bean;

/**
 * Rank details answer.
 */
public class RankInfo {
}
