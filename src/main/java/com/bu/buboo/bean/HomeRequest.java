package com.bu.buboo.bean;

/**
 * Asks for a page of the broadcaster wall of a tag and sub-tag, in a region ("" for all).
 */
public class HomeRequest {
    private String tag;
    private String subTag;
    private String region;
    private int page;
    private int pageSize;

    public HomeRequest(String tag, String subTag, String region, int page, int pageSize) {
        this.tag = tag;
        this.subTag = subTag;
        this.region = region;
        this.page = page;
        this.pageSize = pageSize;
    }
}
