package imcloud;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the IM service (the RongCloud cloud, which can't be had), in this process: it
 * issues tokens for the users of an app key, connects the IM client of a token's user, and carries
 * messages between users as type name and JSON; messages for a user who is not connected wait
 * until the user connects. The backend stand-in asks it for tokens; {@link #deliver} is the call a
 * test makes to send the app's user a message as another user would, and the backend's to push an event.
 */
public class ImCloud {
    /** The IM client of a connected user. */
    public interface Client {
        void receive(String senderUserId, String objectName, String json, long sentTime, boolean offline, int left);
    }

    /** One message carried by the service. */
    public static class Envelope {
        public final String from;
        public final String to;
        public final String objectName;
        public final String json;
        public final long sentTime;

        Envelope(String from, String to, String objectName, String json, long sentTime) {
            this.from = from;
            this.to = to;
            this.objectName = objectName;
            this.json = json;
            this.sentTime = sentTime;
        }
    }

    private static final ImCloud INSTANCE = new ImCloud();

    private final Map<String, String[]> tokens = new HashMap<>();
    private final Map<String, Client> online = new HashMap<>();
    private final Map<String, List<Envelope>> waiting = new HashMap<>();
    private final List<Envelope> carried = new ArrayList<>();

    public static ImCloud get() {
        return INSTANCE;
    }

    /** A new token with which the user of this app key connects. */
    public synchronized String issueToken(String appKey, String userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, new String[]{appKey, userId});
        return token;
    }

    /**
     * Connects the client of the token's user, then hands it the messages that waited for it.
     * Returns the user id, or null when the token is unknown or was issued for another app key.
     */
    public String connect(String appKey, String token, Client client) {
        List<Envelope> offline;
        String userId;
        synchronized (this) {
            String[] owner = token == null ? null : tokens.get(token);
            if (owner == null || !owner[0].equals(appKey)) {
                return null;
            }
            userId = owner[1];
            online.put(userId, client);
            offline = waiting.remove(userId);
        }
        if (offline != null) {
            for (int i = 0; i < offline.size(); i++) {
                Envelope e = offline.get(i);
                client.receive(e.from, e.objectName, e.json, e.sentTime, true, offline.size() - 1 - i);
            }
        }
        return userId;
    }

    public synchronized void disconnect(String userId) {
        online.remove(userId);
    }

    /** Carries a message to its receiver now, or when the receiver next connects. */
    public void send(String from, String to, String objectName, String json, long sentTime) {
        Envelope envelope = new Envelope(from, to, objectName, json, sentTime);
        Client client;
        synchronized (this) {
            carried.add(envelope);
            client = online.get(to);
            if (client == null) {
                waiting.computeIfAbsent(to, k -> new ArrayList<>()).add(envelope);
                return;
            }
        }
        client.receive(from, objectName, json, sentTime, false, 0);
    }

    /** Sends a content from one user to another, as that user's IM client would. */
    public void deliver(String from, String to, MessageContent content) {
        send(from, to, MessageContent.objectNameOf(content.getClass()), new Gson().toJson(content), System.currentTimeMillis());
    }

    /** The messages carried to a user so far, oldest first. */
    public synchronized List<Envelope> messagesTo(String userId) {
        List<Envelope> result = new ArrayList<>();
        for (Envelope e : carried) {
            if (e.to.equals(userId)) {
                result.add(e);
            }
        }
        return result;
    }
}
