/*
 * Starts the RongCloud IM SDK for the signed-in user, connects it, and installs the app's chat UI
 * hooks and message handling. initRongCloudFromConfig reads tokens from the ChatSession singleton
 * and keys from preferences, then goes through FileUtil.renameWithRetry, initRongIMWithFlag,
 * initRongIM and AppKeyLoader.fetchAppKey to chooseAreaAndInitRongIM. That method picks the token,
 * app key and area, and one of the two init methods records the key, starts the SDK, stamps
 * ChatSession.startTime and calls connectRongIM. connectRongIM registers providers after a
 * successful connect, and installs click and receive listeners that read and write ChatSession
 * fields. Unread totals reach other screens as Count events on the default EventBus.
 */
package com.bu.buboo.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bu.buboo.MyApplication;
import com.bu.buboo.R;
import com.bu.buboo.activity.AgoraVideoActivity;
import com.bu.buboo.activity.AnchorDetailActivity;
import com.bu.buboo.activity.ConversationActivity;
import com.bu.buboo.activity.SplashActivity;
import com.bu.buboo.api.AppKeyLoader;
import com.bu.buboo.api.ConfigApi;
import com.bu.buboo.api.StatusApi;
import com.bu.buboo.api.WalletApi;
import com.bu.buboo.base.BaseActivity;
import com.bu.buboo.bean.InvitationItem;
import com.bu.buboo.bean.UserInfo2;
import com.bu.buboo.rongCloud.message.HyperLinkMsg;
import com.bu.buboo.rongCloud.message.NoneFlagMsg;
import com.bu.buboo.rongCloud.message.SingleJsonMsg;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import io.rong.imkit.GlideKitImageEngine;
import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imkit.conversation.messgelist.provider.FileMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.GIFMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.HQVoiceMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.ImageMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.VoiceMessageItemProvider;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.model.GatheredConversation;
import io.rong.imkit.conversationlist.provider.PrivateConversationProvider;
import io.rong.imkit.notification.RongNotificationManager;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.dialog.OptionsPopupDialog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.InitOption;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.core.ThreadUtil;
import app.core.ClickGuard;
import rx.android.schedulers.AndroidSchedulers;
import app.core.PreferenceUtils;
import app.core.ToastUtil;
import core.VibratorHelper;

import provider.CustomMessageProvider;
import app.message.FileSummaryProvider;
import app.message.GifSummaryProvider;
import app.message.HqVoiceSummaryProvider;
import app.message.HyperLinkMessageProvider;
import app.message.ImageSummaryProvider;
import provider.TextItemProvider;
import provider.VoiceItemProvider;

import conversation.ConversationUserInfoProvider;
import app.conversation.TopConversationProvider;

import listener.BaseConversationClickListener;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import app.dialog.NumberTipDialog;

import chat.ChatSession;
import chat.EmojiResources;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

import rx.functions.Action1;
import rx.functions.Func1;

import rx.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * Only static members; the listeners it installs keep state in the ChatSession singleton and in
 * connectRetryCount rather than in an instance.
 */
public class RongUtils {
    /**
     * Counts connect failures caused by an expired or incorrect token. It is reset to 0 on a
     * successful connect, so the limit of three config syncs applies per run of failures, not over
     * the app's lifetime.
     */
    public static int connectRetryCount = 0;


    /**
     * Parameter order matters: userToken goes with locKey and the default area, and locToken goes
     * with rcAppKey and the configured area. The key fetch is asynchronous, so init and connect
     * happen later from its callback, not before this method returns.
     */
    public static void initRongIM(Application application, AppCompatActivity activity, String userToken, String locToken, String locKey, String rcAppKey) {
        // A null or empty rcAppKey is passed on as an empty string.
        AppKeyLoader.fetchAppKey(activity, rcAppKey == null || rcAppKey.isEmpty() ? "" : rcAppKey, (result) -> {
            // The original rcAppKey, possibly null, is forwarded rather than the normalised one;
            // chooseAreaAndInitRongIM does its own null-or-empty check, so both forms lead to the
            // same branch.
            chooseAreaAndInitRongIM(rcAppKey, application, locKey, locToken, userToken, result);
        });
    }

    /**
     * Returns the value just stored, not the previous one.
     */
    public static int setConnectRetryCount(int v) {
        connectRetryCount = v;
        return connectRetryCount;
    }

    /**
     * Post-increment returns the count from before the increase. Starting at 0, successive calls
     * return 0, 1, 2, 3, so a caller comparing the result with 3 gets exactly three passes before
     * the check fails.
     */
    public static int incrementConnectRetryCount() {
        return connectRetryCount++;
    }

    /**
     * Entry point that needs ChatSession.getInstance().userInfo to be set already, because both
     * tokens are read from it without a null check.
     */
    public static void initRongCloudFromConfig(Application application, AppCompatActivity context) {
        String rongcloudToken = ChatSession.getInstance().userInfo.getRongcloudToken();
        String rcToken = ChatSession.getInstance().userInfo.getRcToken();
        String locKey = PreferenceUtils.getString("rck");
        String rcAppKey = PreferenceUtils.getString("rc_app_key");
        // When no key has been recorded yet, locKey stands in as the last initialised key. On a
        // first run the two keys passed below are then equal whenever rcAppKey is empty.
        String lastInitedKey = PreferenceUtils.getString("last_init_rc_app_key", locKey);

        // The init target key is rcAppKey when set, otherwise locKey. The last key that was
        // initialised is passed as the other argument, and init runs from the callback.
        FileUtil.renameWithRetry(application, lastInitedKey, (rcAppKey == null || TextUtils.isEmpty(rcAppKey)) ? locKey : rcAppKey, 1, (flag) -> {
            // Tokens and keys are captured before the asynchronous call, so later changes to
            // ChatSession or preferences do not affect this init.
            initRongIMWithFlag(application, context, rongcloudToken, rcToken, locKey, rcAppKey, flag);
        });
    }

    /**
     * Hands the rongcloud token on as userToken and the rc token as locToken, in that order, to
     * initRongIM.
     */
    public static void initRongIMWithFlag(Application application, AppCompatActivity context, String rongcloudToken, String rcToken, String locKey, String rcAppKey, boolean flag) {

        // The flag from the rename callback is not passed further; init runs whatever its value.
        initRongIM(application, context, rongcloudToken, rcToken, locKey, rcAppKey);
    }

    /**
     * The fetched result, when non-empty, is used as the token in both branches. Without it,
     * userToken goes with locKey and the default area, and locToken goes with rcAppKey and the
     * configured area. initRongIM passes the user's rongcloud token as userToken and the rc token
     * as locToken.
     */
    public static void chooseAreaAndInitRongIM(String rcAppKey, Application application, String locKey, String locToken, String userToken, String result) {
        // Worked case: rcAppKey "" and result "" takes the second branch, which calls
        // initRongIMWithDefaultArea(application, userToken, locKey). A non-empty result with
        // rcAppKey "K" calls initRongIMWithAreaCode(application, result, "K").
        if (result != null && !TextUtils.isEmpty(result)) {
            // 有返回的 token 时优先使用
            if (rcAppKey == null || TextUtils.isEmpty(rcAppKey)) {
                // 没有 app key 时使用默认区域
                initRongIMWithDefaultArea(application, result, locKey);
            } else {
                // The area comes from the stored rc_area_code preference inside
                // initRongIMWithAreaCode, not from any argument.
                initRongIMWithAreaCode(application, result, rcAppKey);
            }
        } else {
            if (rcAppKey == null || TextUtils.isEmpty(rcAppKey)) {
                // 没有 app key 时使用默认区域
                initRongIMWithDefaultArea(application, userToken, locKey);
            } else {
                // Without a fetched token, the rc token (locToken) is the one paired with the
                // configured app key.
                initRongIMWithAreaCode(application, locToken, rcAppKey);
            }
        }

    }


    /**
     * 根据区域代码初始化融云
     */
    public static void initRongIMWithAreaCode(Application application, String token, String appKey) {
        // Any exception during setup is printed and swallowed. Because connectRongIM is the last
        // step, a failure in init or in either manager skips the connect, and nothing is reported
        // to the caller.
        try {
            // The key is saved before the SDK init runs, so it stays recorded as the last
            // initialised key even if a later step throws. initRongCloudFromConfig reads it back
            // next time.
            PreferenceUtils.putString("last_init_rc_app_key", appKey);
            // Falls back to "BJ" when no area has been stored. An unknown stored string also ends
            // up as BJ through the default branch below.
            String areaName = PreferenceUtils.getString("rc_area_code", "BJ");

            InitOption.AreaCode areaCode;
            switch (areaName) {
                case "BJ":
                    areaCode = InitOption.AreaCode.BJ;
                    break;
                case "SA":
                    areaCode = InitOption.AreaCode.SA;
                    break;
                case "SG_B":
                    areaCode = InitOption.AreaCode.SG_B;
                    break;
                case "NA":
                    areaCode = InitOption.AreaCode.NA;
                    break;
                case "SG":
                    areaCode = InitOption.AreaCode.SG;
                    break;
                default:
                    // 回退到北京
                    areaCode = InitOption.AreaCode.BJ;
                    break;
            }

            // 初始化融云
            RongIM.init(application, appKey, new InitOption.Builder().setAreaCode(areaCode).build());

            // The notification and extension managers are set up after RongIM.init and with the
            // same application and app key, so they attach to the SDK instance just created.
            RongNotificationManager.getInstance().init(application);
            RongExtensionManager.getInstance().init(application, appKey);
            // Stamps the start of the ten-second window during which onReceived ignores incoming
            // messages. It is reset on every init.
            ChatSession.getInstance().startTime = System.currentTimeMillis();
            // Connecting is the last step, so the SDK is configured before any connect callback
            // can fire.
            connectRongIM(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用默认区域初始化
     */
    public static void initRongIMWithDefaultArea(Application application, String token, String appKey) {
        // Same sequence as initRongIMWithAreaCode but with the BJ area fixed, so the rc_area_code
        // preference is ignored here.
        try {
            PreferenceUtils.putString("last_init_rc_app_key", appKey);
            RongIM.init(application, appKey, new InitOption.Builder().setAreaCode(InitOption.AreaCode.BJ).build());

            RongNotificationManager.getInstance().init(application);
            RongExtensionManager.getInstance().init(application, appKey);
            ChatSession.getInstance().startTime = System.currentTimeMillis();
            connectRongIM(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Starts the connection asynchronously and then installs the image engine, user info provider
     * and listeners right away, without waiting for the result. Each call to this method installs
     * them again. Message types and item providers are registered only inside onSuccess.
     */
    public static void connectRongIM(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                // Any status other than DATABASE_OPEN_SUCCESS shows the tip_db_open_failed toast;
                // the connect itself continues.
                if (!RongIMClient.DatabaseOpenStatus.DATABASE_OPEN_SUCCESS.equals(databaseOpenStatus))
                    ToastUtil.show(MyApplication.getInstance().getString(R.string.tip_db_open_failed));
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode connectionErrorCode) {
                // An expired token triggers a config sync with the stored app_config_ver (0 if
                // never set), but only while the retry counter returned before its increase is
                // below 3. The method returns so the later checks do not run.
                if (connectionErrorCode.equals(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_EXPIRE)) {
                    if (incrementConnectRetryCount() < 3) {
                        ConfigApi.syncConfig(PreferenceUtils.getInt("app_config_ver", 0));
                    }
                    return;
                }

                // A timeout shows the tip_db_open_failed string and does not touch the retry
                // counter or sync config.
                if (connectionErrorCode.equals(RongIMClient.ConnectionErrorCode.RC_CONNECT_TIMEOUT)) {
                    ToastUtil.show(MyApplication.getInstance().getString(R.string.tip_db_open_failed));
                    return;
                }

                // An incorrect token shares the same retry budget as an expired one. Error codes
                // other than the three handled here are ignored.
                if (connectionErrorCode.equals(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT)) {
                    if (incrementConnectRetryCount() < 3) {
                        ConfigApi.syncConfig(PreferenceUtils.getInt("app_config_ver", 0));
                    }
                }
            }

            @Override
            public void onSuccess(String s) {
                // Resets the budget so a later token failure gets three syncs again.
                setConnectRetryCount(0);
                // Makes the kit open the app's ConversationActivity whenever it routes to a
                // conversation screen.
                RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, ConversationActivity.class);

                // Private rows in the conversation list are drawn by TopConversationProvider
                // instead of the kit's default provider.
                RongConfigCenter.conversationListConfig().getProviderManager().replaceProvider(PrivateConversationProvider.class, new TopConversationProvider());

                // The three custom content classes must be registered before messages of those
                // types can be decoded. HyperLinkMsg and the custom message templates get their
                // display providers on the next lines.
                List<Class<? extends MessageContent>> messageContents = new ArrayList<>();
                messageContents.add(HyperLinkMsg.class);
                messageContents.add(SingleJsonMsg.class);
                messageContents.add(NoneFlagMsg.class);

                RongIMClient.registerMessageType(messageContents);
                RongIM.registerMessageTemplate(new HyperLinkMessageProvider());
                RongIM.registerMessageTemplate(new CustomMessageProvider());

                // Built-in item providers for text, image, GIF, file, voice and high-quality voice
                // messages are swapped for app providers. Each replacement is keyed by the kit
                // class it overrides.
                RongConfigCenter.conversationConfig().replaceMessageProvider(TextMessageItemProvider.class, new TextItemProvider());
                RongConfigCenter.conversationConfig().replaceMessageProvider(ImageMessageItemProvider.class, new ImageSummaryProvider());
                RongConfigCenter.conversationConfig().replaceMessageProvider(GIFMessageItemProvider.class, new GifSummaryProvider());
                RongConfigCenter.conversationConfig().replaceMessageProvider(FileMessageItemProvider.class, new FileSummaryProvider());
                RongConfigCenter.conversationConfig().replaceMessageProvider(VoiceMessageItemProvider.class, new VoiceItemProvider());
                RongConfigCenter.conversationConfig().replaceMessageProvider(HQVoiceMessageItemProvider.class, new HqVoiceSummaryProvider());
                // Turns off the "more" click action in the conversation screen.
                RongConfigCenter.conversationConfig().setShowMoreClickAction(false);
                // Publishes the unread total once the connection is up, before any message
                // arrives.
                refreshUnreadCount();
            }
        });

        // Conversation portraits are loaded with Glide and cropped to a circle. Other image
        // loading keeps the GlideKitImageEngine defaults.
        RongConfigCenter.featureConfig().setKitImageEngine(new GlideKitImageEngine() {
            @Override
            public void loadConversationPortrait(Context context, String url, ImageView imageView, Message message) {
                Glide.with(imageView).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
            }
        });

        // User names and portraits for conversations come from ConversationUserInfoProvider.
        RongUserInfoManager.getInstance().setUserInfoProvider(new ConversationUserInfoProvider(), true);
        // Every path returns true, so the kit never runs its own portrait handling. For official,
        // service, emoji-list and own ids the tap simply does nothing.
        RongIM.setConversationClickListener(new BaseConversationClickListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String targetId) {
                // 先判官方
                List<String> officialList = ChatSession.getInstance().strategyResult.getTopOfficialUserIds();
                if (officialList != null) {
                    for (int i = 0; i < officialList.size(); i++) {
                        if (officialList.get(i).equals(targetId)) {
                            return true;
                        }
                    }
                }

                // 客服
                String userServiceAccountId = ChatSession.getInstance().strategyResult.getUserServiceAccountId();
                if (userServiceAccountId != null && userServiceAccountId.equals(targetId)) {
                    return true;
                }

                // Ids in the emoji-names list are treated here as another group of accounts whose
                // portraits do nothing.
                List<String> emojiNames = EmojiResources.getEmojiNames();
                if (emojiNames != null) {
                    for (int i = 0; i < emojiNames.size(); i++) {
                        if (emojiNames.get(i).equals(targetId)) {
                            return true;
                        }
                    }
                }

                // Tapping one's own portrait is ignored.
                if (ChatSession.getInstance().userInfo != null && ChatSession.getInstance().userInfo.getUserId().equals(targetId)) {
                    return true;
                }

                // Looks up the tapped user's status on the IO scheduler and opens
                // AnchorDetailActivity on the main thread with user_id and status extras. A null
                // status opens nothing. This path uses userInfo.getUserId(), not targetId.
                Observable.just(1)
                        .subscribeOn(Schedulers.io())
                        .map(new Func1<Integer, String>() {
                            @Override
                            public String call(Integer integer) {
                                return StatusApi.getStatus(context, userInfo.getUserId());
                            }

                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String status) {
                                if (status != null) {
                                    Intent intent = new Intent(context, AnchorDetailActivity.class);
                                    intent.putExtra("user_id", userInfo.getUserId());
                                    intent.putExtra("status", status);
                                    context.startActivity(intent);
                                }
                            }
                        });
                return true;
            }
        });
        // List-screen version of the portrait rule above, plus long-press and tap handling for
        // whole conversation rows.
        RongIM.setConversationListBehaviorListener(new ConversationListBehaviorListener() {

            @Override
            public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId) {
                // Rapid repeat taps are consumed and ignored, so at most one status lookup starts
                // per burst of taps.
                if (ClickGuard.isFastClick()) return true;
                // 先判官方
                List<String> officialList = ChatSession.getInstance().strategyResult.getTopOfficialUserIds();
                if (officialList != null) {
                    for (int i = 0; i < officialList.size(); i++) {
                        if (officialList.get(i).equals(targetId)) {
                            return true;
                        }
                    }
                }

                // 客服
                String userServiceAccountId = ChatSession.getInstance().strategyResult.getUserServiceAccountId();
                if (userServiceAccountId != null && userServiceAccountId.equals(targetId)) {
                    return true;
                }

                List<String> emojiNames = EmojiResources.getEmojiNames();
                if (emojiNames != null) {
                    for (int i = 0; i < emojiNames.size(); i++) {
                        if (emojiNames.get(i).equals(targetId)) {
                            return true;
                        }
                    }
                }

                if (ChatSession.getInstance().userInfo != null && ChatSession.getInstance().userInfo.getUserId().equals(targetId)) {
                    return true;
                }

                // Same status lookup and navigation as the in-conversation handler, but keyed by
                // targetId because no UserInfo is passed here.
                Observable.just(1)
                        .subscribeOn(Schedulers.io())
                        .map(new Func1<Integer, String>() {
                            @Override
                            public String call(Integer integer) {
                                return StatusApi.getStatus(context, targetId);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String status) {
                                if (status != null) {
                                    Intent intent = new Intent(context, AnchorDetailActivity.class);
                                    intent.putExtra("user_id", targetId);
                                    intent.putExtra("status", status);
                                    context.startActivity(intent);
                                }
                            }
                        });

                return true;
            }

            @Override
            public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId) {
                // Returning false leaves the kit's default portrait long-press behaviour in place.
                return false;
            }

            @Override
            public boolean onConversationLongClick(Context context, View view, final BaseUiConversation baseUiConversation) {

                // Builds the menu labels from resources. Example: a pinned ordinary conversation
                // gets [unpin, delete], an unpinned one gets [pin, delete], and a
                // GatheredConversation gets only [delete].
                List<String> options = new ArrayList();
                String deleteLabel = view.getContext().getResources().getString(R.string.delete_chat);
                String pinLabel = view.getContext().getResources().getString(R.string.top_chat);
                String unpinLabel = view.getContext().getResources().getString(R.string.cancel_top_chat);
                if (!(baseUiConversation instanceof GatheredConversation)) {
                    if (baseUiConversation.mCore.isTop()) {
                        options.add(unpinLabel);
                    } else {
                        options.add(pinLabel);
                    }
                }
                options.add(deleteLabel);

                OptionsPopupDialog.newInstance(view.getContext(), options
                                .toArray(new String[options.size()]))
                        .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                            @Override
                            public void onOptionsItemClicked(int i) {
                                // The clicked index is mapped back to an action by comparing its
                                // label text, since the position of delete depends on whether a
                                // pin item was added.
                                if (options.get(i).equals(pinLabel) || options.get(i).equals(unpinLabel)) {
                                    // 官方账号、客服账号已置顶时不能取消置顶

                                    List<String> officialList = ChatSession.getInstance().strategyResult.getTopOfficialUserIds();
                                    List<String> emojiNames = EmojiResources.getEmojiNames();
                                    String userServiceAccountId = ChatSession.getInstance().strategyResult.getUserServiceAccountId();

                                    // A conversation whose target or sender is an official id, an
                                    // emoji-list id or the service account stays pinned: if it is
                                    // already on top the click returns before toggling. Pinning
                                    // such a conversation when it is not on top still goes ahead.
                                    if (officialList != null && !officialList.isEmpty() && (officialList.contains(baseUiConversation.mCore.getTargetId()) || officialList.contains(baseUiConversation.mCore.getSenderUserId()))) {
                                        if (baseUiConversation.mCore.isTop()) {
                                            return;
                                        }
                                    }

                                    if (emojiNames != null && !emojiNames.isEmpty() && (emojiNames.contains(baseUiConversation.mCore.getTargetId()) || emojiNames.contains(baseUiConversation.mCore.getSenderUserId()))) {
                                        if (baseUiConversation.mCore.isTop()) {
                                            return;
                                        }
                                    }

                                    if (userServiceAccountId != null && (userServiceAccountId.equals(baseUiConversation.mCore.getTargetId()) || userServiceAccountId.equals(baseUiConversation.mCore.getSenderUserId()))) {
                                        if (baseUiConversation.mCore.isTop()) {
                                            return;
                                        }
                                    }

                                    // Sets the top state to the opposite of the current one. On
                                    // success the clicked label is shown as a toast; errors are
                                    // ignored.
                                    IMCenter.getInstance().setConversationToTop(baseUiConversation.mCore.getConversationType(), baseUiConversation.mCore.getTargetId(), !baseUiConversation.mCore.isTop(), false, new RongIMClient.ResultCallback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean bool) {
                                            Toast.makeText(view.getContext(), options.get(i), Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode errorCode) {

                                        }
                                    });
                                } else if (options.get(i).equals(deleteLabel)) {
                                    // Deletes the conversation with no callback, so the outcome is
                                    // not reported.
                                    IMCenter.getInstance().removeConversation(baseUiConversation.mCore.getConversationType(), baseUiConversation.mCore.getTargetId(), null);
                                }
                            }
                        }).show();
                return true;
            }

            // The tap always returns true, so the kit does not open the conversation itself. The
            // screen opens only after WalletApi.getUserInfo returns, and nothing happens when it
            // returns null.
            @Override
            public boolean onConversationClick(Context context, View view, BaseUiConversation baseUiConversation) {
                if (ClickGuard.isFastClick()) return true;
                Observable.fromCallable(() -> WalletApi.getUserInfo(context, baseUiConversation.mCore.getTargetId()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((anchorInfo) -> {
                            if (anchorInfo != null) {
                                // If the user has do-not-disturb for IM switched on, only a toast
                                // is shown. Otherwise the fetched info is passed as JSON under
                                // "anchorInfo" to a private conversation with that user's id.
                                if (!anchorInfo.getSwitchNotDisturbIm()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("anchorInfo", new Gson().toJson(anchorInfo));
                                    RouteUtils.routeToConversationActivity(context, Conversation.ConversationType.PRIVATE, anchorInfo.getUserId(), bundle);
                                } else {
                                    ToastUtils.showShort(R.string.app_not_disturb_im);
                                }
                            }
                        });
                return true;
            }
        });

        // Runs for every incoming message and decides whether the app shows its own new-message
        // notice. Every path returns false.
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageWrapperListener() {
            // Pins the service account and every official id without conditions. Emoji-list ids
            // are pinned only when their private conversation has unread messages, checked by a
            // separate asynchronous unread-count call for each id.
            private void setTopConversations() {
                String serviceAccountId = ChatSession.getInstance().strategyResult.getUserServiceAccountId();
                if (serviceAccountId != null) {
                    IMCenter.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, serviceAccountId, true, true, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Log.v("RongToTop", errorCode.msg);
                        }
                    });
                }

                List<String> officialList = ChatSession.getInstance().strategyResult.getTopOfficialUserIds();
                if (officialList != null) {
                    for (int i = 0; i < officialList.size(); i++) {
                        IMCenter.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, officialList.get(i), true, true, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                Log.v("RongToTop", errorCode.msg);
                            }
                        });
                    }
                }

                List<String> emojiNames = EmojiResources.getEmojiNames();
                if (emojiNames != null) {
                    for (int i = 0; i < emojiNames.size(); i++) {
                        // Copies the loop index into an effectively final local so the
                        // asynchronous callback can read the matching id.
                        int finalI = i;
                        RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, emojiNames.get(i), new RongIMClient.ResultCallback<Integer>() {
                            @Override
                            public void onSuccess(Integer integer) {
                                if (integer > 0) {
                                    IMCenter.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, emojiNames.get(finalI), true, true, new RongIMClient.ResultCallback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean aBoolean) {
                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode errorCode) {
                                            Log.v("RongToTop", errorCode.msg);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                    }
                }

            }

            // Casts the content to TextMessage. The only caller checks that type first.
            private void showReceivedMessageDialog(Message message, Activity context) {
                TextMessage content = (TextMessage) message.getContent();
                new NumberTipDialog(context, String.valueOf(content.getContent())).show();
            }

            @Override
            public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
                // If no init has stamped a start time, the first received message starts the
                // ten-second window.
                if (ChatSession.getInstance().startTime <= 0) {
                    ChatSession.getInstance().startTime = System.currentTimeMillis();
                }
                // 初始化十秒后接收才生效
                if (System.currentTimeMillis() - ChatSession.getInstance().startTime <= 10000) {
                    return false;
                }
                // A command message is handled unless its name, sender and sent time all match the
                // last command handled. The first one is always handled because the stored fields
                // start as null.
                if (message.getContent() instanceof CommandMessage) {
                    CommandMessage commandMessage = (CommandMessage) message.getContent();
                    if (ChatSession.getInstance().lastMessage == null || ChatSession.getInstance().commandMessage == null
                            || (ChatSession.getInstance().commandMessage != null && !ChatSession.getInstance().commandMessage.getName().equals(commandMessage.getName()))
                            || (ChatSession.getInstance().lastMessage != null && !ChatSession.getInstance().lastMessage.getSenderUserId().equals(message.getSenderUserId()))
                            || (ChatSession.getInstance().lastMessage != null && ChatSession.getInstance().lastMessage.getSentTime() != message.getSentTime())
                    ) {
                        // Both fields are stored before dispatch, so a duplicate arriving later is
                        // skipped even when parsing this one fails.
                        ChatSession.getInstance().lastMessage = message;
                        ChatSession.getInstance().commandMessage = commandMessage;
                        // The three command names handled here are parsed the same way and passed
                        // to SocketIoUtils' eventListener. Any other name is stored for the
                        // duplicate check but not dispatched. Parse errors are only logged.
                        if ("responseEvent".equals(commandMessage.getName())) {
                            try {
                                JSONObject jsonObject = new JSONObject(commandMessage.getData());
                                SocketIoUtils.getInstance().eventListener.call(jsonObject);
                            } catch (Exception e) {
                                Log.w("zfr", "responseEvent to json fail: " + e.getMessage());
                            }
                        } else if ("messageEvent".equals(commandMessage.getName())) {
                            try {
                                JSONObject jsonObject = new JSONObject(commandMessage.getData());
                                SocketIoUtils.getInstance().eventListener.call(jsonObject);
                            } catch (Exception e) {

                                Log.w("zfr", "messageEvent to json fail: " + e.getMessage());
                            }
                        } else if ("onGiftAsk".equals(commandMessage.getName())) {
                            try {
                                JSONObject jsonObject = new JSONObject(commandMessage.getData());
                                SocketIoUtils.getInstance().eventListener.call(jsonObject);
                            } catch (Exception e) {
                                Log.w("zfr", "responseEvent to json fail: " + e.getMessage());
                            }
                        }
                    }
                }




                // When enabledFlag is true, a message from a review-blacklisted id or an
                // emoji-list id causes that private conversation to be removed. In any other
                // state, including a null flag, the pinning pass is scheduled instead.
                List<String> officialList = ChatSession.getInstance().strategyResult.getReviewOfficialBlacklistUserIds();
                List<String> emojiNames = EmojiResources.getEmojiNames();
                if (ChatSession.getInstance().enabledFlag != null && ChatSession.getInstance().enabledFlag) {
                    if (officialList != null && !officialList.isEmpty()) {
                        for (int i = 0; i < officialList.size(); i++) {
                            Log.e("zfr", "id:" + officialList.get(i));
                            if (message.getTargetId().equals(officialList.get(i))) {
                                IMCenter.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, officialList.get(i), new RongIMClient.ResultCallback<Boolean>() {
                                    @Override
                                    public void onError(RongIMClient.ErrorCode e) {
                                        Log.e("zfr", e.getMessage());
                                    }

                                    @Override
                                    public void onSuccess(Boolean aBoolean) {
                                        Log.e("deleteInReviewPkg", aBoolean ? ("删除官方消息成功" + message.getTargetId()) : "删除官方消息失败");
                                    }
                                });
                            }
                        }
                    }


                    if (emojiNames != null && !emojiNames.isEmpty()) {
                        for (int i = 0; i < emojiNames.size(); i++) {
                            String targetUserId = emojiNames.get(i);
                            if (message.getTargetId().equals(targetUserId)) {
                                IMCenter.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, targetUserId, new RongIMClient.ResultCallback<Boolean>() {
                                    @Override
                                    public void onError(RongIMClient.ErrorCode e) {
                                        Log.e("zfr", e.getMessage());
                                    }

                                    @Override
                                    public void onSuccess(Boolean aBoolean) {
                                        Log.e("zfr", aBoolean ? ("删除官方消息成功" + message.getTargetId()) : "删除官方消息失败");
                                    }
                                });
                            }
                        }
                    }
                } else {
                    // Scheduled one second later on every message that gets past the start window,
                    // so each such message triggers a fresh pinning pass.
                    ThreadUtil.postDelayed(this::setTopConversations, 1000);
                }

                if (message.getContent() instanceof NoneFlagMsg) {
                    NoneFlagMsg noneFlagMsg = (NoneFlagMsg) message.getContent();
                    // The extra is parsed as JSON into InvitationItem. Only items with contentType
                    // "special_offer" save their invitation id, under the "InvitationId"
                    // preference key.
                    InvitationItem invitationItem = new Gson().fromJson(noneFlagMsg.getExtra(), InvitationItem.class);

                    if (invitationItem != null && "special_offer".equals(invitationItem.getContentType())) {
                        Log.v("zfr", "接收到noneFlagMsg消息：recordId:" + invitationItem.getRecordId() + " contentType:" + invitationItem.getContentType());
                        PreferenceUtils.putString("InvitationId", invitationItem.getInvitationId());
                    }
                }


                // The compensation dialog needs enabledFlag to be exactly FALSE (null does not
                // qualify), hasPending to be set, and a text message whose extra equals
                // "compensation".
                if (Boolean.FALSE.equals(ChatSession.getInstance().enabledFlag) && message.getContent() instanceof TextMessage && ChatSession.getInstance().hasPending
                        && message.getContent().getExtra() != null && message.getContent().getExtra().equals("compensation") && String.valueOf(message.getContent().getExtra()).contains("compensation") && message.getContent() instanceof TextMessage) {
                    // Uses the sent time to make sure each compensation message shows the dialog
                    // at most once. The dialog is built on the top activity's UI thread, and
                    // nothing is shown if there is no top activity.
                    if (ChatSession.getInstance().replyMessage == null || (ChatSession.getInstance().replyMessage != null && ChatSession.getInstance().replyMessage.getSentTime() != message.getSentTime())) {
                        ChatSession.getInstance().replyMessage = message;
                        Activity topActivity = ActivityUtils.getTopActivity();
                        if (topActivity != null) {
                            topActivity.runOnUiThread(() -> {
                                showReceivedMessageDialog(message, topActivity);
                            });
                        }
                    }
                }
                // Runs for every message past the start window, including command messages, before
                // the early returns below.
                refreshUnreadCount();
                // Command messages never produce a new-message notice.
                if (String.valueOf(message.getObjectName()).equals("RC:CmdMsg")) {
                    return false;
                }
                // While the typing flag is set, no notice is shown.
                if (ChatSession.getInstance().typing) {
                    return false;
                }
                // A notice needs a BaseActivity on top that is not the video call, conversation or
                // splash screen, and ChatSession.ready must be false.
                if (ActivityUtils.getTopActivity() instanceof BaseActivity && !(ActivityUtils.getTopActivity() instanceof AgoraVideoActivity) && !(ActivityUtils.getTopActivity() instanceof ConversationActivity) && !(ActivityUtils.getTopActivity() instanceof SplashActivity)) {
                    if (ChatSession.getInstance().ready == false && message.getSenderUserId() != null) {
                        // When enabledFlag is true or the strategy marks a review package,
                        // messages from the service account or a top official id get no notice.
                        if (ChatSession.getInstance().enabledFlag != null && ChatSession.getInstance().enabledFlag ||
                                ChatSession.getInstance().strategyResult != null && ChatSession.getInstance().strategyResult.getReviewPkg() != null && ChatSession.getInstance().strategyResult.getReviewPkg()
                        ) {
                            if (ChatSession.getInstance().strategyResult.getUserServiceAccountId() != null && message.getSenderUserId().equals(ChatSession.getInstance().strategyResult.getUserServiceAccountId())) {
                                // 客服
                                return false;
                            }
                            if (ChatSession.getInstance().strategyResult.getTopOfficialUserIds() != null) {
                                List<String> topOfficialUserIds = ChatSession.getInstance().strategyResult.getTopOfficialUserIds();
                                for (String userId : topOfficialUserIds) {
                                    if (userId != null && userId.equals(message.getSenderUserId())) {
                                        return false;
                                    }
                                }
                            }
                        }
                        // 同一条消息只提示一次
                        if (ChatSession.getInstance().pendingMessage == null ||
                                (ChatSession.getInstance().pendingMessage != null && ChatSession.getInstance().pendingMessage.getSentTime() != message.getSentTime()) ||
                                (!Objects.equals(ChatSession.getInstance().pendingMessage.getSenderUserId(), message.getSenderUserId()))
                        ) {
                            ChatSession.getInstance().pendingMessage = message;
                            long sentTime = message.getSentTime();
                            Log.i("ygttm", sentTime + "");
                            Log.i("ygttm", System.currentTimeMillis() + "");
                            // Only messages sent within the last 30 minutes are shown. Example: a
                            // message sent 20 minutes ago shows the notice and vibrates, while one
                            // sent 40 minutes ago is stored as pending with no notice.
                            if (System.currentTimeMillis() - sentTime < 30 * 60 * 1000) {
                                ((BaseActivity) ActivityUtils.getTopActivity()).prepareMessageNotice();
                                ((BaseActivity) ActivityUtils.getTopActivity()).showMessageNotice(message.getSenderUserId(), message, true);
                                // In Android's vibrate(long[], int) pattern, values alternate
                                // between wait and vibrate durations in milliseconds: wait 200,
                                // buzz 200, wait 150, buzz 150. A repeat index of -1 plays it
                                // once, and cancel() first stops any vibration already running.
                                long[] vibrationPattern = {200, 200, 150, 150};
                                if (VibratorHelper.getInstance().getVibrator() != null) {
                                    VibratorHelper.getInstance().getVibrator().cancel();
                                    VibratorHelper.getInstance().getVibrator().vibrate(vibrationPattern, -1);
                                }
                            }
                        }
                    }
                    return false;
                }
                return false;
            }
        });
    }


    /**
     * Reads the total unread count asynchronously, stores it in ChatSession.pageIndex and posts it
     * as a Count event. On error only a log line is written and no event is posted.
     */
    public static void refreshUnreadCount() {
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer unreadTotal) {
                ChatSession.getInstance().pageIndex = unreadTotal;
                EventBus.getDefault().post(new Count(unreadTotal));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.v("unreadCountMainUtil", errorCode.msg);
            }
        });
    }

    @Keep
    public static class Count {
        public final Integer num;

        public Count(Integer num) {
            this.num = num;
        }
    }

}
