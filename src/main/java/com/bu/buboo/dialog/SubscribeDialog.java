package com.bu.buboo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu.buboo.R;
import com.bu.buboo.activity.SubscribeActivity;
import com.bu.buboo.api.VipListApi;
import com.bu.buboo.api.WalletApi;
import com.bu.buboo.bean.ChatRecord;

import java.util.List;
import java.util.function.IntConsumer;

import rx.android.schedulers.AndroidSchedulers;
import chat.ChatSession;
import rx.schedulers.Schedulers;
import rx.Observable;

/**
 * VIP offer: the server's plans (ChatSession.historyChats, loaded when missing). A tap on a plan
 * opens SubscribeActivity, which subscribes to it through the order and Play billing.
 */
public class SubscribeDialog extends Dialog {
    public LinearLayout plansLayout;

    public SubscribeDialog(Context context) {
        super(context, R.style.Buboo_Dialog_LaunchTransparent3);
        setContentView(R.layout.dialog_subscribe);
        plansLayout = findViewById(R.id.subscribe_plans);
        findViewById(R.id.subscribe_close).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void onStart() {
        super.onStart();
        showPlans(plansLayout, this::subscribe);
    }

    /** Opens the VIP screen, subscribing to the plan at this position. */
    public void subscribe(int position) {
        getContext().startActivity(new Intent(getContext(), SubscribeActivity.class).putExtra("payPosition", position));
    }

    /**
     * Draws the VIP plans as rows of this layout, loading them first when ChatSession holds none;
     * a tap on a row passes its position in ChatSession.historyChats.
     */
    public static void showPlans(LinearLayout layout, IntConsumer onTap) {
        List<ChatRecord> plans = ChatSession.getInstance().historyChats;
        if (plans == null) {
            Observable.fromCallable(() -> VipListApi.getVipList(layout.getContext()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(loaded -> {
                        if (loaded != null) {
                            showPlans(layout, onTap);
                        }
                    });
            return;
        }
        layout.removeAllViews();
        for (int i = 0; i < plans.size(); i++) {
            View row = LayoutInflater.from(layout.getContext()).inflate(R.layout.item_subscribe_plan, layout, false);
            ((TextView) row.findViewById(R.id.subscribe_plan_name)).setText(plans.get(i).getTags());
            ((TextView) row.findViewById(R.id.subscribe_plan_price)).setText(WalletApi.formatPrice(plans.get(i)));
            int position = i;
            row.setOnClickListener(v -> onTap.accept(position));
            layout.addView(row);
        }
    }
}
