/*
 * Renders gift messages in a conversation. isMessageViewType claims a SingleJsonMsg whose type is
 * "gift", and the content view is a square ImageView. Binding parses the message's JSON data and
 * uses the gift code to choose the picture. Clicks are left unhandled, and the conversation list
 * shows a fixed summary string.
 */
package provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bu.buboo.R;
import com.bu.buboo.bean.GiftMessageData;
import com.bu.buboo.rongCloud.message.SingleJsonMsg;
import com.google.gson.Gson;

import java.util.List;

import chat.EmojiResources;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

/**
 * Draws a gift message (a SingleJsonMsg of type "gift") as the gift's picture; the list shows the
 * gift tip.
 */
public class CustomMessageProvider extends BaseMessageItemProvider<SingleJsonMsg> {
    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        ImageView gift = new ImageView(parent.getContext());
        // Converts 72 dp to pixels. At density 2.0 this gives 144 px; the cast drops any fraction.
        int size = (int) (72 * parent.getResources().getDisplayMetrics().density);
        gift.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        return new ViewHolder(parent.getContext(), gift);
    }

    @Override
    public void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, SingleJsonMsg content, UiMessage message,
                                             int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // A new Gson is made on each bind. If parsing yields null, or the gift code has no entry
        // in the emoji id map, picture stays null. Resource 0 is then set, which leaves the view
        // with no drawable.
        GiftMessageData gift = new Gson().fromJson(content.getData(), GiftMessageData.class);
        Integer picture = gift == null ? null : EmojiResources.getEmojiIds().get(gift.getGiftCode());
        ((ImageView) holder.itemView).setImageResource(picture == null ? 0 : picture);
    }

    @Override
    public boolean onItemClick(ViewHolder holder, SingleJsonMsg content, UiMessage message, int position, List<UiMessage> list,
                               IViewProviderListener<UiMessage> listener) {
        return false;
    }

    @Override
    public boolean isMessageViewType(MessageContent content) {
        // The constant comes first, so a null type gives false rather than an exception.
        return content instanceof SingleJsonMsg && "gift".equals(((SingleJsonMsg) content).getType());
    }

    @Override
    public Spannable getSummarySpannable(Context context, SingleJsonMsg content) {
        return new SpannableString(context.getString(R.string.msg_emoji_chat_stip));
    }
}
