package com.bu.buboo.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.core.LanguageUtils;
import rx.android.schedulers.AndroidSchedulers;
import app.core.PreferenceUtils;
import conversation.ConversationUserInfoProvider;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import rx.schedulers.Schedulers;
import rx.Observable;

/**
 * Base of the app's screens: in the language picked in the settings; shows the in-app notice of an
 * incoming message over the content.
 */
public class BaseActivity extends AppCompatActivity {
    public static final long NOTICE_MILLIS = 3000L;

    public TextView messageNotice;
    /** The message the notice shows. */
    private Message noticeMessage;

    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language picked in the settings applies to every screen from its start.
        if (PreferenceUtils.getBoolean("change_language", false)) {
            LanguageUtils.setAppLocale(this, LanguageUtils.getAppLanguage(this), LanguageUtils.getAppCountry(this));
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Adds the (hidden) notice bar at the top of the screen, once.
     */
    public void prepareMessageNotice() {
        if (messageNotice != null) {
            return;
        }
        messageNotice = new TextView(this);
        messageNotice.setBackgroundColor(0xEE2B1A40);
        messageNotice.setTextColor(Color.WHITE);
        messageNotice.setPadding(40, 30, 40, 30);
        messageNotice.setMaxLines(2);
        messageNotice.setVisibility(TextView.GONE);
        messageNotice.setOnClickListener(v -> v.setVisibility(TextView.GONE));
        FrameLayout content = findViewById(android.R.id.content);
        content.addView(messageNotice, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /**
     * Shows who sent the message and its summary as the Messages list shows them: the sender's name
     * from the IM's user info (asked of the app's provider while the IM does not know it yet: the
     * notice shows the id until then) and the summary of the message's provider. With autoHide the
     * notice goes away after NOTICE_MILLIS.
     */
    @SuppressWarnings("unchecked")
    public void showMessageNotice(String senderUserId, Message message, boolean autoHide) {
        noticeMessage = message;
        BaseMessageItemProvider<MessageContent> provider =
                (BaseMessageItemProvider<MessageContent>) RongConfigCenter.conversationConfig().getMessageProvider(message.getContent());
        CharSequence summary = provider != null ? provider.getSummarySpannable(this, message.getContent()) : "";
        UserInfo known = RongUserInfoManager.getInstance().getUserInfo(senderUserId);
        messageNotice.setText((known != null ? known.getName() : senderUserId) + ": " + summary);
        if (known == null) {
            Observable.fromCallable(() -> new ConversationUserInfoProvider().getUserInfo(senderUserId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(user -> {
                        if (user != null && noticeMessage == message) {
                            messageNotice.setText(user.getName() + ": " + summary);
                        }
                    });
        }
        messageNotice.setVisibility(TextView.VISIBLE);
        messageNotice.bringToFront();
        if (autoHide) {
            messageNotice.removeCallbacks(hideNotice);
            messageNotice.postDelayed(hideNotice, NOTICE_MILLIS);
        }
    }

    private final Runnable hideNotice = () -> messageNotice.setVisibility(TextView.GONE);
}
