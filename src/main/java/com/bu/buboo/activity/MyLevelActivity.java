/*
 * Reads the level once in onCreate from ChatSession's cached userInfo and shows it under a dark
 * title bar. It makes no request, so the number is only as recent as that cached profile.
 */
package com.bu.buboo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.bu.buboo.R;
import com.bu.buboo.base.BaseActivity;
import com.bu.buboo.mvpview.TitleView;

import chat.ChatSession;

/**
 * The signed-in user's level, as the server last gave it ("LV.3").
 */
public class MyLevelActivity extends BaseActivity {
    public TitleView titleView;
    public TextView levelText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_level);
        titleView = findViewById(R.id.title_view);
        levelText = findViewById(R.id.level_text);
        titleView.setBackgroundColor(Color.parseColor("#292838"));
        titleView.getTitle().setText(R.string.my_level);
        titleView.setBackListener(v -> finish());
        // The level is shown behind a fixed "LV." prefix.
        levelText.setText("LV." + ChatSession.getInstance().userInfo.getLevel());
    }
}
