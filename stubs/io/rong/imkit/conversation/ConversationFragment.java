package io.rong.imkit.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bu.buboo.R;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.IMCenter;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for the IM kit's chat screen (the RongCloud IM kit is not served by any registry): the
 * conversation named by its activity's "targetId" and "ConversationType" extras, with the title,
 * the messages (read as they are shown) and the input bar of the app's rc_fragment_conversation
 * layout.
 */
public class ConversationFragment extends Fragment {
    protected RecyclerView mList;
    protected MessageListAdapter mAdapter;
    protected MessageViewModel mMessageViewModel;
    private RongExtension mRongExtension;
    private Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    private String targetId;
    private TextView title;
    private final Runnable reload = this::reload;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rc_fragment_conversation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Intent intent = requireActivity().getIntent();
        targetId = intent.getStringExtra("targetId");
        String type = intent.getStringExtra("ConversationType");
        if (type != null) {
            conversationType = Conversation.ConversationType.valueOf(type.toUpperCase());
        }
        title = view.findViewById(R.id.title);
        mList = view.findViewById(R.id.rc_message_list);
        LinearLayoutManager layout = new LinearLayoutManager(getContext());
        layout.setStackFromEnd(true);
        mList.setLayoutManager(layout);
        mAdapter = new MessageListAdapter();
        mList.setAdapter(mAdapter);
        mMessageViewModel = new MessageViewModel(mAdapter);
        mRongExtension = new RongExtension(this, view);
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

    public RongExtension getRongExtension() {
        return mRongExtension;
    }

    public String getTargetId() {
        return targetId;
    }

    /** Sends a content to this conversation. */
    public void sendMessage(MessageContent content) {
        IMCenter.getInstance().sendMessage(Message.obtain(targetId, conversationType, content), null, null,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    /** Shows the stored messages; being shown, they are read. */
    private void reload() {
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(targetId);
        title.setText(user != null ? user.getName() : targetId);
        List<UiMessage> items = new ArrayList<>();
        // The stub loads the whole stored history on each resume and each change. The kit pages
        // history in and loads older messages as the user scrolls up.
        for (Message message : RongIMClient.getInstance().getHistoryMessages(conversationType, targetId)) {
            items.add(new UiMessage(message));
        }
        mAdapter.setDataCollection(items);
        mList.scrollToPosition(items.size() - 1);
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
    }
}
