/*
 * Settings screen that binds its views in onCreate, then has initData fill them from ChatSession's
 * cached user and wire each control. This code sets the two not-disturb switches only from user
 * data. A click sends both flags to the server through updateNotDisturb, and only a true reply
 * triggers loadUserInfo, whose result replaces ChatSession.userInfo and resets both switches.
 * Logout posts a server logout and restarts at SplashActivity in a cleared task. Account deletion
 * clears local caches before showing a confirmation dialog. The language popup is kept in a field
 * so back presses and onDestroy can close it.
 */
package com.bu.buboo.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.bu.buboo.R;
import com.bu.buboo.api.ApiClient;
import com.bu.buboo.api.ApiService;
import com.bu.buboo.api.WalletApi;
import com.bu.buboo.base.BaseActivity;
import com.bu.buboo.bean.CallRecord;
import com.bu.buboo.bean.UserInfo2;
import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.NotDisturbRequest;
import com.bu.buboo.dialog.SettingLanguagePopupWindow;
import com.bu.buboo.mvpview.TitleView;
import com.bu.buboo.util.SocketIoUtils;
import com.bu.buboo.view.MySwitch;
import com.bu.buboo.view.TransableTextView;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.rong.imkit.RongIM;

import java.util.Iterator;
import java.util.Map;

import app.core.DensityUtil;
import app.core.ToastUtil;
import app.core.PreferenceUtils;
import app.core.TitleBarUtil;
import app.core.DrawableUtil;

import com.uber.autodispose.AutoDispose;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

import rx.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.dialog.ConfirmDialog;
import app.dialog.LoadingDialog;
import app.dialog.MessageConfirmDialog;

import org.litepal.LitePal;

import chat.ChatSession;

public class SettingActivity extends BaseActivity {

    public Switch autoTranslateSwitch;
    public ConfirmDialog deleteAccountDialog;
    public MySwitch callNotDisturbSwitch;
    public MySwitch imNotDisturbSwitch;
    public TextView userIdText;
    public RelativeLayout languageLayout;
    public TransableTextView logoutButton;
    public AppCompatTextView deleteAccountButton;
    public TitleView titleView;
    /**
     * Current language popup. showLanguagePopup replaces it and onDestroy dismisses and clears it,
     * so null means none has been created or it was released.
     */
    public SettingLanguagePopupWindow languagePopup;
    public RelativeLayout aboutLayout;
    public TextView languageNameText;
    public boolean pendingSave = false;

    /**
     * Logs out only while ChatSession.ready is false; when it is true the click does nothing.
     */
    private void onLogoutClick(View view) {
        if (!ChatSession.getInstance().ready) {
            logoutAccount();
        }
    }

    /**
     * Static entry used from the anonymous observer in updateNotDisturb to reload the user after a
     * successful change.
     */
    public static void refreshUser(SettingActivity activity) {
        activity.loadUserInfo();
    }

    /**
     * Blocking network call run on the io scheduler by loadUserInfo. It reads the user ID from
     * ChatSession.userInfo, so that must already be set.
     */
    private UserInfo2 fetchUserInfo() throws Exception {
        return WalletApi.getUserInfo(this, ChatSession.getInstance().userInfo.getUserId());
    }

    /**
     * A null result leaves both the session and the switches as they were. Otherwise the fetched
     * user replaces the cached one and both not-disturb switches follow its flags.
     */
    private void applyUserInfo(UserInfo2 info) {
        if (info != null) {
            ChatSession.getInstance().userInfo = info;
            callNotDisturbSwitch.setChecked(info.getSwitchNotDisturbCall());   // 通话免打扰
            imNotDisturbSwitch.setChecked(info.getSwitchNotDisturbIm());       // IM聊天免打扰
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onConfirmCallNotDisturbEnable() {
        updateNotDisturb(Boolean.TRUE, imNotDisturbSwitch.isChecked());
    }

    /**
     * When the switch reads checked, call not-disturb is turned off at once with the IM flag sent
     * unchanged. Turning it on first needs the user to confirm the tip dialog. Neither branch sets
     * the switch itself; it follows the server reply through refreshUser.
     */
    private void onCallNotDisturbClick(View view) {
        if (callNotDisturbSwitch.isChecked()) {
            updateNotDisturb(Boolean.FALSE, imNotDisturbSwitch.isChecked());
        } else {
            MessageConfirmDialog dialog = MessageConfirmDialog.create(this, getString(R.string.enable_call_not_disturb_first_tip));
            dialog.show();
            dialog.setConfirmListener(this::onConfirmCallNotDisturbEnable);
        }
    }

    /**
     * Same pattern as the call switch with the flags swapped: off is sent at once, on only after
     * confirmation, and the call flag is sent unchanged.
     */
    private void onImNotDisturbClick(View view) {
        if (imNotDisturbSwitch.isChecked()) {
            updateNotDisturb(callNotDisturbSwitch.isChecked(), Boolean.FALSE);
        } else {
            MessageConfirmDialog dialog = MessageConfirmDialog.create(this, getString(R.string.enable_im_not_disturb_first_tip));
            dialog.show();
            dialog.setConfirmListener(this::onConfirmImNotDisturbEnable);
        }
    }

    private void onLanguageClick(View view) {
        showLanguagePopup();
    }

    private void onDeleteAccountClick(View view) {
        clearAccount();
    }

    private void onConfirmImNotDisturbEnable() {
        updateNotDisturb(callNotDisturbSwitch.isChecked(), Boolean.TRUE);
    }

    /**
     * The ID is copied as plain text labelled "userId". With null userInfo, as in initData, a
     * toast is shown and nothing is copied.
     */
    private void onCopyUserIdClick(View view) {
        if (ChatSession.getInstance().userInfo == null) {
            ToastUtil.show(getResources().getString(R.string.userinfo_empty));
            return;
        }
        ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("userId", ChatSession.getInstance().userInfo.getUserId()));
        ToastUtil.show(getResources().getString(R.string.copy_success));
    }

    /**
     * Needs the views bound in onCreate. With no cached user, a toast is shown and the ID text and
     * both not-disturb switches keep their layout defaults, but every listener is still wired.
     */
    public final void initData() {
        titleView.getTitle().setText(getResources().getString(R.string.setting));
        titleView.setBackListener(this::onBackClick);
        if (ChatSession.getInstance().userInfo != null) {
            userIdText.setText(String.format("ID: %s", ChatSession.getInstance().userInfo.getUserId()));
        } else {
            ToastUtil.show(getResources().getString(R.string.userinfo_empty));
        }
        // The stored value is applied before the listener is attached, so restoring it does not
        // write it back.
        autoTranslateSwitch.setChecked(PreferenceUtils.getBoolean("auto_translate", false));
        autoTranslateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtils.putBoolean("auto_translate", isChecked);
            }
        });
        if (ChatSession.getInstance().userInfo != null) {
            callNotDisturbSwitch.setChecked(ChatSession.getInstance().userInfo.getSwitchNotDisturbCall());  //通话免打扰
        }
        callNotDisturbSwitch.setOnClickListener(this::onCallNotDisturbClick);
        if (ChatSession.getInstance().userInfo != null) {
            imNotDisturbSwitch.setChecked(ChatSession.getInstance().userInfo.getSwitchNotDisturbIm()); //IM聊天免打扰
        }
        imNotDisturbSwitch.setOnClickListener(this::onImNotDisturbClick);

        languageLayout.setOnClickListener(this::onLanguageClick);
        aboutLayout.setOnClickListener(v -> startActivity(new Intent(this, AboutActivity.class)));

        // Rounded background whose 25 dp corner radius is converted to pixels for the current
        // density.
        logoutButton.setBackground(DrawableUtil.builder().setColor(Color.parseColor("#746F87")).setRadius(DensityUtil.dp2px(25.0F)).build());
        logoutButton.setOnClickListener(this::onLogoutClick);

        deleteAccountButton.setOnClickListener(this::onDeleteAccountClick);
    }

    /**
     * The fetch runs on an io thread and its result is applied on the main thread, because
     * applyUserInfo touches views.
     */
    public final void loadUserInfo() {
        Observable.fromCallable(this::fetchUserInfo)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::applyUserInfo);
    }

    /**
     * Local data is cleared first: the block list preference is emptied, CallRecord rows are
     * deleted through LitePal, the IM client logs out, follow flags are reset and the muted flag
     * is cleared. Only then is the confirmation dialog shown, with this activity passed to it.
     */
    public final void clearAccount() {
        PreferenceUtils.putString("BLOCKLIST", "");
        LitePal.deleteAll(CallRecord.class, "");
        RongIM.getInstance().logout();
        clearFollowCache();
        ChatSession.getInstance().muted = false;
        deleteAccountDialog = new ConfirmDialog(getContext(), this);
        deleteAccountDialog.show();
    }

    /**
     * Walks every stored preference and, for each key starting with follow_, removes the entry
     * from the returned map and writes false under that key. For example, follow_42 becomes false,
     * while unfollow_1 (prefix found at index 2) and null keys are left alone.
     */
    public final void clearFollowCache() {
        Map<String, ?> map = PreferenceUtils.getAll();
        if (map != null && !map.isEmpty()) {
            Iterator<? extends Map.Entry<String, ?>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, ?> entry = it.next();
                if (entry == null || entry.getKey() == null) {
                    continue;
                }
                // An index of 0 means the key starts with the prefix, not merely contains it.
                if (TextUtils.indexOf(entry.getKey(), "follow_") == 0) {
                    it.remove();
                    PreferenceUtils.putBoolean(entry.getKey(), false);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the popup is open, back first lets it close its dropdown. Normal back handling
        // runs only when hideDropdown reports that nothing was closed.
        if (languagePopup != null && languagePopup.isShowing()) {
            if (languagePopup.hideDropdown()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        aboutLayout = findViewById(R.id.about_layout);
        callNotDisturbSwitch = findViewById(R.id.call_not_disturb_switch);
        imNotDisturbSwitch = findViewById(R.id.im_not_disturb_switch);
        languageLayout = findViewById(R.id.language_layout);
        languageNameText = findViewById(R.id.language_name_text);
        logoutButton = findViewById(R.id.logout_button);
        deleteAccountButton = findViewById(R.id.delete_account_button);
        // Shows the stored language name, or English when unset, with each listed substring
        // replaced by 繁體. For example, a stored 中文简体 is shown as 繁體.
        languageNameText.setText(PreferenceUtils.getString("language_name", "English").replace("台灣", "繁體").replace("台湾", "繁體").replace("中文简体", "繁體").replace("中国", "繁體"));
        titleView = findViewById(R.id.title_view);
        TitleBarUtil.setStatusBar(this, 0, titleView);
        userIdText = findViewById(R.id.user_id_text);
        autoTranslateSwitch = findViewById(R.id.auto_translate_switch);
        findViewById(R.id.copy_user_id_button).setOnClickListener(this::onCopyUserIdClick);
        // initData runs last because it uses the views found above.
        initData();
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the popup window from outliving the activity.
        if (languagePopup != null) {
            languagePopup.dismiss();
            languagePopup = null;
        }
        super.onDestroy();
    }

    public void showLanguagePopup() {
        // Any earlier popup is dismissed first, so at most one is showing. The new one is centered
        // over the whole window.
        if (languagePopup != null) {
            languagePopup.dismiss();
            languagePopup = null;
        }

        languagePopup = new SettingLanguagePopupWindow(this);
        languagePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * The IM client logs out before the request is sent, whatever the server later answers. The
     * loading dialog appears on subscribe and is dismissed by the first of next, error or
     * complete. AutoDispose ties the request to this activity's lifecycle.
     */
    public final void logoutAccount() {
        RongIM.getInstance().logout();
        LoadingDialog dialog = LoadingDialog.create(this);
        ApiClient.getInstance()
                .create(ApiService.class)
                .postLogoutRx()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        dialog.show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean o) {
                        dialog.dismissLoading();
                        // Only an ok reply resets the session. The HTTP client is rebuilt, and
                        // SplashActivity starts in a fresh task with all old activities cleared.
                        // has_login is set false so the splash screen waits for a tap instead of
                        // entering by itself, and a connected socket is closed.
                        if (o.isOk()) {
                            ApiClient.getInstance().rebuildRetrofit();
                            Intent intent = new Intent(SettingActivity.this, SplashActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            PreferenceUtils.putBoolean("has_login", false);
                            if (SocketIoUtils.getInstance().isConnected()) {
                                SocketIoUtils.getInstance().disconnect();
                            }
                        }
                    }
                });
    }

    /**
     * Sends both flags together, so each caller passes the current value of the switch it does not
     * change. Nothing is shown while the request runs.
     */
    public final void updateNotDisturb(Boolean callNotDisturb, Boolean imNotDisturb) {

        ApiClient.getInstance()
                .create(ApiService.class)
                .postNotDisturbRx(ApiClient.toJsonBody(new NotDisturbRequest(callNotDisturb, imNotDisturb)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // A refresh happens only when the reply is ok and its data is the Boolean
                        // true. Code 10010003 sends the user back to SplashActivity in a cleared
                        // task. Any other reply, and any error, leaves the screen as it is.
                        if (baseBean.isOk() && baseBean.getData() instanceof Boolean && (Boolean) baseBean.getData()) {
                            SettingActivity.refreshUser(SettingActivity.this);
                        } else if (baseBean.getCode() != null && baseBean.getCode() == 10010003) {
                            Intent intent = new Intent(SettingActivity.this, SplashActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
    }

    /**
     * Same check as onLogoutClick, callable from outside this class.
     */
    public void logoutIfNeeded() {
        if (!ChatSession.getInstance().ready) {
            logoutAccount();
        }
    }
}
