/*
 * Shows a chat conversation with an agent and keeps its list and text input in step with the agent
 * connection service. onCreate reads the SDK's conversation state. Failure states are reported to
 * the host and stop the service. Otherwise it starts the service, registers a local broadcast
 * receiver and registers the permission launchers. onCreateView builds the message list adapter,
 * the holder configs and the themed input box. Broadcasts carry a state string and a bundle
 * holding an AgentServiceBinder; the receiver uses the bundle's message ids to look up items on
 * the binder and passes them to the base class update methods. The host must be set through
 * setChatListListener before onCreate, because every host callback here is a safe call and events
 * sent before then are dropped.
 */
package com.aldania.conversationsdk.chat

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.aldania.conversationsdk.R
import com.aldania.conversationsdk.autogenerate.ChatConfigs
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate
import com.aldania.conversationsdk.basicbuilt.ConversationLog
import com.aldania.conversationsdk.binding.BaseChatFragment
import com.aldania.conversationsdk.callback.ItemSelectionListener
import com.aldania.conversationsdk.chatuikit.messages.MessageHolders
import com.aldania.conversationsdk.chatuikit.messages.MessageInput
import com.aldania.conversationsdk.chatuikit.messages.MessagesList
import com.aldania.conversationsdk.chatuikit.messages.MessagesListAdapter
import com.aldania.conversationsdk.common.ConversationError
import com.aldania.conversationsdk.common.TwilioConversationManager
import com.aldania.conversationsdk.binder.AgentServiceBinder
import com.aldania.conversationsdk.status.ConversationState
import com.aldania.conversationsdk.databinding.ActivityMessagesBinding
import com.aldania.conversationsdk.databinding.ConversationIncomingImageBinding
import com.aldania.conversationsdk.databinding.ConversationIncomingTextBinding
import com.aldania.conversationsdk.databinding.ConversationItemOutcomingTextMessageBinding
import com.aldania.conversationsdk.databinding.ConversationItemTypingMessageBinding
import com.aldania.conversationsdk.databinding.ConversationOutcomingImageBinding
import com.aldania.conversationsdk.databinding.DialogAttachmentBinding
import com.aldania.conversationsdk.databinding.MessageInputBinding
import com.aldania.conversationsdk.holders.CustomInComingImageViewHolder
import com.aldania.conversationsdk.holders.CustomOutComingImageViewHolder
import com.aldania.conversationsdk.holders.CustomOutComingMessageViewHolder
import com.aldania.conversationsdk.iface.IGenericCallback
import com.aldania.conversationsdk.media.ImagePreviewActivity
import com.aldania.conversationsdk.media2.CaptureConfig
import com.aldania.conversationsdk.model.ConversationResponse
import com.aldania.conversationsdk.model2.ChatMessageItem
import com.aldania.conversationsdk.state.MessageHolderPayload
import com.aldania.conversationsdk.queue.DialogUtils
import com.aldania.conversationsdk.service.AgentConnectionService
import com.aldania.conversationsdk.ui.ConversationDrawableStyler
import com.aldania.conversationsdk.ui.RemoteImageHelper
import com.aldania.conversationsdk.ui.DimensionConverter
import com.aldania.conversationsdk.ui.ChatSessionHelper
import com.aldania.conversationsdk.ui.appendDisabledDescription
import com.aldania.conversationsdk.ui.requestMultiplePermissionsLauncher
import com.aldania.conversationsdk.ui.requestPermissionLauncher
import com.aldania.conversationsdk.ui2.LoadState
import com.aldania.conversationsdk.ui2.MessageType
import com.aldania.conversationsdk.view.ConversationOverlayImageView
import com.twilio.conversations.CallbackListener

/**
 * Implements the six MessageInput callback interfaces, so the input widget reports submit,
 * attachment, typing, focus, counter colour and send button changes straight back to this
 * fragment. messageList, sendId, presenter, logTag and the launchers used below are not declared
 * in this class.
 */
class ChatListFragment : BaseChatFragment(), MessageInput.InputListener, MessageInput.AttachmentsListener,
    MessageInput.TypingListener, MessageInput.InputFocusListener, MessageInput.TextCountViewColorChangedListener,
    MessageInput.SendButtonStateChangedListener {
    /**
     * Asks for READ_EXTERNAL_STORAGE and is used only below Android 13. It stays null if onCreate
     * returned early for a failure state, and then the ?.launch call below does nothing.
     */
    private var storagePermissionLauncher: ActivityResultLauncher<String>? = null
    /**
     * Asks for the camera permission, plus WRITE_EXTERNAL_STORAGE up to Android P, before capture.
     * It is released in onDestroy.
     */
    private var multiplePermissionLauncher: ActivityResultLauncher<Array<String>>? = null
    /**
     * The list view from the layout. It is separate from messageList, the adapter created in
     * setMessageAdapter and attached to this view.
     */
    private var messagesList: MessagesList? = null
    /**
     * Assigned in onCreateView. The focus and keyboard handlers read it, so they must not run
     * before the view exists.
     */
    private lateinit var mBinding: ActivityMessagesBinding
    /**
     * The host's callbacks. Every use is a safe call, so events before setChatListListener are
     * ignored silently.
     */
    private var listener: ChatListListener? = null
    /**
     * Set in onCreate when the state is none of the cases listed there. onViewCreated consumes it
     * once to load the identity and the first history.
     */
    private var pendingStart = false
    /**
     * Only the latest popup is kept. Each showAttachmentMenu call replaces the reference, and
     * dismissal happens on release, on deletion and on token expiry.
     */
    private var attachmentPopup: PopupWindow? = null

    override fun releaseResources() {
        // Closes any open attachment popup when the base class releases its resources.
        attachmentPopup?.dismiss()
        ConversationLog.d(logTag, "Chat list Fragment is destroyed ")
    }

    override fun onDestroy() {
        // onCreate registered these, and it does not run again when the view is recreated from
        // the back stack, so they are released here rather than with the view.
        multiplePermissionLauncher?.unregister()
        // context can be null at this point, and then the receiver stays registered. If onCreate
        // returned early, the receiver was never registered; LocalBroadcastManager ignores
        // unregistering an unknown receiver.
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(stateReceiver)
        }
        super.onDestroy()
    }

    /**
     * Call this before the fragment reaches onCreate, so the state-driven notifications there
     * reach the host.
     */
    fun setChatListListener(parentListener: ChatListListener) {
        listener = parentListener
    }

    // region Fragment Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The state is checked only while the SDK is active. Otherwise creation goes straight to
        // starting the service.
        if (ConversationSDKProviderDelegate.isActive()) {
            ConversationLog.d(
                logTag,
                "Chat list Fragment onCreate:" + ConversationSDKProviderDelegate.getConversationState()
            )
            // Maps each state to whether the agent service should keep running. For example,
            // STATE_CONVERSATION_DELETED calls handleConversationDeleted and yields false, so the
            // service is stopped and onCreate returns.
            val runAgentService = when (ConversationSDKProviderDelegate.getConversationState()) {
                ConversationState.STATE_CONVERSATION_INIT_TIMEOUT -> {
                    notifyInitTimeout()
                    false
                }

                ConversationState.STATE_CONVERSATION_DELETED -> {
                    handleConversationDeleted()
                    false
                }

                ConversationState.STATE_CONVERSATION_SYNC_EXCEPTION -> {
                    notifySyncException()
                    false
                }

                ConversationState.STATE_CONVERSATION_RETRIEVING_FAILURE -> {
                    notifyRetrievingFailure()
                    false
                }

                // dismissAttachmentMenu also asks the host to show its leave message.
                ConversationState.STATE_CONVERSATION_TOKEN_EXPIRED -> {
                    dismissAttachmentMenu()
                    false
                }

                ConversationState.STATE_CONNECTING_AGENT -> {
                    listener?.showConnecting()
                    true
                }

                // messageList is still null here because the view does not exist yet.
                // resetConversation therefore only updates sendId, and setMessageAdapter later
                // passes that value to the new adapter.
                ConversationState.STATE_CONVERSATION_SYNC_SUCCESS -> {
                    resetConversation()
                    true
                }

                else -> {
                    // Loading is put off until onViewCreated, because showing history needs the
                    // adapter built in onCreateView.
                    pendingStart = true
                    true
                }
            }

            // The early return skips registering the receiver, starting the service and
            // registering the launchers. The camera and gallery requests then have no launcher to
            // run.
            if (!runAgentService) {
                AgentConnectionService.controller.stop(context)
                return
            }
        }
        ConversationLog.d(logTag, "ConversationChatListFragment create")

        // The receiver listens for this action string from now until onDestroy, including while
        // the view is destroyed.
        context?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(
                stateReceiver,
                IntentFilter("intentActionConversationBroadcast")
            )
        }
        AgentConnectionService.controller.start(context)
        // messageList is null at this point, so loadOlderMessages falls back to a count of 1 and
        // passes last read index 0 with a callback that does nothing.
        loadOlderMessages(CallbackListener<Long?> { })
        // The launchers are created once per fragment instance, here, and not once per view.
        registerPermissionLaunchers()
    }
    // endregion

    // region View Creation

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view returned by the superclass is ignored; the layout comes from this fragment's
        // own binding.
        super.onCreateView(inflater, container, savedInstanceState)
        mBinding = ActivityMessagesBinding.inflate(inflater, container, false)

        // Takes the current theme value once. The binding does not observe later theme changes.
        mBinding.theme = ConversationSDKProviderDelegate.getThemeLiveData().value

        messagesList = mBinding.messagesList
        // Passes the current sendId, which resetConversation may already have set in onCreate.
        // reloadMessages later updates the adapter through setSenderId.
        setMessageAdapter(sendId)

        // May be null. Each label below then falls back to a string resource.
        val themeStrings = ConversationSDKProviderDelegate.getInstance().themeLiveData.value?.strings

        mBinding.input.apply {
            // MessageInput calls this factory to build its inner view. Each call inflates a fresh
            // themed binding and sets the send and attachment icons.
            setInputViewFactory {
                val inputBinding = MessageInputBinding.inflate(inflater, it, false)
                inputBinding.theme = ConversationSDKProviderDelegate.getThemeLiveData().value
                val sendIcon = R.drawable.conversation_ic_send_arrow
                // The icon size pair is truncated to Int on each side before
                // DimensionConverter.toPx turns it into the icon's width and height.
                val sendIconSize = RemoteImageHelper.getIconSize(sendIcon)
                inputBinding.ivInputAvatar.contentDescription = themeStrings?.sendButtonLabel
                    ?: this@ChatListFragment.getString(R.string.conversation_accessibility_send)
                inputBinding.ivInputAvatar.setIcon(
                    sendIcon,
                    DimensionConverter.toPx(this@ChatListFragment.context, sendIconSize.first.toInt()),
                    DimensionConverter.toPx(this@ChatListFragment.context, sendIconSize.second.toInt())
                )
                val attachmentIcon = R.drawable.conversation_ic_attachment
                val attachmentIconSize = RemoteImageHelper.getIconSize(attachmentIcon)
                inputBinding.ivInputAttach.setIcon(
                    attachmentIcon,
                    DimensionConverter.toPx(this@ChatListFragment.context, attachmentIconSize.first.toInt()),
                    DimensionConverter.toPx(this@ChatListFragment.context, attachmentIconSize.second.toInt())
                )
                inputBinding.root
            }
            // Caps the input counter at MAX_TEXT_LENGTH, which is 280 characters.
            setTextCountLimit(MAX_TEXT_LENGTH)
            setInputListener(this@ChatListFragment)
            setTypingListener(this@ChatListFragment)
            setAttachmentsListener(this@ChatListFragment)
            setInputFocusListener(this@ChatListFragment)
            setTextCountViewColorChangedListener(this@ChatListFragment)
            setSendButtonStateChangedListener(this@ChatListFragment)
        }.apply {
            val sendIcon = button
            if (sendIcon != null) {
                val text = themeStrings?.inactiveButtonLabel ?: sendIcon.context
                    .getString(R.string.conversation_accessibility_inactive_btn_label)
                // The disabled description is the label, a comma and the class's simple name. For
                // example, a label "Inactive" becomes "Inactive,Button".
                sendIcon.appendDisabledDescription(text + "," + Button::class.java.simpleName)
            }
        }

        return mBinding.root
    }
    // endregion

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The flag is cleared first, so a view recreated later from the back stack does not reload
        // the first history a second time.
        if (pendingStart) {
            pendingStart = false
            reloadMessages()
            val agentServiceBinder =
                arguments?.getBinder("KeyAgentConnectionServiceBinder") as? AgentServiceBinder
            showMessages(agentServiceBinder?.allMessages)
        }
        setupKeyboardListener()
    }

    fun showAttachmentMenu(anchor: View) {
        // Inflated with no parent, because a PopupWindow hosts the view. The binding is cast to
        // the type generated for dialog_attachment_layout.
        val viewAttachmentBinding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(requireContext()),
            R.layout.dialog_attachment_layout,
            null,
            false
        ) as DialogAttachmentBinding
        viewAttachmentBinding.theme = ConversationSDKProviderDelegate.getThemeLiveData().value

        // The popup is 200sp wide, converted to pixels. Its height wraps the content.
        val popupWidth = DimensionConverter.convert(200f, TypedValue.COMPLEX_UNIT_SP).toInt()
        val popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT

        // The popup is not focusable, so the text input keeps focus. isOutsideTouchable, together
        // with the transparent background set below, lets a touch outside close it.
        attachmentPopup = PopupWindow(viewAttachmentBinding.root, popupWidth, popupHeight, false)
        attachmentPopup?.isOutsideTouchable = true

        // Each option dismisses the popup first and then starts its own permission request.
        viewAttachmentBinding.tvAttachmentTitle.setOnClickListener { onCameraClick(it) }
        viewAttachmentBinding.tvAttachmentMessage.setOnClickListener { onGalleryClick(it) }
        // Lines up the right edges of the popup and the anchor. For example, a 48px anchor and a
        // 525px popup give -477, so the popup extends to the left.
        val xOffset = anchor.width - popupWidth

        val contentView = viewAttachmentBinding.root
        // An unspecified measure yields the popup's natural height before it is shown. The y
        // offset needs that height.
        contentView.measure(    // Measure the height before showing
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val dyOffset = mBinding.input.rootLayout?.paddingTop
        // showAsDropDown starts below the anchor, so this lifts the popup above it. For example,
        // height 300 and anchor 100 give -396, which places the popup's bottom 4px below the
        // anchor's top edge.
        val yOffset = -(contentView.measuredHeight + anchor.height - 4)

        attachmentPopup?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The 3 unit elevation is converted with DimensionConverter.toPxFloat.
        attachmentPopup?.elevation = DimensionConverter.toPxFloat(requireContext(), 3f)
        attachmentPopup?.showAsDropDown(anchor, xOffset, yOffset)
    }

    private fun onCameraClick(view: View) {
        attachmentPopup?.dismiss()
        val permissions = arrayListOf(Manifest.permission.CAMERA)
        val sdkVersion = Build.VERSION.SDK_INT
        // On API 28 and lower both CAMERA and WRITE_EXTERNAL_STORAGE are requested. From API 29
        // only CAMERA is requested.
        if (sdkVersion <= Build.VERSION_CODES.P) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        // Once permission is granted, configureAttachmentProvider sets up and opens the camera.
        multiplePermissionLauncher?.launch(permissions.toTypedArray())
    }

    private fun onGalleryClick(view: View) {
        attachmentPopup?.dismiss()
        // Since Android 13 the photo picker needs no storage permission
        val permission = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_EXTERNAL_STORAGE
        } else {
            null
        }
        // permission is null from API 33, so the picker opens at once without a request.
        if (permission.isNullOrEmpty()) {
            openMediaPicker()
        } else {
            // The result goes to the storage launcher set up in registerPermissionLaunchers.
            storagePermissionLauncher?.launch(permission)
        }
    }

    /**
     * In each helper, the first lambda opens the picker or the camera, and the second shows the
     * error dialog. onComplete on that lambda's receiver runs only if the dialog's positive button
     * is pressed.
     */
    private fun registerPermissionLaunchers() {
        storagePermissionLauncher = requestPermissionLauncher(
            { openMediaPicker() },
            {
                // true selects the endedAgentName text for the dialog.
                showErrorDialog(true) {
                    this@requestPermissionLauncher.onComplete()
                }
            }
        )
        multiplePermissionLauncher = requestMultiplePermissionsLauncher(
            { configureAttachmentProvider() },
            { _ ->
                showErrorDialog(true) {
                    this@requestMultiplePermissionsLauncher.onComplete()
                }
            }
        )
    }

    /**
     * Builds the capture authority from the app package name plus
     * ChatConfigs.fileProviderAuthoritiesSuffix. The config is set before launchCamera, and the
     * result is delivered to intentLauncher.
     */
    fun configureAttachmentProvider() {
        val captureConfig = CaptureConfig(
            false,
            "${ConversationSDKProviderDelegate.getAppContext()?.packageName}${ChatConfigs.fileProviderAuthoritiesSuffix}",
            "chatProvider"
        )
        obtainCameraHelper()?.setConfig(captureConfig)
        obtainCameraHelper()?.launchCamera(context, intentLauncher)
    }

    /**
     * Only the positive button runs the action. The negative button, and a null action, do
     * nothing.
     */
    private fun onDialogResult(action: (() -> Unit)?, dialog: View, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE && action != null) {
            action()
        }
    }

    override fun getErrorColor(): Int = ContextCompat.getColor(requireContext(), R.color.conversation_error)

    /**
     * Swaps the input background whenever the text field gains or loses focus.
     */
    override fun onInputFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            applyFocusedBackground()
        } else {
            applyNormalBackground()
        }
    }

    private fun applyFocusedBackground() {
        val theme = ConversationSDKProviderDelegate.getThemeLiveData().value

        // Replaces the background and then styles the resulting drawable. If the resource does not
        // inflate to a LayerDrawable, the styling is skipped. A missing theme dimension counts as
        // 0.0.
        mBinding.input.rootLayout?.setBackgroundResource(R.drawable.conversation_input_field_focused_bg)
        (mBinding.input.rootLayout.background as? LayerDrawable)?.let { layer ->
            ConversationDrawableStyler.applyInputStyle(
                requireContext(),
                layer,
                theme?.dimens?.spacingLarge ?: 0.0,
                theme?.dimens?.textSize ?: 0.0
            )
        }
    }

    private fun applyNormalBackground() {
        val theme = ConversationSDKProviderDelegate.getThemeLiveData().value

        mBinding.input.rootLayout?.setBackgroundResource(R.drawable.shape_r16_grey_input_bg)
        // A plain cast. The resource must stay a shape drawable so that it inflates to a
        // GradientDrawable.
        val drawable = mBinding.input.rootLayout.background as GradientDrawable
        ConversationDrawableStyler.applyOutlineStyle(
            drawable,
            theme?.dimens?.spacingLarge ?: 0.0
        )
    }

    /**
     * Only ConversationOverlayImageView responds; any other view passed in is left unchanged.
     */
    override fun setOverlayEnabled(view: View, enabled: Boolean) {
        if (view is ConversationOverlayImageView) {
            view.setEnable(enabled)
        }
    }

    /**
     * clearConversation picks endedAgentName, and false picks leftAgentName; a missing name
     * becomes "". That name fills the title and message formats; for example, "%s left" with
     * "Agent" gives "Agent left". Nothing is shown if no listener is set, because the dialog is
     * placed in the host's headerContainer.
     */
    fun showErrorDialog(clearConversation: Boolean, action: (() -> Unit)? = null) {
        val theme = ConversationSDKProviderDelegate.getThemeLiveData().value
        val themeStrings = theme?.strings

        val agentName = if (clearConversation) themeStrings?.endedAgentName ?: "" else themeStrings?.leftAgentName ?: ""

        listener?.let {
            DialogUtils.showDialog(
                it.headerContainer,
                DialogUtils.DialogBuilder().apply {
                    iconRes = R.drawable.conversation_ic_alert_error
                    title = themeStrings?.dialogTitleFormat?.let { format -> String.format(format, agentName) } ?: ""
                    message = themeStrings?.dialogMessageFormat?.let { format -> String.format(format, agentName) }
                        ?: ""
                    positiveText = themeStrings?.dialogPositiveText ?: ""
                    negativeText = themeStrings?.dialogNegativeText ?: ""

                    // Tints the alert icon with the theme's error colour when a theme is present.
                    ConversationSDKProviderDelegate.getInstance().themeLiveData.value?.let { currentTheme ->
                        iconTint = currentTheme.getColor(currentTheme.colors.error)
                    }
                },
                false
            ) { view, which -> onDialogResult(action, view, which) }
        }
    }

    override fun onConversationReady() {
    }

    /**
     * Callbacks the host provides. headerContainer is the parent for every dialog this fragment
     * shows.
     */
    interface ChatListListener {
        fun setBackPressEnabled(flag: Boolean?)
        fun closeConversation()
        fun showConnecting()
        fun endConversation(taskId: String, result: IGenericCallback<ConversationResponse>)
        val headerContainer: ViewGroup?
        fun showDisconnectError()
        fun showLeaveMessage()
        fun onChatReady()
    }

    /**
     * newInstance stores the arguments bundle. onViewCreated reads the binder from it under
     * "KeyAgentConnectionServiceBinder".
     */
    companion object Factory {
        const val MAX_TEXT_LENGTH = 280
        fun newInstance(arguments: Bundle?): ChatListFragment {
            return ChatListFragment().apply { this.arguments = arguments }
        }
    }

    override fun getTextColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.conversation_hoOpPageDescriptionText)
    }

    /**
     * The three media errors show a dialog and leave the item as it is. Any other error, including
     * null, marks the item LoadState.ERROR and updates it by id.
     */
    override fun showMessageFailed(
        messageId: String?,
        item: ChatMessageItem?,
        error: ConversationError?
    ) {
        // Handle specific media errors
        if (error == ConversationError.TooManyAttachments || error == ConversationError.MediaSizeTooLarge || error == ConversationError.MediaTypeError) {
            showMediaError(error)
        } else {
            item?.loadState = LoadState.ERROR
            messageList?.update(messageId, item)
        }
    }

    private fun showMediaError(error: ConversationError?) {
        val theme = ConversationSDKProviderDelegate.getThemeLiveData().value
        val themeStrings = theme?.strings

        // MediaSizeTooLarge has no title of its own and uses defaultErrorTitle. A missing string
        // becomes "".
        val title = when (error) {
            ConversationError.TooManyAttachments -> themeStrings?.tooManyAttachmentsTitle
            ConversationError.MediaTypeError -> themeStrings?.mediaTypeErrorTitle
            else -> themeStrings?.defaultErrorTitle
        } ?: ""

        // Any error other than the two named ones gets the size message. Its format is filled with
        // TwilioConversationManager.MAX_MEDIA_SIZE_MB.
        val message = when (error) {
            ConversationError.TooManyAttachments -> themeStrings?.tooManyAttachmentsMessage ?: ""
            ConversationError.MediaTypeError -> themeStrings?.mediaTypeErrorMessage ?: ""
            else -> themeStrings?.mediaSizeMessageFormat?.let {
                String.format(it, TwilioConversationManager.MAX_MEDIA_SIZE_MB)
            } ?: ""
        }

        // The dialog has only a negative button and no result handler, so it only informs the
        // user.
        DialogUtils.showDialog(
            listener?.headerContainer,
            DialogUtils.DialogBuilder().apply {
                iconRes = R.drawable.conversation_ic_alert_error
                this.title = title
                this.message = message

                negativeText = themeStrings?.errorNegativeText ?: ""
                ConversationSDKProviderDelegate.getInstance().themeLiveData.value?.let { currentTheme ->
                    iconTint = currentTheme.getColor(currentTheme.colors.error)
                }
            },
            false,
            null
        )
    }

    /**
     * Registers the incoming image, incoming text and typing layouts first, then the outgoing
     * image and outgoing text configs, all on one MessageHolders.
     */
    fun createMessageHolders(): MessageHolders {
        val inflater = LayoutInflater.from(requireContext())
        val holders = MessageHolders()
        createAllHolders(inflater, holders)
        createOutgoingImageHolders(inflater, holders)
        createOutgoingTextHolders(inflater, holders)
        return holders
    }

    /**
     * Adds the incoming text and typing layouts after createIncomingHolders has set up the
     * incoming image config.
     */
    fun createAllHolders(inflater: LayoutInflater, holders: MessageHolders) {
        createIncomingHolders(inflater, holders)
        holders.setIncomingTextLayout {
            val itemBinding = ConversationIncomingTextBinding.inflate(inflater, it, false)
            itemBinding.theme = ConversationSDKProviderDelegate.getThemeLiveData().value
            itemBinding.root
        }
        holders.setTypingLayout {
            val itemBinding = ConversationItemTypingMessageBinding.inflate(inflater, it, false)
            itemBinding.theme = ConversationSDKProviderDelegate.getThemeLiveData().value
            itemBinding.root
        }
    }

    /**
     * The payload's selection listener handles taps on outgoing images. An item whose path starts
     * with "http" is only marked LOADING. An item at the last position is retried in place. Any
     * other item is deleted and sent again as a new message.
     */
    fun createOutgoingImageHolders(inflater: LayoutInflater, holders: MessageHolders) {
        val holderPayload = MessageHolderPayload()
        holderPayload.selectionListener = object : ItemSelectionListener {
            override fun onItemSelected(item: ChatMessageItem?) {
                if (MessageType.IMAGE == item?.messageType) {
                    if (item.path?.startsWith("http") == true) {
                        item.loadState = LoadState.LOADING
                        messageList?.update(item)
                        return
                    }
                    // For example, 5 messages give previousIndex 4, and only an item whose
                    // positionOf is 4 is retried in place. With no adapter, targetIndex is null,
                    // so the delete-and-resend path runs.
                    val previousIndex = (messageList?.getMessageCount() ?: 1) - 1
                    val targetIndex = messageList?.positionOf(item.messageId)
                    if (targetIndex != null && previousIndex == targetIndex) {
                        onRetryMediaMessage(item)
                        return
                    }
                    ConversationLog.d(
                        logTag,
                        "start to delete first then add a new msg."
                    )
                    retryMediaMsgButDeleteFirst(item)
                }
            }

            // Reports the send result as false to the manager and then removes the item from the
            // list.
            override fun onItemDeselected(item: ChatMessageItem?) {
                if (item != null) {
                    TwilioConversationManager.getInstance()
                        .dispatchSendResult(item.messageId, false)
                    messageList?.delete(item)
                }
            }
        }
        holders.setOutcomingImageConfig(
            CustomOutComingImageViewHolder::class.java,
            {
                val itemBinding = ConversationOutcomingImageBinding.inflate(inflater, it, false)
                itemBinding.theme = ConversationSDKProviderDelegate.getThemeLiveData().value
                itemBinding.root
            },
            holderPayload
        )
    }

    /**
     * Same flow as the image holder for TEXT items. The last message is retried in place; any
     * other message goes through trySendMessage, which deletes it and sends it again.
     */
    fun createOutgoingTextHolders(inflater: LayoutInflater, holders: MessageHolders) {
        val holderPayload = MessageHolderPayload()
        holderPayload.selectionListener = object : ItemSelectionListener {
            override fun onItemSelected(item: ChatMessageItem?) {
                if (MessageType.TEXT == item?.messageType) {
                    val previousIndex = (messageList?.getMessageCount() ?: 1) - 1
                    val targetIndex = messageList?.positionOf(item.messageId)
                    if (targetIndex != null && previousIndex == targetIndex) {
                        onRetryTextMessage(item)
                        return
                    }
                    trySendMessage(item)
                }
            }

            // The text variant reports true to dispatchSendResult before removing the item.
            override fun onItemDeselected(item: ChatMessageItem?) {
                if (item != null) {
                    TwilioConversationManager.getInstance()
                        .dispatchSendResult(item.messageId, true)
                    messageList?.delete(item)
                }
            }
        }
        holders.setOutcomingTextConfig(
            CustomOutComingMessageViewHolder::class.java,
            {
                val itemBinding = ConversationItemOutcomingTextMessageBinding.inflate(inflater, it, false)
                itemBinding.theme = ConversationSDKProviderDelegate.getThemeLiveData().value
                itemBinding.root
            },
            holderPayload
        )
    }

    /**
     * Registers only the two outgoing configs, without the incoming ones.
     */
    fun createHolders(inflater: LayoutInflater, holders: MessageHolders) {
        createOutgoingImageHolders(inflater, holders)
        createOutgoingTextHolders(inflater, holders)
    }

    /**
     * Selecting an incoming image marks it LOADING and refreshes it. Deselecting removes it from
     * the list.
     */
    fun createIncomingHolders(inflater: LayoutInflater, holders: MessageHolders) {
        val holderPayload = MessageHolderPayload()
        holderPayload.selectionListener = object : ItemSelectionListener {
            override fun onItemSelected(item: ChatMessageItem?) {
                item?.loadState = LoadState.LOADING
                messageList?.update(item)
            }

            override fun onItemDeselected(item: ChatMessageItem?) {
                if (item != null) {
                    messageList?.delete(item)
                }
            }
        }
        holders.setIncomingImageConfig(
            CustomInComingImageViewHolder::class.java,
            {
                val itemBinding = ConversationIncomingImageBinding.inflate(inflater, it, false)
                itemBinding.theme = ConversationSDKProviderDelegate.getThemeLiveData().value
                itemBinding.root
            },
            holderPayload
        )
    }

    /**
     * Returns false without sending when the item is null or its text is empty. Otherwise it
     * deletes the item and sends it again, then returns true.
     */
    fun trySendMessage(item: ChatMessageItem?): Boolean {
        if (item == null) {
            ConversationLog.d(logTag, "ChatListFragment Exception: params of message can not be null.")
            return false
        }
        if (TextUtils.isEmpty(item.text)) {
            return false
        }
        onResendTxtMsgButDeleteFirst(item)
        return true
    }

    /**
     * A new adapter is built for every view, with fresh holders. The click listener is attached
     * before the adapter goes on the list.
     */
    private fun setMessageAdapter(messageText: String?) {
        messageList = MessagesListAdapter(messageText, createMessageHolders(), presenter)
        setupMessageClickListener()
        messagesList?.setAdapter(messageList)
    }

    private fun setupMessageClickListener() {
        messageList?.setOnMessageViewClickListener { _, message ->
            if (message.messageType == MessageType.IMAGE && message.loadState == LoadState.NORMAL) {
                ConversationLog.d(
                    "ImageClick",
                    "message.imageUrl : " + message.path
                )
                val intent = Intent(activity, ImagePreviewActivity::class.java)
                // ImagePreviewActivity receives the message path under the "preview_Item" extra.
                intent.putExtra("preview_Item", message.path)
                startActivity(intent)
            }
        }
    }

    private fun setupKeyboardListener() {
        // Sets the unfocused background first, because no focus event has fired yet for this view.
        applyNormalBackground()
        ChatSessionHelper.observeKeyboardVisibility(this, true, false) { isShowing ->
            messageList?.scrollToBottom(false, ConversationSDKProviderDelegate.getHandler())
            if (!isShowing) {
                mBinding.input.inputEditText.clearFocus()
            }
        }
    }

    /**
     * Returns false for null or empty input, which rejects the submit. Otherwise it sends the text
     * and returns true.
     */
    override fun onSubmit(input: CharSequence?): Boolean {
        if (TextUtils.isEmpty(input)) return false
        sendTextMessage(input.toString())
        return true
    }

    override fun onAddAttachment(anchor: View) {
        showAttachmentMenu(anchor)
    }

    /**
     * The state string comes from "keyConnectionState", and its payload from the bundle under
     * "keyAgentConnectionServiceBundle". Unknown states, and a missing state, are ignored.
     */
    private val stateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val state = intent.getStringExtra("keyConnectionState")
            ConversationLog.d("ChatListFragment onReceive => state : $state")
            if (state != null) {
                when (state) {
                    "STATE_CONVERSATION_TOKEN_EXPIRED" -> dismissAttachmentMenu()

                    "STATE_RECEIVED_MSG_HISTORIES" -> {
                        val bundle = intent.getBundleExtra("keyAgentConnectionServiceBundle")
                        val agentServiceBinder =
                            bundle?.getBinder("KeyAgentConnectionServiceBinder") as? AgentServiceBinder
                        // Shows the binder's full message list. A missing bundle or binder passes
                        // null.
                        showMessages(agentServiceBinder?.allMessages)
                    }

                    "STATE_CONVERSATION_SYNC_SUCCESS" -> {
                        resetConversation()
                    }

                    "STATE_CONVERSATION_SYNC_EXCEPTION" ->
                        notifySyncException()

                    "STATE_CONVERSATION_TEXT_SENT_FAILED" -> {
                        val bundle = intent.getBundleExtra("keyAgentConnectionServiceBundle")
                        // The previous message id, together with the item looked up from the
                        // current id, updates a text message whose send failed.
                        val endMsgId = bundle?.getString("keyLastMsgId")
                        val messageItem = extractMessage(bundle)

                        updateTextMessageContent(endMsgId, messageItem)
                    }

                    "STATE_CONVERSATION_MEDIA_UPLOADING" -> {
                        val keyNewMsgAction = intent.getBundleExtra("keyAgentConnectionServiceBundle")
                            ?.getString("keyNewMsgAction")
                        // "append" adds the item through refreshMessage, and "update" replaces the
                        // entry with the previous id. Any other action does nothing.
                        if ("append" == keyNewMsgAction) {
                            val message = extractMessage(intent.getBundleExtra("keyAgentConnectionServiceBundle"))
                            refreshMessage(message)
                        } else if ("update" == keyNewMsgAction) {
                            val bundle = intent.getBundleExtra("keyAgentConnectionServiceBundle")
                            val prevMsgId = bundle?.getString("keyLastMsgId")
                            val messageItem = extractMessage(bundle)

                            updateMediaMessageContent(prevMsgId, messageItem)
                        }
                    }

                    "STATE_CONVERSATION_MEDIA_SENT_FAILED" -> {
                        val bundle = intent.getBundleExtra("keyAgentConnectionServiceBundle")
                        val agentServiceBinder =
                            bundle?.getBinder("KeyAgentConnectionServiceBinder") as? AgentServiceBinder
                        val endMsgId = bundle?.getString("keyLastMsgId")
                        val messageItem = extractMessage(bundle)
                        // The error comes from the binder. It is null when the bundle or the
                        // binder is missing.
                        val error = agentServiceBinder?.getMediaError(2)
                        onMediaFailed(endMsgId, messageItem, error)
                    }

                    "STATE_RECEIVED_MSG_NEW_MSG" -> {
                        val bundle = intent.getBundleExtra("keyAgentConnectionServiceBundle")
                        val deliverState = bundle?.getString("keyNewMsgAction")
                        // A non-null action implies the bundle was present. An unknown action does
                        // nothing.
                        if (deliverState != null) {
                            when (deliverState) {
                                "append" -> {
                                    val messageItem = extractMessage(bundle)
                                    // extractMessage returns null when the bundle has no current
                                    // id. onMessageAdd then receives null.
                                    onMessageAdd(messageItem)
                                }
                                "delete" -> {
                                    val msgId = bundle?.getString("keyLastMsgId")
                                    onMessageDelete(msgId)
                                }
                                "update" -> {
                                    val prevMsgId = bundle?.getString("keyLastMsgId")
                                    val messageItem = extractMessage(bundle)
                                    onMessageUpdate(prevMsgId, messageItem)
                                }
                            }
                        }
                    }

                    "STATE_CONVERSATION_RETRIEVING_FAILURE" ->
                        notifyRetrievingFailure()

                    "STATE_CONVERSATION_TEXT_SENT_UPLOADING" -> {
                        val deliverState = intent.getBundleExtra("keyAgentConnectionServiceBundle")
                            ?.getString("keyNewMsgAction")
                        // Unlike the media case, an appended text goes through onMessageAdd.
                        if (deliverState == "append") {
                            val message = extractMessage(intent.getBundleExtra("keyAgentConnectionServiceBundle"))
                            onMessageAdd(message)
                        } else if (deliverState == "update") {
                            val bundle = intent.getBundleExtra("keyAgentConnectionServiceBundle")
                            val prevMsgId = bundle?.getString("keyLastMsgId")
                            val messageItem = extractMessage(bundle)

                            updateTextMessageContent(prevMsgId, messageItem)
                        }
                    }

                    "STATE_CONVERSATION_INIT_TIMEOUT" ->
                        notifyInitTimeout()

                    "STATE_CONVERSATION_MEDIA_SENT_FAILED_IN_LOCAL" -> {
                        val bundle = intent.getBundleExtra("keyAgentConnectionServiceBundle")
                        val agentServiceBinder =
                            bundle?.getBinder("KeyAgentConnectionServiceBinder") as? AgentServiceBinder
                        val error = agentServiceBinder?.getMediaError(2)
                        // A local media failure has no message id or item, so only the error is
                        // passed on.
                        onMediaFailed(null, null, error)
                    }

                    "STATE_RECEIVED_MSG_AGENT_TYPING" -> {
                        val bundle = intent.getBundleExtra("keyAgentConnectionServiceBundle")
                        val messageItem = extractMessage(bundle)
                        // The typing indicator is started with the item from the current id and
                        // ended with the id from "keyLastMsgId".
                        startTyping(messageItem)
                    }

                    "STATE_CONVERSATION_DELETED" -> {
                        handleConversationDeleted()
                    }

                    "STATE_RECEIVED_MSG_AGENT_END_TYPING" -> {
                        val bundle = intent.getBundleExtra("keyAgentConnectionServiceBundle")
                        val endMsgId = bundle?.getString("keyLastMsgId")
                        endTyping(endMsgId)
                    }
                }
            }
        }
    }

    /**
     * Returns null when the id is null or empty, or when the binder is missing. Otherwise it
     * returns the message part of the binder's index and message pair.
     */
    fun extractMessage(bundle: Bundle?): ChatMessageItem? {
        val currentMsgId = bundle?.getString("keyCurrentMsgId")
        if (!TextUtils.isEmpty(currentMsgId)) {
            val agentServiceBinder =
                bundle?.getBinder("KeyAgentConnectionServiceBinder") as? AgentServiceBinder
            return agentServiceBinder?.findMessageWithIndex(currentMsgId!!)?.second
        }
        return null
    }

    /**
     * Sync exceptions, retrieval failures and init timeouts all ask the host to show the same
     * disconnect error.
     */
    private fun notifySyncException() {
        listener?.showDisconnectError()
    }

    private fun notifyRetrievingFailure() {
        listener?.showDisconnectError()
    }

    /**
     * Updates the sender identity first, then asks the manager to load messages again.
     */
    private fun resetConversation() {
        reloadMessages()
        TwilioConversationManager.getInstance().loadMessages()
    }

    private fun handleConversationDeleted() {
        attachmentPopup?.dismiss()

        // The host's back press is disabled only while the fragment is still added and attached.
        val isActivityEnable = isAdded && !isDetached
        ConversationLog.d(logTag, "onConversationDeleted isActivityEnable: $isActivityEnable")
        if (isActivityEnable) {
            listener?.setBackPressEnabled(false)
        }
    }

    /**
     * Besides closing the popup, this also asks the host to show its leave message on token
     * expiry.
     */
    private fun dismissAttachmentMenu() {
        attachmentPopup?.dismiss()
        listener?.showLeaveMessage()
    }

    private fun notifyInitTimeout() {
        listener?.showDisconnectError()
    }

    /**
     * The host is told the chat is ready after every call, including the one with null history
     * from onViewCreated.
     */
    override fun showMessages(history: List<ChatMessageItem>?) {
        super.showMessages(history)
        listener?.onChatReady()
    }

    private fun reloadMessages() {
        // sendId and the adapter's sender id both take the manager's current identity. Before
        // onCreateView, only sendId changes.
        sendId = TwilioConversationManager.getInstance().identity
        messageList?.setSenderId(TwilioConversationManager.getInstance().identity)
    }

    override fun onSyncRequested() {
        TwilioConversationManager.getInstance().sendTypingIndicator()
    }

    /**
     * Lets the user choose both images and videos. Nothing opens if the launcher is null.
     */
    private fun openMediaPicker() {
        photoPickerLauncher?.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo)
        )
    }

    /**
     * Sends count minus one as the last read index. For example, 10 messages give 9, an empty list
     * gives -1, and no adapter gives 0.
     */
    fun loadOlderMessages(callback: CallbackListener<Long?>) {
        val lastMessageIndex = (messageList?.getMessageCount() ?: 1) - 1
        TwilioConversationManager.getInstance().updateLastReadIndex(lastMessageIndex, callback)
    }
}
