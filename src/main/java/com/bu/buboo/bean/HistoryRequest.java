package com.bu.buboo.bean;

/**
 * Body of a history query.
 */
public class HistoryRequest {
}
