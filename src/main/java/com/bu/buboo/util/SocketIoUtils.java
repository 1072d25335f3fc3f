package com.bu.buboo.util;

import com.google.gson.Gson;

import org.json.JSONObject;

import chat.ChatSession;
import org.greenrobot.eventbus.EventBus;
import io.rong.imlib.RongIMClient;

/**
 * Server push events of the app. They reach it as IM command messages, whose JSON data
 * ({"command": ..., "data": {...}}) the event listener turns into the event objects below and posts
 * on the event bus; the channel is up while the IM is connected.
 */
public class SocketIoUtils {
    /** Receives the data of one pushed event. */
    public interface Listener {
        void call(Object... args);
    }

    private static final SocketIoUtils INSTANCE = new SocketIoUtils();

    public final Listener eventListener = args -> dispatch((JSONObject) args[0]);

    public static SocketIoUtils getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        return RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    private void dispatch(JSONObject event) {
        String command = event.optString("command");
        String data = String.valueOf(event.optJSONObject("data"));
        Gson gson = new Gson();
        if ("flashChatFreeTimes".equals(command)) {
            EventBus.getDefault().post(gson.fromJson(data, FlashChatFreeTimesObject.class));
        } else if ("onCall".equals(command)) {
            ChatSession.getInstance().callListener = gson.fromJson(data, OnCallObject.class);
            EventBus.getDefault().post(ChatSession.getInstance().callListener);
        } else {
            MessageEventObject message = new MessageEventObject();
            message.command = command;
            message.data = data;
            ChatSession.getInstance().messageEvent = message;
            EventBus.getDefault().post(message);
        }
    }

    /** The free calls left, pushed when they change. */
    public static class FlashChatFreeTimesObject {
        private int freeTimes;

        public int getFreeTimes() {
            return freeTimes;
        }
    }

    /** A call event pushed by the server, also the answer of the call callback request. */
    public static class OnCallObject {
        public String channelName;
        public String fromUserId;
        public String toUserId;
        public String status;
    }

    /** Any other pushed event: its command and data. */
    public static class MessageEventObject {
        public String command;
        public String data;
    }
}
