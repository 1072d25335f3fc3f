package com.bu.buboo.bean;

/**
 * Asks for the first size rows of a board, of a month (null for the current one).
 */
public class RankRequest {
    private int size;
    private String month;

    public RankRequest(int size, String month) {
        this.size = size;
        this.month = month;
    }
}
