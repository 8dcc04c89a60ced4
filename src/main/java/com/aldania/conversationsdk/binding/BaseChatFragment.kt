package com.aldania.conversationsdk.binding

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.CallSuper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate
import com.aldania.conversationsdk.basicbuilt.ConversationLog
import com.aldania.conversationsdk.chatevents.ChatEventReporter
import com.aldania.conversationsdk.chatuikit.messages.MessagesListAdapter
import com.aldania.conversationsdk.common.ConversationError
import com.aldania.conversationsdk.common.TwilioConversationManager
import com.aldania.conversationsdk.image2.UriPathResolver
import com.aldania.conversationsdk.media2.ImageCapture
import com.aldania.conversationsdk.model2.ChatMessageItem
import com.aldania.conversationsdk.factory.ConversationMessageFactory
import com.aldania.conversationsdk.ui.SessionTimer
import com.aldania.conversationsdk.ui2.ImageLoader
import com.aldania.conversationsdk.ui2.LoadState
import java.text.SimpleDateFormat
import java.util.Locale

abstract class BaseChatFragment : DialogFragment() {
    var photoPickerLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null
    var intentLauncher: ActivityResultLauncher<Intent>? = null
    protected val logTag = "TwilioConversation"
    private val defaultSource = 1
    private var cameraHelper: ImageCapture? = null

    var presenter: ImageLoader? = null
    var messageList: MessagesListAdapter<ChatMessageItem>? = null
    var sendId: String? = ""

    /**
     * Returns the camera helper, creating it on first use.
     */
    fun obtainCameraHelper(): ImageCapture? {
        if (cameraHelper == null) {
            // Checked again under the lock so two callers cannot each create a helper.
            // requireActivity() throws if the fragment is not attached.
            synchronized(this) { if (cameraHelper == null) cameraHelper = ImageCapture(requireActivity()) }
        }
        return cameraHelper
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity != null) activity?.actionBar?.setDisplayHomeAsUpEnabled(true)
        val bundle = arguments
        // Without arguments the id is "". With arguments but no SEND_ID_KEY entry, getString gives
        // null and the id becomes "0".
        sendId = (if (bundle == null) "" else bundle.getString(SEND_ID_KEY)) ?: "0"
        presenter = ImageLoaderImpl()
        registerLaunchers()
    }

    /**
     * Final, so subclasses clean up through releaseResources(), which runs before the view is torn
     * down.
     */
    final override fun onDestroyView() {
        releaseResources()
        super.onDestroyView()
    }

    /**
     * The launchers are unregistered here, not with the view: onCreate registered them and does
     * not run again when the view is recreated from the back stack.
     */
    override fun onDestroy() {
        if (null != photoPickerLauncher) photoPickerLauncher!!.unregister()
        if (null != intentLauncher) intentLauncher!!.unregister()
        super.onDestroy()
    }

    /**
     * Called when `typing` ended.
     *
     * @param typingMsgId the id of message.
     */
    fun endTyping(typingMsgId: String?) {
        if (typingMsgId == null) {
            ConversationLog.d(logTag, "onTypingEnded: Illegal error ,typingMsgId can not be null.")
            return
        }
        messageList?.deleteById(typingMsgId)
    }

    /**
     * Called when `typing` starting.
     *
     * @param message the message of typing
     */
    fun startTyping(message: ChatMessageItem?) {
        if (message == null) {
            ConversationLog.d(logTag, "onTypingEnded: Illegal typingMsg ,typingMsg can not be null.")
            return
        }
        // Typing indicators go to the start of the list; endTyping removes them again by id.
        messageList?.addToStart(message, false, ConversationSDKProviderDelegate.getHandler())
    }

    /**
     * Called when media message show failure.
     *
     * @param typingId the message id of typing.
     * @param message the message of typing.
     * @param error Error Object specified the error.
     */
    fun onMediaFailed(typingId: String?, message: ChatMessageItem?, error: ConversationError?) {
        ConversationLog.d(logTag, "mediaOnFailed")
        showMessageFailed(typingId, message, error)
    }

    /**
     * Called when message show failure.
     *
     * @param typingId the message id of typing.
     * @param message the message of typing.
     * @param error Error Object specified the error.
     */
    abstract fun showMessageFailed(typingId: String?, message: ChatMessageItem?, error: ConversationError?)

    /**
     * Called when send `Text` message.
     *
     * @param textMsg the content of message.
     */
    fun sendTextMessage(textMsg: String) {
        // The new id is the current list size. With 5 messages the id is 5 and its string "5";
        // with no list it is 0.
        val nextId = messageList?.getMessageCount() ?: 0
        // Read once so the user's id and name get the same value.
        val sendId = sendId
        val user = ConversationMessageFactory.createUser(sendId, sendId, "")
        startSendingMessage(ChatMessageItem(nextId.toLong(), nextId.toString(), user, textMsg))
    }

    /**
     * Called when ready to start send message.
     *
     * @param message message to be sent.
     */
    fun startSendingMessage(message: ChatMessageItem?) {
        if (message == null) {
            ConversationLog.d(logTag, "submitTextMsg param 'message' can not be null.")
            return
        }
        // Every send, retry and media submit restarts the session timer.
        SessionTimer.instance.reset()
        // Set before sending, so the result callback gets the message already in the uploading
        // state.
        message.loadState = LoadState.UPLOADING
        TwilioConversationManager.getInstance().sendTextMessage(message.body, message.messageId, false,
                { result -> ConversationSDKProviderDelegate.putLoadingMessage(result, message) })
    }

    /**
     * Formats a message as "sender: text (date)"; messages without text show "[attachment]".
     */
    fun createMessageFactory(): MessagesListAdapter.Formatter<ChatMessageItem> =
            MessagesListAdapter.Formatter { message ->
                val createdAt = SimpleDateFormat("MMM d, EEE 'at' h:mm a", Locale.getDefault())
                        .format(message.sentDate)
                // Only a null body shows "[attachment]". Media messages built in
                // onSubmitNewMediaMsg carry the body "image" and show that.
                val text = message.body ?: "[attachment]"
                String.format(Locale.getDefault(), "%s: %s (%s)", message.author.name, text, createdAt)
            }

    fun getLogTagValue(): String {
        return logTag
    }

    /**
     * Called CallBack status update on the UI.
     *
     * @param typingId message id of typing
     * @param message object of `ChatMessageItem`
     */
    fun onMessageUpdate(typingId: String?, message: ChatMessageItem?) {
        if (typingId == null) {
            ConversationLog.d(logTag, "onReceivedNewMessageUpdate: Illegal messages ,message can not be null.")
            return
        }
        // A detached fragment drops the update. The list is only touched on the UI thread.
        val activity = activity ?: return
        activity.runOnUiThread { messageList?.update(typingId, message) }
    }

    /**
     * Called CallBack uploading successfully.
     *
     * @param typingId message id of typing
     * @param newMessage object of `ChatMessageItem`
     */
    fun onMediaDeliverSuccess(typingId: String?, newMessage: ChatMessageItem?) {
        // Unlike onMessageUpdate, this touches the list on the calling thread.
        messageList?.update(typingId, newMessage)
    }

    /**
     * Send `Media` message.
     *
     * @param filePath path of file
     * @param msg object of `ChatMessageItem`
     */
    fun submitMediaMsg(filePath: String?, msg: ChatMessageItem?) {
        if (msg == null) {
            ConversationLog.d(logTag, "submitMediaMsg: param 'mediaMsg' can not be null.")
            return
        }
        SessionTimer.instance.reset()
        msg.loadState = LoadState.UPLOADING
        TwilioConversationManager.getInstance().sendMediaMessage(filePath, msg.messageId, false,
                { result -> ConversationSDKProviderDelegate.putLoadingMessage(result, msg) })
    }

    /**
     * Releases resources; called from [onDestroyView].
     */
    abstract fun releaseResources()

    /**
     * Retry to resend message , and we need to delete failed message before
     * we call rebuild it.
     *
     * @param failedMsg object of `ChatMessageItem`
     */
    fun retryMediaMsgButDeleteFirst(failedMsg: ChatMessageItem?) {
        if (failedMsg == null) {
            ConversationLog.d(logTag,
                    "onRetryMediaMsgButDeleteFirst: params of message can not be null.")
            return
        }
        // The old entry is removed before the same object is resubmitted. Resubmission goes
        // through submitMediaMsg, which passes false where onRetryMediaMessage passes true.
        TwilioConversationManager.getInstance().dispatchSendResult(failedMsg.messageId, false)
        messageList?.delete(failedMsg)
        submitMediaMsg(failedMsg.path, failedMsg)
    }

    /**
     * Called CallBack status add on the UI.
     *
     * @param message object of `ChatMessageItem`
     */
    fun onMessageAdd(message: ChatMessageItem?) {
        if (message == null) {
            ConversationLog.d(logTag,
                    "onReceivedNewMessageAddToEnd: Illegal messages ,message can not be null.")
            return
        }
        activity?.runOnUiThread {
            messageList?.addToStart(message, false, ConversationSDKProviderDelegate.getHandler())
        }
    }

    /**
     * Set text message content `ChatMessageItem`.
     *
     * @param typingId message id of typing
     * @param newTextMsg object of `ChatMessageItem`
     */
    fun updateTextMessageContent(typingId: String?, newTextMsg: ChatMessageItem?) {
        messageList?.update(typingId, newTextMsg)
    }

    /**
     * Set media message content `ChatMessageItem`.
     *
     * @param typingId message id of typing
     * @param newMediaMsg object of `ChatMessageItem`
     */
    fun updateMediaMessageContent(typingId: String?, newMediaMsg: ChatMessageItem?) {
        messageList?.update(typingId, newMediaMsg)
    }

    /**
     * Retry to resend media message.
     *
     * @param msg object of `ChatMessageItem`
     */
    fun onRetryMediaMessage(msg: ChatMessageItem?) {
        // A missing message or empty path is logged (a missing message shows as "null") and
        // nothing is sent.
        if (msg == null || TextUtils.isEmpty(msg.path)) {
            ConversationLog.d(logTag, StringBuilder("onRetryMediaMessage: filePath is [")
                    .append(msg?.path).append(']').toString())
            return
        }
        SessionTimer.instance.reset()
        msg.loadState = LoadState.UPLOADING
        TwilioConversationManager.getInstance().sendMediaMessage(msg.path, msg.messageId, true,
                { result -> ConversationSDKProviderDelegate.putLoadingMessage(result, msg) })
    }

    /**
     * Adds the message to the start of the list.
     *
     * @param message object of `ChatMessageItem`
     */
    fun refreshMessage(message: ChatMessageItem?) {
        messageList?.addToStart(message, false, ConversationSDKProviderDelegate.getHandler())
    }

    /**
     * Called when `Media` message was sent out already.
     *
     * @param newMsg message to be added to the list
     */
    fun onMediaDeliverSuccess(newMsg: ChatMessageItem?) {
        messageList?.addToStart(newMsg, false, ConversationSDKProviderDelegate.getHandler())
    }

    /**
     * Retry to resend `Text` message.
     *
     * @param msg object of `ChatMessageItem`
     */
    fun onRetryTextMessage(msg: ChatMessageItem?) {
        // Unlike the media retry, a null message or empty body returns without logging.
        if (msg == null || TextUtils.isEmpty(msg.body)) return
        SessionTimer.instance.reset()
        msg.loadState = LoadState.UPLOADING
        TwilioConversationManager.getInstance().sendTextMessage(msg.body, msg.messageId, true,
                { result -> ConversationSDKProviderDelegate.putLoadingMessage(result, msg) })
    }

    /**
     * Called when resend `Text` message but we need to delete the old one first.
     *
     * @param failedMsg object instance of `ChatMessageItem`.
     */
    fun onResendTxtMsgButDeleteFirst(failedMsg: ChatMessageItem) {
        // Same order as the media variant: dispatch the result, delete the old entry, then resend
        // the same object.
        TwilioConversationManager.getInstance().dispatchSendResult(failedMsg.messageId, true)
        messageList?.delete(failedMsg)
        startSendingMessage(failedMsg)
    }

    /**
     * Called CallBack status delete on the UI.
     *
     * @param typingID the message ID from `MessageContent`
     */
    fun onMessageDelete(typingID: String?) {
        if (typingID == null) {
            ConversationLog.d(logTag, "onReceivedNewMessageDelete: Illegal messages ,message can not be null.")
            return
        }
        activity?.runOnUiThread { messageList?.deleteById(typingID) }
    }

    /**
     * You can call this method to display the `Messages` in UI.
     *
     * @param messages messages to be added to the end of the list
     */
    @CallSuper
    open fun showMessages(messages: List<ChatMessageItem>?) {
        // Overrides must call super, or the history never reaches the list.
        messageList?.addToEnd(messages, false, ConversationSDKProviderDelegate.getHandler())
    }

    /**
     * Called when user picked an image successfully.
     *
     * @param path path of picture.
     * @param source where the picture comes from: `1` camera, `2` photo picker.
     */
    fun onSubmitNewMediaMsg(path: String?, source: Int) {
        if (path == null || TextUtils.isEmpty(path)) {
            ConversationLog.d(logTag, "onSubmitNewMediaMsg: filePath is [$path]")
            return
        }
        val nextId: Int = messageList?.getMessageCount() ?: 0
        val sendId = sendId
        val user = ConversationMessageFactory.createUser(sendId, sendId, "")
        // Source is 1 for the camera and 2 for the photo picker.
        val imageInfo = ChatMessageItem.ImageInfo(path, 0, source)
        val mediaMsg = ChatMessageItem(nextId.toLong(), nextId.toString(), user, "image")
        submitMediaMsg(path, mediaMsg.withImage(imageInfo, LoadState.UPLOADING))
    }

    /**
     * register LauncherForActivityResult for image picker and camera capture
     */
    fun registerLaunchers() {
        // registerForActivityResult must run before the fragment reaches STARTED, which is why
        // this is called from onCreate.
        photoPickerLauncher = registerForActivityResult(
                ActivityResultContracts.PickVisualMedia()) { uri -> onPhotoPicked(this, uri) }
        intentLauncher = registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()) { result -> onTakePhotoResult(this, result) }
    }

    open fun showDialog(fragmentManager: FragmentManager?) {
        // An explicit manager wins, then the host activity's. With neither, the method returns
        // without showing anything.
        val fm = fragmentManager ?: if (activity != null) activity!!.supportFragmentManager else return
        // Each private DialogFragment field is set in its own try, so one failed lookup or
        // assignment does not skip the other. Failures are only printed, and the transaction below
        // still runs.
        try {
            val showField = DialogFragment::class.java.getDeclaredField("mDismissed")
            showField.isAccessible = true
            showField.set(this, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val showField = DialogFragment::class.java
                .getDeclaredField("mShownByMe")
            showField.isAccessible = true
            showField[this] = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val ft = fm.beginTransaction()
        // Any fragment already under the logTag tag is removed in the same transaction, so at most
        // one stays attached under that tag.
        val prev = fm.findFragmentByTag(logTag)
        if (prev != null) {
            ft.remove(prev)
        }
        ft.add(this, logTag)
        // Unlike commit(), this does not throw after the host has saved its state, but such a
        // transaction can be lost on restore.
        ft.commitAllowingStateLoss()
    }

    companion object {
        const val SEND_ID_KEY: String = "send_id"
        
        /**
         * Called when user picked a photo from the photo picker (source `2`).
         *
         * @param imageUri uri of the picked image, or null if nothing was selected
         */
        private fun onPhotoPicked(fragment: BaseChatFragment, imageUri: Uri?) {
            val context = fragment.context
            // A null uri means nothing was picked. A null context means the fragment is detached,
            // and the pick is dropped.
            if (imageUri == null || context == null) {
                ConversationLog.d(fragment.logTag, "PhotoPicker SNo media selected: $imageUri")
                return
            }
            // The resolved path may be null or empty. onSubmitNewMediaMsg then logs it and sends
            // nothing.
            val path = UriPathResolver.resolveFilePath(context, imageUri)
            fragment.onSubmitNewMediaMsg(path, ChatEventReporter.ALBUM_SOURCE)
            ConversationLog.d(fragment.logTag, "PhotoPicker Selected URI: $imageUri")
        }

        /**
         * Called when user finish a take photo (source `1`).
         */
        private fun onTakePhotoResult(fragment: BaseChatFragment, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                // Reads the field, not obtainCameraHelper(), so a result arriving before any
                // helper was created is ignored.
                val cameraHelper = fragment.cameraHelper
                cameraHelper?.photoPath?.let {
                    ConversationLog.d(fragment.logTag, "TakePhoto  Path: $it")
                    // let is inline, so this return leaves onTakePhotoResult. An empty path is
                    // never submitted.
                    if (TextUtils.isEmpty(it)) return
                    fragment.onSubmitNewMediaMsg(fragment.cameraHelper!!.photoPath, ChatEventReporter.CAMERA_SOURCE)
                }
            }
        }
    }
}
