package com.bu.buboo.view;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The app's round avatar image with an optional border.
 */
public class TransableCircleImageView extends CircleImageView {
    public TransableCircleImageView(Context context) {
        super(context);
    }

    public TransableCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
