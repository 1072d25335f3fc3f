package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu.buboo.R;

import java.util.List;

import io.rong.imkit.config.ConversationClickListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for the IM kit's message row provider (the RongCloud IM kit is not served by any
 * registry): the row (the app's rc_item_message: the sender's portrait on its side, the bubble,
 * the sent state) around the content view that each provider draws for its message type, and the
 * summary that the conversation list shows for that type.
 */
public abstract class BaseMessageItemProvider<T extends MessageContent> {
    protected MessageItemProviderConfig mConfig = new MessageItemProviderConfig();

    /** The row and its content's own holder. */
    public static class MessageViewHolder extends ViewHolder {
        public final ViewHolder content;

        MessageViewHolder(Context context, View row, ViewHolder content) {
            super(context, row);
            this.content = content;
        }
    }

    protected abstract ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, T content, UiMessage message,
                                                         int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener);

    protected abstract boolean onItemClick(ViewHolder holder, T content, UiMessage message, int position, List<UiMessage> list,
                                           IViewProviderListener<UiMessage> listener);

    public abstract boolean isMessageViewType(MessageContent content);

    public abstract Spannable getSummarySpannable(Context context, T content);

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_item_message, parent, false);
        FrameLayout container = row.findViewById(R.id.rc_content_container);
        ViewHolder content = onCreateMessageContentViewHolder(container, viewType);
        container.addView(content.itemView);
        return new MessageViewHolder(parent.getContext(), row, content);
    }

    @SuppressWarnings("unchecked")
    public void bindViewHolder(ViewHolder holder, UiMessage uiMessage, int position, List<UiMessage> list,
                               IViewProviderListener<UiMessage> listener) {
        Message message = uiMessage.getMessage();
        boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
        ImageView left = holder.getView(R.id.rc_left_portrait);
        ImageView right = holder.getView(R.id.rc_right_portrait);
        left.setVisibility(sent ? View.GONE : View.VISIBLE);
        right.setVisibility(sent ? View.VISIBLE : View.GONE);
        ImageView portrait = sent ? right : left;
        UserInfo known = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        UserInfo user = known != null ? known : new UserInfo(message.getSenderUserId(), message.getSenderUserId(), null);
        RongConfigCenter.featureConfig().getKitImageEngine().loadConversationPortrait(holder.getContext(),
                user.getPortraitUri() == null ? null : user.getPortraitUri().toString(), portrait, message);
        portrait.setOnClickListener(v -> {
            ConversationClickListener click = RongConfigCenter.conversationConfig().getConversationClickListener();
            if (click != null) {
                click.onUserPortraitClick(v.getContext(), message.getConversationType(), user, message.getTargetId());
            }
        });
        FrameLayout container = holder.getView(R.id.rc_content_container);
        ((FrameLayout.LayoutParams) container.getChildAt(0).getLayoutParams()).gravity = sent ? Gravity.END : Gravity.START;
        TextView state = holder.getView(R.id.rc_read_state);
        state.setVisibility(sent && mConfig.showReadState ? View.VISIBLE : View.GONE);
        // The stub shows the sent state as the status's enum name in lower case, and only when
        // mConfig.showReadState is set. The kit shows icons and read receipts instead.
        state.setText(message.getSentStatus().name().toLowerCase());
        ViewHolder content = ((MessageViewHolder) holder).content;
        T body = (T) message.getContent();
        // The stub drops the return value of onItemClick and gives the content no long-press
        // handling. The kit opens its message menu on a long press.
        content.itemView.setOnClickListener(v -> onItemClick(content, body, uiMessage, position, list, listener));
        bindMessageContentViewHolder(content, holder, body, uiMessage, position, list, listener);
    }
}
