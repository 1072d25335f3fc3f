package com.bu.buboo.bean;

/**
 * Asks for the first size rows of the couple board.
 */
public class CoupleRankRequest {
    private int size;

    public CoupleRankRequest(int size) {
        this.size = size;
    }
}
