package io.rong.imkit.conversationlist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bu.buboo.R;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.provider.BaseConversationProvider;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.adapter.ProviderManager;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Stand-in for the IM kit's conversation list (the RongCloud IM kit is not served by any
 * registry): the user's conversations, pinned first, each row drawn by its provider; taps, long
 * presses and portrait taps go to the behaviour listener, and a tap it leaves opens the chat.
 */
public class ConversationListFragment extends Fragment {
    public RecyclerView mList;
    private final List<BaseUiConversation> data = new ArrayList<>();
    private final Runnable reload = this::reload;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mList = new RecyclerView(inflater.getContext());
        mList.setId(R.id.rc_conversation_list);
        mList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mList.setAdapter(new Adapter());
        return mList;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().addChangeListener(reload);
        reload();
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIMClient.getInstance().removeChangeListener(reload);
    }

    /**
     * Clears the list and rebuilds a row for every conversation on each change, with no paging,
     * unlike the IM kit's list, which loads conversations in pages through its view model.
     */
    private void reload() {
        data.clear();
        for (Conversation conversation : RongIMClient.getInstance().getConversationList()) {
            data.add(new BaseUiConversation(requireContext(), conversation));
        }
        mList.getAdapter().notifyDataSetChanged();
    }

    private class Adapter extends RecyclerView.Adapter<ViewHolder> {
        private ProviderManager providers() {
            return RongConfigCenter.conversationListConfig().getProviderManager();
        }

        @Override
        public int getItemViewType(int position) {
            return providers().getProviders().indexOf(providers().getProvider(data.get(position)));
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            BaseConversationProvider provider = viewType < 0 ? new BaseConversationProvider() : providers().getProviders().get(viewType);
            return provider.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            BaseUiConversation item = data.get(position);
            providers().getProvider(item).bindViewHolder(holder, item, position, data, null);
            Context context = holder.getContext();
            ConversationListBehaviorListener listener = RongConfigCenter.conversationListConfig().getBehaviorListener();
            Conversation core = item.mCore;
            holder.itemView.setOnClickListener(v -> {
                if (listener == null || !listener.onConversationClick(context, v, item)) {
                    RouteUtils.routeToConversationActivity(context, core.getConversationType(), core.getTargetId(), null);
                }
            });
            holder.itemView.setOnLongClickListener(v -> listener != null && listener.onConversationLongClick(context, v, item));
            View portrait = holder.getView(R.id.rc_conversation_portrait);
            portrait.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onConversationPortraitClick(context, core.getConversationType(), core.getTargetId());
                }
            });
            portrait.setOnLongClickListener(v -> listener != null
                    && listener.onConversationPortraitLongClick(context, core.getConversationType(), core.getTargetId()));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
