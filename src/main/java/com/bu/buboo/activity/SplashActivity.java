/*
 * Start screen that shows a start button and a terms line with two links; enterApp runs the
 * startup sequence that decides whether the user may go on. enterApp fires a payment channel
 * request whose result only sets ChatSession.channelName. Separately, it runs a chain of blocking
 * API calls on an io thread: config sync, session check, promotion data, strategy fetch and wall
 * tag selection. A true result opens the screen chosen by nextScreen and marks the user logged in;
 * false or an error shows a toast and re-enables the button. With has_login already set, onCreate
 * hides the controls and starts this sequence at once.
 */
package com.bu.buboo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bu.buboo.R;
import com.bu.buboo.api.StrategyApi;
import com.bu.buboo.api.BhDetailApi;
import com.bu.buboo.api.BhQueryApi;
import com.bu.buboo.api.BsApi;
import com.bu.buboo.api.CheckInfoApi;
import com.bu.buboo.api.SessionCache;
import com.bu.buboo.api.ApiService;
import com.bu.buboo.api.ApiClient;
import com.bu.buboo.api.AfListApi;
import com.bu.buboo.api.ConfigApi;
import com.bu.buboo.base.BaseActivity;
import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.DetailParam;
import com.bu.buboo.bean.ListParam;
import com.bu.buboo.bean.ChatRecord;
import com.bu.buboo.bean.PayChannelInfo;
import com.bu.buboo.view.TransableTextView;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import app.core.DensityUtil;
import core.ActivityStack;
import app.core.ClickGuard;
import rx.android.schedulers.AndroidSchedulers;
import app.core.ToastUtil;
import app.core.PreferenceUtils;
import app.core.TitleBarUtil;
import app.core.DrawableUtil;
import com.blankj.utilcode.util.AppUtils;

import chat.ChatSession;

import com.uber.autodispose.AutoDispose;

import io.reactivex.disposables.Disposable;

import rx.Observable;

import rx.functions.Action1;
import rx.functions.Func1;

import rx.schedulers.Schedulers;

import observer.ApiObserver;

public class SplashActivity extends BaseActivity {
    public TransableTextView startButton;
    public TextView termsText;

    /**
     * With a 1000 ms interval set, a click that ClickGuard reports as too fast is ignored, so
     * repeated taps do not start enterApp twice.
     */
    private void onStartClick(View view) {
        ClickGuard.setInterval(1000L);
        if (ClickGuard.isFastClick()) {
            return;
        }
        enterApp();
    }

    public final void setupTermsText() {
        String text1 = getString(R.string.by_continuing_you_are_agreeing_to_our);
        String text2 = getString(R.string.and);
        SpannableString termsLink = new SpannableString(getResources().getString(R.string.terms_and_conditions));
        // Each span covers its whole link string. TermsSpan and PrivacySpan supply the click
        // actions.
        termsLink.setSpan(new TermsSpan(SplashActivity.this), 0, termsLink.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableString privacyLink = new SpannableString(getResources().getString(R.string.privacy_policy));
        privacyLink.setSpan(new PrivacySpan(SplashActivity.this), 0, privacyLink.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        termsText.append(text1);
        termsText.append(termsLink);
        termsText.append(" ");
        termsText.append(text2);
        termsText.append(" ");
        termsText.append(privacyLink);
        // LinkMovementMethod is what delivers taps to the ClickableSpans. Without it the links
        // would draw but not respond.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        termsText.setLongClickable(false);
    }

    public final void enterApp() {
        // Stays disabled until a failure path enables it again, so a second run cannot start while
        // this one is in flight.
        startButton.setEnabled(false);
        ApiClient.getInstance().create(ApiService.class).getPayChannelsRx().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(SplashActivity.this))).subscribe(new ApiObserver<BaseBean<PayChannelInfo>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onNext(BaseBean<PayChannelInfo> response) {
                // The channel name is stored only for an ok reply that carries extra data. This
                // request does not affect whether startup succeeds.
                if (response.isOk() && response.getData().getExtra() != null) {
                    ChatSession.getInstance().channelName = response.getData().getExtra().getChooseChannel();
                }
            }
        });

        Observable.just(1).subscribeOn(Schedulers.io()).map(new Func1<Integer, Boolean>() {
            @Override
            public Boolean call(Integer integer) {
                int version = PreferenceUtils.getInt("app_config_ver", 0);
                // If any listed key is empty, syncConfig gets 0 instead of the stored
                // app_config_ver. For example, with glt missing and a stored version of 7 it gets
                // 0; with all keys present it gets 7. A false result stops startup.
                boolean result = ConfigApi.syncConfig(TextUtils.isEmpty(PreferenceUtils.getString("rck")) || TextUtils.isEmpty(PreferenceUtils.getString("rc_app_key")) || TextUtils.isEmpty(PreferenceUtils.getString("rc_area_code")) || TextUtils.isEmpty(PreferenceUtils.getString("rtck")) || TextUtils.isEmpty(PreferenceUtils.getString("translate_type")) || TextUtils.isEmpty(PreferenceUtils.getString("glt")) || TextUtils.isEmpty(PreferenceUtils.getString("microsoft_translation_key")) || TextUtils.isEmpty(PreferenceUtils.getString("hack_revenue_factor_FB")) || TextUtils.isEmpty(PreferenceUtils.getString("hack_revenue_factor_AF")) || TextUtils.isEmpty(PreferenceUtils.getString("tpp_open_type")) ? 0 : version);
                if (!result) {
                    return false;
                }

                // Without a cached session the chain stops here with false.
                if (SessionCache.get() == null) {
                    return false;
                }

                List<ChatRecord> promotions = BhQueryApi.getBhQuery(new ListParam(""));
                // promotion_number is written only when an InvitationId is stored and the query
                // returned at least one record. The first record's capable recharge number is
                // saved as text.
                if (!PreferenceUtils.getString("InvitationId", "").isEmpty() && promotions != null && !promotions.isEmpty())
                    PreferenceUtils.putString("promotion_number", String.valueOf(promotions.get(0).getCapableRechargeNum()));

                // The results of these calls do not gate startup. The guide list is only logged.
                BhDetailApi.getBhDetail(new DetailParam(true));

                BsApi.getBs();
                Log.v("dev", AfListApi.getAfList() != null ? "导量数据不为空" : "导量数据为空");
                CheckInfoApi.getCheckInfo();

                // result is reused: from here on it holds the strategy fetch outcome, and false
                // stops startup.
                result = StrategyApi.fetchStrategy();

                if (!result) {
                    return false;
                }

                if (ChatSession.getInstance().strategyResult == null) {
                    return false;
                }

                // The strategy must include at least one wall tag. The first tag becomes
                // avatarInfo with position 0, and the selected tag index is reset.
                boolean exist = ChatSession.getInstance().strategyResult.getBroadcasterWallTagList() != null && (!ChatSession.getInstance().strategyResult.getBroadcasterWallTagList().isEmpty());

                if (!exist) {
                    return false;
                }
                ChatSession.getInstance().avatarInfo = ChatSession.getInstance().strategyResult.getBroadcasterWallTagList().get(0);
                ChatSession.getInstance().avatarInfo.setSelectedPos(0);
                ChatSession.getInstance().selectedTagIndex = 0;
                return true;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                // On true the next screen opens, has_login is set so later launches enter
                // automatically, and the splash screen finishes.
                if (result) {
                    Intent intent = new Intent(SplashActivity.this, nextScreen());
                    startActivity(intent);
                    PreferenceUtils.putBoolean("has_login", true);
                    SplashActivity.this.finish();
                } else {
                    // On false the button comes back enabled and visible, since the automatic
                    // start in onCreate may have hidden it. The terms line keeps its current
                    // visibility.
                    Log.v("hhhhhh", "失败");
                    ToastUtil.show(SplashActivity.this.getResources().getString(R.string.usercon_connect_failed));
                    SplashActivity.this.startButton.setEnabled(true);
                    SplashActivity.this.startButton.setVisibility(View.VISIBLE);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Exceptions thrown inside the map step arrive here and get the same toast and
                // button reset as a false result.
                ToastUtil.show(SplashActivity.this.getResources().getString(R.string.usercon_connect_failed));
                SplashActivity.this.startButton.setEnabled(true);
                SplashActivity.this.startButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * A user whose profile has no birthday yet, until the registration page has been shown, is
     * led through the guide (once; it returns here) and then registration. Others open the main
     * screen.
     */
    private Class<?> nextScreen() {
        // Needs ChatSession.userInfo to be set. For example, an empty birthday, no
        // REGISTRATION_PAGE_LOGO flag and shown_guide true give RegisteredActivity.
        if (!TextUtils.isEmpty(ChatSession.getInstance().userInfo.getBirthday()) || PreferenceUtils.getBoolean("REGISTRATION_PAGE_LOGO", false)) {
            return MainActivity.class;
        }
        return PreferenceUtils.getBoolean("shown_guide", false) ? RegisteredActivity.class : GuideActivity.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ActivityStack.push(this);
        startButton = findViewById(R.id.start_button);
        termsText = findViewById(R.id.terms_text);
        TitleBarUtil.setStatusBar(this, 0, startButton);
        Drawable drawable = DrawableUtil.builder().setColor(0xffffffff).setRadius(DensityUtil.dp2px(25.0F)).build();
        startButton.setBackground(drawable);
        startButton.setOnClickListener(this::onStartClick);
        setupTermsText();
        // version_name is written only while empty, so it keeps the first value stored.
        if (TextUtils.isEmpty(PreferenceUtils.getString("version_name"))) {
            PreferenceUtils.putString("version_name", AppUtils.getAppVersionName());
        }
        // A logged-in user skips the tap: both controls are hidden and startup runs at once.
        if (PreferenceUtils.getBoolean("has_login", false)) {
            startButton.setVisibility(View.INVISIBLE);
            termsText.setVisibility(View.INVISIBLE);
            enterApp();
        }
    }

    /**
     * Base for the terms line links. As an inner class, each instance belongs to a SplashActivity,
     * and subclasses supply onClick. Links are drawn cyan and underlined.
     */
    public abstract class LinkSpan extends ClickableSpan {
        public LinkSpan() {}

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.CYAN);
            ds.setUnderlineText(true);
        }
    }
}
