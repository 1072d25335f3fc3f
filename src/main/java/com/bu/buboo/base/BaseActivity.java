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
import app.core.PreferenceUtils;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Base of the app's screens: in the language picked in the settings; shows the in-app notice of an
 * incoming message over the content.
 */
public class BaseActivity extends AppCompatActivity {
    public static final long NOTICE_MILLIS = 3000L;

    public TextView messageNotice;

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
     * Shows who sent the message and its text (its type for other messages); with autoHide the
     * notice goes away after NOTICE_MILLIS.
     */
    public void showMessageNotice(String senderUserId, Message message, boolean autoHide) {
        String text = message.getContent() instanceof TextMessage
                ? ((TextMessage) message.getContent()).getContent() : message.getObjectName();
        messageNotice.setText(senderUserId + ": " + text);
        messageNotice.setVisibility(TextView.VISIBLE);
        messageNotice.bringToFront();
        if (autoHide) {
            messageNotice.removeCallbacks(hideNotice);
            messageNotice.postDelayed(hideNotice, NOTICE_MILLIS);
        }
    }

    private final Runnable hideNotice = () -> messageNotice.setVisibility(TextView.GONE);
}
