package com.bu.buboo.bean;

import java.util.List;

/**
 * A page of the broadcaster wall.
 */
public class HomeInfo {
    private List<Bw> list;

    public List<Bw> getList() {
        return list;
    }
}
