package com.bu.buboo.bean;

import java.util.List;

/**
 * A tag of the broadcaster wall, with the selected sub-tag position.
 */
public class WallTag {
    private String tagName;
    private List<String> subTagList;
    private int selectedPos;

    public String getTagName() {
        return tagName;
    }

    public List<String> getSubTagList() {
        return subTagList;
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }
}
