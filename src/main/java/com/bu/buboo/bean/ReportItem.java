package com.bu.buboo.bean;

/**
 * One report reason in the report dialog, and whether it is the chosen one.
 */
public class ReportItem {
    private String name;
    private boolean selected;

    public ReportItem(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
