/*
 * Stand-in for the Twilio Conversations SDK (com.twilio:conversations-android), which the
 * registry does not serve. Backed by the in-memory ConversationService in this package.
 */
package com.twilio.conversations;

import com.twilio.util.ErrorInfo;
import com.twilio.util.ErrorReason;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One client's view of a conversation held by the service. Listeners are called on the main
 * thread; synchronisation starts when the first listener is added.
 */
public class Conversation {
    public enum ConversationStatus { JOINED, NOT_PARTICIPATING }

    public enum ConversationState { UNDEFINED, ACTIVE, INACTIVE, CLOSED }

    public enum SynchronizationStatus { NONE, IDENTIFIER, METADATA, ALL, FAILED }

    public enum UpdateReason { STATUS, LAST_MESSAGE, UNREAD_MESSAGES_COUNT, ATTRIBUTES, FRIENDLY_NAME, STATE }

    /** How long a typing indicator lasts without another typing() call. */
    static final long TYPING_TIMEOUT_MS = 5000;

    final ConversationsClient client;
    final ConversationService.Room room;
    final List<ConversationListener> listeners = new CopyOnWriteArrayList<>();
    SynchronizationStatus synchronizationStatus = SynchronizationStatus.IDENTIFIER;

    Conversation(ConversationsClient client, ConversationService.Room room) {
        this.client = client;
        this.room = room;
    }

    public String getSid() {
        return room.sid;
    }

    public String getUniqueName() {
        return room.uniqueName;
    }

    /**
     * Gives the unique name, whereas the SDK gives the conversation's own friendly name, which can
     * differ from it.
     */
    public String getFriendlyName() {
        return room.uniqueName;
    }

    public ConversationStatus getStatus() {
        return room.participant(client.getMyIdentity()) != null
                ? ConversationStatus.JOINED : ConversationStatus.NOT_PARTICIPATING;
    }

    public ConversationState getState() {
        return room.state;
    }

    public SynchronizationStatus getSynchronizationStatus() {
        return synchronizationStatus;
    }

    public Attributes getAttributes() {
        return new Attributes(room.attributes);
    }

    public List<Participant> getParticipantsList() {
        return new ArrayList<>(room.participants.values());
    }

    public void addListener(ConversationListener listener) {
        listeners.add(listener);
        if (synchronizationStatus == SynchronizationStatus.IDENTIFIER) {
            ConversationService service = ConversationService.get();
            service.post(() -> setSynchronizationStatus(SynchronizationStatus.METADATA));
            service.post(() -> setSynchronizationStatus(
                    room.destroyed ? SynchronizationStatus.FAILED : SynchronizationStatus.ALL));
        }
    }

    public void removeListener(ConversationListener listener) {
        listeners.remove(listener);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    private void setSynchronizationStatus(SynchronizationStatus status) {
        synchronizationStatus = status;
        for (ConversationListener l : listeners) {
            l.onSynchronizationChanged(this);
        }
    }

    public void join(final StatusListener listener) {
        ConversationService.get().post(() -> {
            if (room.destroyed) {
                listener.onError(ConversationService.notFound(room.uniqueName));
                return;
            }
            ConversationService.get().addParticipant(room, client.getMyIdentity());
            listener.onSuccess();
        });
    }

    public void leave(final StatusListener listener) {
        ConversationService.get().post(() -> {
            if (ConversationService.get().removeParticipant(room, client.getMyIdentity()) == null) {
                listener.onError(new ErrorInfo(ErrorReason.CommandPermanentError, 404, "Participant not found"));
                return;
            }
            listener.onSuccess();
        });
    }

    public void destroy(final StatusListener listener) {
        ConversationService.get().post(() -> {
            ConversationService.get().destroy(room);
            listener.onSuccess();
        });
    }

    public MessageBuilder prepareMessage() {
        return new MessageBuilder();
    }

    public void getLastMessages(final int count, final CallbackListener<List<Message>> listener) {
        ConversationService.get().post(() -> {
            List<Message> all = room.messages;
            listener.onSuccess(new ArrayList<>(all.subList(Math.max(0, all.size() - count), all.size())));
        });
    }

    public void removeMessage(final Message message, final StatusListener listener) {
        ConversationService.get().post(() -> {
            if (!ConversationService.get().removeMessage(room, message.getSid())) {
                listener.onError(new ErrorInfo(ErrorReason.CommandPermanentError, 404, "Message not found"));
                return;
            }
            listener.onSuccess();
        });
    }

    /** null until this participant has set a read horizon, as the SDK does. */
    public void getUnreadMessagesCount(final CallbackListener<Long> listener) {
        ConversationService.get().post(() -> listener.onSuccess(unreadCount()));
    }

    public void setLastReadMessageIndex(final long index, final CallbackListener<Long> listener) {
        ConversationService.get().post(() -> {
            Participant me = room.participant(client.getMyIdentity());
            if (me == null) {
                listener.onError(new ErrorInfo(ErrorReason.CommandPermanentError, 404, "Participant not found"));
                return;
            }
            me.lastReadMessageIndex = index;
            listener.onSuccess(unreadCount());
        });
    }

    private Long unreadCount() {
        Participant me = room.participant(client.getMyIdentity());
        if (me == null || me.lastReadMessageIndex == null) {
            return null;
        }
        long n = 0;
        for (Message m : room.messages) {
            if (m.getMessageIndex() > me.lastReadMessageIndex) {
                n++;
            }
        }
        return n;
    }

    /** Tells the other participants that this one is typing. */
    public void typing() {
        ConversationService.get().typing(room, client.getMyIdentity());
    }

    /** Builds a message with a body and/or media and sends it. */
    public class MessageBuilder {
        private String body;
        private final List<PendingMedia> media = new ArrayList<>();

        public MessageBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        public MessageBuilder addMedia(InputStream inputStream, String contentType, String filename,
                                       MediaUploadListener listener) {
            media.add(new PendingMedia(inputStream, contentType, filename, listener));
            return this;
        }

        public CancellationToken buildAndSend(final CallbackListener<Message> listener) {
            final boolean[] cancelled = {false};
            ConversationService.get().post(() -> {
                if (cancelled[0]) {
                    listener.onError(new ErrorInfo(ErrorReason.Cancelled, 0, "Cancelled"));
                    return;
                }
                if (room.destroyed) {
                    listener.onError(ConversationService.notFound(room.uniqueName));
                    return;
                }
                List<Media> uploaded = new ArrayList<>();
                for (PendingMedia p : media) {
                    Media m = p.upload();
                    if (m == null) {
                        listener.onError(new ErrorInfo(ErrorReason.MediaUploadError, 0, "Media upload failed"));
                        return;
                    }
                    uploaded.add(m);
                }
                listener.onSuccess(ConversationService.get().append(room, client.getMyIdentity(), body, uploaded));
            });
            return () -> cancelled[0] = true;
        }
    }

    private static final class PendingMedia {
        final InputStream in;
        final String contentType;
        final String filename;
        final MediaUploadListener listener;

        PendingMedia(InputStream in, String contentType, String filename, MediaUploadListener listener) {
            this.in = in;
            this.contentType = contentType;
            this.filename = filename;
            this.listener = listener;
        }

        Media upload() {
            if (listener != null) {
                listener.onStarted();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            try (InputStream stream = in) {
                for (int n; (n = stream.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    if (listener != null) {
                        listener.onProgress(out.size());
                    }
                }
            } catch (IOException e) {
                if (listener != null) {
                    listener.onFailed(new ErrorInfo(ErrorReason.MediaUploadError, 0, e.toString()));
                }
                return null;
            }
            Media m = new Media(ConversationService.newSid("ME"), contentType, filename, out.toByteArray());
            if (listener != null) {
                listener.onCompleted(m.getSid());
            }
            return m;
        }
    }
}
