/*
 * Clips the layout and its children to a rounded rectangle once setRadius is called; until then it
 * draws as a plain RelativeLayout.
 */
package com.bu.buboo.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import app.core.DensityUtil;

/**
 * A layout whose content is clipped to rounded corners of the given radius (in dp).
 */
public class CircleRelativeLayout extends RelativeLayout {
    public CircleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int radius) {
        // The dp value is converted to pixels once and captured by the provider; a later call
        // installs a new provider with its own radius.
        int px = DensityUtil.dp2px(radius);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Width and height are read at each outline query, so the rounding follows the
                // view's size.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), px);
            }
        });
        setClipToOutline(true);
    }
}
