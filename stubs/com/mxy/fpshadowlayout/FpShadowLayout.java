package com.mxy.fpshadowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for FpShadowLayout (com.mxy.fpshadowlayout, which no registry here serves), a frame
 * that draws a shadow around its content: here a plain frame, without the shadow.
 */
public class FpShadowLayout extends FrameLayout {
    public FpShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
