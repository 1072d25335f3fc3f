/*
 * Styles conversation-list rows by pinned state: after the base provider binds a row, the row
 * layout and its text label each get a pinned or unpinned background drawable.
 */
package app.conversation;

import com.bu.buboo.R;

import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.provider.BaseConversationProvider;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;

import java.util.List;

public class TopConversationProvider extends BaseConversationProvider {
    public TopConversationProvider() {
    }

    @Override
    public void bindViewHolder(ViewHolder holder, BaseUiConversation uiConversation, int position, List<BaseUiConversation> uiConversationList, IViewProviderListener<BaseUiConversation> listener) {
        // The base binding runs first, so the backgrounds below are applied after whatever it
        // sets.
        super.bindViewHolder(holder, uiConversation, position, uiConversationList, listener);
        // Both branches set both views, so a recycled holder that last showed a pinned row does
        // not keep its pinned look.
        if (uiConversation.mCore.isTop()) {
            holder.getView(R.id.rc_item_top_layout).setBackground(holder.getContext().getResources().getDrawable(R.drawable.conversation_top_item_bg));
            holder.getView(R.id.rc_item_top_layout_text).setBackground(holder.getContext().getResources().getDrawable(R.drawable.conversation_top_bg));
        } else {
            holder.getView(R.id.rc_item_top_layout).setBackground(holder.getContext().getResources().getDrawable(R.drawable.conversation_untop_item_bg));
            holder.getView(R.id.rc_item_top_layout_text).setBackground(holder.getContext().getResources().getDrawable(R.drawable.conversation_untop_bg));
        }
    }
}
