/*
 * BaseQuickAdapter inflates item_anchor_wall, the layout given to the constructor, for each card
 * and calls convert to fill it from one WallBroadcaster.
 */
package com.bu.buboo.adapter;

import android.widget.ImageView;

import com.bu.buboo.R;
import com.bu.buboo.bean.WallBroadcaster;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import core.EmojiUtil;

/**
 * Broadcaster wall cards: the broadcaster's picture, name and country flag.
 */
public class AnchorWallAdapter extends BaseQuickAdapter<WallBroadcaster, BaseViewHolder> {
    public AnchorWallAdapter() {
        super(R.layout.item_anchor_wall);
    }

    @Override
    public void convert(BaseViewHolder helper, WallBroadcaster item) {
        // centerCrop fills the cover view, cutting off whatever does not fit.
        Glide.with(getContext()).load(item.getAvatarThumbUrl()).centerCrop().into((ImageView) helper.getView(R.id.iv_cover));
        helper.setText(R.id.tv_name, item.getBroadcasterName());
        // The country line is EmojiUtil's text for the country, then a space, then the raw country
        // value.
        helper.setText(R.id.tv_country, EmojiUtil.toText(item.getCountry()) + " " + item.getCountry());
    }
}
