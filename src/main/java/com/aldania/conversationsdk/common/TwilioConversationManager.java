/*
 * Wraps a Twilio Conversations client in a single shared manager that connects with an access
 * token, finds and joins one conversation named by the configured conversation id, and then sends
 * text and image messages into it. Control runs from initialize to ConversationsClient.create,
 * then clientCallback, which stores the client and attaches clientListener. Next come
 * onClientSynchronization(COMPLETED), loadChannels, joinConversation and setActiveConversation,
 * which attaches conversationListener; its onSynchronizationChanged sets synchronizationSucceeded.
 * Most conversation operations check both the conversation field and that flag, and do nothing or
 * report failure until both are set. Results go to four caller-supplied listeners, which
 * initialize stores and destroy clears.
 */
package com.aldania.conversationsdk.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aldania.conversationsdk.basicbuilt.ConversationLog;
import com.aldania.conversationsdk.utils.MediaFileUtils;
import com.twilio.conversations.CallbackListener;
import com.twilio.conversations.Conversation;
import com.twilio.conversations.ConversationListener;
import com.twilio.conversations.ConversationsClient;
import com.twilio.conversations.ConversationsClientListener;
import com.twilio.conversations.MediaUploadListener;
import com.twilio.conversations.Message;
import com.twilio.conversations.Participant;
import com.twilio.conversations.StatusListener;
import com.twilio.conversations.User;
import com.twilio.util.ErrorInfo;
import com.twilio.util.ErrorReason;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

public class TwilioConversationManager {
    public static final String TAG = "TwilioConversation";
    /**
     * Compared in isFileSizeAllowed with the number from the formatted size when its unit string
     * contains "MB". For example, 16.0 with "MB" passes and 16.5 with "MB" is rejected.
     */
    public static final int MAX_MEDIA_SIZE_MB = 16;
    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built object.
     * destroy sets it back to null, so the next getInstance builds a fresh manager with no
     * listeners and no client.
     */
    public static volatile TwilioConversationManager instance;

    /**
     * Assigned only in clientCallback.onSuccess, so it stays null until asynchronous client
     * creation succeeds and again after destroy. loadChannels, createConversation and getIdentity
     * test it before use.
     */
    public ConversationsClient conversationsClient;
    /**
     * The active conversation. setActiveConversation sets it; a successful destroyConversation and
     * the static destroy clear it.
     */
    public Conversation conversation;
    /**
     * Gate for nearly every conversation operation. It becomes true only when
     * onSynchronizationChanged sees an ACTIVE, JOINED conversation with synchronization status
     * ALL. initialize, destroy and the failure paths of creating, joining and synchronizing set it
     * back to false.
     */
    public boolean synchronizationSucceeded = false;

    /**
     * Supplies the access token used in initialize and the conversation id that loadChannels and
     * createConversation use as the conversation's unique name.
     */
    public ConversationAccess conversationConfig;
    //callback listener
    public ConversationCallbacks.MessageListener messageListener;
    /**
     * Receives connection lifecycle signals: creation and retrieval failures, token expiry,
     * disconnection, sync completion and a few others mapped from SDK events.
     */
    public ConversationCallbacks.ConnectionListener stateListener;
    /**
     * Receives the progress of outgoing text messages from sendTextMessage and removal notices
     * from dispatchSendResult.
     */
    public ConversationCallbacks.TextMessageListener sendListener;
    /**
     * Receives upload start, success and error outcomes of sendMediaMessage, plus attachment
     * removal from dispatchSendResult.
     */
    public ConversationCallbacks.MediaListener mediaListener;
    /**
     * The last participant passed to onTypingStarted; onTypingEnded fills it only while it is
     * still null. getParticipant exposes it.
     */
    public Participant typingParticipant;


    /**
     * Attached to the client in clientCallback.onSuccess. Most callbacks only log. Those with
     * effects are onClientSynchronization, which starts loadChannels; onTokenExpired, which is
     * forwarded to stateListener; and onConversationDeleted, which calls stateListener.onReady.
     */
    public final ConversationsClientListener clientListener = new ConversationsClientListener() {
        @Override
        public void onConversationSynchronizationChange(@NonNull Conversation conversation) {
            ConversationLog.INSTANCE.d(TAG,"onConversationSynchronizationChange");
            if(conversation == null){
                return;
            }
            ConversationLog.INSTANCE.d(TAG,"status4: " + conversation.getState() + "|" + conversation.getStatus() + "\n");
        }

        @Override
        public void onError(@NonNull ErrorInfo errorInfo) {
            // Client-level errors are only logged here and are not forwarded to any listener.
            ConversationLog.INSTANCE.e(TAG,"onError");
            if(errorInfo == null){
                return;
            }
            ConversationLog.INSTANCE.e(TAG,"info: " + errorInfo.getMessage() + "\n");
        }

        @Override
        public void onConversationUpdated(@NonNull Conversation conversation,
                                          @NonNull Conversation.UpdateReason updateReason) {
            ConversationLog.INSTANCE.d(TAG,"onConversationUpdated");
            if(conversation != null){
                ConversationLog.INSTANCE.d(TAG,"status2: " + conversation.getState() + "|" + conversation.getStatus());
            }
            if(updateReason != null){
                ConversationLog.INSTANCE.d(TAG,"updateReason: " + updateReason.name() + "\n");
            }
        }

        @Override
        public void onConversationDeleted(@NonNull Conversation conversation) {
            ConversationLog.INSTANCE.d(TAG,"onConversationDeleted");
            // onReady is called before the null check and with no comparison against the active
            // conversation, so deleting any conversation the client reports triggers it.
            if (stateListener != null) {
                stateListener.onReady();
            }
            if(conversation == null){
                return;
            }
            ConversationLog.INSTANCE.d(TAG,"status3: " + conversation.getState() + "|" + conversation.getStatus() + "\n");

        }

        @Override
        public void onConversationAdded(@NonNull Conversation conversation) {
            ConversationLog.INSTANCE.d(TAG,"onConversationAdded");
            if(conversation == null){
                return;
            }
            ConversationLog.INSTANCE.d(TAG,"status1: " + conversation.getState() + "|" + conversation.getStatus() + "\n");
        }

        @Override
        public void onUserUpdated(@NonNull User user, @NonNull User.UpdateReason updateReason) {
            ConversationLog.INSTANCE.d(TAG,"onUserUpdated");
            if(user == null){
                return;
            }
            ConversationLog.INSTANCE.d(TAG,"User:" + user.getIdentity() + " is online1 ?= " + user.isOnline() + "|" + user.isSubscribed() + "\n");
        }

        @Override
        public void onUserSubscribed(@NonNull User user) {
            ConversationLog.INSTANCE.d(TAG,"onUserSubscribed");
            if(user == null){
                return;
            }
            ConversationLog.INSTANCE.d(TAG,"User:" + user.getIdentity() + " is online2 ?= " + user.isOnline() + "|" + user.isSubscribed() + "\n");
        }

        @Override
        public void onUserUnsubscribed(@NonNull User user) {
            ConversationLog.INSTANCE.d(TAG,"onUserUnsubscribed");
            if(user == null){
                return;
            }
            ConversationLog.INSTANCE.d(TAG,"User:" + user.getIdentity() + " is online3 ?= " + user.isOnline() + "|" + user.isSubscribed() + "\n");
        }

        @Override
        public void onTokenExpired() {
            ConversationLog.INSTANCE.d(TAG,"onTokenExpired: ");
            // Expiry is passed on to stateListener. onTokenAboutToExpire below only logs, so no
            // token renewal happens inside this class.
            if(stateListener != null){
                stateListener.onTokenExpired();
            }
        }

        @Override
        public void onTokenAboutToExpire() {
            ConversationLog.INSTANCE.d(TAG,"onTokenAboutToExpire");
        }

        @Override
        public void onConnectionStateChange(@NonNull ConversationsClient.ConnectionState connectionState) {
            ConversationLog.INSTANCE.d(TAG,"onConnectionStateChange");
            // Connection state changes are only logged; stateListener is not told about them from
            // this callback.
            if(connectionState == null){
                return;
            }
            ConversationLog.INSTANCE.d(TAG,"State: " + connectionState.name() + "\n");
        }

        @Override
        public void onClientSynchronization(@NonNull ConversationsClient.SynchronizationStatus synchronizationStatus) {
            // Only COMPLETED starts loadChannels. Any other status is ignored without telling a
            // listener, so the conversation is never fetched unless completion arrives.
            if (synchronizationStatus == ConversationsClient.SynchronizationStatus.COMPLETED) {
                loadChannels();
            }
        }
        @Override
        public void onNewMessageNotification(@NonNull String conversationSid, @NonNull String sid, long index) {
            // The push-notification callbacks from here down only log their arguments.
            ConversationLog.INSTANCE.d(TAG,"onNewMessageNotification: "+conversationSid + "|" + sid + "|" + index);
        }

        @Override
        public void onAddedToConversationNotification(@NonNull String conversationSid) {
            ConversationLog.INSTANCE.d(TAG,"onAddedToConversationNotification: "+conversationSid);
        }

        @Override
        public void onRemovedFromConversationNotification(@NonNull String conversationSid) {
            ConversationLog.INSTANCE.d(TAG,"onRemovedFromConversationNotification: "+conversationSid);
        }

        @Override
        public void onNotificationSubscribed() {
            ConversationLog.INSTANCE.d(TAG,"onNotificationSubscribed: ");
        }

        @Override
        public void onNotificationFailed(@NonNull ErrorInfo errorInfo) {
            ConversationLog.INSTANCE.d(TAG,"onNotificationFailed: ");
        }
    };

    /**
     * Result handler for ConversationsClient.create in initialize; exactly one of its two methods
     * reports the outcome.
     */
    public final CallbackListener<ConversationsClient> clientCallback = new CallbackListener<ConversationsClient>() {
        @Override
        public void onSuccess(final ConversationsClient conversationsClient) {
            ConversationLog.INSTANCE.d(TAG,"Success creating Twilio Conversations Client");
            if(conversationsClient == null){
                return;
            }
            // The client must be stored before clientListener is attached, because
            // onClientSynchronization calls loadChannels, which reads this field and returns
            // early while it is null.
            TwilioConversationManager.this.conversationsClient = conversationsClient;
            TwilioConversationManager.this.conversationsClient.addListener(clientListener);
            ConversationLog.INSTANCE.d(TAG,"isReachabilityEnable=" + conversationsClient.isReachabilityEnabled() + ",My Identity =" + conversationsClient.getMyIdentity() + "\n");
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            // Runs the interface's default onError first, then reports to stateListener.
            CallbackListener.super.onError(errorInfo);
            ConversationLog.INSTANCE.e(TAG,"Error creating Twilio Conversations Client,conversationStateListener is null?=" + (stateListener == null));
            if (stateListener != null) {
                // A creation failure is reported as onDisconnectFailed with the raw ErrorInfo,
                // which can be null here because the method does not check it first.
                stateListener.onDisconnectFailed(errorInfo);
            }
            if(errorInfo == null){
                return;
            }
            ConversationLog.INSTANCE.e(TAG,"error info: " + errorInfo.getMessage() + "\n");
        }
    };

    /**
     * Attached to the active conversation by setActiveConversation. New messages go to
     * messageListener.onMessageReceived, and typing start and end go to
     * messageListener.onHistoryFailed and onHistoryLoaded. Participant removal goes to
     * stateListener.onConnected, and synchronization changes drive the synchronizationSucceeded
     * flag.
     */
    public final ConversationListener conversationListener = new ConversationListener() {
        @Override
        public void onMessageAdded(@NonNull final Message message) {
            ConversationLog.INSTANCE.d(TAG,"Message added");
            if (messageListener != null) {
                // Each added message is passed through as the SDK object, with no filtering by
                // author.
                messageListener.onMessageReceived(message);
            }
        }

        @Override
        public void onMessageUpdated(@NonNull Message message, @NonNull Message.UpdateReason updateReason) {
            ConversationLog.INSTANCE.d(TAG,"onMessageUpdated");
            // Updated and deleted messages are only logged; no listener hears about them.
            if(message == null){
                return;
            }
            ConversationLog.INSTANCE.d(TAG,"Message Body: " + message.getBody() + "\n");
        }

        @Override
        public void onMessageDeleted(@NonNull Message message) {
            ConversationLog.INSTANCE.d(TAG,"Message deleted");
        }

        @Override
        public void onParticipantAdded(@NonNull Participant participant) {
            ConversationLog.INSTANCE.d(TAG,"onParticipantAdded");
            if(participant == null){
                return;
            }
            ConversationLog.INSTANCE.d(TAG,"Participant added: " + participant.getIdentity() + "\n");
        }

        @Override
        public void onParticipantUpdated(@NonNull Participant participant, @NonNull Participant.UpdateReason updateReason) {
            ConversationLog.INSTANCE.d(TAG,"onParticipantUpdated");
            if(participant != null){
                ConversationLog.INSTANCE.d(TAG,"Participant getIdentity: " + participant.getIdentity());
            }
            if(updateReason != null){
                ConversationLog.INSTANCE.d(TAG,"update Reason: " + updateReason.name() + "\n");
            }
        }

        @Override
        public void onParticipantDeleted(@NonNull Participant participant) {
            ConversationLog.INSTANCE.d(TAG,"onParticipantDeleted");
            // onConnected fires only when both listeners are set, although only stateListener is
            // called; with messageListener null, removals pass silently.
            if (messageListener != null && stateListener != null) {
                stateListener.onConnected();
            }
            if(participant == null){
                return;
            }
            ConversationLog.INSTANCE.d(TAG,"participant Identity: " + participant.getIdentity() + "\n");
        }

        @Override
        public void onTypingStarted(Conversation conversation, final Participant participant) {
            ConversationLog.INSTANCE.d(TAG,"onTypingStarted");
            // Overwritten on every typing start, even with a null participant, before the listener
            // is told.
            typingParticipant = participant;

            if (messageListener != null) {
                // Typing start reaches callers through messageListener.onHistoryFailed, and typing
                // end through onHistoryLoaded below, so MessageListener implementations receive
                // typing events through these two methods.
                messageListener.onHistoryFailed();
            }
            if(participant == null){
                return;
            }
            ConversationLog.INSTANCE.d(TAG,"participant Identity: " + participant.getIdentity() + "\n");
        }

        @Override
        public void onTypingEnded(Conversation conversation, final Participant participant) {
            ConversationLog.INSTANCE.d(TAG,"onTypingEnded");
            // Assigns only when empty, so the participant stored at typing start is kept after
            // typing ends.
            if(typingParticipant == null){
                typingParticipant = participant;
            }

            if (messageListener != null) {
                messageListener.onHistoryLoaded();
            }
            if(participant == null){
                return;
            }
            ConversationLog.INSTANCE.d(TAG,"participant Identity: " + participant.getIdentity() + "\n");
        }

        @Override
        public void onSynchronizationChanged(@NonNull Conversation conversation) {
            // A null conversation counts as a failure: the gate is closed and stateListener hears
            // onDisconnected.
            if (conversation == null) {
                synchronizationSucceeded = false;
                if (stateListener != null) {
                    stateListener.onDisconnected();
                }
                ConversationLog.INSTANCE.d(TAG,"onSynchronizationChanged: Object of conversation is Null");
                return;
            }
            ConversationLog.INSTANCE.d(TAG,"onSynchronizationChanged: " + conversation.getState() + "|" + conversation.getStatus() + "|" + conversation.getSynchronizationStatus());

            // Any one of these closes the gate and reports onDisconnected: a state other than
            // ACTIVE, a status other than JOINED, or a FAILED synchronization. For example, a
            // conversation whose join has not finished fails the JOINED test and lands here.
            if (conversation.getState() != Conversation.ConversationState.ACTIVE
                    || conversation.getStatus() != Conversation.ConversationStatus.JOINED
                    || conversation.getSynchronizationStatus() == Conversation.SynchronizationStatus.FAILED) {

                synchronizationSucceeded = false;
                if (stateListener != null) {
                    stateListener.onDisconnected();
                }
                return;
            }

            // Statuses that are neither FAILED nor ALL leave the flag as it was and call no
            // listener. Only ALL opens the gate and signals onSyncStarted, after which sends,
            // reads and loads go through.
            if(conversation.getSynchronizationStatus() == Conversation.SynchronizationStatus.ALL){
                synchronizationSucceeded = true;
                if (stateListener != null) {
                    stateListener.onSyncStarted();
                }
                ConversationLog.INSTANCE.d(TAG,"onSynchronizationChanged: SynchronizationStatus = ALL,set isSynchronizationSuccess=true");
            }

        }
    };

    /**
     * Double-checked locking: the unsynchronized first test avoids locking once the instance
     * exists, and the second test stops two threads from both constructing one.
     */
    public static TwilioConversationManager getInstance() {
        if (instance == null) {
            synchronized (TwilioConversationManager.class) {
                if (instance == null) {
                    instance = new TwilioConversationManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the "taskSid" entry of the conversation's JSON attributes. The result is "" when
     * sync has not succeeded or the attributes yield no JSON object; optString also gives "" when
     * the key is absent, so an empty result does not tell these cases apart.
     */
    public String getTaskSid() {
        ConversationLog.INSTANCE.d(TAG,"getTaskSid :conversation end=" + (conversation!=null) + ",isSynchronizationSuccess=" + synchronizationSucceeded);
        if(conversation != null && synchronizationSucceeded){
            JSONObject jsonObject = conversation.getAttributes().getJSONObject();
            if (jsonObject != null) {
                String taskSid = jsonObject.optString("taskSid");
                ConversationLog.INSTANCE.d(TAG,"Attributes.taskSid= " + taskSid);
                return taskSid;
            }
            ConversationLog.INSTANCE.d(TAG,"Attributes.attributeJson= null");
        }
        return "";
    }

    /**
     * Returns "" until clientCallback has stored a client, and again after destroy.
     */
    public String getIdentity(){
        if(conversationsClient != null){
            return conversationsClient.getMyIdentity();
        }
        return "";
    }

    /**
     * Clears the gate and stores all listeners and the config even when they are null, replacing
     * earlier ones. Client creation starts only when both context and config are non-null;
     * otherwise nothing is reported to any listener. The outcome arrives asynchronously at
     * clientCallback.
     */
    public void initialize(final Context context,
                           final ConversationCallbacks.MessageListener listener,
                           final ConversationCallbacks.ConnectionListener stateListener,
                           final ConversationCallbacks.TextMessageListener sendListener,
                           final ConversationCallbacks.MediaListener mediaListener,
                           ConversationAccess conversationConfig) {
        // Cleared first so that no gated operation runs against old state until a new
        // synchronization reports ALL.
        synchronizationSucceeded = false;

        this.messageListener = listener;
        this.stateListener = stateListener;
        this.sendListener = sendListener;
        this.mediaListener = mediaListener;
        this.conversationConfig = conversationConfig;

        if (context != null && conversationConfig != null) {
            final String accessToken = conversationConfig.getAccessToken();
            // The token itself is masked in the log.
            ConversationLog.INSTANCE.d(TAG,"access_token: ***");
            final ConversationsClient.Properties properties =
                    ConversationsClient.Properties.newBuilder().setCommandTimeout(10001).createProperties();
            ConversationsClient.create(context, accessToken, properties, clientCallback);
        }
    }

    /**
     * load existing conversation
     */
    public final void loadChannels() {
        // Runs from onClientSynchronization(COMPLETED). The config conversation id is used as the
        // unique name of the conversation to fetch.
        if (null == conversationsClient || null == conversationsClient.getMyConversations()) {
            ConversationLog.INSTANCE.d(TAG,"Conversations Client init failure: null of object 'conversationsClient'");
            return;
        }
        if (conversationConfig == null) {
            ConversationLog.INSTANCE.d(TAG,"Conversation init failure: null of object 'iTwilioConversation' at loadChannels()");
            return;
        }
        final String uniqueName = conversationConfig.getConversationId();
        ConversationLog.INSTANCE.d(TAG,"loadChannels: " + uniqueName);

        // A lookup failure, such as no conversation with this unique name, goes to onConnectFailed
        // below; this path does not fall back to createConversation.
        conversationsClient.getConversation(uniqueName,
                new CallbackListener<Conversation>() {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        // A null result on success ends the flow silently, with no listener call.
                        if (conversation != null) {
                            // Join whenever the status is not JOINED, so the conversation passes
                            // the JOINED check in onSynchronizationChanged.
                            if (conversation.getStatus() != Conversation.ConversationStatus.JOINED) {
                                ConversationLog.INSTANCE.d(TAG,"Joining to the Conversation ...");
                                joinConversation(conversation);
                            } else {
                                ConversationLog.INSTANCE.d(TAG,"Already Exists in the Conversation.");
                                // Skips joining and makes the conversation active directly; the
                                // gate still opens only through onSynchronizationChanged.
                                setActiveConversation(conversation);
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        CallbackListener.super.onError(errorInfo);
                        ConversationLog.INSTANCE.e(TAG,"Error retrieving conversation");
                        if (stateListener != null) {
                            // Reported as onConnectFailed, unlike join and create failures, which
                            // report onDisconnected.
                            stateListener.onConnectFailed(errorInfo);
                        }
                        if(errorInfo == null){
                            return;
                        }
                        ConversationLog.INSTANCE.e(TAG,"info:" + errorInfo.getMessage() + "\n");
                    }
                });
    }

    /**
     * create conversation
     */
    public final void createConversation() {
        // The conversation id doubles as the unique name. When no client exists yet, nothing is
        // created and no listener is told.
        if (conversationConfig == null) {
            ConversationLog.INSTANCE.d(TAG,"Conversation init failure: null of object 'iTwilioConversation' at createConversation()");
            return;
        }
        final String uniqueName = conversationConfig.getConversationId();
        ConversationLog.INSTANCE.d(TAG,"Creating Conversation: " + uniqueName);

        if (conversationsClient != null){
            conversationsClient.createConversation(
                    uniqueName, new CallbackListener<Conversation>() {
                        @Override
                        public void onSuccess(Conversation conversation) {
                            if (conversation != null) {
                                ConversationLog.INSTANCE.d(TAG,"Joining Conversation: " + uniqueName);
                                // A newly created conversation is joined next, which ends in
                                // setActiveConversation just like the loadChannels path.
                                joinConversation(conversation);
                            }
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            CallbackListener.super.onError(errorInfo);
                            // Create failure closes the gate in the same way as a join or
                            // synchronization failure.
                            synchronizationSucceeded = false;
                            if (stateListener != null) {
                                stateListener.onDisconnected();
                            }
                            ConversationLog.INSTANCE.e(TAG,"Error creating conversation");
                            if(errorInfo == null){
                                return;
                            }
                            ConversationLog.INSTANCE.e(TAG,"info: " + errorInfo.getMessage() + "\n");
                        }
                    });
        }
    }

    /**
     * Makes the conversation active either directly, when it is already JOINED, or after join
     * succeeds. The gate is opened later by onSynchronizationChanged, not here. A null argument is
     * logged and ignored.
     */
    public final void joinConversation(final Conversation conversation) {
        if (conversation == null) {
            ConversationLog.INSTANCE.d(TAG,"can not Join Conversation because conversation is null.");
            return;
        }
        if (conversation.getStatus() == Conversation.ConversationStatus.JOINED) {
            ConversationLog.INSTANCE.d(TAG,"Already joined default conversation,name:"+conversation.getUniqueName());
            setActiveConversation(conversation);
        } else {
            conversation.join(new StatusListener() {
                @Override
                public void onSuccess() {
                    ConversationLog.INSTANCE.d(TAG,"Joined default conversation");
                    setActiveConversation(conversation);
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    StatusListener.super.onError(errorInfo);
                    // A failed join leaves the conversation field unchanged, closes the gate and
                    // reports onDisconnected.
                    synchronizationSucceeded = false;
                    if (stateListener != null) {
                        stateListener.onDisconnected();
                    }
                    ConversationLog.INSTANCE.e(TAG,"Error joining conversation");
                    if(errorInfo == null){
                        return;
                    }
                    ConversationLog.INSTANCE.e(TAG,"info: " + errorInfo.getMessage() + "\n");
                }
            });
        }
    }

    /**
     * Precondition: the argument must be non-null, or addListener throws a NullPointerException.
     * Attaching conversationListener here is what lets synchronization events reach the gate.
     */
    public final void setActiveConversation(Conversation conversation) {
        this.conversation = conversation;
        this.conversation.addListener(conversationListener);
    }

    /**
     * Fetches up to the 100 most recent messages and hands the whole list to
     * messageListener.onMessagesReceived. Unlike most methods it does not check the gate;
     * loadMessages is the gated entry point. Errors are only logged, so messageListener hears
     * nothing on failure.
     */
    public final void loadPreviousMessages(Conversation conversation) {
        conversation.getLastMessages(100, new CallbackListener<List<Message>>() {
            @Override
            public void onSuccess(List<Message> list) {
                ConversationLog.INSTANCE.d(TAG,"loadPreviousMessages: success");
                if(messageListener != null){
                    messageListener.onMessagesReceived(list);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                CallbackListener.super.onError(errorInfo);
                ConversationLog.INSTANCE.e(TAG,"Error loadPreviousMessages");
                if(errorInfo == null){
                    return;
                }
                ConversationLog.INSTANCE.e(TAG,"info: " + errorInfo.getMessage() + "\n");
            }
        });
    }

    /**
     * Order matters: an empty body returns without any callback. Otherwise the typing listener and
     * sendListener.onTextMessageUploading are called before the gate check, so callers always see
     * an upload start, followed by onTextMessageSent or onTextMessageFailed. isMessageRemoved only
     * travels to onTextMessageUploading.
     */
    public void sendTextMessage(final String messageBody,
                                final String author,
                                final boolean isMessageRemoved,
                                final ConversationCallbacks.TypingListener listener) {
        // TextUtils.isEmpty is true for both null and "".
        if(TextUtils.isEmpty(messageBody)){
            ConversationLog.INSTANCE.d(TAG,"messageBody can not be empty !");
            return;
        }
        if(listener != null){
            listener.onTypingStarted(messageBody);
        }
        if (sendListener != null) {
            sendListener.onTextMessageUploading(messageBody, author, isMessageRemoved);
        }
        if(conversation != null && synchronizationSucceeded){
            conversation.prepareMessage()
                    .setBody(messageBody)
                    .buildAndSend(new CallbackListener<Message>() {
                        @Override
                        public void onSuccess(Message message) {
                            ConversationLog.INSTANCE.d(TAG,"Text message send successfully");
                            if(sendListener != null){
                                // Success is signalled before the null check on the message, so a
                                // null result still counts as sent.
                                sendListener.onTextMessageSent();
                            }
                            if(message == null){
                                return;
                            }
                            ConversationLog.INSTANCE.d(TAG,"result: " + message.getMessageIndex() + "|" + message.getParticipantSid() + "|" + message.getAuthor() + "|" + message.getConversationSid() + "|" +message.getSubject());

                            Participant participant = message.getParticipant();
                            if(participant == null){
                                return;
                            }
                            ConversationLog.INSTANCE.d(TAG,"participant Identity: " + participant.getIdentity() + "\n");
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            CallbackListener.super.onError(errorInfo);
                            ConversationLog.INSTANCE.d(TAG,"Text message send failure");
                            if(sendListener != null){
                                sendListener.onTextMessageFailed(messageBody,author);
                            }
                        }
                    });
            // Logged as soon as the send is started, before its asynchronous outcome.
            ConversationLog.INSTANCE.d(TAG,"Message created");
        } else if (sendListener != null) {
            // Not synced or no conversation: the failure is reported at once and nothing is sent.
            sendListener.onTextMessageFailed(messageBody, author);
        }

    }

    /**
     * When the gate is closed, callbackListener is never called, so a caller must not wait on it.
     */
    public void getUnreadMessagesCount(CallbackListener<Long> callbackListener) {
        if(conversation != null && synchronizationSucceeded){
            conversation.getUnreadMessagesCount(callbackListener);
        }
    }

    /**
     * Passes the index on to the SDK only while synced; otherwise callbackListener is never
     * called.
     */
    public void updateLastReadIndex(int updateIndex,
                                    CallbackListener<Long> callbackListener) {
        ConversationLog.INSTANCE.d(TAG,"updateIndex=" + updateIndex);
        if(conversation != null && synchronizationSucceeded){
            conversation.setLastReadMessageIndex(updateIndex, callbackListener);
        }

    }

    /**
     * Wraps the caller's listener so that both outcomes are forwarded after the interface default
     * onError has run. When not synced, statusListener is never called.
     */
    public void removeMessage(final Message messageToBeRemoved,
                              final StatusListener statusListener) {
        if(conversation != null && synchronizationSucceeded){
            conversation.removeMessage(messageToBeRemoved, new StatusListener() {
                @Override
                public void onSuccess() {
                    if(statusListener != null){
                        statusListener.onSuccess();
                    }
                }

                @Override
                public void onError(ErrorInfo info) {
                    StatusListener.super.onError(info);
                    if(statusListener != null){
                        statusListener.onError(info);
                    }
                }
            });
        }
    }

    /**
     * Both outcomes are forwarded to statusListener. When not synced,
     * nothing is called at all.
     */
    public void leaveConversation(final StatusListener statusListener) {
        if(conversation != null && synchronizationSucceeded){
            conversation.leave(new StatusListener() {
                @Override
                public void onSuccess() {
                    if(statusListener != null){
                        statusListener.onSuccess();
                    }
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    StatusListener.super.onError(errorInfo);
                    if(statusListener != null){
                        statusListener.onError(errorInfo);
                    }
                }
            });
        }
    }

    /**
     * Destroys the current conversation.
     */
    public void destroyConversation(final StatusListener statusListener) {
        // On success the conversation field is cleared, so every gated operation stops, while
        // synchronizationSucceeded stays true until the next reset. When not synced,
        // statusListener is never called.
        if(conversation != null && synchronizationSucceeded){
            conversation.destroy(new StatusListener() {
                @Override
                public void onSuccess() {
                    // Clears the manager's field, since this anonymous class has no field of its
                    // own by that name.
                    conversation = null;
                    if(statusListener != null){
                        statusListener.onSuccess();
                    }
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    StatusListener.super.onError(errorInfo);
                    if(statusListener != null){
                        statusListener.onError(errorInfo);
                    }
                }
            });
        }
    }

    /**
     * Gated entry to loadPreviousMessages; when not synced it does nothing and no listener is
     * called.
     */
    public void loadMessages() {
        if(conversation != null && synchronizationSucceeded){
            loadPreviousMessages(conversation);
        }
    }

    public void sendTypingIndicator() {
        if(conversation != null && synchronizationSucceeded){
            // Sends a typing signal to the other participants; without sync it is dropped
            // silently.
            conversation.typing();
        }
    }

    @Nullable
    public Participant getParticipant() {
        // Nullable: null until some typing start arrives, and after destroy.
        return typingParticipant;
    }

    /**
     * true routes messageId to sendListener.onTextMessageRemoved; false routes it to
     * mediaListener.onAttachmentRemoved.
     */
    public void dispatchSendResult(String messageId, boolean isTextMessage) {
        if (isTextMessage) {
            if (sendListener != null) {
                sendListener.onTextMessageRemoved(messageId);
            }
        } else {
            if (mediaListener != null) {
                mediaListener.onAttachmentRemoved(messageId);
            }
        }
    }

    /**
     * Listeners are removed from the SDK objects before the references are dropped, so later SDK
     * callbacks no longer reach this manager. The client is shut down and then dereferenced here.
     */
    public static void destroy() {

        if (instance != null) {
            // The gate closes first, so any operation on this instance is refused from here on.
            instance.synchronizationSucceeded = false;
            if (instance.conversation != null) {
                instance.conversation.removeAllListeners();
            }
            if (instance.conversationsClient != null) {
                instance.conversationsClient.removeAllListeners();
                instance.conversationsClient.shutdown();
            }
            if (instance.messageListener != null) {
                instance.messageListener = null;
            }

            if (instance.stateListener != null) {
                instance.stateListener = null;
            }

            if (instance.sendListener != null) {
                instance.sendListener = null;
            }

            if (instance.mediaListener != null) {
                instance.mediaListener = null;
            }

            if (instance.conversationConfig != null) {
                instance.conversationConfig = null;
            }
            instance.conversationsClient = null;
            instance.conversation = null;
            instance.typingParticipant = null;
            // Dropping the singleton makes the next getInstance return a new empty manager;
            // callers still holding the old object see only cleared fields.
            instance = null;
            ConversationLog.INSTANCE.d(TAG,"Conversations Client destroyed !");
        }
    }

    /**
     * Checks run in order: empty path, existence, size, then MIME type (jpg, jpeg or png only).
     * Each rejection after the empty-path check calls onMediaError with a ConversationError,
     * except a missing file of a supported type, which is only logged. The upload itself runs only
     * while synced.
     */
    public void sendMediaMessage(String filePath,
                                 final String author,
                                 final boolean removeMessage,
                                 final ConversationCallbacks.TypingListener listener) {
        if(TextUtils.isEmpty(filePath)){
            ConversationLog.INSTANCE.d(TAG,"media file path can not be empty !");
            return;
        }
        File file = new File(filePath);
        // A time prefix is added to the name; for example, path "/x/a.png" at a clock value of 123
        // gives "123_a.png". Every callback uses this name, not the path.
        final String fileName = System.currentTimeMillis() + "_" + file.getName();
        // Computed before the existence check because the missing-file branch uses it to choose
        // between an error and a log line.
        String mimeType =  MediaFileUtils.getMimeType(file);
        if (!file.exists()) {
            // For a missing file, an unsupported type gives MediaTypeError, while a supported type
            // is only logged and no listener is called.
            if(!isSupportedImageType(mimeType)){
                if(mediaListener != null){
                    mediaListener.onMediaError(fileName,author,ConversationError.MediaTypeError,null);
                }
            }else{
                ConversationLog.INSTANCE.d(TAG,"file doesn't exist.");
            }
            return;
        }

        if(listener != null){
            // The typing listener receives the generated file name rather than the path.
            listener.onTypingStarted(fileName);
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            // The size comes from available() on the freshly opened stream. If opening fails, the
            // method logs, reports an Unknown media error and returns.
            if(!isFileSizeAllowed(fileInputStream)){
                // Every early return after the stream opens closes it first; only the synced path
                // hands it to addMedia without closing it here.
                closeStream(fileInputStream);
                if(mediaListener != null){
                    mediaListener.onMediaError(fileName,author,ConversationError.MediaSizeTooLarge, null);
                }
                return;
            }
        } catch (Exception e){
            e.printStackTrace();
            closeStream(fileInputStream);
            if(mediaListener != null){
                mediaListener.onMediaError(fileName,author,ConversationError.Unknown,null);
            }
            return;
        }

        // The type check comes after the size check, so a large unsupported file reports
        // MediaSizeTooLarge rather than MediaTypeError.
        if(!isSupportedImageType(mimeType)){
            closeStream(fileInputStream);
            if(mediaListener != null){
                mediaListener.onMediaError(fileName,author,ConversationError.MediaTypeError,null);
            }
            return;
        }

        // The on-disk length is the denominator for upload progress below.
        final long fileSize = file.length();
        if(conversation != null && synchronizationSucceeded){
            conversation.prepareMessage().addMedia(fileInputStream, mimeType, fileName,
                    new MediaUploadListener() {
                        @Override
                        public void onStarted() {
                            ConversationLog.INSTANCE.d(TAG,"file uploading.....");
                            if (mediaListener != null) {
                                // onMediaUploadedWithFlag fires when the upload starts and carries
                                // removeMessage; onMediaUploaded fires only after the message is
                                // sent.
                                mediaListener.onMediaUploadedWithFlag(fileName,author,removeMessage);
                            }
                        }

                        @Override
                        public void onProgress(long bytesSent) {
                            // Integer percentage, truncated; for example, 512000 bytes sent of
                            // 2048000 gives 25.
                            long percent = bytesSent * 100 / fileSize;
                            ConversationLog.INSTANCE.d(TAG,"percent: " + percent + "%");
                        }

                        @Override
                        public void onCompleted(@NonNull String mediaSid) {
                            ConversationLog.INSTANCE.d(TAG,"file uploaded successfully");
                        }

                        @Override
                        public void onFailed(@NonNull ErrorInfo errorInfo) {
                            // Upload failure is only logged here; the listener learns of errors
                            // through buildAndSend's onError.
                            ConversationLog.INSTANCE.d(TAG,"file uploaded failed");
                        }
                    }).buildAndSend(new CallbackListener<Message>() {
                @Override
                public void onSuccess(Message message) {
                    ConversationLog.INSTANCE.d(TAG,"Media message send successfully");
                    if (mediaListener != null) {
                        mediaListener.onMediaUploaded(fileName,author);
                    }
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    CallbackListener.super.onError(errorInfo);
                    ConversationLog.INSTANCE.d(TAG,"Media message send failure");
                    if (mediaListener != null) {
                        // The SDK reason is mapped to a ConversationError, and the numeric code is
                        // passed as a string, or "agentException" when errorInfo is null.
                        mediaListener.onMediaError(fileName,author,mapErrorReason(errorInfo),errorInfo != null ? String.valueOf(errorInfo.getCode()): "agentException");
                    }
                    if(errorInfo == null){
                        return;
                    }
                    ConversationLog.INSTANCE.d(TAG,"Reason:"+errorInfo.getReason() + "\n");
                }
            });
            ConversationLog.INSTANCE.d(TAG,"Message created");
        } else {
            // Not synced: the opened stream is closed and the failure is reported as Unknown.
            closeStream(fileInputStream);
            if (mediaListener != null) {
                mediaListener.onMediaError(fileName,author,ConversationError.Unknown,null);
            }
        }
    }


    /**
     * Maps six SDK ErrorReason values one to one; null input and every other reason give Unknown.
     */
    public final ConversationError mapErrorReason(ErrorInfo errorInfo){
        if(errorInfo == null){
            return ConversationError.Unknown;
        }
        if(errorInfo.getReason() == ErrorReason.TooManyAttachments){
            return ConversationError.TooManyAttachments;
        }else if(errorInfo.getReason() == ErrorReason.MediaUploadError){
            return ConversationError.MediaUploadError;
        }else if(errorInfo.getReason() == ErrorReason.MediaFetchError){
            return ConversationError.MediaFetchError;
        }else if(errorInfo.getReason() == ErrorReason.UnsupportedEmailBodyContentType){
            return ConversationError.UnsupportedEmailBodyContentType;
        }else if(errorInfo.getReason() == ErrorReason.UnsupportedEmailHistoryContentType){
            return ConversationError.UnsupportedEmailHistoryContentType;
        }else if(errorInfo.getReason() == ErrorReason.Cancelled){
            return ConversationError.Cancelled;
        }else {
            return ConversationError.Unknown;
        }
    }

    /**
     * Substring match on the MIME text: "image/jpeg" and "image/png" pass, "image/gif" fails, and
     * null returns false. The result is a boxed Boolean that callers unbox with !.
     */
    public Boolean isSupportedImageType(String mimeType){
        if (mimeType == null) {
            ConversationLog.INSTANCE.d(TAG,"param: mimeType can not be null.");
            return false;
        }
        ConversationLog.INSTANCE.d(TAG,"mimeType:" + mimeType);
        return mimeType.contains("jpg") ||
                mimeType.contains("jpeg") ||
                mimeType.contains("png");
    }


    /**
     * Sizes the stream by its available() byte count, formatted into a number and a unit string. A
     * unit containing "KB" always passes, and "MB" passes up to 16; for example, 3.5 with "MB" is
     * allowed and 20.0 with "MB" is not. Any other unit, or an exception, gives false.
     */
    public Boolean isFileSizeAllowed(InputStream inputStream){
        try {
            Pair<Float, String> fileSizeInfo = MediaFileUtils.formatFileSize(inputStream.available());
            ConversationLog.INSTANCE.d(TAG,"filesize:" + fileSizeInfo.second);
            if(fileSizeInfo.second.contains("KB")){
                return true;
            }
            else if(fileSizeInfo.second.contains("MB") && fileSizeInfo.first <= MAX_MEDIA_SIZE_MB){
                return true;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Accepts null and swallows any close failure after printing it, so callers can close on every
     * exit path without their own try.
     */
    private static void closeStream(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
