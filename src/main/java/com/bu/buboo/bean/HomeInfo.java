package com.bu.buboo.bean;

import java.util.List;

/**
 * A page of the broadcaster wall.
 */
public class HomeInfo {
    private List<WallBroadcaster> list;

    public List<WallBroadcaster> getList() {
        return list;
    }
}
