package com.bu.buboo.bean;

/**
 * One tab title, and whether it is the checked tab.
 */
public class TabItem {
    private String tabTitle;
    private boolean check;

    public TabItem(String tabTitle, boolean check) {
        this.tabTitle = tabTitle;
        this.check = check;
    }

    public CharSequence getTabTitle() {
        return tabTitle;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
