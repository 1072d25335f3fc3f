/*
 * A RelativeLayout with no behaviour of its own; it has only the three-argument constructor.
 */
package com.bu.buboo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The app's relative layout for row views.
 */
public class TransableRelativeLayout extends RelativeLayout {
    public TransableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
