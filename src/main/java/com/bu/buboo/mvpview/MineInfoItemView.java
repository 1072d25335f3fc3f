/*
 * A settings-style row view: on construction it inflates item_mine_info into itself and keeps the
 * icon, name and desc children so callers can fill them through the public fields or the getters.
 */
package com.bu.buboo.mvpview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu.buboo.R;
import com.bu.buboo.view.TransableRelativeLayout;

public class MineInfoItemView extends TransableRelativeLayout {

    public TextView desc;
    public ImageView icon;
    public TextView name;

    public MineInfoItemView(Context context) {
        this(context, null);
    }


    public MineInfoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MineInfoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }


    /**
     * Runs from the three-argument constructor, which the other two chain to, so the child fields
     * are set before any getter is used; inflating with this as root attaches the layout directly
     * to the row.
     */
    public final void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_mine_info, this);
        icon = view.findViewById(R.id.icon);
        name = view.findViewById(R.id.name);
        desc = view.findViewById(R.id.desc);
    }


    public TextView getDesc() {
        return desc;
    }


    public ImageView getIcon() {
        return icon;
    }


    public TextView getName() {
        return name;
    }
}
