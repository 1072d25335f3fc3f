/*
 * Keeps each user's conversations, messages and block list only in memory, under the app key and
 * user, so they are lost when the process ends, where the real library keeps them in a database on
 * the device.
 */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import imcloud.ImCloud;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.InitOption;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandMessage;
import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.HQVoiceMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * Stand-in for the IM library's client (the RongCloud IM SDK is not served by any registry). It
 * connects with a token to the IM service stand-in ({@link ImCloud}) in this process, keeps each
 * user's conversations, messages and block list in memory, counts unread messages, pins and removes
 * conversations, and decodes incoming messages by their registered type, handing them to the
 * receive listener on the main thread. Results are reported on the main thread.
 */
public class RongIMClient implements ImCloud.Client {
    public enum DatabaseOpenStatus { DATABASE_OPEN_SUCCESS, DATABASE_OPEN_ERROR }

    public enum ConnectionErrorCode { RC_CONN_TOKEN_INCORRECT, RC_CONN_TOKEN_EXPIRE, RC_CONNECT_TIMEOUT }

    public enum ErrorCode {
        NOT_CONNECTED(30001, "not connected"),
        PARAMETER_ERROR(33003, "parameter error"),
        NOT_IN_CONVERSATION(34001, "no such conversation");

        public final int code;
        public final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public String getMessage() {
            return msg;
        }
    }

    public interface ConnectionStatusListener {
        /**
         * Has only two states here, where the real library also reports states such as connecting
         * or network unavailable.
         */
        enum ConnectionStatus { CONNECTED, UNCONNECTED }
    }

    public abstract static class ConnectCallback {
        public abstract void onDatabaseOpened(DatabaseOpenStatus status);

        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OnReceiveMessageWrapperListener {
        /** left: messages still to come in this batch; offline: it waited while not connected. */
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    /** The local data of one user of one app key. */
    private static class Store {
        final Map<String, Conversation> conversations = new LinkedHashMap<>();
        final Map<String, List<Message>> messages = new HashMap<>();
        final Set<String> blacklist = new HashSet<>();
        int nextMessageId = 1;
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> TYPES = new HashMap<>();
    private static OnReceiveMessageWrapperListener receiveListener;

    static {
        for (Class<? extends MessageContent> type : new Class[]{TextMessage.class, CommandMessage.class,
                ImageMessage.class, GIFMessage.class, FileMessage.class, VoiceMessage.class, HQVoiceMessage.class}) {
            TYPES.put(MessageContent.objectNameOf(type), type);
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private final Map<String, Store> stores = new HashMap<>();
    private final List<Runnable> changeListeners = new CopyOnWriteArrayList<>();
    private final List<Runnable> untyped = new CopyOnWriteArrayList<>();
    private String appKey;
    private String userId;
    private Store store;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * The context and the options, with their data centre area, are ignored here; only the app key
     * is kept.
     */
    public static void init(Context context, String appKey, InitOption option) {
        INSTANCE.appKey = appKey;
    }

    /**
     * Registers message types, so that incoming messages of those types are decoded; those that
     * came before their type was registered are taken now.
     */
    public static void registerMessageType(List<Class<? extends MessageContent>> types) {
        for (Class<? extends MessageContent> type : types) {
            TYPES.put(MessageContent.objectNameOf(type), type);
        }
        List<Runnable> untyped = new ArrayList<>(INSTANCE.untyped);
        INSTANCE.untyped.clear();
        untyped.forEach(Runnable::run);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        receiveListener = listener;
    }

    /**
     * Connects the user of the token, later: the messages that waited (which the service's connect
     * posts) are stored first, then the connection is reported.
     */
    public static void connect(String token, ConnectCallback callback) {
        INSTANCE.main.post(() -> {
            String user = ImCloud.get().connect(INSTANCE.appKey, token, INSTANCE);
            if (user == null) {
                callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
                return;
            }
            synchronized (INSTANCE) {
                INSTANCE.userId = user;
                INSTANCE.store = INSTANCE.stores.computeIfAbsent(INSTANCE.appKey + "/" + user, k -> new Store());
            }
            callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
            INSTANCE.main.post(() -> {
                callback.onSuccess(user);
                INSTANCE.notifyChange();
            });
        });
    }

    /**
     * Does the same as disconnect here, where the real library's logout also stops the push
     * notifications that disconnect keeps.
     */
    public void logout() {
        disconnect();
    }

    public synchronized void disconnect() {
        if (userId != null) {
            ImCloud.get().disconnect(userId);
        }
        userId = null;
        store = null;
        untyped.clear();
        notifyChange();
    }

    public synchronized ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return store == null ? ConnectionStatusListener.ConnectionStatus.UNCONNECTED
                : ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    public synchronized String getCurrentUserId() {
        return userId;
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        Integer total = null;
        synchronized (this) {
            if (store != null) {
                total = 0;
                for (Conversation c : store.conversations.values()) {
                    total += c.getUnreadMessageCount();
                }
            }
        }
        report(callback, total);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        Integer count = null;
        synchronized (this) {
            if (store != null) {
                Conversation c = store.conversations.get(key(type, targetId));
                count = c == null ? 0 : c.getUnreadMessageCount();
            }
        }
        report(callback, count);
    }

    /** Blocks a user: messages from that user are no longer received. */
    public void addToBlacklist(String userId, OperationCallback callback) {
        changeBlacklist(userId, true, callback);
    }

    public void removeFromBlacklist(String userId, OperationCallback callback) {
        changeBlacklist(userId, false, callback);
    }

    private void changeBlacklist(String user, boolean add, OperationCallback callback) {
        boolean done;
        synchronized (this) {
            done = store != null;
            if (done && add) {
                store.blacklist.add(user);
            } else if (done) {
                store.blacklist.remove(user);
            }
        }
        if (callback != null) {
            main.post(() -> {
                if (done) {
                    callback.onSuccess();
                } else {
                    callback.onError(ErrorCode.NOT_CONNECTED);
                }
            });
        }
    }

    /** The conversations: pinned ones first, then the latest first. */
    public synchronized List<Conversation> getConversationList() {
        List<Conversation> list = store == null ? new ArrayList<>() : new ArrayList<>(store.conversations.values());
        list.sort((a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1) : Long.compare(b.getSentTime(), a.getSentTime()));
        return list;
    }

    /** The messages of a conversation, oldest first. */
    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = store == null ? null : store.messages.get(key(type, targetId));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Pins or unpins a conversation; with needCreate a missing one is created to be pinned. */
    public boolean setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, boolean needCreate) {
        synchronized (this) {
            if (store == null) {
                return false;
            }
            Conversation c = store.conversations.get(key(type, targetId));
            if (c == null && needCreate) {
                c = new Conversation(type, targetId);
                store.conversations.put(key(type, targetId), c);
            }
            if (c == null) {
                return false;
            }
            c.setTop(isTop);
        }
        notifyChange();
        return true;
    }

    /** Removes a conversation from the list; its messages stay. */
    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        boolean removed;
        synchronized (this) {
            removed = store != null && store.conversations.remove(key(type, targetId)) != null;
        }
        notifyChange();
        return removed;
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        synchronized (this) {
            Conversation c = store == null ? null : store.conversations.get(key(type, targetId));
            if (c == null || c.getUnreadMessageCount() == 0) {
                return;
            }
            c.setUnreadMessageCount(0);
        }
        notifyChange();
    }

    /** Stores the message (when its type is kept), sends it through the service and reports it. */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        // pushContent and pushData are ignored here, and once connected the send never fails, with
        // its callbacks run at once on the calling thread, unlike the real library, which passes
        // on the push text and reports after the server answers.
        String from;
        synchronized (this) {
            from = userId;
            if (from != null) {
                message.setSenderUserId(from);
                message.setMessageDirection(Message.MessageDirection.SEND);
                message.setSentTime(System.currentTimeMillis());
                store(message, false);
            }
        }
        if (from == null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            callback.onError(message, ErrorCode.NOT_CONNECTED);
            return;
        }
        callback.onAttached(message);
        ImCloud.get().send(from, message.getTargetId(), message.getObjectName(), gson.toJson(message.getContent()),
                message.getSentTime());
        message.setSentStatus(Message.SentStatus.SENT);
        callback.onSuccess(message);
        notifyChange();
    }

    /** From the IM service: the message is taken on the main thread. */
    @Override
    public void receive(String senderUserId, String objectName, String json, long sentTime, boolean offline, int left) {
        main.post(() -> take(senderUserId, objectName, json, sentTime, offline, left));
    }

    /**
     * Decodes and keeps a message and hands it to the receive listener; one of a type not
     * registered yet waits for its type.
     */
    private void take(String senderUserId, String objectName, String json, long sentTime, boolean offline, int left) {
        Class<? extends MessageContent> type = TYPES.get(objectName);
        Message message;
        synchronized (this) {
            // A message of a type not yet registered is held here and decoded when its type is
            // registered, where the real library hands it on at once as an unknown message.
            if (type == null && store != null) {
                untyped.add(() -> take(senderUserId, objectName, json, sentTime, offline, left));
            }
            if (type == null || store == null || store.blacklist.contains(senderUserId)) {
                return;
            }
            message = Message.obtain(senderUserId, Conversation.ConversationType.PRIVATE, gson.fromJson(json, type));
            message.setSenderUserId(senderUserId);
            message.setSentTime(sentTime);
            message.setMessageDirection(Message.MessageDirection.RECEIVE);
            message.setSentStatus(Message.SentStatus.SENT);
            store(message, true);
        }
        notifyChange();
        if (receiveListener != null) {
            // hasPackage is always false here, where the real library sets it while more messages
            // still wait on the server.
            receiveListener.onReceived(message, left, false, offline);
        }
    }

    private void store(Message message, boolean incoming) {
        int flag = MessageContent.flagOf(message.getContent().getClass());
        message.setMessageId(store.nextMessageId++);
        if ((flag & MessageTag.ISPERSISTED) == 0) {
            return;
        }
        String key = key(message.getConversationType(), message.getTargetId());
        store.messages.computeIfAbsent(key, k -> new ArrayList<>()).add(message);
        Conversation c = store.conversations.get(key);
        if (c == null) {
            c = new Conversation(message.getConversationType(), message.getTargetId());
            store.conversations.put(key, c);
        }
        c.setLatestMessage(message);
        if (incoming && flag == MessageTag.ISCOUNTED) {
            c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
        }
    }

    /** Runs the listener on the main thread after every change of the local data. */
    public void addChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    public void notifyChange() {
        main.post(() -> {
            for (Runnable listener : changeListeners) {
                listener.run();
            }
        });
    }

    private <T> void report(ResultCallback<T> callback, T value) {
        if (callback != null) {
            main.post(() -> {
                if (value != null) {
                    callback.onSuccess(value);
                } else {
                    callback.onError(ErrorCode.NOT_CONNECTED);
                }
            });
        }
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }
}
