package io.rong.imkit.conversationlist.provider;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu.buboo.R;

import java.util.List;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;

/**
 * Stand-in for the IM kit's conversation row (the RongCloud IM kit is not served by any registry):
 * portrait, title, summary of the latest message, its time and the unread count. Its layout is the
 * app's rc_conversationlist_item.
 */
public class BaseConversationProvider {
    public boolean isItemViewType(BaseUiConversation conversation) {
        return true;
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_conversationlist_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    public void bindViewHolder(ViewHolder holder, BaseUiConversation uiConversation, int position,
                               List<BaseUiConversation> list, IViewProviderListener<BaseUiConversation> listener) {
        ((TextView) holder.getView(R.id.rc_conversation_title)).setText(uiConversation.mConversationTitle);
        ((TextView) holder.getView(R.id.rc_conversation_content)).setText(uiConversation.mConversationContent);
        long time = uiConversation.mCore.getSentTime();
        ((TextView) holder.getView(R.id.rc_conversation_date)).setText(time == 0 ? ""
                : DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
        int unread = uiConversation.mCore.getUnreadMessageCount();
        TextView count = holder.getView(R.id.rc_conversation_unread_count);
        // Shows the raw count however large, unlike the IM kit's row, which caps a large unread
        // count as 99+.
        count.setText(String.valueOf(unread));
        count.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        ImageView portrait = holder.getView(R.id.rc_conversation_portrait);
        RongConfigCenter.featureConfig().getKitImageEngine().loadConversationPortrait(holder.getContext(),
                uiConversation.mIconUrl, portrait, uiConversation.mCore.getLatestMessage());
    }
}
