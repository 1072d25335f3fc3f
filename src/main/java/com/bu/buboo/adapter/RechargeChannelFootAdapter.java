/*
 * Binds payment channel rows for the recharge footer list. Each row gets the channel title, an
 * icon loaded by Glide from its URL, and a checkbox whose state mirrors the item's isCheckBox
 * flag.
 */
package com.bu.buboo.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;

import com.bu.buboo.R;
import com.bu.buboo.bean.PayChannelInfo;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class RechargeChannelFootAdapter extends BaseQuickAdapter<PayChannelInfo.ChannelListBean, BaseViewHolder> {
    public RechargeChannelFootAdapter() {
        super(R.layout.item_rechargechannel_foot);
    }

    @Override
    public void convert(BaseViewHolder helper, PayChannelInfo.ChannelListBean item) {
        helper.setText(R.id.tv_channel_type, item.getTitle());
        ImageView ivFooterIcon = helper.getView(R.id.iv_footer_icon);
        Glide.with(getContext()).load(item.getIconUrl()).into(ivFooterIcon);
        CheckBox cbFooter = helper.getView(R.id.cb_footer);
        // Only reflects the model; this adapter attaches no listener, so toggling must update the
        // item and rebind the row.
        cbFooter.setChecked(item.isCheckBox());
    }
}
