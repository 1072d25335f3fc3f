/*
 * Shows coin packs beside a contact's avatar and nickname, and sells the chosen pack through one
 * of several payment routes. onCreate takes the pack list, the promotion timing and the guide item
 * from the shared ChatSession singleton, runs a one-second countdown on the promoted pack, and can
 * start paying at once for a pack index passed in the intent. A tap goes through requestChannels,
 * either to the channel popup or straight to the Play route: createGooglePayOrder,
 * launchGooglePay, connectGooglePay, queryProduct and launchBillingFlow, then verifyOrder and
 * consumePurchases from the purchase listener. Play steps append to eventLogs, which
 * reportPaymentLog sends as one batch, and tokens that fail to consume wait in pendingPurchases
 * for a retry.
 */
package com.bu.buboo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bu.buboo.MyApplication;
import com.bu.buboo.api.ApiClient;
import com.bu.buboo.api.ApiService;
import com.bu.buboo.api.ReportApi;
import com.bu.buboo.api.WalletApi;
import com.bu.buboo.base.BaseActivity;
import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.ChannelOrderRequest;
import com.bu.buboo.bean.ChatRecord;
import com.bu.buboo.bean.CreateOrderRequest;
import com.bu.buboo.bean.GuideItem;
import com.bu.buboo.bean.OrderInfo;
import com.bu.buboo.bean.PayChannelInfo;
import com.bu.buboo.bean.PayLog;
import com.bu.buboo.bean.TppPayRequest;
import com.bu.buboo.bean.VerifyOrderRequest;
import com.bu.buboo.dialog.RechargeChannelPopupWindow;
import com.bu.buboo.view.TransableCircleImageView;
import com.bumptech.glide.Glide;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import com.bu.buboo.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.core.ThreadUtil;
import app.core.ClickGuard;
import app.core.ContextProvider;
import app.core.DateUtils;
import app.core.DensityUtil;
import app.core.DrawableUtil;
import core.EventLog;
import app.core.PreferenceUtils;

import app.dialog.LoadingDialog;
import app.dialog.RewardDialog;

import chat.ChatSession;

import analytics.AnalyticsTracker;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;

import com.uber.autodispose.AutoDispose;

import observer.ApiObserver;

/**
 * 金币商品界面
 */
public class GoodsWithAvatarActivity extends BaseActivity  {

    /**
     * Remaining promotion time in milliseconds. It is taken from ChatSession.currentChat when that
     * has a value, and is otherwise set to 3600000 (one hour) the first time onCreate finds a
     * promoted pack.
     */
    public Long surplusMillisecond; // 剩余毫秒

    public TextView titleView;
    public TransableCircleImageView avatarView;
    public ImageView closeButton;
    public String nickName;       // name
    public String avatarUrl;  //头像

    /**
     * The activity itself. The payment methods cast it to LifecycleOwner for AutoDispose and to
     * Activity to launch screens and the billing flow.
     */
    public Context context = this;
    /**
     * Intent extra that picks the list: "goods" shows ChatSession.chatList and anything else shows
     * unreadChats. It also decides whether the channel popup is told the pack is promoted, and it
     * must be present because onCreate calls equals on it.
     */
    public String whichRecycle;//判断哪种展示

    public RecyclerView goodsRecyclerView;
    public GoodsAdapter adapter;
    /**
     * Stays -1 when no pack is promoted. When several are promoted, the loop in onCreate leaves it
     * at the last promoted index, and only that row gets the countdown tag.
     */
    public Integer promotionPosition = -1;//优惠商品坐标-1
    /**
     * Start of the promotion, read from ChatSession.lastTime; the countdown subtracts the time
     * elapsed since this value.
     */
    public Long promotionStartTime;//优惠开始时间
    /**
     * Full promotion length before the elapsed time is subtracted, copied from surplusMillisecond.
     */
    public Long promotionMillis;
    /** The promotion countdown, cancelled when the screen is destroyed. */
    public CountDownTimer countDownTimer;

    /**
     * After onCreate this points at the ChatSession list itself, so the countdown's
     * setSurplusMillisecond calls change the shared records.
     */
    public List<ChatRecord> goodsList = new ArrayList<>();

    //引导充值的商品
    public GuideItem guideItem;

    public final String TAG = "GoodsWithAvatarActivity";
    /**
     * Step log for one Play purchase. createGooglePayOrder replaces it with a new list, so it is
     * null until the first Play order, and each later step of that order appends to it.
     */
    public List<PayLog.DataBean> eventLogs;
    /**
     * Order number of the latest web-page payment; payWithChannel and payWithTpp set it and pass
     * it to WebViewActivity.
     */
    public String currentOrderNo;
    /**
     * Stays empty when the intent carries no invitationId; it is forwarded to every order request.
     */
    public String invitationId = "";//邀请码
    // 补单的时候需要 token->订单的map
    public HashMap<String, OrderInfo> pendingPurchases = new HashMap<>();
    /**
     * Built on the first launchGooglePay call and reused by every later purchase, consume and
     * acknowledge on this screen.
     */
    public BillingClient billingClient;
    /** The Play product type sold: coins ("inapp"); the VIP screen (SubscribeActivity) sells subscriptions ("subs"). */
    public String skuType = BillingClient.SkuType.INAPP;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The VIP screen draws its own plans and takes only the payment flow below.
        if (!skuType.equals(BillingClient.SkuType.INAPP)) {
            return;
        }
        setContentView(R.layout.activity_goods_with_avatar);

        // The launching intent supplies nickName, avatarUrl, whichRecycle and an optional
        // invitationId; whichRecycle then picks which shared list is shown.
        Intent intent = getIntent();
        nickName = intent.getStringExtra("nickName");
        avatarUrl = intent.getStringExtra("avatarUrl");
        whichRecycle = intent.getStringExtra("whichRecycle");
        if (intent.getStringExtra("invitationId") != null) {
            invitationId = intent.getStringExtra("invitationId");
        }
        //根据展示类型选择商品列表
        goodsList = whichRecycle.equals("goods") ? ChatSession.getInstance().chatList : ChatSession.getInstance().unreadChats;
        titleView = findViewById(R.id.buy_title);
        // The title is the nickname wrapped as " name?", with a leading space.
        titleView.setText(String.format(" %s?", nickName));

        avatarView = findViewById(R.id.avatar_msg);
        Glide.with(getContext()).load(avatarUrl).into(avatarView);
        avatarView.setBorderColor(Color.parseColor("#34EFEC"));
        avatarView.setBorderWidth(DensityUtil.dp2px(2));

        closeButton = findViewById(R.id.buy_close);
        closeButton.setOnClickListener(view -> onCloseClick(view));

        // The saved time is reused only when both currentChat and its remaining time are non-null.
        // Otherwise surplusMillisecond stays null, and the one-hour default below applies if a
        // pack is promoted.
        if (ChatSession.getInstance().currentChat != null) {
            if (ChatSession.getInstance().currentChat.getSurplusMillisecond() != null) {
                surplusMillisecond = ChatSession.getInstance().currentChat.getSurplusMillisecond();
            }
        }
        goodsRecyclerView = findViewById(R.id.buy_recycle_goods);
        // With change animations off, the once-a-second notifyItemChanged from the countdown does
        // not replay a change animation on the promoted row at every tick.
        if (goodsRecyclerView != null && goodsRecyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) goodsRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        // With no pack list, no adapter is attached and the payPosition shortcut at the end is
        // skipped as well.
        if (goodsList != null) {
            adapter = new GoodsAdapter();
            boolean isPro = false;
            // Every promoted record gets the same remaining time written into it, but
            // promotionPosition and the timer follow only the last one found.
            for (int i = 0; i < goodsList.size(); i++) {
                if (goodsList.get(i).getPromotion()) {
                    promotionPosition = i;
                    if (surplusMillisecond == null) {
                        surplusMillisecond = 3600000L;
                    }
                    goodsList.get(i).setSurplusMillisecond(surplusMillisecond);
                    promotionMillis = surplusMillisecond;
                    isPro = true;
                }
            }
            // The scroll is requested before the manager is attached. The manager keeps the
            // pending position and applies it at the first layout, so the promoted pack opens at
            // the top.
            LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            // 优惠商品的位置
            if(promotionPosition!=-1){
                manager.scrollToPositionWithOffset(promotionPosition, 0);
            }else{
                Log.v("tag","不存在优惠商品");
            }

            // 优惠商品 如果存在优惠商品则开启定时器
            if (isPro) {
                // Example: promotionMillis of 3600000 with 1200000 ms elapsed since lastTime gives
                // millis of 2400000, so the timer counts down 40 minutes. If more than an hour has
                // passed, millis is negative, no timer starts, and the record keeps the value
                // written in the loop above.
                promotionStartTime = ChatSession.getInstance().lastTime;
                long millis = promotionMillis - (System.currentTimeMillis() - promotionStartTime);
                // 判断是否超过优惠时间，超过则不做处理
                if (millis >= 0) {
                    goodsList.get(promotionPosition).setSurplusMillisecond(millis);
                    // Ticks every 1000 ms. Each tick stores the remaining time in the record and
                    // rebinds only the promoted row, whose tag text is rebuilt from that value.
                    // onFinish does nothing, so the row keeps the text from the last tick.
                    countDownTimer = new CountDownTimer(goodsList.get(promotionPosition).getSurplusMillisecond(), 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            goodsList.get(promotionPosition).setSurplusMillisecond(millisUntilFinished);
                            if (adapter != null) {
                                adapter.notifyItemChanged(promotionPosition);
                            }
                        }

                        @Override
                        public void onFinish() {
                        }
                    }.start();
                }
            }
            goodsRecyclerView.setLayoutManager(manager);
            goodsRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        //引导充值的商品
        CardView cardView = findViewById(R.id.card_topic_search);
        ImageView imageView = findViewById(R.id.iv_avatar_left);

        // When guideItems exist, the last item whose bizType is "3" becomes guideItem. The card
        // and image show only if such an item was found and the strong-guide switch in
        // strategyResult is true; otherwise both are hidden.
        if (ChatSession.getInstance().guideItems != null) {
            List<GuideItem> guideItems = ChatSession.getInstance().guideItems;
            for (int i = 0; i < guideItems.size(); i++
            ) {
                if (guideItems.get(i).getBizType().equals("3")) {
                    guideItem = guideItems.get(i);  // 拿到带头像充值界面的导量数据
                }
            }
            // Logged whenever guideItems is non-null, even if no item with bizType "3" was found.
            Log.e("guide", "带头像充值界面的导量数据不为空");

            if ( guideItem != null && ChatSession.getInstance().strategyResult != null && ChatSession.getInstance().strategyResult.getSwitchStrongGuide() != null && ChatSession.getInstance().strategyResult.getSwitchStrongGuide()) {
                cardView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                Glide.with(getContext()).load(guideItem.getPic()).into(imageView);
            } else {
                cardView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }
            // The click listener is set whether or not the image is visible; a hidden image
            // receives no taps.
            imageView.setOnClickListener(view -> onGuideClick(view));
        }else {
            // With no guide data only the image is hidden, and the card keeps its current
            // visibility.
            imageView.setVisibility(View.GONE);
            Log.e("guide", "带头像充值界面的导量数据为空");
        }
        // RechargeDialog opens this screen to pay at once for the item at "payPosition".
        if (goodsList != null && intent.getIntExtra("payPosition", -1) >= 0) {
            requestChannels(intent.getIntExtra("payPosition", -1));
        }


    }

    /**
     * Closing only finishes the activity; onDestroy then cancels the promotion timer.
     */
    private void onCloseClick(View view) {
        finish();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops ticks that would otherwise keep writing into the shared record and
        // notifying the adapter after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }


    //点击引导充值的商品跳转到之前界面
    private void onGuideClick(View view) {


        // Taps closer than 500 ms apart are ignored. The dialog shows only with roomInfo set and
        // the strong-guide switch on, and only while userInfo and its coin count are
        // non-null.
        ClickGuard.setInterval(500);
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (ChatSession.getInstance().userInfo == null || ChatSession.getInstance().userInfo.getAvailableCoins() == null) {
            return;
        }
        if (ChatSession.getInstance().roomInfo != null && ChatSession.getInstance().strategyResult != null && ChatSession.getInstance().strategyResult.getSwitchStrongGuide() != null && ChatSession.getInstance().strategyResult.getSwitchStrongGuide()) {
            RewardDialog.create(getContext(), ChatSession.getInstance().userInfo.getAvailableCoins().toString()).show();
        }

    }

    // item商品的适配器
    public class GoodsAdapter extends RecyclerView.Adapter<GoodsViewHolder> {
        /**
         * Rows are inflated without a parent, and each row is bound from goodsList by its
         * position.
         */
        @Override
        public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_goods_with_avatar_view, null);
            return new GoodsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GoodsViewHolder holder, final int position) {
            // 所有的item布局恢复成原样，防止暂时的recycleView复用
            holder.badgeLayout.setBackgroundResource(R.drawable.main_tab_vp_coin_bg);
            holder.discountView.setText("");
            holder.tagView.setText("");
            holder.tagView.setBackground(null);
            holder.extraCoinView.setVisibility(View.GONE);
            holder.discountLayout.setVisibility(View.VISIBLE);
            // Coin count and price are redrawn on every bind; WalletApi.formatPrice builds the
            // price text from the whole record.
            holder.coinCountView.setText(goodsList.get(position).getExchangeCoin().toString());
            holder.priceView.setText(WalletApi.formatPrice(goodsList.get(position)));

            // Bonus coins show as "+N" only when the value is present and non-zero, so an extra of
            // 50 shows "+50". Otherwise the view stays hidden from the reset above.
            if (goodsList.get(position).getExtraCoin() != null && goodsList.get(position).getExtraCoin() != 0) {
                holder.extraCoinView.setVisibility(View.VISIBLE);
                holder.extraCoinView.setText("+" + goodsList.get(position).getExtraCoin());
            }
            // The discount's text form must contain a dot with digits after it. "0.30" splits into
            // "0" and "30" and shows 30 in large bold italic, while "1.00" gives "00" and hides
            // the whole discount box. Text with no dot has no second element.
            String[] discountArray = goodsList.get(position).getDiscount().toString().split("\\.");
            if (!discountArray[1].equals("00")) {
                SpanUtils.with(holder.discountView)
                        .append(discountArray[1])
                        .setFontSize(18, true)
                        .setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC))
                        .create();
            } else {
                holder.discountLayout.setVisibility(View.GONE);
            }
            // The "off" label beside the discount number is set on every bind, at 6 sp in white
            // bold italic.
            SpanUtils.with(holder.offView)
                    .append(getContext().getResources().getString(R.string.off))
                    .setFontSize(6, true)
                    .setForegroundColor(getContext().getResources().getColor(R.color.white))
                    .setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC))
                    .create();
            // 如果是优惠商品,而且有优惠特效标签，设置优惠力度和特效
            if (position == promotionPosition && promotionPosition!=-1) {
                String time = DateUtils.formatCountdown(goodsList.get(position).getSurplusMillisecond());
                holder.tagView.setText(time);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                holder.tagView.setBackground(DrawableUtil.builder()
                        .setGradient(drawable.getOrientation(), new int[]{Color.parseColor("#ffb553ff"), Color.parseColor("#ffef347a")})
                        .setCornerRadii(DensityUtil.dp2px(8), 0f, 0f, DensityUtil.dp2px(8))
                        .build());
                holder.badgeLayout.setBackgroundResource(R.drawable.main_tab_vp_promotion_bg);
            }

            // A pack that is not promoted and has a non-empty tags string shows that string on the
            // same gradient tag. Promoted packs are left out so their countdown text is not
            // overwritten.
            if (goodsList.get(position).getTags() != null && !goodsList.get(position).getPromotion() && !goodsList.get(position).getTags().isEmpty()) {
                holder.tagView.setText(goodsList.get(position).getTags());
                GradientDrawable drawable = new GradientDrawable();
                drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                holder.tagView.setBackground(DrawableUtil.builder()
                        .setGradient(drawable.getOrientation(), new int[]{Color.parseColor("#ffb553ff"), Color.parseColor("#ffef347a")})
                        .setCornerRadii(DensityUtil.dp2px(8), 0f, 0f, DensityUtil.dp2px(8))
                        .build());
            }
            // 开始支付金币
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    requestChannels(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the list chosen in onCreate; this adapter is created only when that list is
            // non-null.
            return goodsList.size();
        }
    }

    //item视图
    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        public TextView coinCountView;
        public ImageView iconView;
        public TextView priceView, tagView, discountView;
        public LinearLayout itemLayout, discountLayout;
        public RelativeLayout badgeLayout;
        public TextView offView;
        public TextView extraCoinView;

        /**
         * Each row view is looked up once here, so rebinding does not search the layout again.
         */
        public GoodsViewHolder(View itemView) {
            super(itemView);
            coinCountView = itemView.findViewById(R.id.coin);
            iconView = itemView.findViewById(R.id.iv_gold_coin);
            priceView = itemView.findViewById(R.id.price);
            tagView = itemView.findViewById(R.id.tag);
            discountView = itemView.findViewById(R.id.discount);
            itemLayout = itemView.findViewById(R.id.layout);
            badgeLayout = itemView.findViewById(R.id.avatarContainer);
            offView = itemView.findViewById(R.id.off);
            discountLayout = itemView.findViewById(R.id.offBox);
            extraCoinView = itemView.findViewById(R.id.buy_extra);
        }
    }


    //请求支付方式
    public final void requestChannels(final int position) {

        // Fetches the pay channels, with the loader shown from subscribe until the reply arrives.
        // An OK reply with channels other than a lone "GP" opens the channel popup. An OK reply
        // with no channels or only "GP", and any network error, go straight to
        // createGooglePayOrder. A reply that is not OK only hides the loader.
        ApiClient.getInstance().create(ApiService.class)
                .getPayChannelsRx()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ContextProvider.wrapLifecycle(context))))
                .subscribe(new ApiObserver<BaseBean<PayChannelInfo>>() {
                    @Override
                    public void onNext(BaseBean<PayChannelInfo> baseBean) {
                        setLoadingVisible(false);
                        if (baseBean.isOk()) {
                            List<PayChannelInfo.ChannelListBean> channels = baseBean.getData().getChannelList();
                            if(baseBean.getData().getExtra()!=null){
                                // The channel name chosen by the server is kept in ChatSession
                                // whenever the reply carries extra data.
                                ChatSession.getInstance().channelName = baseBean.getData().getExtra().getChooseChannel();
                            }
                            // Examples: ["GP"] pays by Play at once, ["GP","PP"] opens the popup,
                            // and an empty or null list also pays by Play.
                            if (channels != null && channels.size() > 0 && !(channels.size() == 1 && channels.get(0).getPayChannel().equals("GP"))) {
                                showChannelPopup(position, channels);
                            } else {
                                Log.e("传递选择支付方式的数据为(商品支付码)",String.valueOf(goodsList.get(position).getCode()));
                                createGooglePayOrder(goodsList.get(position), invitationId);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        setLoadingVisible(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setLoadingVisible(false);
                        Log.e("传递选择支付方式的数据为(商品支付码)",String.valueOf(goodsList.get(position).getCode()));
                        // On error the pack still goes to the Play route, so the tap is not left
                        // without effect.
                        createGooglePayOrder(goodsList.get(position), invitationId);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        setLoadingVisible(true);
                    }
                });

    }

    //点击商品pop框
    public final void showChannelPopup(int position, List<PayChannelInfo.ChannelListBean> channels) {
        // From the "goods" list the popup is always told the pack is not promoted; from the other
        // list it gets the record's own promotion flag. The popup is anchored to the bottom of the
        // list, and its selection callback is set after it shows.
        RechargeChannelPopupWindow popWindow = null;
        if (whichRecycle.equals("goods")) {
            popWindow = new RechargeChannelPopupWindow(context, goodsList.get(position), channels, false);
        } else {
            popWindow = new RechargeChannelPopupWindow(context, goodsList.get(position), channels, goodsList.get(position).getPromotion());
        }
        popWindow.showAtLocation(goodsRecyclerView, Gravity.BOTTOM, 0, 0);
        popWindow.setOnChannelSelected(channel -> onChannelSelected(position, channel));
    }

    //点击支付方式pop框
    private void onChannelSelected(int position, PayChannelInfo.ChannelListBean channel) {

        Log.e("传递选择支付方式的数据为", String.valueOf(channel));
        if (channel.getPayChannel() != null && channel.getPayChannel().equals("GP")) {
            Log.e("传递选择支付方式的数据为(商品支付码)",String.valueOf(goodsList.get(position).getCode()));
            createGooglePayOrder(goodsList.get(position), invitationId);
        } else if (channel.getPayChannel() != null && channel.getPayChannel().equals("PP")) {
            if (ChatSession.getInstance().userInfo != null && ChatSession.getInstance().userInfo.getUserId() != null)
                payWithTpp(goodsList.get(position), ChatSession.getInstance().userInfo.getUserId(), invitationId);
        } else {
            payWithChannel(goodsList.get(position), channel.getPayChannel(), channel.getJumpType(), invitationId);
        }
    }

    /**
     * Creates a server order for a web-paid channel. It reads the email from ChatSession.userInfo,
     * so that must be set, and the loader shows while the request runs. An OK reply opens the
     * payment URL in an external browser when jumpType is 1, or in WebViewActivity otherwise; any
     * other reply shows a failure toast.
     */
    public final void payWithChannel(final ChatRecord record, String channelId, final int jumpType, String invitationId) {

        ChannelOrderRequest request = new ChannelOrderRequest(
                ChatSession.getInstance().userInfo.getEmail(),
                "App",
                record.getCode(),
                channelId,
                invitationId
        );

        ApiClient.getInstance().create(ApiService.class)
                .postOrderInfoRx(ApiClient.toJsonBody(request))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context))).subscribe(new ApiObserver<BaseBean<OrderInfo>>() {
            @Override
            public void onNext(BaseBean<OrderInfo> baseBean) {
                setLoadingVisible(false);
                if (baseBean.isOk()) {
                    currentOrderNo = baseBean.getData().getOrderNo();
                    // The record is stored under its order number in recordsByKey so it can be
                    // found again after the payment page returns.
                    ChatSession.getInstance().recordsByKey.put(currentOrderNo, record);
                    // The session's sound flag is turned off before leaving for the payment page.
                    ChatSession.getInstance().soundEnabled = false;
                    String requestUrl = baseBean.getData().getRequestUrl();
                    Activity activity = (Activity) context;
                    if (jumpType == 1) {
                        Uri uri = Uri.parse(requestUrl);
                        Log.v("click", "来源：im打开方式：外部浏览器1");
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } else {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("urlPath", requestUrl);
                        intent.putExtra("orderNo", currentOrderNo);
                        intent.putExtra("mResultPage", "MainActivity");
                        // WebViewActivity gets the URL, the order number and "MainActivity" as its
                        // result page; request code 1000 marks its result.
                        activity.startActivityForResult(intent, 1000);
                    }
                } else {
                    ToastUtils.showShort(R.string.request_failure_message);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                setLoadingVisible(false);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                setLoadingVisible(false);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                setLoadingVisible(true);
            }
        });
    }



    //加载框的显示
    public LoadingDialog mLoadingDialog;
    /**
     * Any dialog that is showing is first dismissed and dropped, so calling with true always shows
     * a fresh dialog and calling with false only hides. A dialog that exists but is not showing is
     * kept and shown again. Every exception in here is swallowed.
     */
    public final void setLoadingVisible(boolean visible) {
        try {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismissLoading();
                mLoadingDialog = null;
            }
            if (visible) {
                if (mLoadingDialog == null) {
                    mLoadingDialog = LoadingDialog.create(ContextProvider.wrapContext(this));
                }
                mLoadingDialog.show();
            }
        }catch (Exception e){}
    }

    ////--------------------------谷歌支付----------------------------------------//

    /**
     * 连接到谷歌支付,否则无法调起
     */
    public final void connectGooglePay(String goodsCode, String orderNo) {
        // Opens a new billing connection for each purchase. billingClient must already exist
        // (launchGooglePay builds it) and eventLogs must be set (createGooglePayOrder does that).
        // A lost connection only logs and hides the loader; no reconnect is tried here.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG, "连接到GooglePay失败，请重试");
                setLoadingVisible(false);
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any non-zero response code stops here with the loader hidden. On success,
                // "review_order" is logged and the product is queried.
                int code = billingResult.getResponseCode();
                if (code != 0) {
                    Log.e(TAG, "连接到GooglePay失败" + "    code = " + code + "    msg = " + billingResult.getDebugMessage());
                    hideLoading();
                    return;
                }
                Log.e(TAG, "连接到GooglePay成功");
                // Log entries carry the goods code and the server order number, so each step of
                // this purchase can be matched.
                eventLogs.add(EventLog.create("review_order", goodsCode, orderNo, 0, 0, "成功", 0));
                queryProduct(goodsCode, orderNo);

            }
        });
    }

    /**
     * 查询商品
     */
    public final void queryProduct(final String goodsCode, final String orderNo) {
        final Map<String, SkuDetails> productDetails = new HashMap<>();
        if (productDetails.containsKey(goodsCode)) {
            launchBillingFlow(productDetails.get(goodsCode), goodsCode, orderNo);
            setLoadingVisible(false);
            return;
        }
        // The query list holds only goodsCode.
        List<String> pids = new ArrayList<>();
        pids.add(goodsCode);
        // Exactly one product id of type skuType is requested, so the first entry of the reply is
        // the one launched.
        SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder()
                .setSkusList(pids)
                .setType(skuType);
        billingClient.querySkuDetailsAsync(paramsBuilder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                int code = billingResult.getResponseCode();
                Log.e(TAG, "查询商品状态码为    code = " + code + "    msg = " + billingResult.getDebugMessage());
                // Success needs code 0 and a non-empty list, and then "review_order_resp" is
                // logged as a success. Any other case logs it with result code -1 and hides the
                // loader, which ends the purchase.
                if (code == 0 && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    eventLogs.add(EventLog.create("review_order_resp", goodsCode, orderNo, 0, 0, "成功", 0));
                    Log.e(TAG, "查询商品成功");
                    for (SkuDetails skuDetail : skuDetailsList) {
                        if (!productDetails.containsKey(skuDetail.getSku())) {
                            productDetails.put(skuDetail.getSku(), skuDetail);
                        }
                    }
                    launchBillingFlow(skuDetailsList.get(0), goodsCode, orderNo);
                } else {
                    Log.e(TAG, "查询商品失败" + "    code = " + code + "    msg = " + billingResult.getDebugMessage());
                    eventLogs.add(EventLog.create("review_order_resp", goodsCode, orderNo, 0, 0, "失败", -1));
                    hideLoading();
                }
            }
        });
    }

    /**
     * 调起支付接口
     */
    public final void launchBillingFlow(SkuDetails skuDetails, String goodsCode, String orderNo) {
        eventLogs.add(EventLog.create("launch_pay", goodsCode, orderNo, 0, 0, "成功", 0));
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(orderNo)
                .build();
        BillingResult billingResult = billingClient.launchBillingFlow((Activity) context, flowParams);
        int code = billingResult.getResponseCode();
        // When the flow opens, the loader stays up; the purchase listener or verifyOrder hides it
        // later.
        if (code != BillingClient.BillingResponseCode.OK) {
            Log.e(TAG, "购买商品失败" + "    code = " + code + "    msg = " + billingResult.getDebugMessage());
            hideLoading();
            return;
        }
        Log.e(TAG, "购买商品" + skuDetails.toString());
    }


    /**
     * 隐藏进度条
     */
    public final void hideLoading() {
        // Shorthand for setLoadingVisible(false), used by the billing callbacks.
        setLoadingVisible(false);
    }


    ////--------------------------TOken-Pay----------------------------------------//

    public final void payWithTpp(final ChatRecord record, String userId, String invitationId) {


        // Token-pay order: the request carries "tppDialog", the pack code, true, the invitation id
        // and the user id, and is posted through postOrderInfoRx2. Unlike payWithChannel, an OK
        // reply always opens WebViewActivity and never an external browser.
        TppPayRequest request = new TppPayRequest("tppDialog", record.getCode(), true, invitationId, userId);

        ApiClient.getInstance().create(ApiService.class)
                .postOrderInfoRx2(ApiClient.toJsonBody(request))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context))).subscribe(new ApiObserver<BaseBean<OrderInfo>>() {
            @Override
            public void onNext(BaseBean<OrderInfo> baseBean) {
                setLoadingVisible(false);
                if (baseBean.isOk()) {
                    currentOrderNo = baseBean.getData().getOrderNo();
                    ChatSession.getInstance().recordsByKey.put(currentOrderNo, record);
                    ChatSession.getInstance().soundEnabled = false;
                    String requestUrl = baseBean.getData().getRequestUrl();
                    Activity activity = (Activity) context;
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("urlPath", requestUrl);
                    intent.putExtra("orderNo", currentOrderNo);
                    intent.putExtra("mResultPage", "MainActivity");
                    activity.startActivityForResult(intent, 1000);
                } else {
                    ToastUtils.showShort(R.string.request_failure_message);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                setLoadingVisible(false);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                setLoadingVisible(false);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                setLoadingVisible(true);
            }
        });
    }


    ////--------------------------补单----------------------------------------//

    /**
     * 补单
     */
    private void consumeAllPending() {
        // 遍历副本，消耗时会从原map中移除
        for (Map.Entry<String, OrderInfo> entry : new HashMap<>(pendingPurchases).entrySet()) {
            consumePurchase(entry.getKey(), entry.getValue());
        }
    }


    ////--------------------------日志上报----------------------------------------//

    public final void reportPaymentLog() {
        // Sends the whole eventLogs list as JSON on an io thread and logs whether ReportApi
        // returned true. It runs after each consume result and after a cancelled or failed
        // payment.
        Observable
                .fromCallable(() -> reportPayLogSync())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                .subscribe(new ApiObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        Log.e(TAG, aBoolean ? "支付日志打点上报成功!" : "支付日志打点上报异常!");
                    }
                });
    }

    private Boolean reportPayLogSync() throws Exception {
        // Runs on the io scheduler; the Boolean from ReportApi.report goes straight to onNext.
        return ReportApi.report(EventLog.toJson(eventLogs));
    }


    /**
     * 消耗商品
     */
    public final void consumePurchase(String token, OrderInfo item) {
        // Without a billing client there is nothing to consume, so the call returns.
        if (billingClient == null) return;
        ConsumeParams params =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(token)
                        .build();
        try {
            // The token leaves the pending map before the async consume starts, and is put back,
            // under the token the callback returns, only when the consume fails.
            pendingPurchases.remove(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "consumeGPProduct : " + token);
        billingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "consumeAsync fail : " + outToken);
                    // The failed token is stored again with its order, and a retry is scheduled
                    // two seconds later.
                    pendingPurchases.put(outToken, item);
                    scheduleReconnect();
                } else {

                    // The revenue passed to reportFacebookPurchase is paidAmount times the factor
                    // stored under "hack_revenue_factor_FB" when that preference is non-empty,
                    // rounded half-up to three places. Example: paid 4.99 with factor 0.7 gives
                    // 3.493; with no factor it is sent as 4.990.
                    String fbFactor = PreferenceUtils.getString("hack_revenue_factor_FB", "");
                    BigDecimal amount = new BigDecimal(item.getPaidAmount());
                    if (fbFactor != null && !fbFactor.isEmpty()) {
                        amount = new BigDecimal(item.getPaidAmount()).multiply(new BigDecimal(fbFactor));
                    }
                    amount = amount.setScale(3, BigDecimal.ROUND_HALF_UP);
                    reportFacebookPurchase("purchase_success", amount.toString());

                    // The same calculation runs again with the factor under
                    // "hack_revenue_factor_AF" for reportAppsFlyerPurchase, so the two reports can
                    // carry different amounts.
                    String afFactor = PreferenceUtils.getString("hack_revenue_factor_AF", "");
                    BigDecimal amount2 = new BigDecimal(item.getPaidAmount());
                    if (afFactor != null && !afFactor.isEmpty()) {
                        amount2 = new BigDecimal(item.getPaidAmount()).multiply(new BigDecimal(afFactor));
                    }
                    amount2 = amount2.setScale(3, BigDecimal.ROUND_HALF_UP);
                    reportAppsFlyerPurchase(amount2.toString());
                    //开始查询
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ApiClient.getInstance().create(ApiService.class)
                                    .getPayChannelsRx()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(GoodsWithAvatarActivity.this)))
                                    .subscribe(new ApiObserver<BaseBean<PayChannelInfo>>() {
                                        @Override
                                        public void onNext(BaseBean<PayChannelInfo> baseBean) {
                                            if (baseBean.isOk()) {
                                                if (baseBean.getData().getExtra() != null) {
                                                    ChatSession.getInstance().channelName = baseBean.getData().getExtra().getChooseChannel();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onComplete() {
                                            super.onComplete();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                        }

                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            super.onSubscribe(d);
                                        }
                                    });
                        }
                    });
                }
                // The consume result is logged for success and failure alike, and then the whole
                // log is reported, so a failed consume is reported again on each retry.
                String result = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ? "成功" : "失败";
                eventLogs.add(EventLog.create("consume_order_resp", item.getGoodsCode(), item.getOrderNo(), 0L, 0L, result, billingResult.getResponseCode()));
                reportPaymentLog();
            }
        });
    }

    public final void scheduleReconnect() {
        // Waits 2000 ms on ThreadUtil and then retries every token still in pendingPurchases; it
        // does not restart the billing connection.
        ThreadUtil.postDelayed(() -> consumeAllPending(), 2000, TimeUnit.MILLISECONDS);
    }

    /**
     * 调起支付
     */
    public final void launchGooglePay(final OrderInfo item) {
        // The client and its purchase listener are built only on the first call and reused for
        // later purchases on this screen. enablePendingPurchases is set because the Billing
        // library requires it before build(). Every call then opens a connection, which leads to
        // the product query and the billing flow.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context)
                    .setListener((results, purchases) -> {
                        int code = results.getResponseCode();
                        String debugMessage = results.getDebugMessage();
                        Log.e(TAG, "onPurchasesUpdated：code = " + code + "    msg = " + debugMessage);
                        if (purchases != null) {
                            for (Purchase purchase : purchases) {
                                Log.e(TAG, "onPurchasesUpdated：" + purchase.toString());
                            }
                        }
                        // Only an OK code with a purchase list goes on to server verification and
                        // keeps the loader up. A user cancel, and every other code, hides the
                        // loader and reports the log at once.
                        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
                            Log.e(TAG, "支付成功");
                            eventLogs.add(EventLog.create("launch_pay_resp", item.getGoodsCode(), item.getOrderNo(), 0, 0, "成功", code));
                            verifyOrder(purchases, item);
                        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
                            Log.e(TAG, "支付取消");
                            eventLogs.add(EventLog.create("launch_pay_resp", item.getGoodsCode(), item.getOrderNo(), 0, 0, "取消", code));
                            hideLoading();
                            reportPaymentLog();
                        } else {
                            Log.e(TAG, "支付失败：code = " + code + "    msg = " + debugMessage);
                            eventLogs.add(EventLog.create("launch_pay_resp", item.getGoodsCode(), item.getOrderNo(), 0, 0, "失败", code));
                            hideLoading();
                            reportPaymentLog();
                        }
                    })
                    .enablePendingPurchases()
                    .build();
        }
        connectGooglePay(item.getGoodsCode(), item.getOrderNo());
    }

    /**
     * 服务端验证订单
     */
    public final void verifyOrder(final List<Purchase> purchases, final OrderInfo item) {
        // An empty list ends the purchase with the loader hidden.
        if (purchases.size() < 1) {
            setLoadingVisible(false);
            return;
        }
        eventLogs.add(EventLog.create("verify_order", item.getGoodsCode(), item.getOrderNo(), 0, 0, "成功", 0));
        // Only the first purchase is sent for verification, with the order id from its account
        // identifiers (empty when they are absent), its purchase JSON and its signature.
        final Purchase purchase = purchases.get(0);
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        String obfuscatedProfileId = accountIdentifiers != null ? accountIdentifiers.getObfuscatedAccountId() : "";
        VerifyOrderRequest request = new VerifyOrderRequest(obfuscatedProfileId, purchase.getOriginalJson(), purchase.getSignature());
        ApiClient.getInstance().create(ApiService.class)
                .postVoidRx2(ApiClient.toJsonBody(request))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                .subscribe(new ApiObserver<BaseBean>() {

                    @Override
                    public void onNext(BaseBean baseBean) {
                        Log.e(TAG, "onSuccessPay: " + baseBean);
                        // Consuming starts only when the server's data is Boolean true; any other
                        // reply leaves the purchase unconsumed. The verify result logged below
                        // follows isOk, not that data flag.
                        if (baseBean.getData() instanceof Boolean && (Boolean) baseBean.getData() && billingClient != null) {
                            consumePurchases(billingClient, purchases, item);
                        }
                        String result = baseBean.isOk() ? "成功" : "失败";
                        eventLogs.add(EventLog.create("verify_order_resp", item.getGoodsCode(), item.getOrderNo(), 0, 0, result, baseBean.getCode()));
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The loader shown in createGooglePayOrder is hidden here once
                        // verification finishes or fails.
                        setLoadingVisible(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setLoadingVisible(false);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }
                });
    }

    /**
     * 消耗商品
     */
    public final void consumePurchases(BillingClient billingClient, List<Purchase> purchases, OrderInfo item) {
        // Returns without doing anything for a null or empty list or a missing client.
        if (purchases == null || purchases.isEmpty() || billingClient == null) {
            return;
        }
        // A verified subscription is acknowledged, not consumed.
        if (!skuType.equals(BillingClient.SkuType.INAPP)) {
            for (Purchase purchase : purchases) {
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                        result -> Log.d(TAG, "acknowledgePurchase : " + result.getResponseCode()));
            }
            return;
        }
        // For coin packs a single "consume_order" entry is logged, then each purchase token is
        // consumed on its own with the same OrderInfo used for revenue and logging.
        eventLogs.add(EventLog.create("consume_order", item.getGoodsCode(), item.getOrderNo(), 0, 0, "成功", 0));
        for (Purchase purchase : purchases) {
            consumePurchase(purchase.getPurchaseToken(), item);
        }
    }

    /**
     * Starts the Play route. When roomInfo forbids Play, the strong-guide switch is on and the
     * coin balance is known, the RewardDialog is shown and no order is created. Errors in that
     * check are ignored and the order goes ahead.
     */
    public final void createGooglePayOrder(final ChatRecord record, String invitationId) {

        try {
            if (ChatSession.getInstance().roomInfo != null && !ChatSession.getInstance().roomInfo.isCanGP()
                    && ChatSession.getInstance().strategyResult != null && ChatSession.getInstance().strategyResult.getSwitchStrongGuide() != null && ChatSession.getInstance().strategyResult.getSwitchStrongGuide()
                    && ChatSession.getInstance().userInfo != null && ChatSession.getInstance().userInfo.getAvailableCoins() != null) {
                RewardDialog.create(getContext(), ChatSession.getInstance().userInfo.getAvailableCoins().toString()).show();
                return;
            }
        } catch (Exception e) {
        }

        // Each Play order starts a fresh step log, whose first entry has no order number yet.
        eventLogs = new ArrayList<>();
        eventLogs.add(EventLog.create("create_order", record.getCode(), "", 0, 0, "成功", 0));
        ApiClient.getInstance().create(ApiService.class)
                .postOrderInfoRx(ApiClient.toJsonBody(new CreateOrderRequest("GP", record.getCode(), invitationId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                .subscribe(new ApiObserver<BaseBean<OrderInfo>>() {

                    // An OK reply hands the server's OrderInfo to launchGooglePay and leaves the
                    // loader up for the billing steps; any other reply hides it. The
                    // "create_order_resp" entry is written only when the reply carries data.
                    @Override
                    public void onNext(BaseBean<OrderInfo> baseBean) {
                        if (baseBean.isOk()) {
                            launchGooglePay(baseBean.getData());
                        }
                        Log.e("商品数据为", String.valueOf(baseBean));
                        String result = baseBean.isOk() ? "成功" : "失败";
                        if (!baseBean.isOk()) {
                            setLoadingVisible(false);
                        }
                        if (baseBean.getData() != null) {
                            eventLogs.add(EventLog.create("create_order_resp", baseBean.getData().getGoodsCode(),
                                    baseBean.getData().getOrderNo(), 0, 0, result, baseBean.getCode()));
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setLoadingVisible(false);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        setLoadingVisible(true);
                    }
                });
    }

    /**
     * Reports the event with the amount as a double, and the same amount as revenue in USD. Any
     * failure, including a price that cannot be parsed, is printed and ignored.
     */
    public final void reportFacebookPurchase(String event, String price) {
        try {
            AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance(this);
            analyticsTracker.trackEvent(event, new BigDecimal(price).doubleValue());
            analyticsTracker.trackRevenue(new BigDecimal(price), Currency.getInstance("USD"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one purchase event that uses the price string as both revenue and price, in USD,
     * through the application context. Exceptions are printed and ignored.
     */
    public final void reportAppsFlyerPurchase(String price) {
        try {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(AFInAppEventParameterName.REVENUE, price);
            eventValue.put(AFInAppEventParameterName.PRICE, price);
            eventValue.put(AFInAppEventParameterName.CURRENCY, "USD");
            AppsFlyerLib.getInstance().logEvent(MyApplication.getAppContext(), AFInAppEventType.PURCHASE, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
