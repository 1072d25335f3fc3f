/*
 * Shows a bottom sheet of gifts paged in two rows by four columns, lets the user send one gift to
 * a target user, and shows the coin balance. Gifts and the balance come from the shared
 * ChatSession, and a missing gift list triggers a session refresh and closes the sheet. Tapping a
 * slot charges the gift on an io thread through GiftApi, which also updates the stored balance.
 * Back on the main thread, it either sends a private gift message for the "conversation" source
 * and posts an event once that succeeds, or posts a gift event directly. A failed charge shows a
 * toast, and an insufficient balance also opens a recharge dialog.
 */
package com.bu.buboo.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.core.ClickGuard;
import app.core.DensityUtil;
import rx.android.schedulers.AndroidSchedulers;
import app.core.ToastUtil;
import app.core.ThreadUtil;
import app.core.DrawableUtil;

import chat.ChatSession;
import chat.EmojiResources;

import com.blankj.utilcode.util.TimeUtils;
import com.bu.buboo.R;
import com.bu.buboo.api.GiftApi;
import com.bu.buboo.api.SessionHelper;
import com.bu.buboo.api.WalletApi;
import com.bu.buboo.bean.ChargeResult;
import com.bu.buboo.bean.UserInfo2;
import com.bu.buboo.bean.Gift;
import com.bu.buboo.bean.GiftMessageData;
import com.bu.buboo.bean.ChatRecord;
import com.bu.buboo.rongCloud.message.SingleJsonMsg;
import com.bu.buboo.view.PageIndicatorView;
import com.bu.buboo.view.PageRecyclerView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import io.rong.imkit.IMCenter;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

import rx.functions.Action1;
import rx.functions.Func1;

import rx.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftDialog extends BottomSheetDialog {

    /**
     * Created by the recharge button on its first tap and reused on later taps, while
     * rechargeRunnable builds a new one each time.
     */
    public RechargeDialog rechargeDialog;
    /**
     * Context passed to the constructor, used for the recharge dialogs, the session refresh,
     * GiftApi calls and resource strings.
     */
    public Context hostContext;
    public String targetUserId;
    /**
     * Selects the delivery path after a successful charge: "conversation" sends a chat message,
     * and any other value posts a GiftEventObject.
     */
    public String sourceType;
    public String senderName;
    public String senderAvatar;
    public PageRecyclerView pageRecyclerView;
    public PageRecyclerView.PageGridAdapter pageAdapter;
    /**
     * Replaced in onCreate by the list from ChatSession; the adapter and the click handlers index
     * it by adapter position.
     */
    public List<Gift> gifts = new ArrayList<>();
    public List<ChatRecord> giftTabs = new ArrayList<>();
    public TextView coinsText;
    public TextView rechargeButton;
    public String senderId;
    public GridLayoutManager layoutManager;
    /**
     * Time the last charge request started; together with sending it blocks repeat taps for up to
     * 30 seconds while a request is pending.
     */
    public long lastSendTime = 0L;
    /**
     * Set when a tap starts a charge and cleared in chargeGift once GiftApi returns.
     */
    public boolean sending = false;
    public boolean insufficientCoins = false;  // 记录是否因余额不足导致发送失败
    /**
     * Opens a new RechargeDialog for the current session user; posted when a charge fails for
     * insufficient balance.
     */
    public final Runnable rechargeRunnable = new Runnable() {
        @Override
        public void run() {
            ThreadUtil.removeCallbacks(GiftDialog.this.rechargeRunnable);
            new RechargeDialog(hostContext, ChatSession.getInstance().userInfo.getUserId()).show();
        }
    };

    /**
     * Only stores the ids and display data; the views are looked up in onCreate, which runs when
     * the sheet is first shown.
     */
    public GiftDialog(Context context, String senderId, String targetUserId, String sourceType, String senderName, String senderAvatar) {
        super(context, R.style.Buboo_Dialog_LaunchTransparent3);
        this.hostContext = context;
        this.senderId = senderId;
        this.targetUserId = targetUserId;
        this.sourceType = sourceType;
        this.senderName = senderName;
        this.senderAvatar = senderAvatar;
    }

    // 加载金币余额
    public final void loadCoins() {
        // Fetches the session user's wallet info on an io thread, then on the main thread replaces
        // ChatSession's user info and refreshes the coin label; it returns at once when
        // ChatSession has no user info.
        if (ChatSession.getInstance().userInfo == null) {
            return;
        }

        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, UserInfo2>() {
                    @Override
                    public UserInfo2 call(Integer i) {
                        return  WalletApi.getUserInfo(getContext(), ChatSession.getInstance().userInfo.getUserId());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserInfo2>() {
                    @Override
                    public void call(UserInfo2 u) {
                        // The session user may have been cleared while the request ran, so the
                        // fresh info is stored only if one still exists.
                        if (u == null || ChatSession.getInstance().userInfo == null) {
                            return;
                        }
                        ChatSession.getInstance().userInfo = u;
                        if (ChatSession.getInstance().userInfo.getAvailableCoins() != null) {
                            coinsText.setText(String.valueOf(ChatSession.getInstance().userInfo.getAvailableCoins()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only logged, and the label keeps the value set in onCreate.
                        Log.i("gifDialog", "礼物弹窗访问接口出错");
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置对话框
        Window window = getWindow();
        if (window != null) {
            // requestFeature has to be called before setContentView, which comes next.
            window.requestFeature(Window.FEATURE_NO_TITLE);  // 完全去掉标题栏
            window.setBackgroundDrawable(null);  // 去掉默认背景
        }

        setContentView(R.layout.dialog_gift);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;  // 铺满屏幕宽度
        setCanceledOnTouchOutside(true);

        // 初始化PageRecyclerView
        pageRecyclerView = findViewById(R.id.gift_viewpager);
        if (pageRecyclerView != null) {
            // 关闭条目变更动画
            if (pageRecyclerView.getItemAnimator() != null) {
                ((SimpleItemAnimator) pageRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            }
            // 设置 Indicator
            PageIndicatorView indicatorView = findViewById(R.id.indicator_view);
            pageRecyclerView.setIndicator(indicatorView);
            // 2行4列分页
            pageRecyclerView.setPageSize(2, 4);
            pageRecyclerView.setPageMargin(DensityUtil.dp2px(9.0F));
        }

        coinsText = findViewById(R.id.coins_text);
        // 显示当前金币
        if (ChatSession.getInstance().userInfo != null && ChatSession.getInstance().userInfo.getAvailableCoins() != null) {
            coinsText.setText(String.valueOf(ChatSession.getInstance().userInfo.getAvailableCoins()));
        }

        rechargeButton = findViewById(R.id.recharge_btn);
        if (rechargeButton != null) {
            rechargeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes before the recharge dialog opens.
                    if (rechargeDialog == null) {
                        rechargeDialog = new RechargeDialog(hostContext, ChatSession.getInstance().userInfo.getUserId());
                    }
                    dismiss();
                    rechargeDialog.show();
                }
            });
        }

        // Uses the gift list cached in ChatSession; when it is null, a session refresh is posted
        // and the sheet closes, so the adapter is never built and loadCoins does not run.
        gifts = ChatSession.getInstance().gifts;
        if (gifts == null) {
            ThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    SessionHelper.refresh(hostContext);
                }
            });
            dismiss();
            return;
        }
        // The adapter hands view creation and binding to this callback, and the positions it
        // passes index gifts directly.
        pageAdapter = pageRecyclerView.new PageGridAdapter(gifts, new PageRecyclerView.PageAdapterCallback() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new GiftViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_gift_slot, parent, false));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof GiftViewHolder) {
                    // The price label shows the gift's coin price, and the icon resource id is
                    // looked up in EmojiResources by the gift's code.
                    String price = gifts.get(position).getCoinPrice().toString();
                    ((GiftViewHolder) holder).priceText.setText(price);
                    Integer iconRes = EmojiResources.getEmojiIds().get(gifts.get(position).getCode());
                    ((GiftViewHolder) holder).icon.setImageResource(iconRes);
                    // Each bind builds a new rectangle drawable for the icon background.
                    Drawable drawable = DrawableUtil.builder()
                            .shape(GradientDrawable.RECTANGLE)
                            .build();
                    ((GiftViewHolder) holder).icon.setBackground(drawable);
                }
                // The listener is set again on every bind, so the position it captures matches the
                // gift now bound to this slot.
                holder.itemView.setOnClickListener(v -> {
                    onGiftClick(position, v);
                });
            }

            private void onGiftClick(int position, View v) {
                // ClickGuard is set to a 1000 ms interval, and a click it reports as fast returns
                // before any send logic runs.
                ClickGuard.setInterval(1000L);
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // Rejects the tap while an earlier charge is pending, unless that charge began
                // more than 30 s ago; a request started at t=0 that has not returned blocks taps
                // until t=30000 ms.
                if (sending && System.currentTimeMillis() - lastSendTime <= 30000L) {
                    ToastUtil.show(hostContext.getResources().getString(R.string.hint_gift_send_too_fast));
                    return;
                }
                sending = true;
                // chargeGift makes the network call on an io thread, and the Boolean result is
                // handled on the main thread, where views and toasts can be used.
                Observable.just(1)
                        .subscribeOn(Schedulers.io())
                        .map(integer -> chargeGift(position, integer))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean success) {
                                if (success) {
                                    // chargeGift has already stored the new balance in
                                    // ChatSession, so the label reads it from there.
                                    coinsText.setText(String.format("%d", ChatSession.getInstance().userInfo.getAvailableCoins()));
                                    String currencyValue = gifts.get(position).getCode();
                                    JSONObject data = new JSONObject();
                                    // Conversation sources send a private RongCloud message of
                                    // type "gift", carrying the gift code, sender name and avatar
                                    // serialized as JSON.
                                    if (sourceType.equals("conversation")) {
                                        GiftMessageData giftMessageData =
                                                new GiftMessageData(currencyValue, senderName, senderAvatar);
                                        Gson gson = new Gson();
                                        SingleJsonMsg messageContent =
                                                SingleJsonMsg.obtain(gson.toJson(giftMessageData), "gift", senderName, senderAvatar, "");
                                        Message msg = Message.obtain(targetUserId, Conversation.ConversationType.PRIVATE, messageContent);
                                        // The gift code is passed as both the push content and the
                                        // push data; on failure only an error toast is shown and
                                        // the sheet stays open.
                                        IMCenter.getInstance().sendMessage(msg, currencyValue, currencyValue, new IRongCallback.ISendMessageCallback() {
                                            @Override
                                            public void onAttached(Message message) {}

                                            @Override
                                            public void onSuccess(Message message) {
                                                // The event is built as JSON and converted with
                                                // Gson, which parses the string timestamp into the
                                                // Long field; command is left null.
                                                JSONObject giftEvent = new JSONObject();
                                                try{
                                                    giftEvent.put("toUserId", targetUserId);
                                                    giftEvent.put("content", gifts.get(position).getCode());
                                                    giftEvent.put("timestamp", String.valueOf((TimeUtils.getNowMills())));
                                                }catch (JSONException e){}
                                                Gson gson = new Gson();
                                                GiftInConversationEventObject data = gson.fromJson(giftEvent.toString(), GiftInConversationEventObject.class);
                                                EventBus.getDefault().post(data);
                                                dismiss();
                                            }

                                            @Override
                                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                                ToastUtil.show(hostContext.getResources().getString(R.string.hint_gift_send_fail));
                                            }
                                        });
                                    } else {
                                        // For other sources no chat message is sent, and the same
                                        // toUserId, gift code and timestamp go out as a
                                        // GiftEventObject on EventBus before the sheet closes.
                                        Log.e("1v1视频聊天界面礼物发送消息","视频聊天消息");
                                        try{
                                            data.put("toUserId", targetUserId);
                                            data.put("content", currencyValue);
                                            data.put("timestamp", String.valueOf((TimeUtils.getNowMills())));
                                        }catch (JSONException e){
                                            Log.e("1v1视频聊天界面礼物发送消息", "JSONException "+e.getMessage());
                                        }
                                        Gson gson = new Gson();
                                        GiftEventObject data2 = gson.fromJson(data.toString(), GiftEventObject.class);
                                        EventBus.getDefault().post(data2);
                                        dismiss();
                                    }
                                } else {
                                    // insufficientCoins is set only for the insufficient-balance
                                    // result, so other failures, including a null response, show
                                    // the generic failure toast; the insufficient case also posts
                                    // rechargeRunnable.
                                    if (insufficientCoins) {
                                        ToastUtil.show(hostContext.getResources().getString(R.string.hint_gift_send_balance_lack));
                                        ThreadUtil.post(rechargeRunnable);
                                    } else {
                                        ToastUtil.show(hostContext.getResources().getString(R.string.hint_gift_send_fail));
                                    }
                                }
                            }
                        });
            }

            // Runs on the io thread: it resets the insufficient-balance flag, records the start
            // time, sends one gift through GiftApi and clears sending once the call returns. A
            // coin count of -343273 sets the insufficient-balance flag. Any other count is stored
            // as the new balance and counts as success only when it is not negative, so 120
            // succeeds and -1 fails. A null result fails without setting the flag.
            private Boolean chargeGift(int position, Integer integer) {
                insufficientCoins = false;  // 重置余额不足标记
                lastSendTime = System.currentTimeMillis();
                ChargeResult result = GiftApi.sendGift(hostContext, senderId, gifts.get(position).getCode(),"", 1, targetUserId);
                sending = false;
                if (result != null) {
                    int availableCoins = result.getCoins();
                    if (availableCoins != -343273) {
                        ChatSession.getInstance().userInfo.setAvailableCoins(availableCoins);
                        // 如果availableCoins >= 0，表示扣费成功；否则扣费失败
                        return availableCoins >= 0;
                    } else {
                        // 余额不足，设置标记
                        insufficientCoins = true;
                        return false;
                    }
                }
                return false;
            }
        });
        // 横向两行的网格布局
        layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false);
        // Two horizontal rows match the 2 by 4 page size set earlier, so each page holds eight
        // gifts.
        pageRecyclerView.setLayoutManager(layoutManager);
        pageRecyclerView.setAdapter(pageAdapter);

        // 加载金币余额
        loadCoins();
    }

    /**
     * Holds the icon and the price label of one gift slot inflated from item_gift_slot.
     */
    public class GiftViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView priceText;
        public GiftViewHolder(@NonNull View slotView) {
            super(slotView);
            icon = slotView.findViewById(R.id.icon);
            priceText = slotView.findViewById(R.id.label);
        }
    }

    @Keep
    public class GiftEventObject {
        public String toUserId;
        public String content;
        public Long timestamp;
        public String command;
    }


    /**
     * Event posted after a conversation gift message is sent; it has the same fields as
     * GiftEventObject, plus accessors and a toString.
     */
    @Keep
    public class GiftInConversationEventObject {
        public String toUserId;
        public String content;
        public Long timestamp;
        public String command;

        public String getCommand() {
            return command;
        }

        public String getContent() {
            return content;
        }

        public Long getTimestamp() {
            return timestamp;
        }

        public String getToUserId() {
            return toUserId;
        }

        public void setCommand(String command) {
            this.command = command;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTimestamp(Long timestamp) {
            this.timestamp = timestamp;
        }

        public void setToUserId(String toUserId) {
            this.toUserId = toUserId;
        }

        @NonNull
        @Override
        public String toString() {
            return "GiftEventObject{" +
                    "toUserId='" + toUserId + '\'' +
                    ", content='" + content + '\'' +
                    ", timestamp=" + timestamp +
                    ", command='" + command + '\'' +
                    '}';
        }
    }
}
