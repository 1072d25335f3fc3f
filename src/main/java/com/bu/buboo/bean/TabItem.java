package com.bu.buboo.bean;

/**
 * One tab title, and whether it is the checked tab.
 */
public class TabItem {
    private String tabTitle;
    private boolean check;

    public CharSequence getTabTitle() {
        return tabTitle;
    }

    public boolean isCheck() {
        return check;
    }
}
