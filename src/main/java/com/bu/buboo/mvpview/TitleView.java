/*
 * A title bar view that inflates view_title_view into itself and exposes its back button, title
 * text and right icon, with helpers that attach click listeners to the two images.
 */
package com.bu.buboo.mvpview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu.buboo.R;

public class TitleView extends RelativeLayout {

    public ImageView back;
    public ImageView rightIcon;
    public TextView title;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Reached from every constructor through the chain to the three-argument one; note that the
     * child with id right is the one stored as rightIcon.
     */
    public final void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_title_view, this);
        back = view.findViewById(R.id.back);
        title = view.findViewById(R.id.title);
        rightIcon = view.findViewById(R.id.right);
    }


    public ImageView getBack() {
        return back;
    }


    public ImageView getRightIcon() {
        return rightIcon;
    }


    public TextView getTitle() {
        return title;
    }


    /**
     * Usable only after construction, since back is set only by initViews; setRightListener works
     * the same way for rightIcon.
     */
    public void setBackListener(OnClickListener listener) {
        back.setOnClickListener(listener);
    }


    public void setRightListener(View.OnClickListener listener) {
        rightIcon.setOnClickListener(listener);
    }
}
