package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.message.GIFMessage;

/**
 * Stand-in for the IM kit's provider of GIFMessage (the RongCloud IM kit is not served by any registry):
 * the picture, loaded from its address through Glide.
 */
public class GIFMessageItemProvider extends BaseMessageItemProvider<GIFMessage> {
    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent.getContext(), KitViews.picture(parent));
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, GIFMessage content, UiMessage message,
                                                int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        KitViews.load((ImageView) holder.itemView, content.getRemoteUri());
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, GIFMessage content, UiMessage message, int position, List<UiMessage> list,
                                  IViewProviderListener<UiMessage> listener) {
        // Returns false and does nothing on a tap, unlike the IM kit's provider, which opens the
        // GIF in its preview screen.
        return false;
    }

    @Override
    public boolean isMessageViewType(MessageContent content) {
        return content instanceof GIFMessage;
    }

    @Override
    public Spannable getSummarySpannable(Context context, GIFMessage content) {
        return new SpannableString("[GIF]");
    }
}
