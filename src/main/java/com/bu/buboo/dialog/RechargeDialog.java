package com.bu.buboo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu.buboo.R;
import com.bu.buboo.activity.GoodsWithAvatarActivity;
import com.bu.buboo.api.BhListApi;
import com.bu.buboo.api.WalletApi;
import com.bu.buboo.bean.ChatRecord;
import com.bu.buboo.bean.DetailParam;
import com.bu.buboo.bean.UserInfo2;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import chat.ChatSession;
import rx.schedulers.Schedulers;
import rx.Observable;

/**
 * Recharge: the user's coins and the server's goods (ChatSession.chatList, loaded when missing).
 * A tap on a goods item opens GoodsWithAvatarActivity on the same list, which pays for that item
 * through its channel choice, order and billing.
 */
public class RechargeDialog extends Dialog {
    /** The user the callers recharge for (the signed-in user). */
    public String userId;
    public TextView coinsView;
    public LinearLayout goodsLayout;

    public RechargeDialog(Context context, String userId) {
        super(context, R.style.Buboo_Dialog_LaunchTransparent3);
        this.userId = userId;
        setContentView(R.layout.dialog_recharge);
        coinsView = findViewById(R.id.recharge_coins);
        goodsLayout = findViewById(R.id.recharge_goods);
        findViewById(R.id.recharge_close).setOnClickListener(v -> dismiss());
    }

    /** Each time it shows: the current coins, and the goods. */
    @Override
    protected void onStart() {
        super.onStart();
        UserInfo2 user = ChatSession.getInstance().userInfo;
        coinsView.setText(user != null && user.getAvailableCoins() != null ? user.getAvailableCoins().toString() : "0");
        if (ChatSession.getInstance().chatList != null) {
            showGoods(ChatSession.getInstance().chatList);
            return;
        }
        Observable.fromCallable(() -> BhListApi.getBhList(getContext(), new DetailParam(true)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(goods -> showGoods(goods));
    }

    public void showGoods(List<ChatRecord> goods) {
        goodsLayout.removeAllViews();
        if (goods == null) {
            return;
        }
        for (int i = 0; i < goods.size(); i++) {
            ChatRecord record = goods.get(i);
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_recharge_goods, goodsLayout, false);
            String extra = record.getExtraCoin() != null && record.getExtraCoin() != 0 ? " +" + record.getExtraCoin() : "";
            ((TextView) row.findViewById(R.id.recharge_goods_coins)).setText(record.getExchangeCoin() + extra);
            ((TextView) row.findViewById(R.id.recharge_goods_price)).setText(WalletApi.formatPrice(record));
            int position = i;
            row.setOnClickListener(v -> pay(position));
            goodsLayout.addView(row);
        }
    }

    /** Opens the goods screen on ChatSession.chatList, paying for the item at this position. */
    public void pay(int position) {
        UserInfo2 user = ChatSession.getInstance().userInfo;
        Intent intent = new Intent(getContext(), GoodsWithAvatarActivity.class);
        intent.putExtra("whichRecycle", "goods");
        intent.putExtra("nickName", user != null ? user.getNickname() : "");
        intent.putExtra("avatarUrl", user != null ? user.getAvatarUrl() : "");
        intent.putExtra("payPosition", position);
        getContext().startActivity(intent);
    }
}
