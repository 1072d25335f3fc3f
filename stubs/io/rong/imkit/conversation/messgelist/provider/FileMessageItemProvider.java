package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;

/**
 * Stand-in for the IM kit's file message provider (the RongCloud IM kit is not served by any
 * registry): the file's name and size in a bubble.
 */
public class FileMessageItemProvider extends BaseMessageItemProvider<FileMessage> {
    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent.getContext(), KitViews.bubble(parent.getContext()));
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, FileMessage content, UiMessage message,
                                                int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        ((TextView) holder.itemView).setText(content.getName() + "\n" + Formatter.formatShortFileSize(holder.getContext(), content.getSize()));
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, FileMessage content, UiMessage message, int position, List<UiMessage> list,
                                  IViewProviderListener<UiMessage> listener) {
        // Returns false and does nothing on a tap, unlike the IM kit's provider, which opens its
        // file preview screen.
        return false;
    }

    @Override
    public boolean isMessageViewType(MessageContent content) {
        return content instanceof FileMessage;
    }

    @Override
    public Spannable getSummarySpannable(Context context, FileMessage content) {
        return new SpannableString("[File] " + content.getName());
    }
}
