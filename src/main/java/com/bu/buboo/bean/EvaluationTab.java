package com.bu.buboo.bean;

/**
 * One evaluation tag, and whether it is checked.
 */
public class EvaluationTab {
    private String name;
    private boolean check;

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }
}
