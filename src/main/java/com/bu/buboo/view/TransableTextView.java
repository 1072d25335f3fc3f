/*
 * An AppCompatTextView with no behaviour of its own; each of its three constructors passes its
 * arguments straight to the superclass.
 */
package com.bu.buboo.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view for buttons and labels.
 */
public class TransableTextView extends AppCompatTextView {
    public TransableTextView(Context context) {
        super(context);
    }

    /**
     * Layout inflation from XML uses this constructor.
     */
    public TransableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
