package io.rong.imkit.conversation;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.ViewHolder;

/**
 * Part of the IM kit stand-in (the RongCloud IM kit is not served by any registry): the chat's
 * message list, each row drawn by the provider registered for its message type.
 */
public class MessageListAdapter extends RecyclerView.Adapter<ViewHolder> {
    private static final int UNKNOWN = -1;
    private final List<UiMessage> data = new ArrayList<>();

    public List<UiMessage> getData() {
        return data;
    }

    public void setDataCollection(List<UiMessage> items) {
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        BaseMessageItemProvider<?> provider = RongConfigCenter.conversationConfig()
                .getMessageProvider(data.get(position).getMessage().getContent());
        return provider == null ? UNKNOWN : RongConfigCenter.conversationConfig().getMessageProviders().indexOf(provider);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // In this stub, a message that no provider claims gets a bare "[?]" text with no portrait
        // or bubble, and binding skips it. The kit draws such messages through its own fallback
        // provider.
        if (viewType == UNKNOWN) {
            TextView view = new TextView(parent.getContext());
            view.setText("[?]");
            return new ViewHolder(parent.getContext(), view);
        }
        return RongConfigCenter.conversationConfig().getMessageProviders().get(viewType).onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type != UNKNOWN) {
            RongConfigCenter.conversationConfig().getMessageProviders().get(type).bindViewHolder(holder, data.get(position), position, data, null);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
