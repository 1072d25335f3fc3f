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
import io.rong.message.ImageMessage;

/**
 * Stand-in for the IM kit's provider of ImageMessage (the RongCloud IM kit is not served by any registry):
 * the picture, loaded from its address through Glide.
 */
public class ImageMessageItemProvider extends BaseMessageItemProvider<ImageMessage> {
    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent.getContext(), KitViews.picture(parent));
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, ImageMessage content, UiMessage message,
                                                int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        KitViews.load((ImageView) holder.itemView, content.getRemoteUri());
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, ImageMessage content, UiMessage message, int position, List<UiMessage> list,
                                  IViewProviderListener<UiMessage> listener) {
        // Returns false and does nothing on a tap, unlike the IM kit's provider, which opens the
        // picture in its picture viewer.
        return false;
    }

    @Override
    public boolean isMessageViewType(MessageContent content) {
        return content instanceof ImageMessage;
    }

    @Override
    public Spannable getSummarySpannable(Context context, ImageMessage content) {
        return new SpannableString("[Image]");
    }
}
