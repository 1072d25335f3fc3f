/*
 * Switches off touch scrolling by returning false from both touch interception and touch handling
 * while the flag is false. Scrolling started from code does not pass through these methods.
 */
package com.bu.buboo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose scrolling by touch can be switched off: it scrolls while notProhibitSlideShow is
 * true.
 */
public class LRecyclerView extends RecyclerView {
    private boolean notProhibitSlideShow = true;

    public LRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect from the next touch event, so a gesture already under way stops being handled
     * partway.
     */
    public void setNotProhibitSlideShow(boolean notProhibitSlideShow) {
        this.notProhibitSlideShow = notProhibitSlideShow;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // When the flag is false, super is never called, so the list neither takes the gesture
        // from its children nor tracks it.
        return notProhibitSlideShow && super.onInterceptTouchEvent(e);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false here also leaves the down event unconsumed, so the touch goes back to
        // the parent.
        return notProhibitSlideShow && super.onTouchEvent(e);
    }
}
