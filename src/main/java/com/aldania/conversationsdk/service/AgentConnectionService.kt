/*
 * Runs a lifecycle-aware Android service that gets an access token and a conversation id through
 * the SDK delegate, starts the conversations manager with itself as its listeners, and mirrors the
 * chat into an in-memory message list. Most manager callbacks become an append, update or delete
 * on that list through applyMessageAction. Each is followed by a local broadcast carrying the
 * resulting state name, the service binder and, for list changes, the affected message ids.
 * History is fed through a main-looper handler that broadcasts once the expected count is reached,
 * and media items join the list only after their temporary content URL arrives. A session timer
 * started on history and on each sent text ends the conversation on inactivity, after which the
 * tokenExpired flag silences the later deletion and exception callbacks. onCreate also registers
 * the floating minimized view, which opens the landing page with the binder bundle, and onDestroy
 * resets this shared state.
 */
package com.aldania.conversationsdk.service

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.LifecycleService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.aldania.conversationsdk.R
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate
import com.aldania.conversationsdk.base.PageFactory
import com.aldania.conversationsdk.basicbuilt.ConversationLog
import com.aldania.conversationsdk.chatevents.ChatEventReporter
import com.aldania.conversationsdk.common.ConversationCallbacks
import com.aldania.conversationsdk.common.ConversationError
import com.aldania.conversationsdk.common.ConversationAccess
import com.aldania.conversationsdk.common.TwilioConversationManager
import com.aldania.conversationsdk.binder.AgentServiceBinder
import com.aldania.conversationsdk.status.ConversationState
import com.aldania.conversationsdk.databinding.MinimizeFloatingViewBinding
import com.aldania.conversationsdk.factory.ConversationMessageFactory
import com.aldania.conversationsdk.iface.IGenericCallback
import com.aldania.conversationsdk.model2.ChatUser
import com.aldania.conversationsdk.model.ConversationResponse
import com.aldania.conversationsdk.model2.ChatMessageItem as Message
import com.aldania.conversationsdk.overlay.FloatingViewManager
import com.aldania.conversationsdk.overlay.ViewSupplier
import com.aldania.conversationsdk.ui.RemoteImageHelper
import com.aldania.conversationsdk.ui.SessionTimer
import com.aldania.conversationsdk.ui2.LoadState
import com.aldania.conversationsdk.ui2.MessageType
import com.twilio.conversations.Media
import com.twilio.util.ErrorInfo
import com.twilio.conversations.Message as TwilioMessage

/**
 * The service to connect and keep chat with agents or floating icon
 */
class AgentConnectionService : LifecycleService(), ConversationCallbacks.MessageListener, ConversationCallbacks.ConnectionListener,
    ConversationCallbacks.TextMessageListener,
    ConversationCallbacks.MediaListener {

    /**
     * Guards onStartCommand so the token request runs once per service instance; only onDestroy
     * clears it.
     */
    private var isRunning: Boolean = false
    /**
     * Set by onTokenExpired and cleared only in onDestroy; while true, onConnected and
     * onDisconnected return without cancelling the timer or broadcasting.
     */
    private var tokenExpired: Boolean = false
    /**
     * Held between onCreate and onDestroy; the floating view factory hands out its root, which is
     * null after destroy.
     */
    private var binding: MinimizeFloatingViewBinding? = null

    private val logTag: String = "TwilioConversation"
    /**
     * Single in-memory copy of the chat: the handler appends history to it, applyMessageAction
     * changes it for live events, and getAllMessages hands out this same instance.
     */
    private val messageList = ArrayList<Message>()
    /**
     * Bound to the main looper, so history items are added and the completion broadcast is sent on
     * the main thread.
     */
    private val handler = MessageHandler(this, messageList)
    /**
     * Three fixed slots: 0 holds the last disconnect ErrorInfo, 1 the last connect ErrorInfo, and
     * 2 the last ConversationError from a media failure; getErrorInfo and getMediaError read them
     * by index and type.
     */
    private val errorSlots = arrayOfNulls<Any>(3)
    /**
     * One binder for the whole service life, returned from onBind and packed into every broadcast
     * so receivers can reach this service.
     */
    private val binder = AgentServiceBinder(this)
    /**
     * Built once and reused for plain state broadcasts and for the landing page; list-change
     * broadcasts build their own bundle, so their extra strings never end up in this shared one.
     */
    private val binderBundle = bundleOf(BINDER_KEY to binder)

    /**
     * Scans from the front and removes only the first item whose id matches; a null id matches
     * only an item whose id is null. Returns whether anything was removed and sends no broadcast
     * itself.
     */
    private fun deleteMessage(id: String?): Boolean {
        ConversationLog.d("start to delete id=$id")
        var iterator = messageList.iterator()
        while (iterator.hasNext()) {
            var item = iterator.next()
            if (item.messageId == id) {
                ConversationLog.d("delete success,found id=$id")
                iterator.remove()
                return true
            }
        }
        return false
    }

    /**
     * Scans from the end, so with duplicate ids the newest item wins; returns its list position
     * with the item, or null when nothing matches or the list is empty. Example: ids [a, b, a]
     * with id a give index 2.
     */
    fun findMessageWithIndex(id: String?): Pair<Int, Message>? {
        for (i in messageList.size - 1 downTo 0) {
            var item = messageList[i]
            if (item.messageId == id) {
                return Pair(i, item)
            }
        }
        return null
    }

    /**
     * Adds history items in order; broadcasts once the list reaches the expected size.
     */
    class MessageHandler(
        private val service: AgentConnectionService,
        private val allMsgList: ArrayList<Message>
    ) : Handler(Looper.getMainLooper()) {

        /**
         * msg.arg1 carries the full history size and obj the item; the broadcast fires when the
         * list reaches exactly that size. Example: a history of 3 posts 3 messages with arg1 3,
         * and only the third add broadcasts STATE_RECEIVED_MSG_HISTORIES.
         */
        override fun handleMessage(msg: android.os.Message) {
            allMsgList.add(msg.obj as Message)
            if (allMsgList.size == msg.arg1) {
                service.broadcastConnectionState(ConversationState.STATE_RECEIVED_MSG_HISTORIES)
            }
        }

        /**
         * Drops every queued item and callback, so nothing from an old history is added after
         * onDestroy clears the list.
         */
        fun clearPending() {
            removeCallbacksAndMessages(null)
        }
    }

    /**
     * onMediaError treats these three as a local rejection: the list is not updated and only the
     * in-local failure state is broadcast.
     */
    private fun isMediaErrorInfo(errorInfo: ConversationError): Boolean {
        return errorInfo == ConversationError.TooManyAttachments ||
                errorInfo == ConversationError.MediaSizeTooLarge ||
                errorInfo == ConversationError.MediaTypeError
    }

    /**
     * Returns null for an index outside 0..2, an empty slot, or a slot holding a
     * ConversationError; only slots 0 and 1 are written with ErrorInfo.
     */
    fun getErrorInfo(index: Int): ErrorInfo? {
        if (index >= 0 && index < errorSlots.size) {
            val slot = errorSlots[index]
            if (slot is ErrorInfo) {
                return slot
            }
        }
        return null
    }

    /**
     * Counterpart of getErrorInfo for ConversationError; only slot 2 is written with one, by
     * onMediaError.
     */
    fun getMediaError(index: Int): ConversationError? {
        if (index >= 0 && index < errorSlots.size) {
            val slot = errorSlots[index]
            if (slot is ConversationError) {
                return slot
            }
        }
        return null
    }

    /**
     * Returns the live list, not a copy, so a caller sees every later change.
     */
    fun getAllMessages(): List<Message> {
        return messageList
    }

    /**
     * Case-insensitive prefix test: "Image/PNG" gives true, while "application/pdf" and null give
     * false.
     */
    fun isImageMimeType(mediaType: String?): Boolean {
        return mediaType?.lowercase()?.startsWith("image") == true
    }

    /**
     * The delegate maps the trigger to the state it now holds, and receivers see that returned
     * state's name, not the trigger's; the shared binderBundle goes along unchanged.
     */
    private fun broadcastConnectionState(trigger: ConversationState) {
        ConversationLog.d(logTag, "AgentConnectionService start sending Msg Broadcast from trigger1:${trigger.name}")
        val state = ConversationSDKProviderDelegate.getInstance().updateConversationState(trigger)
        val itn = Intent(BROADCAST_ACTION)
        itn.putExtra(BUNDLE_KEY, binderBundle)
        itn.putExtra(CONNECTION_STATE_KEY, state.name)
        LocalBroadcastManager.getInstance(this).sendBroadcast(itn)
    }

    /**
     * Same broadcast as broadcastConnectionState, but with a fresh bundle holding the binder plus
     * up to two strings. A pair with a null or empty key or value is left out, so a message with
     * an empty id sends no id extra.
     */
    private fun broadcastWithTwoPairs(
        trigger: ConversationState,
        firstKey: String?, firstValue: String?,
        secondKey: String?, secondValue: String?
    ) {
        ConversationLog.d(logTag, "AgentConnectionService start sending Msg Broadcast from trigger2:${trigger.name}")
        val state = ConversationSDKProviderDelegate.getInstance().updateConversationState(trigger)
        val bundle = bundleOf()
        bundle.putBinder(BINDER_KEY, binder)

        if (!firstKey.isNullOrEmpty() && !firstValue.isNullOrEmpty()) bundle.putString(firstKey, firstValue)
        if (!secondKey.isNullOrEmpty() && !secondValue.isNullOrEmpty()) bundle.putString(secondKey, secondValue)

        val itn = Intent(BROADCAST_ACTION)
        itn.putExtra(BUNDLE_KEY, bundle)
        itn.putExtra(CONNECTION_STATE_KEY, state.name)
        LocalBroadcastManager.getInstance(this).sendBroadcast(itn)
    }

    /**
     * Three-pair form used by updates, so receivers get both the replaced id and the new id; a
     * pair is dropped under the same null-or-empty rule.
     */
    private fun broadcastWithThreePairs(
        trigger: ConversationState,
        firstKey: String?, firstValue: String?,
        secondKey: String?, secondValue: String?,
        thirdKey: String?, thirdValue: String?
    ) {
        ConversationLog.d(logTag, "AgentConnectionService start sending Msg Broadcast from trigger3:${trigger.name}")
        val state = ConversationSDKProviderDelegate.getInstance().updateConversationState(trigger)
        val bundle = bundleOf()
        bundle.putBinder(BINDER_KEY, binder)

        if (!firstKey.isNullOrEmpty() && !firstValue.isNullOrEmpty()) bundle.putString(firstKey, firstValue)
        if (!secondKey.isNullOrEmpty() && !secondValue.isNullOrEmpty()) bundle.putString(secondKey, secondValue)
        if (!thirdKey.isNullOrEmpty() && !thirdValue.isNullOrEmpty()) bundle.putString(thirdKey, thirdValue)

        val itn = Intent(BROADCAST_ACTION)
        itn.putExtra(BUNDLE_KEY, bundle)
        itn.putExtra(CONNECTION_STATE_KEY, state.name)
        LocalBroadcastManager.getInstance(this).sendBroadcast(itn)
    }

    /**
     * Agent connect succeeded
     */
    override fun onSyncStarted() {
        // Reported as a successful session start before the UI is told that the sync succeeded.
        ChatEventReporter.reportStartSession(true)
        broadcastConnectionState(ConversationState.STATE_CONVERSATION_SYNC_SUCCESS)
    }

    /**
     * Message history received
     */
    override fun onMessagesReceived(msgList: List<TwilioMessage>?) {
        // The inactivity timer is started before the null check, so it runs even when the history
        // is null.
        startTokenExpiryTimer()
        // The list is emptied before the handler refills it; the handler's size check depends on
        // starting from zero.
        messageList.clear()
        // A null history leaves an empty list and sends no broadcast, while an empty history still
        // tells the UI that loading is complete.
        if (msgList == null) return

        if (msgList.isNotEmpty()) {
            loadHistory(msgList)
        } else {
            broadcastConnectionState(ConversationState.STATE_RECEIVED_MSG_HISTORIES)
        }
    }

    /**
     * Plain items go straight to the handler, and items with media are posted only from the URL
     * callback; every post carries the total size, so the completion check counts both kinds. Only
     * the first attachment of a message is used.
     */
    private fun loadHistory(msgList: List<TwilioMessage>) {
        val size = msgList.size
        for (message in msgList) {
            val attachedMedia = message.attachedMedia
            val user = ConversationMessageFactory.createUser(message.author, message.author, "")
            val messageItem = Message(message.messageIndex, message.sid, user, message.body, message.dateCreatedAsDate)
            // A media message is not posted here. onMediaUrlReady posts it once the temporary URL
            // arrives, and until then the handler's count stays below size.
            if (attachedMedia.size > 0) {
                val media = message.attachedMedia[0]
                media.getTemporaryContentUrl { url -> onMediaUrlReady(this, media, messageItem, size, url) }
                continue
            }
            val handlerMessage = android.os.Message.obtain()
            handlerMessage.arg1 = size
            handlerMessage.obj = messageItem
            handler.sendMessage(handlerMessage)
        }
    }

    /**
     * Agent started typing: appends a typing placeholder item
     */
    override fun onHistoryFailed() {
        // No placeholder is added while the session timer is inactive.
        val timerActive = SessionTimer.isActive
        if (!timerActive) return

        // The placeholder takes the current list size as its index and as its id suffix. Example:
        // with 4 items it gets index 4 and id typing_4, and the list grows to 5.
        val idx = messageList.size
        // The placeholder is attributed to the participant the manager reports, with its sid as id
        // and its identity as name; both are null when there is no participant.
        val author = TwilioConversationManager.getInstance().getParticipant()
        val userMessage = ConversationMessageFactory.createUser(
            author?.sid,
            TwilioConversationManager.getInstance().getParticipant()?.identity,
            ""
        )
        val itemId = "typing_${idx}"

        val itemMessage = Message(idx.toLong(), itemId, userMessage, "...")
            .withTypingIcon(R.drawable.conversation_typing_loading)
        ConversationLog.d(logTag, "onTypingStarted_Id=${idx - 1}")
        applyMessageAction(ACTION_APPEND, ConversationState.STATE_RECEIVED_MSG_AGENT_TYPING, itemMessage)
    }

    /**
     * Agent stopped typing: removes the typing placeholder item
     */
    override fun onHistoryLoaded() {
        // Rebuilds the placeholder id from the last position. Example: after typing_4 was appended
        // to 4 items the list holds 5, so idx - 1 is 4 and typing_4 is deleted; if another item
        // arrived in between, the id no longer matches and nothing is removed or broadcast.
        val idx = messageList.size
        ConversationLog.d(logTag, "onTypingEnded_Id=${idx - 1}")
        deleteAndNotify(ConversationState.STATE_RECEIVED_MSG_AGENT_END_TYPING, "typing_${idx - 1}")
    }

    /**
     * Chat connect or retrieve failed
     */
    override fun onConnectFailed(errInfo: ErrorInfo?) {
        // Kept in slot 1 for getErrorInfo; a null errInfo overwrites any earlier value.
        errorSlots[1] = errInfo
        val code = if (errInfo != null) {
            errInfo.code
        } else {
            ""
        }
        // A null errInfo yields an empty code string in the report.
        val errCode = code.toString()
        ChatEventReporter.reportStartSession(false, errCode)

        broadcastConnectionState(ConversationState.STATE_CONVERSATION_RETRIEVING_FAILURE)
    }

    override fun onDisconnectFailed(errInfo: ErrorInfo?) {
        // Slot 0 keeps the error, and reportError reports the failure and broadcasts it as an init
        // timeout.
        errorSlots[0] = errInfo
        val code = if (errInfo != null) {
            errInfo.code
        } else {
            ""
        }
        reportError(code.toString())
    }

    override fun onReady() {
    }

    override fun onConnected() {
        // After token expiry, onTokenExpired has already called endConversation and broadcast its
        // own state, so this path stops here instead of doing both again.
        if (tokenExpired) {
            ConversationLog.d(logTag, "onConversationDeleted is Triggered after Token Expired.")
            return
        }
        ConversationLog.d(logTag, "onConversationDeleted will be Triggered.")
        // The timer is cancelled, the task is ended through deleteActiveTask, and only then is the
        // deleted state broadcast.
        SessionTimer.cancel()
        deleteActiveTask()
        broadcastConnectionState(ConversationState.STATE_CONVERSATION_DELETED)
    }

    /**
     * Text message failed to send
     */
    override fun onTextMessageFailed(messageSid: String?, errInfo: String?) {
        // Takes the pending item for this sid; if none is found, the failure has no effect on the
        // list.
        val message = ConversationSDKProviderDelegate.takeLoadingMessage(messageSid, true, "textMessageSentFailure")

        if (message != null) {
            // The item is marked as failed and replaces the list entry with the same id, which
            // also broadcasts the change; if that id is not in the list, nothing changes.
            message.loadState = LoadState.ERROR
            applyMessageAction(
                ACTION_UPDATE, ConversationState.STATE_CONVERSATION_TEXT_SENT_FAILED, message, message.messageId
            )
        }
    }

    /**
     * Text message is being sent
     */
    override fun onTextMessageUploading(messageSid: String?, userImageUrl: String?, fromNewMessage: Boolean) {
        val message = ConversationSDKProviderDelegate.takeLoadingMessage(messageSid, false, "textMessageUploading")

        if (message != null) {
            // A new message's item is expected to be in the list already and is updated in place
            // with the uploading state, which does nothing if its id is missing; otherwise the
            // item is appended as a new row.
            if (fromNewMessage) {
                message.loadState = LoadState.UPLOADING
                applyMessageAction(
                    ACTION_UPDATE, ConversationState.STATE_CONVERSATION_TEXT_SENT_UPLOADING, message, message.messageId
                )
            } else {
                applyMessageAction(ACTION_APPEND, ConversationState.STATE_CONVERSATION_TEXT_SENT_UPLOADING, message)
            }
        }
    }

    override fun onTextMessageRemoved(userName: String?) {
        // Removes the item whose id equals this value; the delete path itself sends no broadcast.
        if (userName == null) return
        applyMessageAction(
            ACTION_DELETE, ConversationState.STATE_CONVERSATION_DELETED, targetMsgID = userName
        )
    }

    /**
     * Conversation state turned into an exception
     */
    override fun onDisconnected() {
        // Same guard as onConnected: after token expiry, onTokenExpired has already broadcast its
        // own state.
        if (tokenExpired) {
            ConversationLog.d(logTag, "onConversationStateException is Triggered after Token Expired.")
            return
        }
        // The timer is cancelled so it does not go on to call onTokenExpired for a conversation in
        // this state.
        SessionTimer.cancel()
        broadcastConnectionState(ConversationState.STATE_CONVERSATION_SYNC_EXCEPTION)
    }

    /**
     * Synchronized on the service, like applyMessageAction, so two new messages cannot interleave
     * their size reads and list changes; the lock is reentrant, so the calls into
     * applyMessageAction from here do not block.
     */
    @Synchronized
    override fun onMessageReceived(newMsg: TwilioMessage?) {
        val size = messageList.size
        ConversationLog.d(logTag, "AgentConnectionService onReceivedNewMessage: previous size=$size")
        if (newMsg == null) {
            ConversationLog.d(logTag, "Illegal messages ,message can not be null.")
            return
        }
        // The unread count is fetched only while the floating icon is attached, and its callback
        // makes the badge visible.
        if (FloatingViewManager.getInstance().isAttached()) {
            TwilioConversationManager.getInstance().getUnreadMessagesCount { number -> onUnreadCountChanged(this, number) }
        }
        // a pending typing placeholder is replaced by the new message
        if (size > 0) {
            // Only a last item of the typing type qualifies; it is removed, with a delete
            // broadcast, before the new item is added.
            val typingId = getMessageIdAt(size - 1, MessageType.TYPING_MSG)
            if (!TextUtils.isEmpty(typingId)) {
                deleteAndNotify(ConversationState.STATE_RECEIVED_MSG_NEW_MSG, typingId!!)
            }
        }

        // Read again because removing the placeholder shrank the list. Example: 5 items with
        // typing last become 4, so localIndex is 3 and the new item gets index 4; an empty list
        // gives localIndex 0 and index 1.
        val currentSize = messageList.size
        val localIndex = if (currentSize > 0) (currentSize - 1).toLong() else 0L
        val attachedMedias = newMsg.attachedMedia
        val messageInfo = ConversationMessageFactory.createUser(newMsg.author, newMsg.author, "")
        val identity = TwilioConversationManager.getInstance().getIdentity()
        // A message counts as own only when the manager has an identity equal to the author; with
        // a null identity, every message is treated as incoming.
        val isOwnMessage = identity != null && identity == newMsg.author

        // Media messages leave this method early: their item is built in onMediaUrlReceived when
        // the URL callback runs, and the log lines below are not written for them.
        if (attachedMedias.size > 0) {
            val media = newMsg.attachedMedia[0]
            media.getTemporaryContentUrl { url ->
                onMediaUrlReceived(isOwnMessage, media, newMsg, messageInfo, localIndex, url)
            }
            return
        }

        if (isOwnMessage) {
            // The local pending item for an own text is looked up by the message body, not by sid.
            val messageItem = ConversationSDKProviderDelegate.takeLoadingMessage(newMsg.body, true, "onReceivedNewMessage")
            if (messageItem != null && !TextUtils.isEmpty(messageItem.messageId)) {
                // Keeps the pending item's timestamp as the index but takes the server sid, then
                // replaces the pending row found by its old id, so receivers get both ids.
                val realMessageItem = Message(messageItem.timestamp, newMsg.sid, messageInfo, newMsg.body)
                applyMessageAction(ACTION_UPDATE, ConversationState.STATE_RECEIVED_MSG_NEW_MSG, realMessageItem, messageItem.messageId)
                return
            }
            // No pending item matched, so the own message is appended like an incoming one, but
            // without the server creation date.
            val appended = Message(localIndex + 1L, newMsg.sid, messageInfo, newMsg.body)
            applyMessageAction(ACTION_APPEND, ConversationState.STATE_RECEIVED_MSG_NEW_MSG, appended)
        } else {
            val appended = Message(localIndex + 1L, newMsg.sid, messageInfo, newMsg.body, newMsg.dateCreatedAsDate)
            applyMessageAction(ACTION_APPEND, ConversationState.STATE_RECEIVED_MSG_NEW_MSG, appended)
        }
        ConversationLog.d(
            logTag,
            "receivedNewMessage: localIndex=${localIndex + 1L}|serverIndex=${newMsg.messageIndex}|" +
                    "${newMsg.participantSid}|${newMsg.author}|${newMsg.conversationSid}|${newMsg.subject}"
        )
        if (newMsg.participant != null) {
            ConversationLog.d(logTag, "receivedNewMessage: participantIdentity=${newMsg.participant?.identity}")
        }
    }

    override fun onTextMessageSent() {
        // Each sent text calls SessionTimer.start again with the configured inactivity interval.
        startTokenExpiryTimer()
    }

    override fun onMediaUploaded(messageSid: String?, userImageUrl: String?) {
        // The pending item is taken only to report which drawable was attached; the list is not
        // changed here.
        val message = ConversationSDKProviderDelegate.takeLoadingMessage(messageSid, false, "mediaOnSuccess")
        ChatEventReporter.reportAttachment(message?.drawableRes, true)
    }

    override fun onMediaUploadedWithFlag(messageSid: String?, userImageUrl: String?, fromNewMessage: Boolean) {
        // Takes the pending media item by sid; if none is pending, nothing happens.
        val taskMessage = ConversationSDKProviderDelegate.takeLoadingMessage(messageSid, false, "mediaMessageUploading")

        if (taskMessage != null) {
            // Same split as onTextMessageUploading: update in place for a new message, append
            // otherwise.
            if (fromNewMessage) {
                taskMessage.loadState = LoadState.UPLOADING
                applyMessageAction(
                    ACTION_UPDATE, ConversationState.STATE_CONVERSATION_MEDIA_UPLOADING, taskMessage, taskMessage.messageId
                )
            } else {
                applyMessageAction(ACTION_APPEND, ConversationState.STATE_CONVERSATION_MEDIA_UPLOADING, taskMessage)
            }
        }
    }

    override fun onMediaError(
        messageSid: String?, userImageUrl: String?,
        errInfo: ConversationError, errString: String?
    ) {
        // Slot 2 keeps the latest media error for getMediaError, whichever branch follows.
        errorSlots[2] = errInfo
        // Any other error marks the row as failed, replaces it in the list by its id with a
        // broadcast, and then reports the failed attachment.
        if (!isMediaErrorInfo(errInfo)) {
            val message = ConversationSDKProviderDelegate.takeLoadingMessage(messageSid, true, "mediaOnFailed")

            if (message != null) {
                message.loadState = LoadState.ERROR
                applyMessageAction(
                    ACTION_UPDATE, ConversationState.STATE_CONVERSATION_MEDIA_SENT_FAILED, message, message.messageId
                )
                ChatEventReporter.reportAttachment(message.drawableRes, false, errString)
            }
        } else {
            // rejected locally before upload
            val message = ConversationSDKProviderDelegate.takeLoadingMessage(messageSid, true, "mediaOnFailed")

            // The pending item is marked as failed and reported, but the list is not touched;
            // receivers get only the in-local state, with no message id.
            if (message != null) {
                message.loadState = LoadState.ERROR
                ChatEventReporter.reportAttachment(message.drawableRes, false, errString)
            }
            broadcastConnectionState(ConversationState.STATE_CONVERSATION_MEDIA_SENT_FAILED_IN_LOCAL)
        }
    }

    /**
     * Own media replaces the pending item found by file name, or is appended if none matches;
     * incoming media is always appended with its creation date. Images carry the temporary URL,
     * marked UPLOADING for own items and LOADING for others; other types carry an empty URL and no
     * state argument.
     */
    private fun onMediaUrlReceived(
        isOwnMessage: Boolean, mediaInfo: Media, message: TwilioMessage,
        messageInfo: ChatUser, localIndex: Long, url: String?
    ) {
        if (isOwnMessage) {
            val messageItem = ConversationSDKProviderDelegate.takeLoadingMessage(mediaInfo.filename, true, "onReceivedNewMessage")

            if (messageItem != null && !TextUtils.isEmpty(messageItem.messageId)) {
                val realMessageItem = Message(messageItem.timestamp, message.sid, messageInfo, message.body)

                val image = if (isImageMimeType(mediaInfo.contentType)) {
                    realMessageItem.withImage(Message.ImageInfo(url, 0), LoadState.UPLOADING)
                } else {
                    realMessageItem.withImage(Message.ImageInfo("", 0))
                }
                applyMessageAction(ACTION_UPDATE, ConversationState.STATE_RECEIVED_MSG_NEW_MSG, image, messageItem.messageId)
                return
            }
            val appended = Message(localIndex + 1L, message.sid, messageInfo, message.body)
            val image = if (isImageMimeType(mediaInfo.contentType)) {
                appended.withImage(Message.ImageInfo(url, 0), LoadState.UPLOADING)
            } else {
                appended.withImage(Message.ImageInfo("", 0))
            }
            applyMessageAction(ACTION_APPEND, ConversationState.STATE_RECEIVED_MSG_NEW_MSG, image)
        } else {
            val messageItem = Message(localIndex + 1L, message.sid, messageInfo, message.body, message.dateCreatedAsDate)
            val image = if (isImageMimeType(mediaInfo.contentType)) {
                messageItem.withImage(Message.ImageInfo(url, 0), LoadState.LOADING)
            } else {
                messageItem.withImage(Message.ImageInfo("", 0))
            }
            applyMessageAction(ACTION_APPEND, ConversationState.STATE_RECEIVED_MSG_NEW_MSG, image)
        }
    }

    override fun onAttachmentRemoved(messageSid: String?) {
        // A null sid is ignored; otherwise the matching item is deleted, and as with
        // onTextMessageRemoved no broadcast is sent.
        if (messageSid == null) return
        applyMessageAction(
            ACTION_DELETE, ConversationState.STATE_CONVERSATION_DELETED, targetMsgID = messageSid
        )
    }

    /**
     * Returns the id of the item at [position] if it has the given view type.
     */
    private fun getMessageIdAt(position: Int, type: MessageType): String? {
        // An out-of-range position gives null, including -1 from an empty list.
        if (messageList.size > position && position >= 0) {
            val item = messageList[position]
            if (type == item.messageType) {
                return item.messageId
            }
        }
        return null
    }

    /**
     * the core method of action handle
     *
     * @param action ACTION_APPEND adds [msgItem] at the end,
     * ACTION_DELETE removes the item with [targetMsgID],
     * ACTION_UPDATE replaces the last item with [targetMsgID]
     * @param trigger the refresh trigger key
     * @param msgItem content to handle with
     * @param targetMsgID delete or update target ID
     * @return true only when a delete removed an item
     */
    @Synchronized
    private fun applyMessageAction(
        action: String, trigger: ConversationState, msgItem: Message? = null,
        targetMsgID: String? = null
    ): Boolean {
        // An unknown action, or an append with a null item, changes nothing and returns false.
        when (action) {
            ACTION_UPDATE -> updateMessage(trigger, targetMsgID, msgItem)
            ACTION_DELETE -> return deleteMessage(targetMsgID)
            ACTION_APPEND -> if (msgItem != null) appendMessage(trigger, msgItem)
        }
        return false
    }

    private fun appendMessage(trigger: ConversationState, msgItem: Message) {
        // The item is added at the end, and the broadcast names the append action and the new
        // item's id.
        messageList.add(msgItem)
        broadcastWithTwoPairs(trigger, NEW_MSG_ACTION_KEY, ACTION_APPEND, CURRENT_MSG_ID_KEY, msgItem.messageId)
    }

    /**
     * Wraps the silent delete path and broadcasts only when an item was actually removed, so a
     * missing id produces no broadcast.
     */
    private fun deleteAndNotify(trigger: ConversationState, targetMsgID: String) {
        if (applyMessageAction(ACTION_DELETE, trigger, null, targetMsgID)) {
            broadcastWithTwoPairs(trigger, NEW_MSG_ACTION_KEY, ACTION_DELETE, LAST_MSG_ID_KEY, targetMsgID)
        }
    }

    /**
     * Returns true after replacing the entry at the position found by findMessageWithIndex and
     * broadcasting; a null item or an unmatched id changes nothing and sends nothing. The new item
     * may carry a different id from the one it replaces.
     */
    private fun updateMessage(trigger: ConversationState, targetMsgID: String?, msgItem: Message?): Boolean {
        if (msgItem == null) {
            return false
        }
        val target = findMessageWithIndex(targetMsgID)
        ConversationLog.d("updating: oldIndex=${target?.first}|oldId=$targetMsgID,newId=${msgItem.messageId}")
        if (target != null) {
            messageList[target.first] = msgItem
            broadcastWithThreePairs(
                trigger, NEW_MSG_ACTION_KEY, ACTION_UPDATE, LAST_MSG_ID_KEY, targetMsgID, CURRENT_MSG_ID_KEY, msgItem.messageId
            )
            return true
        }
        return false
    }

    override fun onBind(intent: Intent): IBinder? {
        // super.onBind is called so LifecycleService can dispatch its lifecycle events, but its
        // result is ignored in favour of the service's own binder.
        super.onBind(intent)
        ConversationLog.d(logTag, "AgentConnectionService onBind")
        return binder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        ConversationLog.d(logTag, "AgentConnectionService onBind")
        return super.onUnbind(intent)
    }

    override fun onCreate() {
        super.onCreate()

        // Inflated without a parent, because the floating view manager receives the root through
        // the factory below.
        if (binding == null) {
            binding = MinimizeFloatingViewBinding.inflate(LayoutInflater.from(this), null, false)
        }
        binding?.ivFloatingIcon?.let { icon ->
            RemoteImageHelper.loadRemoteImage(icon, this, RemoteImageHelper.getRemoteImagePair(R.drawable.conversation_ic_float))
        }
        // The theme value is applied once at creation; later theme changes are not observed here.
        binding?.setTheme(ConversationSDKProviderDelegate.getThemeLiveData().value)

        FloatingViewManager.getInstance().setViewFactory(object : ViewSupplier<View> {
            override fun create(): View? {
                return binding?.root
            }

            override fun attach(view: View) {
                showOn(view)
            }

            override fun detach(view: View) {
            }

            // Prefers the top activity's fragment manager and falls back to the delegate's; with
            // neither, no page is shown. Otherwise it hides the unread badge and dismisses the
            // floating icon, then opens the landing page with the shared binder bundle.
            private fun showOn(view: View?) {
                val activity = FloatingViewManager.getInstance().getTopActivity()
                val fragmentManager = activity?.supportFragmentManager ?: ConversationSDKProviderDelegate.getFragmentManager()
                if (fragmentManager != null) {
                    FloatingViewManager.getInstance().setChildVisibility(R.id.tv_unread_num, View.INVISIBLE)
                    FloatingViewManager.getInstance().dismiss()

                    PageFactory.createPage(PageFactory.PageType.CONVERSATION_LANDING_PAGE).showWithBundle(fragmentManager, binderBundle)
                }
            }
        })

        // Starts from an empty list before the observers can begin the connection chain.
        messageList.clear()
        observeChatState()
        ConversationLog.d(logTag, "AgentConnectionService onCreate")
    }

    override fun onDestroy() {
        // Pending history posts are dropped first, so none of them lands in the list after it is
        // cleared.
        handler.clearPending()
        isRunning = false
        messageList.clear()
        errorSlots.fill(null)
        tokenExpired = false
        binding = null
        ConversationSDKProviderDelegate.setActive(false)
        // The delegate's pending items are cleared and its state is reset to connecting, so a
        // later start begins a fresh session; the manager singleton is destroyed after the timer
        // and floating view are released.
        ConversationSDKProviderDelegate.getInstance().clearLoadingMessages()
        SessionTimer.cancel()
        ConversationSDKProviderDelegate.getInstance().setConversationState(ConversationState.STATE_CONNECTING_AGENT)
        FloatingViewManager.getInstance().release()
        TwilioConversationManager.destroy()
        ConversationLog.d(logTag, "AgentConnectionService onDestroy !")
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        ConversationLog.d(logTag, "AgentConnectionService onStartCommand,prepare to start,isRunning=$isRunning")
        // Repeated startService calls only log; the token request runs once until onDestroy resets
        // isRunning.
        if (!isRunning) {
            ConversationSDKProviderDelegate.getInstance().requestAccessToken()
            isRunning = true
        }
        // START_STICKY asks the system to recreate the service after it is killed; the new
        // instance starts with isRunning false and requests a token again.
        return START_STICKY
    }

    /**
     * Reads the current values with peek, leaving the one-time take to the observers, and returns
     * an empty string when no value is set.
     */
    private class ChatInfoProvider : ConversationAccess {

        override fun getConversationId(): String {
            return ConversationSDKProviderDelegate.getConversationIdLiveData().value?.peek() ?: ""
        }

        override fun getAccessToken(): String {
            return ConversationSDKProviderDelegate.getAccessTokenLiveData().value?.peek() ?: ""
        }
    }

    /**
     * Chains the connection: a fresh token triggers the conversation id request, and a fresh id
     * starts the manager with this service as its listeners and ChatInfoProvider as its source of
     * id and token. Both observers are bound to this service's lifecycle. An empty token or id
     * ends the chain through reportError with the delegate's matching error code.
     */
    private fun observeChatState() {

        ConversationSDKProviderDelegate.getAccessTokenLiveData().observe(this) { event ->
            val chatToken = event.take()
            // A null result from take is only logged, so an event already taken does not start the
            // chain twice.
            if (chatToken != null) {
                ConversationLog.d(logTag, "AgentConnectionService onChanged: getChatToken(...) success.")

                if (TextUtils.isEmpty(chatToken)) {
                    val tokenErrorCode = ConversationSDKProviderDelegate.getTokenErrorCode()
                    reportError(tokenErrorCode)
                } else {
                    ConversationSDKProviderDelegate.getInstance().requestConversationId()
                }
            } else {
                ConversationLog.d(logTag, "AgentConnectionService onChanged: getChatToken(...)  already handled.")
            }
        }

        val conversationIdLiveData = ConversationSDKProviderDelegate.getInstance().conversationIdLiveData
        conversationIdLiveData.observe(this) { event ->
            val conversationId = event.take()
            if (conversationId != null) {
                ConversationLog.d(logTag, "AgentConnectionService onChanged: getChatConversationId(...)  success.")

                if (TextUtils.isEmpty(conversationId)) {
                    val idErrorCode = ConversationSDKProviderDelegate.getIDErrorCode()
                    reportError(idErrorCode)
                } else {
                    // The state is set to connecting before the manager is initialized.
                    ConversationSDKProviderDelegate.getInstance().setConversationState(ConversationState.STATE_CONNECTING_AGENT)
                    TwilioConversationManager.getInstance().initialize(applicationContext, this, this, this, this,
                        ChatInfoProvider())
                }
            } else {
                ConversationLog.d(logTag, "AgentConnectionService onChanged: getChatConversationId(...)  already handled.")
            }
        }
    }

    /**
     * Reports a failed session start and broadcasts the init timeout state
     */
    private fun reportError(errCode: String) {
        ChatEventReporter.reportStartSession(false, errCode)
        broadcastConnectionState(ConversationState.STATE_CONVERSATION_INIT_TIMEOUT)
    }

    override fun onTokenExpired() {
        // Set first, so the deletion and exception callbacks that may follow stay silent.
        tokenExpired = true
        val taskSID: String = TwilioConversationManager.getInstance().getTaskSid()
        // The expired state is broadcast right away without waiting for endConversation, whose
        // result is only reported through handleStatusResponse.
        endConversation(taskSID, IGenericCallback { response -> handleStatusResponse(response) })
        broadcastConnectionState(ConversationState.STATE_CONVERSATION_TOKEN_EXPIRED)
    }

    private fun startTokenExpiryTimer() {
        // If no configs are available, no timer is started.
        val configs = ConversationSDKProviderDelegate.getConfigsLiveData()?.value?.peek()
        if (configs != null) {
            SessionTimer.start(false, configs.userInactiveInterval) { onTokenExpired() }
        }
    }

    private fun deleteActiveTask() {
        val taskId = TwilioConversationManager.getInstance().getTaskSid()
        ConversationLog.d(logTag, "ConversationDeleted taskId= $taskId")
        // With a task id, the conversation is ended and the outcome is reported as an agent end;
        // without one, only an agent-initiated end is reported.
        if (!taskId.isNullOrEmpty()) {
            endConversation(taskId, IGenericCallback { response -> handleSyncResponse(response) })
        } else {
            ChatEventReporter.reportAgentInitiatedEnd()
        }
    }

    /**
     * Ends the task through the delegate with the current conversation id, read with peek or empty
     * when none is set; the delegate's response is reduced to SUCCESS, or FAILED with its error
     * code, before the callback gets it.
     */
    fun endConversation(taskSid: String, callback: IGenericCallback<ConversationResponse>) {
        ConversationLog.d("endConversation will be triggered.")
        val conversationId = ConversationSDKProviderDelegate.getConversationIdLiveData().value?.peek() ?: ""
        ConversationSDKProviderDelegate.getInstance().endConversation(conversationId, taskSid) { response ->
            handleEndConversationResponse(callback, response)
        }
    }


    companion object controller {
        const val DEFAULT_FLAGS = 2
        /**
         * Extras keys read by receivers of BROADCAST_ACTION; CONNECTION_STATE_KEY holds a
         * ConversationState name, and BUNDLE_KEY holds the bundle with the binder and any id
         * strings.
         */
        const val BUNDLE_KEY = "keyAgentConnectionServiceBundle"
        const val BINDER_KEY = "KeyAgentConnectionServiceBinder"
        const val CONNECTION_STATE_KEY = "keyConnectionState"
        const val BROADCAST_ACTION = "intentActionConversationBroadcast"
        const val CURRENT_MSG_ID_KEY = "keyCurrentMsgId"
        const val NEW_MSG_ACTION_KEY = "keyNewMsgAction"
        const val LAST_MSG_ID_KEY = "keyLastMsgId"

        /**
         * Values sent under NEW_MSG_ACTION_KEY and accepted by applyMessageAction.
         */
        const val ACTION_APPEND = "append"
        const val ACTION_DELETE = "delete"
        const val ACTION_UPDATE = "update"

        private fun handleStatusResponse(response: ConversationResponse) {
            ChatEventReporter.reportSessionExpired(response.responseIsSuccessful, response.errorCode)
        }

        private fun handleSyncResponse(response: ConversationResponse) {
            ChatEventReporter.reportAgentEndSession(response.responseIsSuccessful, response.errorCode)
        }

        /**
         * A success is passed on as a fresh SUCCESS response carrying nothing else from the
         * delegate's response; a failure keeps only the error code.
         */
        private fun handleEndConversationResponse(callback: IGenericCallback<ConversationResponse>, response: ConversationResponse) {
            if (response.responseIsSuccessful) {
                ConversationLog.d("endConversation-success")
                callback.notifyChanged(ConversationResponse(ConversationResponse.SUCCESS))
            } else {
                ConversationLog.d("endConversation-fail")
                callback.notifyChanged(ConversationResponse(ConversationResponse.FAILED, response.errorCode))
            }
        }

        /**
         * The count is only logged; the badge is made visible whatever the value is.
         */
        private fun onUnreadCountChanged(service: AgentConnectionService, number: Long?) {
            ConversationLog.d(service.logTag, "number=$number")
            FloatingViewManager.getInstance().setChildVisibility(R.id.tv_unread_num, View.VISIBLE)
        }

        /**
         * Builds the history media item and posts it with arg1 set to the history size, so it
         * counts toward the completion check like a plain item. Images get the URL and LOADING;
         * other types get an empty URL.
         */
        private fun onMediaUrlReady(service: AgentConnectionService, mediaFile: Media, baseMessageMap: Message, index: Int, url: String?) {
            val newMsg = android.os.Message.obtain()
            val chatItem = if (service.isImageMimeType(mediaFile.contentType)) {
                baseMessageMap.withImage(Message.ImageInfo(url, 0), LoadState.LOADING)
            } else {
                baseMessageMap.withImage(Message.ImageInfo("", 0))
            }

            newMsg.arg1 = index
            newMsg.obj = chatItem
            service.handler.sendMessage(newMsg)
        }

        fun start(context: Context?) {
            // A null context does nothing; the application context is used both for the intent and
            // for the start call.
            val applicationContext = context?.applicationContext ?: return
            val startIntent = Intent(applicationContext, AgentConnectionService::class.java)
            // Any exception from startService, such as the platform refusing a background start,
            // is logged with its message and swallowed.
            try {
                applicationContext.startService(startIntent)
            } catch (e: Exception) {
                ConversationLog.e(e.message ?: "")
            }
        }

        fun stop(context: Context?) {
            // As with start, a null context is ignored, and exceptions from stopService are logged
            // and swallowed.
            val applicationContext = context?.applicationContext ?: return
            val stopIntent = Intent(applicationContext, AgentConnectionService::class.java)
            try {
                applicationContext.stopService(stopIntent)
            } catch (e: Exception) {
                ConversationLog.e(e.message ?: "")
            }
        }

    }

}
