/*
 * Clips the image to a rounded rectangle with a fixed 12 dp corner radius, set up once in the
 * constructor.
 */
package com.bu.buboo.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import app.core.DensityUtil;

/**
 * An image clipped to a rectangle with rounded corners.
 */
public class RoundImageView extends AppCompatImageView {
    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The radius is converted to pixels at each outline query, and the size is read
                // from the view, so the shape follows resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtil.dp2px(12));
            }
        });
        setClipToOutline(true);
    }
}
