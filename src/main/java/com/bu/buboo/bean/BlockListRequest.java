package com.bu.buboo.bean;

/**
 * Body of the block list request.
 */
public class BlockListRequest {
}
