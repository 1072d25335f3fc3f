/*
 * Binds chat messages of three item types to their own row layouts. Every type gets the sender's
 * avatar and message text. Type 2 also shows a translation. Type 3 replaces the text with a fixed
 * emoji notice and shows the emoji image looked up from the message content.
 */
package com.bu.buboo.adapter;

import com.bu.buboo.R;
import com.bu.buboo.bean.ChatMessage;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.core.AvatarLoader;

import chat.EmojiResources;

public class ChatRecordAdapter extends BaseMultiItemQuickAdapter<ChatMessage, BaseViewHolder> {
    /**
     * Registers item types 1, 2 and 3; each ChatMessage's getItemType picks one of these layouts.
     */
    public ChatRecordAdapter() {
        addItemType(1, R.layout.item_chat_message_in);
        addItemType(2, R.layout.item_chat_dynamic);
        addItemType(3, R.layout.item_chat_emoji);
    }

    @Override
    public void convert(BaseViewHolder helper, ChatMessage item) {
        AvatarLoader.loadAvatar(
                getContext(), item.getAvatar(), helper.getView(R.id.iv_chat_ava));
        helper.setText(R.id.iv_tv_chat_message, item.getContent());
        if (item.getItemType() == 2) {
            helper.setText(R.id.iv_chat_translate, item.getTranslateContent());
        }

        if (item.getItemType() == 3) {
            // Overwrites the content text set above, so for emoji messages the content serves only
            // as the lookup key.
            helper.setText(R.id.iv_tv_chat_message, R.string.msg_emoji_chat_stip);
            helper.setImageResource(
                    R.id.iv_iv_chat_emoji,
                    EmojiResources.getEmojiIds().get(item.getContent()));
        }
    }
}
