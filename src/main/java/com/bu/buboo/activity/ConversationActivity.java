package com.bu.buboo.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.bu.buboo.R;
import com.bu.buboo.base.BaseActivity;
import com.bu.buboo.bean.UserInfo2;
import com.google.gson.Gson;

import app.message.HyperLinkMessageProvider;
import emoji.EmojiPagerAdapter;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;

/**
 * The chat screen that the IM kit routes to: the chat with the partner given as JSON in the
 * "anchorInfo" extra, with the app's emoji pages in the kit's emoticon board.
 */
public class ConversationActivity extends BaseActivity {
    public MyConversationFragment fragment;
    public EmojiPagerAdapter emojiAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String anchorInfo = getIntent().getStringExtra("anchorInfo");
        UserInfo2 partner = anchorInfo == null ? null : new Gson().fromJson(anchorInfo, UserInfo2.class);
        // The link messages' recharge offers show the partner's avatar and name.
        for (BaseMessageItemProvider<?> provider : RongConfigCenter.conversationConfig().getMessageProviders()) {
            if (provider instanceof HyperLinkMessageProvider) {
                HyperLinkMessageProvider.setUserInfo((HyperLinkMessageProvider) provider, partner);
            }
        }
        fragment = new MyConversationFragment(partner);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (emojiAdapter == null && fragment.getView() != null) {
            attachEmojiPages();
        }
    }

    /** Emoji taps go into the input; the delete cell deletes before the cursor. */
    private void attachEmojiPages() {
        View board = fragment.getRongExtension().getEmoticonBoard().getView();
        ViewPager pager = board.findViewById(R.id.rc_emoticon_pager);
        EditText input = fragment.EtMessage;
        emojiAdapter = new EmojiPagerAdapter(this);
        emojiAdapter.setListener(emoji -> {
            if ("del".equals(emoji)) {
                input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            } else {
                input.getText().insert(Math.max(0, input.getSelectionStart()), emoji);
            }
        });
        pager.setAdapter(emojiAdapter);
        emojiAdapter.attachIndicator(pager, board.findViewById(R.id.rc_emoticon_indicator));
    }
}
