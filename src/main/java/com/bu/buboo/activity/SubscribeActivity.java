package com.bu.buboo.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.android.billingclient.api.BillingClient;
import com.bu.buboo.R;
import com.bu.buboo.dialog.SubscribeDialog;

import app.core.ClickGuard;
import chat.ChatSession;

/**
 * VIP screen: the server's plans; a tap on one subscribes to it through the recharge screen's
 * payment flow (the order on the server, then Play billing) for a subscription. SubscribeDialog
 * opens it with "payPosition" to subscribe at once to the plan tapped there.
 */
public class SubscribeActivity extends GoodsWithAvatarActivity {
    public LinearLayout plansLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        skuType = BillingClient.SkuType.SUBS;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_subscribe);
        plansLayout = findViewById(R.id.subscribe_plans);
        findViewById(R.id.subscribe_close).setOnClickListener(v -> finish());
        SubscribeDialog.showPlans(plansLayout, position -> {
            if (!ClickGuard.isFastClick()) {
                subscribe(position);
            }
        });
        int payPosition = getIntent().getIntExtra("payPosition", -1);
        if (payPosition >= 0 && ChatSession.getInstance().historyChats != null) {
            subscribe(payPosition);
        }
    }

    /** Orders the plan at this position of ChatSession.historyChats, then buys it on Play. */
    public void subscribe(int position) {
        createGooglePayOrder(ChatSession.getInstance().historyChats.get(position), invitationId);
    }
}
