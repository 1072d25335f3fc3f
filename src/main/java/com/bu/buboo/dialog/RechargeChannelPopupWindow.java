/*
 * Shows one goods item's coins and price, an optional promotion marker and its pay channels in a
 * full-width popup. A tap on a row closes the popup and passes that row's ChannelListBean to the
 * listener. The listener is read at tap time, so it may be set after construction.
 */
package com.bu.buboo.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bu.buboo.R;
import com.bu.buboo.adapter.RechargeChannelFootAdapter;
import com.bu.buboo.api.WalletApi;
import com.bu.buboo.bean.PayChannelInfo;
import com.bu.buboo.bean.ChatRecord;

import java.util.List;

/**
 * Bottom chooser of the pay channel for one goods item: the item's coins and price (marked as a
 * limited offer when promoted) over the channel rows; a tap on a row closes it and hands the
 * channel to the listener.
 */
public class RechargeChannelPopupWindow extends PopupWindow {

    public interface OnChannelSelected {
        void onChannelSelected(PayChannelInfo.ChannelListBean channel);
    }

    public OnChannelSelected onChannelSelected;
    /**
     * A field initialiser, so the adapter exists before the constructor body binds it to the list.
     */
    public RechargeChannelFootAdapter adapter = new RechargeChannelFootAdapter();

    public RechargeChannelPopupWindow(Context context, ChatRecord record, List<PayChannelInfo.ChannelListBean> channels, boolean isPromotion) {
        // Inflated with no parent, so the root's own layout params are dropped; the window takes
        // full width, wraps its content height and is focusable.
        super(LayoutInflater.from(context).inflate(R.layout.popup_recharge_channel, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Transparent, so only the inflated layout's own background shows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = getContentView();
        TextView goodsView = view.findViewById(R.id.channel_goods);
        goodsView.setText(context.getString(R.string.recharge_goods_line, record.getExchangeCoin(), WalletApi.formatPrice(record)));
        view.findViewById(R.id.channel_promotion).setVisibility(isPromotion ? View.VISIBLE : View.GONE);
        RecyclerView list = view.findViewById(R.id.channel_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        adapter.setList(channels);
        adapter.setOnItemClickListener((a, v, position) -> {
            // Runs before the callback, so the chooser is closed whatever the listener does; with
            // no listener, a tap only closes it.
            dismiss();
            if (onChannelSelected != null) {
                onChannelSelected.onChannelSelected(adapter.getItem(position));
            }
        });
    }

    public void setOnChannelSelected(OnChannelSelected listener) {
        onChannelSelected = listener;
    }
}
