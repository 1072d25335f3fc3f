/*
 * Runs a matching home screen that shows the coin balance, a rotating call icon, an avatar that
 * changes on a 10-second timer, and a label for either a free call or the call price. The shared
 * state lives in the ChatSession singleton: userInfo and chatConfig are read for display and
 * overwritten when a fresh profile arrives. Network fetches run off the main thread (the profile
 * on Rx io, the avatar on a Timer thread), and results come back on the main thread before views
 * are touched. Clicks lead to the subscription screen or dialog, a recharge dialog, or a video
 * call. EventBus stays registered from onCreate to onDestroy to receive free-call counts and
 * recharge prompts.
 */
package com.bu.buboo.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.bu.buboo.R;
import com.bu.buboo.api.AvatarApi;
import com.bu.buboo.api.WalletApi;
import com.bu.buboo.base.BaseActivity;
import com.bu.buboo.bean.UserInfo2;
import com.bu.buboo.dialog.RechargeDialog;
import com.bu.buboo.dialog.SubscribeDialog;
import com.bu.buboo.util.SocketIoUtils;
import com.bu.buboo.view.CircleRelativeLayout;
import com.bu.buboo.view.TransableCircleImageView;
import com.bumptech.glide.Glide;

import java.util.Timer;
import java.util.TimerTask;

import com.blankj.utilcode.util.ActivityUtils;
import app.core.ThreadUtil;
import app.core.ClickGuard;
import app.core.DensityUtil;
import rx.android.schedulers.AndroidSchedulers;
import app.core.PermissionUtil;
import app.core.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;

import rx.functions.Action1;

import rx.schedulers.Schedulers;

import app.dialog.PromptDialog;

import chat.ChatSession;

import org.greenrobot.eventbus.ThreadMode;

public class MateFragment extends Fragment implements View.OnClickListener {
    public TextView coinsView;
    public CircleRelativeLayout avatarContainer;
    public TransableCircleImageView glowAvatar;
    public LinearLayout callLayout;
    public ImageView vipButton;
    public TextView freeCallText;
    public LottieAnimationView animationView;
    public TextView callLabel;
    public ImageView rotatingIcon;
    public TransableCircleImageView avatarView;
    public ImageView freeCallBadge;
    /**
     * URL of the avatar currently shown in glowAvatar. AvatarCallback slides it out when the next
     * URL arrives.
     */
    public String avatarUrl;
    public Timer avatarTimer;
    /**
     * False until the first avatar result is shown. After that, each new URL uses the slide-out
     * branch of AvatarCallback.
     */
    public boolean avatarLoaded = false;
    public Intent callIntent;

    public TimerTask avatarTask;

    /**
     * Blocking network call, so it is only used inside loadUserProfile's io-scheduled callable.
     */
    private UserInfo2 loadUserInfo() throws Exception {
        return WalletApi.getUserInfo(getContext(), ChatSession.getInstance().userInfo.getUserId());
    }

    private void applyUserInfo(UserInfo2 info) {
        // A null result keeps both the coin text and the session's userInfo as they were.
        if (info != null) {
            coinsView.setText(String.valueOf(info.getAvailableCoins()));
            ChatSession.getInstance().userInfo = info;
        }
    }

    // Starts the call right away or after the permission check, whatever its result.
    public final void checkAuthThenStartCall() {
        // When the session is muted, the call starts without a permission request.
        if (ChatSession.getInstance().muted) {
            startVideoCall();
        } else {
            PermissionUtil.request((BaseActivity) getActivity(), new PermissionUtil.PermissionCallback((BaseActivity) getActivity()) {
                @Override
                public void onGranted() {
                    startVideoCall();
                }

                @Override
                public void onDenied() {
                    startVideoCall();
                }
            });
        }
    }

    public final void loadUserProfile() {
        // Runs the profile fetch on an io thread and applies the result on the main thread, where
        // coinsView may be updated. Each call starts a separate request.
        Observable.fromCallable(() -> {
                    return loadUserInfo();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> applyUserInfo(info));
    }

    public final void setupAvatarViews() {
        // Both avatars get a 2 dp border so they are the same size. Only glowAvatar's border is
        // visible (purple), while avatarView's color has zero alpha.
        glowAvatar.setBorderColor(Color.parseColor("#B553FF"));
        glowAvatar.setBorderWidth(DensityUtil.dp2px(2.0f));
        avatarView.setBorderColor(Color.parseColor("#00000000"));
        avatarView.setBorderWidth(DensityUtil.dp2px(2.0f));
        glowAvatar.setVisibility(View.VISIBLE);
        avatarView.setVisibility(View.VISIBLE);
        startAvatarPolling();
        // Shows the cached session balance right away, before onResume's fetch returns.
        if (ChatSession.getInstance().userInfo != null && ChatSession.getInstance().userInfo.getAvailableCoins() != null) {
            coinsView.setText(String.valueOf(ChatSession.getInstance().userInfo.getAvailableCoins()));
        }
        updateFreeCallLabel();
    }

    public final void refreshCoinsText() {
        if (ChatSession.getInstance().userInfo != null && ChatSession.getInstance().userInfo.getAvailableCoins() != null) {
            coinsView.setText(String.valueOf(ChatSession.getInstance().userInfo.getAvailableCoins()));
        }
    }

    public final void startRotation() {
        // Turns the call icon one full circle every 8 seconds and repeats indefinitely.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rotatingIcon, "rotation", 0.0f, 360.0f);
        objectAnimator.setDuration(8000L);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.start();
    }

    // Shows the newly fetched avatar; after the first load the previous one slides out.
    private class AvatarCallback implements Action1<String> {

        @Override
        public void call(String newAvatarUrl) {
            // Example with results A then B: the first call loads A into both views. The second
            // call loads A into avatarView and B into glowAvatar, then fades avatarView out over
            // the new image.
            if (avatarLoaded) {
                if (ActivityUtils.isActivityAlive(getActivity())) {
                    Glide.with(getContext())
                            .load(avatarUrl)
                            .placeholder(R.drawable.icon_avatar)
                            .error(R.drawable.icon_avatar)
                            .into(avatarView);
                    Glide.with(getContext())
                            .load(newAvatarUrl)
                            .placeholder(R.drawable.icon_avatar)
                            .error(R.drawable.icon_avatar)
                            .into(glowAvatar);
                    // Absolute-pixel translation from (1, 1) to (-100, 0), combined with a fade
                    // from full to zero opacity. Both run over 3 seconds.
                    TranslateAnimation translate = new TranslateAnimation(1f, -100f, 1f, 0f);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                    AnimationSet animationSet = new AnimationSet(false);
                    animationSet.addAnimation(translate);
                    animationSet.addAnimation(alphaAnimation);
                    animationSet.setDuration(3000L);
                    // Keeps avatarView invisible after the fade. The next result loads the
                    // previous URL into it again and restarts the animation from full opacity.
                    animationSet.setFillAfter(true);
                    avatarView.startAnimation(animationSet);
                }
            } else {
                if (ActivityUtils.isActivityAlive(getActivity())) {
                    Glide.with(getActivity())
                            .load(newAvatarUrl)
                            .placeholder(R.drawable.icon_avatar)
                            .error(R.drawable.icon_avatar)
                            .into(glowAvatar);
                    Glide.with(getActivity())
                            .load(newAvatarUrl)
                            .placeholder(R.drawable.icon_avatar)
                            .error(R.drawable.icon_avatar)
                            .into(avatarView);
                }
                // From now on, results take the slide-out branch.
                if (!avatarLoaded) avatarLoaded = true;
            }
            // Stored last, so the next call treats this URL as the previous one.
            avatarUrl = newAvatarUrl;
        }

    }

    // Fetches a new avatar every 10 seconds.
    public final void startAvatarPolling() {
        // The TimerTask runs on the timer's own thread, so the fetch stays off the main thread.
        // The result is delivered on main through observeOn.
        // A view made again (the fragment kept) starts a new timer; the one of the previous view stops.
        if (avatarTimer != null) avatarTimer.cancel();
        // A cancelled Timer cannot be scheduled again, so every start creates a new one.
        avatarTimer = new Timer();
        avatarTask = new TimerTask() {
            @Override
            public void run() {
                UserInfo2 userInfo2 = AvatarApi.fetchProfile();
                // A null profile skips this tick and keeps the current avatar.
                if (userInfo2 != null) {
                    Observable.just(userInfo2.getAvatarUrl())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new AvatarCallback());
                }
            }
        };
        // A delay of 0 makes the first fetch run at once. Timer.schedule with a period is
        // fixed-delay, so a slow fetch pushes later runs back.
        avatarTimer.schedule(avatarTask, 0L, 10000L);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_mate, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        coinsView = view.findViewById(R.id.coin_coll);
        avatarContainer = view.findViewById(R.id.root_layout);
        // Rounds the avatar container with radius 90.
        avatarContainer.setRadius(90);
        glowAvatar = view.findViewById(R.id.prof_img_bg);
        callLayout = view.findViewById(R.id.call_bord);
        vipButton = view.findViewById(R.id.vip);
        freeCallText = view.findViewById(R.id.tip_tx);
        animationView = view.findViewById(R.id.anima_line_view);
        callLabel = view.findViewById(R.id.entrance_call_now);
        rotatingIcon = view.findViewById(R.id.call_img);
        avatarView = view.findViewById(R.id.prof_img);
        freeCallBadge = view.findViewById(R.id.msg_dot);
        vipButton.setOnClickListener(this);
        glowAvatar.setOnClickListener(this);
        animationView.setOnClickListener(this);
        callLabel.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        coinsView.setOnClickListener(this);
        startRotation();
        // Runs after every view is bound, because it sets borders, coin text and the free-call
        // label on them.
        setupAvatarViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches the profile on every resume, so the balance reflects coins spent or bought on
        // other screens.
        loadUserProfile();
    }

    @Override
    public void onClick(View view) {
        ClickGuard.setInterval(1000L);
        // Clicks that ClickGuard reports as fast, with a 1000 ms interval set just before, are
        // ignored.
        if (ClickGuard.isFastClick()) return;
        switch (view.getId()) {
            case R.id.vip:
                // A VIP counts as active only when the expiry string, read as epoch milliseconds,
                // is later than now. parseLong throws NumberFormatException on a string that is
                // not a number.
                if (ChatSession.getInstance().userInfo != null && ChatSession.getInstance().userInfo.getVip() && Long.parseLong(ChatSession.getInstance().userInfo.getVipExpiryTime()) > System.currentTimeMillis()) {
                    Intent intent = new Intent(getContext(), SubscribeActivity.class);
                    startActivity(intent);
                } else {
                    SubscribeDialog subscribeDialog = new SubscribeDialog(getContext());
                    subscribeDialog.show();
                    //dialog消失，触发监听
                    subscribeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            loadUserProfile();
                        }
                    });
                }
                break;
            case R.id.prof_img_bg:
                // Posts an empty EventMessage on the default bus. Any subscriber of that type
                // handles the avatar tap.
                EventBus.getDefault().post(new EventMessage());
                break;
            case R.id.anima_line_view:
            case R.id.entrance_call_now:
            case R.id.call_bord:
                checkAuthThenStartCall();
                break;
            case R.id.coin_coll:
                // Opens the recharge dialog after 500 ms. On dismiss it only re-reads the cached
                // session balance, without a new fetch.
                ThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Dialog rechargeDialog = new RechargeDialog(getContext(), ChatSession.getInstance().userInfo.getUserId());
                        rechargeDialog.setOnDismissListener(di -> onDismissed(di));
                        rechargeDialog.show();
                    }

                    private void onDismissed(DialogInterface di) {
                        refreshCoinsText();
                    }
                }, 500L);
                break;
        }
    }

    public void updateFreeCallLabel() {
        // Without a session or chatConfig, the label keeps whatever it showed before.
        if (ChatSession.getInstance() == null || ChatSession.getInstance().chatConfig == null) {
            return;
        }
        // A call counts as free only when the config allows free calls and at least one is left.
        // In that case the label shows the free text in yellow and the badge is hidden.
        if (ChatSession.getInstance().chatConfig.getFreeCall() && ChatSession.getInstance().chatConfig.getResidueFreeCallTimes() > 0) {
            freeCallText.setText(getResources().getString(R.string.parachute_free));
            freeCallText.setTextColor(Color.parseColor("#FFF12A"));
            freeCallBadge.setVisibility(View.GONE);
        } else {
            freeCallBadge.setVisibility(View.VISIBLE);
            if (ChatSession.getInstance() != null && ChatSession.getInstance().genderMatchCoin != null) {
                // Otherwise the label shows the female coin price. The %d format needs an integer
                // type from getFemaleCoins, and without price data the label is cleared.
                freeCallText.setText(String.format("%d", ChatSession.getInstance().genderMatchCoin.getFemaleCoins()));
                freeCallText.setTextColor(getResources().getColor(R.color.com_text_tips_color));
            } else {
                freeCallText.setText("");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(PromptDialog.PromptAction promptAction) {
        // Same delayed recharge dialog as the coin click, except that dismissing it reloads the
        // profile from the server.
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                Dialog rechargeDialog = new RechargeDialog(getContext(), ChatSession.getInstance().userInfo.getUserId());
                rechargeDialog.setOnDismissListener(di -> onDismissed(di));
                rechargeDialog.show();
            }

            private void onDismissed(DialogInterface dialogInterface) {
                loadUserProfile();
            }
        }, 500L);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketIoUtils.FlashChatFreeTimesObject obj) {
        // Ignored until chatConfig exists. When it does, the pushed count replaces the remaining
        // free calls and the label is redrawn right away.
        if (ChatSession.getInstance().chatConfig == null) return;
        ChatSession.getInstance().chatConfig.setResidueFreeCallTimes(obj.getFreeTimes());
        updateFreeCallLabel();
    }

    public void startVideoCall() {
        if (!ChatSession.getInstance().ready) {
            callIntent = new Intent(getContext(), AgoraVideoActivity.class);
            // is_Free uses the same rule as updateFreeCallLabel, with an added null check on
            // chatConfig.
            callIntent.putExtra("is_Free", ChatSession.getInstance().chatConfig != null && ChatSession.getInstance().chatConfig.getFreeCall() && ChatSession.getInstance().chatConfig.getResidueFreeCallTimes() > 0);
            callIntent.putExtra("MatchMode", true);
            // from_page is passed as 11.
            callIntent.putExtra("from_page", 11);
            startActivity(callIntent);
        } else {
            ToastUtil.show(getResources().getString(R.string.find_hint_socket_not_ready));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Registered here and unregistered in onDestroy, so events arrive for the fragment's whole
        // lifetime, not just while its view exists.
        super.onCreate(bundle);
        // 注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Cancels the task and then the timer, so no avatar fetch is scheduled after the fragment
        // is gone.
        if (avatarTask != null) {
            avatarTask.cancel();
            avatarTask = null;
        }
        if (avatarTimer != null) {
            avatarTimer.cancel();
            avatarTimer = null;
        }
        // 卸载EventBus
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    public void refreshCoinsDisplay() {
        // Unlike refreshCoinsText, this also checks coinsView, so a call before onViewCreated does
        // nothing.
        if (coinsView != null && ChatSession.getInstance().userInfo != null && ChatSession.getInstance().userInfo.getAvailableCoins() != null) {
            coinsView.setText(String.valueOf(ChatSession.getInstance().userInfo.getAvailableCoins()));
        }
    }

    @Keep
    public class EventMessage {

    }
}
