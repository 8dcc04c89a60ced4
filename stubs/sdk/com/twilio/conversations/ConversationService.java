/*
 * Stand-in for the Twilio Conversations SDK (com.twilio:conversations-android), which the
 * registry does not serve. This class is not part of the SDK's API: it is the in-memory
 * conversation service that the stand-in clients talk to instead of the remote one. It stores the
 * conversations, their participants, messages and media, and delivers events to the clients'
 * listeners on the main thread. Its agent side (agent(...)) lets a run or a test act as the
 * support agent: join, reply, send media, type, set attributes and leave.
 */
package com.twilio.conversations;

import android.os.Handler;
import android.os.Looper;

import com.twilio.util.ErrorInfo;
import com.twilio.util.ErrorReason;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ConversationService {
    private static ConversationService instance;

    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final List<ConversationsClient> clients = new ArrayList<>();
    private boolean provisionOnFetch = true;
    private HttpServer mediaHost;
    private final Map<String, Media> hosted = new HashMap<>();

    private ConversationService() {
    }

    public static synchronized ConversationService get() {
        if (instance == null) {
            instance = new ConversationService();
        }
        return instance;
    }

    /** Forgets every conversation and client (for a fresh run or test). */
    public static synchronized void reset() {
        if (instance != null && instance.mediaHost != null) {
            instance.mediaHost.stop(0);
        }
        instance = null;
    }

    /**
     * When on (the default), a client that looks up a conversation that does not exist gets it
     * opened with itself as participant, as the backend does when a chat is started. When off,
     * such a lookup fails and conversations exist only once the agent side opens them.
     */
    public void setProvisionOnFetch(boolean on) {
        provisionOnFetch = on;
    }

    public boolean isProvisionOnFetch() {
        return provisionOnFetch;
    }

    /** The agent side of a conversation: opens it when needed and joins it as identity. */
    public Agent agent(String uniqueName, String identity) {
        Room room = find(uniqueName);
        if (room == null) {
            room = open(uniqueName);
        }
        if (room.participant(identity) == null) {
            addParticipant(room, identity);
        }
        return new Agent(room, identity);
    }

    /** Every message of a conversation, oldest first; empty when it does not exist. */
    public List<Message> messages(String uniqueName) {
        Room room = find(uniqueName);
        return room == null ? new ArrayList<>() : new ArrayList<>(room.messages);
    }

    // ---------------------------------------------------------------- used by the client side

    void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    void postDelayed(Runnable r, long ms) {
        new Handler(Looper.getMainLooper()).postDelayed(r, ms);
    }

    /**
     * The service's media host, as its content network: each media's content at a URL of its own
     * on this machine (http://127.0.0.1:port/media/{sid}), served while the service lives.
     */
    synchronized String mediaUrl(Media media) throws IOException {
        if (mediaHost == null) {
            mediaHost = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            mediaHost.createContext("/media/", exchange -> {
                Media hosted = this.hosted.get(exchange.getRequestURI().getPath().substring("/media/".length()));
                if (hosted == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.getResponseHeaders().set("Content-Type", hosted.getContentType());
                    exchange.sendResponseHeaders(200, hosted.getContent().length);
                    exchange.getResponseBody().write(hosted.getContent());
                }
                exchange.close();
            });
            mediaHost.start();
        }
        hosted.put(media.getSid(), media);
        return "http://127.0.0.1:" + mediaHost.getAddress().getPort() + "/media/" + media.getSid();
    }

    void register(ConversationsClient client) {
        clients.add(client);
    }

    void unregister(ConversationsClient client) {
        clients.remove(client);
    }

    List<Room> rooms() {
        return new ArrayList<>(rooms.values());
    }

    Room find(String uniqueNameOrSid) {
        if (uniqueNameOrSid == null) {
            return null;
        }
        Room room = rooms.get(uniqueNameOrSid);
        if (room != null) {
            return room;
        }
        for (Room r : rooms.values()) {
            if (r.sid.equals(uniqueNameOrSid)) {
                return r;
            }
        }
        return null;
    }

    Room open(String uniqueName) {
        Room room = new Room(newSid("CH"), uniqueName);
        rooms.put(uniqueName, room);
        return room;
    }

    static ErrorInfo notFound(String name) {
        return new ErrorInfo(ErrorReason.CommandPermanentError, 404, "Conversation not found: " + name);
    }

    static String newSid(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "");
    }

    Participant addParticipant(Room room, String identity) {
        Participant p = room.participant(identity);
        if (p != null) {
            return p;
        }
        final Participant added = new Participant(newSid("MB"), identity, room.sid);
        room.participants.put(identity, added);
        deliver(room, (c, l) -> l.onParticipantAdded(added));
        return added;
    }

    Participant removeParticipant(Room room, String identity) {
        final Participant removed = room.participants.remove(identity);
        if (removed != null) {
            deliver(room, (c, l) -> l.onParticipantDeleted(removed));
        }
        return removed;
    }

    void destroy(Room room) {
        room.destroyed = true;
        room.state = Conversation.ConversationState.CLOSED;
        rooms.remove(room.uniqueName);
        post(() -> {
            for (ConversationsClient client : clients) {
                Conversation view = client.views.get(room);
                if (view != null) {
                    for (ConversationsClientListener l : client.listeners) {
                        l.onConversationDeleted(view);
                    }
                }
            }
        });
    }

    Message append(Room room, String author, String body, List<Media> media) {
        final Message message = new Message(newSid("IM"), room.nextIndex++, author, body, new Date(),
                room.sid, room.participant(author), media);
        room.messages.add(message);
        endTyping(room, author);
        deliver(room, (c, l) -> l.onMessageAdded(message));
        return message;
    }

    boolean removeMessage(Room room, String sid) {
        for (final Message m : room.messages) {
            if (m.getSid().equals(sid)) {
                room.messages.remove(m);
                deliver(room, (c, l) -> l.onMessageDeleted(m));
                return true;
            }
        }
        return false;
    }

    /** Typing by identity reaches the other clients and ends by itself after the SDK's timeout. */
    void typing(final Room room, final String identity) {
        final Participant p = room.participant(identity);
        if (p == null) {
            return;
        }
        Runnable pending = room.typing.remove(identity);
        if (pending == null) {
            deliverToOthers(room, identity, (c, l) -> l.onTypingStarted(c, p));
        }
        Runnable end = () -> endTyping(room, identity);
        room.typing.put(identity, end);
        postDelayed(end, Conversation.TYPING_TIMEOUT_MS);
    }

    void endTyping(Room room, String identity) {
        if (room.typing.remove(identity) != null) {
            final Participant p = room.participant(identity);
            deliverToOthers(room, identity, (c, l) -> l.onTypingEnded(c, p));
        }
    }

    private interface Event {
        void to(Conversation conversation, ConversationListener listener);
    }

    private void deliver(Room room, Event event) {
        deliverToOthers(room, null, event);
    }

    private void deliverToOthers(final Room room, final String except, final Event event) {
        post(() -> {
            for (ConversationsClient client : clients) {
                if (except != null && except.equals(client.getMyIdentity())) {
                    continue;
                }
                Conversation view = client.views.get(room);
                if (view != null) {
                    for (ConversationListener l : view.listeners) {
                        event.to(view, l);
                    }
                }
            }
        });
    }

    /** A conversation as the service holds it. */
    static final class Room {
        final String sid;
        final String uniqueName;
        JSONObject attributes = new JSONObject();
        Conversation.ConversationState state = Conversation.ConversationState.ACTIVE;
        boolean destroyed;
        final Map<String, Participant> participants = new LinkedHashMap<>();
        final List<Message> messages = new ArrayList<>();
        final Map<String, Runnable> typing = new HashMap<>();
        long nextIndex;

        Room(String sid, String uniqueName) {
            this.sid = sid;
            this.uniqueName = uniqueName;
        }

        Participant participant(String identity) {
            return identity == null ? null : participants.get(identity);
        }
    }

    /** The agent's side of one conversation. */
    public final class Agent {
        private final Room room;
        private final String identity;

        Agent(Room room, String identity) {
            this.room = room;
            this.identity = identity;
        }

        public String getIdentity() {
            return identity;
        }

        public String getConversationSid() {
            return room.sid;
        }

        public Message send(String body) {
            return append(room, identity, body, new ArrayList<>());
        }

        public Message sendMedia(byte[] content, String contentType, String filename) {
            List<Media> media = new ArrayList<>();
            media.add(new Media(newSid("ME"), contentType, filename, content));
            return append(room, identity, null, media);
        }

        public void startTyping() {
            typing(room, identity);
        }

        public void stopTyping() {
            endTyping(room, identity);
        }

        /** Whether the participant identity (e.g. the user) is typing now. */
        public boolean isTyping(String otherIdentity) {
            return room.typing.containsKey(otherIdentity);
        }

        /** Sets the conversation's attributes (e.g. the task sid) and tells the clients. */
        public void setAttributes(JSONObject attributes) {
            room.attributes = attributes;
            post(() -> {
                for (ConversationsClient client : clients) {
                    Conversation view = client.views.get(room);
                    if (view != null) {
                        for (ConversationsClientListener l : client.listeners) {
                            l.onConversationUpdated(view, Conversation.UpdateReason.ATTRIBUTES);
                        }
                    }
                }
            });
        }

        public List<Message> messages() {
            return new ArrayList<>(room.messages);
        }

        public byte[] content(Media media) {
            return media.getContent().clone();
        }

        public void leave() {
            endTyping(room, identity);
            removeParticipant(room, identity);
        }

        /** Ends the conversation for everyone. */
        public void close() {
            destroy(room);
        }
    }
}
