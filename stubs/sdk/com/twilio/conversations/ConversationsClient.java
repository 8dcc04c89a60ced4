/*
 * Stand-in for the Twilio Conversations SDK (com.twilio:conversations-android), which the
 * registry does not serve. Backed by the in-memory ConversationService in this package.
 */
package com.twilio.conversations;

import android.content.Context;
import android.util.Base64;

import com.twilio.util.ErrorInfo;
import com.twilio.util.ErrorReason;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** A connection of one identity to the in-memory ConversationService. */
public class ConversationsClient {
    public enum ConnectionState { CONNECTING, CONNECTED, DISCONNECTED, DENIED, ERROR, FATAL_ERROR }

    public enum SynchronizationStatus { STARTED, CONVERSATIONS_COMPLETED, COMPLETED, FAILED }

    /** Identity used when the token does not name one. */
    public static final String DEFAULT_IDENTITY = "user";

    private final String identity;
    private final Properties properties;
    final List<ConversationsClientListener> listeners = new CopyOnWriteArrayList<>();
    final Map<ConversationService.Room, Conversation> views = new HashMap<>();

    private ConversationsClient(String identity, Properties properties) {
        this.identity = identity;
        this.properties = properties;
    }

    /**
     * Connects to the service. The identity is taken from the token's grants when it is a JWT
     * (as the service's own tokens are), else it is DEFAULT_IDENTITY. An empty token is refused.
     */
    public static void create(Context context, final String token, Properties properties,
                              final CallbackListener<ConversationsClient> listener) {
        final ConversationService service = ConversationService.get();
        if (token == null || token.isEmpty()) {
            service.post(() -> listener.onError(new ErrorInfo(ErrorReason.Unauthorized, 401, "Token is invalid")));
            return;
        }
        final ConversationsClient client = new ConversationsClient(identityOf(token), properties);
        service.post(() -> {
            service.register(client);
            listener.onSuccess(client);
        });
        service.post(() -> {
            for (ConversationsClientListener l : client.listeners) {
                l.onConnectionStateChange(ConnectionState.CONNECTING);
                l.onConnectionStateChange(ConnectionState.CONNECTED);
                l.onClientSynchronization(SynchronizationStatus.STARTED);
                l.onClientSynchronization(SynchronizationStatus.CONVERSATIONS_COMPLETED);
                l.onClientSynchronization(SynchronizationStatus.COMPLETED);
            }
        });
    }

    static String identityOf(String token) {
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                JSONObject payload = new JSONObject(new String(
                        Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING),
                        StandardCharsets.UTF_8));
                JSONObject grants = payload.optJSONObject("grants");
                String id = grants != null ? grants.optString("identity", "") : "";
                if (!id.isEmpty()) {
                    return id;
                }
            } catch (Exception e) {
                // not a JWT: fall through
            }
        }
        return DEFAULT_IDENTITY;
    }

    public String getMyIdentity() {
        return identity;
    }

    public Properties getProperties() {
        return properties;
    }

    public boolean isReachabilityEnabled() {
        return false;
    }

    public void addListener(ConversationsClientListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConversationsClientListener listener) {
        listeners.remove(listener);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    /** Disconnects from the service: this client gets no more events. */
    public void shutdown() {
        final ConversationService service = ConversationService.get();
        service.post(() -> service.unregister(this));
    }

    /** The conversations this identity is a participant of. */
    public List<Conversation> getMyConversations() {
        List<Conversation> out = new ArrayList<>();
        for (ConversationService.Room room : ConversationService.get().rooms()) {
            if (room.participant(identity) != null) {
                out.add(view(room));
            }
        }
        return out;
    }

    /**
     * Looks a conversation up by unique name or sid. One that does not exist is opened by the
     * service with this identity as participant when ConversationService.provisionOnFetch is on
     * (the backend opens it when a chat starts); otherwise the lookup fails.
     */
    public void getConversation(final String uniqueNameOrSid, final CallbackListener<Conversation> listener) {
        final ConversationService service = ConversationService.get();
        service.post(() -> {
            ConversationService.Room room = service.find(uniqueNameOrSid);
            if (room == null && service.isProvisionOnFetch()) {
                room = service.open(uniqueNameOrSid);
                service.addParticipant(room, identity);
            }
            if (room == null) {
                listener.onError(ConversationService.notFound(uniqueNameOrSid));
                return;
            }
            listener.onSuccess(view(room));
        });
    }

    public void createConversation(final String uniqueName, final CallbackListener<Conversation> listener) {
        final ConversationService service = ConversationService.get();
        service.post(() -> {
            if (service.find(uniqueName) != null) {
                listener.onError(new ErrorInfo(ErrorReason.CommandPermanentError, 409,
                        "Conversation with provided unique name already exists"));
                return;
            }
            Conversation conversation = view(service.open(uniqueName));
            for (ConversationsClientListener l : listeners) {
                l.onConversationAdded(conversation);
            }
            listener.onSuccess(conversation);
        });
    }

    Conversation view(ConversationService.Room room) {
        Conversation c = views.get(room);
        if (c == null) {
            c = new Conversation(this, room);
            views.put(room, c);
        }
        return c;
    }

    public static class Properties {
        private final int commandTimeout;

        private Properties(int commandTimeout) {
            this.commandTimeout = commandTimeout;
        }

        public int getCommandTimeout() {
            return commandTimeout;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private int commandTimeout = 10000;

            public Builder setCommandTimeout(int commandTimeout) {
                this.commandTimeout = commandTimeout;
                return this;
            }

            public Properties createProperties() {
                return new Properties(commandTimeout);
            }
        }
    }
}
