/*
 * Shows the recommended anchors as avatar-only cells. Each item's thumbnail URL goes through
 * AvatarLoader into the avatar view.
 */
package com.bu.buboo.adapter;

import com.bu.buboo.R;
import com.bu.buboo.bean.AnchorInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.core.AvatarLoader;

public class RecommendedAnchorAdapter extends BaseQuickAdapter<AnchorInfo.RecommendListBean, BaseViewHolder> {
    public RecommendedAnchorAdapter() {
        super(R.layout.item_closet_anchor);
    }

    @Override
    public void convert(BaseViewHolder helper, AnchorInfo.RecommendListBean item) {
        AvatarLoader.loadAvatar(getContext(), item.getAvatarThumbUrl(), helper.getView(R.id.iv_chat_ava));
    }
}
