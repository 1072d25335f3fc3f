package com.bu.buboo.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A switch that a tap does not flip: it shows the state its owner sets, and the owner's click
 * listener decides what a tap does (such as asking the server first).
 */
public class MySwitch extends SwitchCompat {
    public MySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void toggle() {
    }
}
