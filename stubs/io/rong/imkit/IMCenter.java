package io.rong.imkit;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Stand-in for the IM kit's centre (the RongCloud IM kit is not served by any registry): sends
 * messages through the message interceptor, pins and removes conversations.
 */
public class IMCenter {
    private static final IMCenter INSTANCE = new IMCenter();
    private final Handler main = new Handler(Looper.getMainLooper());
    private MessageInterceptor interceptor;

    public static IMCenter getInstance() {
        return INSTANCE;
    }

    public void setMessageInterceptor(MessageInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, boolean needCreate,
                                     RongIMClient.ResultCallback<Boolean> callback) {
        boolean done = RongIMClient.getInstance().setConversationToTop(type, targetId, isTop, needCreate);
        report(callback, done);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        boolean done = RongIMClient.getInstance().removeConversation(type, targetId);
        report(callback, done);
    }

    /** Sends unless the interceptor takes the message; the interceptor hears of each sent one. */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        MessageInterceptor current = interceptor;
        if (current != null && current.interceptOnSendMessage(message)) {
            return;
        }
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message m) {
                if (callback != null) {
                    callback.onAttached(m);
                }
            }

            @Override
            public void onSuccess(Message m) {
                if (current != null) {
                    current.interceptOnSentMessage(m);
                }
                if (callback != null) {
                    callback.onSuccess(m);
                }
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(m, errorCode);
                }
            }
        });
    }

    /**
     * Each failure is reported as NOT_IN_CONVERSATION in this stub, whatever the reason. The kit
     * passes on the error code it got from the client.
     */
    private void report(RongIMClient.ResultCallback<Boolean> callback, boolean done) {
        if (callback != null) {
            main.post(() -> {
                if (done) {
                    callback.onSuccess(true);
                } else {
                    callback.onError(RongIMClient.ErrorCode.NOT_IN_CONVERSATION);
                }
            });
        }
    }
}
