package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.message.HQVoiceMessage;

/**
 * Stand-in for the IM kit's provider of HQVoiceMessage (the RongCloud IM kit is not served by any registry):
 * the recording's length in a bubble; no audio is played.
 */
public class HQVoiceMessageItemProvider extends BaseMessageItemProvider<HQVoiceMessage> {
    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent.getContext(), KitViews.bubble(parent.getContext()));
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, HQVoiceMessage content, UiMessage message,
                                                int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        ((TextView) holder.itemView).setText("\u25B6 " + content.getDuration() + "\u2033");
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, HQVoiceMessage content, UiMessage message, int position, List<UiMessage> list,
                                  IViewProviderListener<UiMessage> listener) {
        // Returns false and plays nothing on a tap, unlike the IM kit's provider, which plays the
        // recording through its audio player.
        return false;
    }

    @Override
    public boolean isMessageViewType(MessageContent content) {
        return content instanceof HQVoiceMessage;
    }

    @Override
    public Spannable getSummarySpannable(Context context, HQVoiceMessage content) {
        return new SpannableString("[Voice]");
    }
}
