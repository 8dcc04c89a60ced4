/*
 * Builds the dialogs of the leave-message flow: a landing dialog, an input dialog, a reserved
 * variant and a success dialog, picked by the shared mode field. setContainerId registers this
 * object as the current page and stores the mode, so it has to run before replace, which builds
 * the dialog for that mode and passes it to the UI. Submitting the input dialog shows a loading
 * view and sends the text through ConversationSDKProviderDelegate. A failed response puts an error
 * text into the same dialog, while a successful one dismisses it and opens the success page
 * through PageFactory.
 */
package com.aldania.conversationsdk.chat

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.aldania.conversationsdk.R
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate
import com.aldania.conversationsdk.base.PageFactory
import com.aldania.conversationsdk.binding.ConversationStateFragment
import com.aldania.conversationsdk.binding.PageRegistry
import com.aldania.conversationsdk.callback.PageView
import com.aldania.conversationsdk.callback.VisibilityListener
import com.aldania.conversationsdk.chatevents.ChatEventReporter
import com.aldania.conversationsdk.iface.IGenericUI
import com.aldania.conversationsdk.model.ConversationResponse
import com.aldania.conversationsdk.queue.ChatDialog
import com.aldania.conversationsdk.ui.ChatSessionHelper

object LeaveMessagePages : PageView<ChatDialog> {
    const val MODE_DEFAULT = 0
    const val MODE_LEAVE_MESSAGE = 1
    const val MODE_RESERVED = 2
    const val MODE_SUCCESS = 3

    /**
     * One value is shared by every caller, so the latest assignment decides what each later
     * buildDialog returns; MODE_RESERVED and any value outside 0, 1 and 3 reach the else branch.
     */
    var mode = MODE_DEFAULT

    override fun reset(): PageView<ChatDialog> {
        return this
    }

    override fun setContainerId(id: Int): PageView<ChatDialog> {
        PageRegistry.instance.setCurrentPage(this)
        // The id argument is stored as a mode, not used as a view container id; for example
        // setContainerId(3) makes the next build return the success dialog.
        mode = id
        return this
    }

    override fun replace(manager: FragmentManager?, ui: IGenericUI<Fragment>?, bundle: Bundle?) {
        // A new dialog is built on every call, so string or config changes show up on the next
        // replace.
        ui?.notifyChanged(buildDialog(manager, ui), false, false, false)
    }
    override fun showWithBundle(manager: FragmentManager?, bundle: Bundle) {}

    override fun show(manager: FragmentManager?) {}

    override fun hide() {
        // Only the input mode reports leaving, and it always reports true.
        if (mode == MODE_LEAVE_MESSAGE) {
            ChatEventReporter.reportChatLeave(true)
        }
    }

    fun buildDialog(manager: FragmentManager?, ui: IGenericUI<Fragment>?): ChatDialog {
        // Support hours fall back to an empty string when no config is loaded; they are used only
        // as the format argument in the default and reserved dialogs.
        val data = ConversationSDKProviderDelegate.getConfigsLiveData()
            ?.value?.peek()?.conversationSupportHours ?: ""
        val strings = ConversationSDKProviderDelegate.getInstance()
            .themeLiveData.value?.strings
        return when (mode) {
            MODE_LEAVE_MESSAGE -> {
                // The page view is reported when the input dialog is built, not when it is shown.
                ChatEventReporter.reportPageView(this)
                ChatDialog()
                    .setDescription(strings?.topMessage() ?: "")
                    .setTitle(strings?.topTitle() ?: "")
                    .setIconRes(R.drawable.conversation_ic_leave_message)
                    .setPrimaryButton(strings?.topButton() ?: "") { value, chatDialog ->

                        if (ChatSessionHelper.isSessionValid(chatDialog, true) == false) {
                            // When the session check returns false, the message is sent at once
                            // while the dialog stays up.
                            sendLeaveMessage(value, chatDialog, manager, ui)
                        } else {
                            // Send once the dialog is no longer visible
                            chatDialog.setInputListener(object :
                                VisibilityListener {
                                override fun onVisibilityChanged(visible: Boolean) {
                                    if (!visible) {
                                        // The listener is cleared before sending so that later
                                        // visibility changes cannot send the same text twice.
                                        chatDialog.setInputListener(null)
                                        sendLeaveMessage(value, chatDialog, manager, ui)
                                    }
                                }
                            })
                            // The deferred send above runs only once the dialog reports itself
                            // hidden, so this switch to the chat view comes after the listener is
                            // set.
                            ui?.notifyChanged(ConversationStateFragment.INIT_CHAT_VIEW)
                        }
                    }
                    .setShowInput(true)
                    .setDismissOnClick(false)
                    .setOutlineButton(false)
                    .disableButton()
                    .setGravity(ChatDialog.LayoutGravity.ChatLayoutTop)
            }
            MODE_SUCCESS -> {
                ChatDialog()
                    .setDescription(strings?.successMessage() ?: "")
                    .setTitle(strings?.successTitle() ?: "")
                    .setIconRes(R.drawable.conversation_ic_success)
                    .setGravity(ChatDialog.LayoutGravity.ChatLayoutCenter)
            }
            // The hours are inserted with String.format; a pattern "Open %s" with data "9-17"
            // gives "Open 9-17". The button opens the input page through the factory.
            MODE_DEFAULT -> {
                ChatDialog()
                    .setDescription(strings?.supportHoursMessage()
                        ?.format(data) ?: "")
                    .setTitle(strings?.defaultTitle() ?: "")
                    .setIconRes(R.drawable.conversation_ic_landig_leave_message)
                    .setPrimaryButton(strings?.defaultButton() ?: "") { _, _ ->
                        PageFactory.instance.createPage(
                            PageFactory.PageType.LEAVE_MESSAGE_INPUT_PAGE).replace(manager, ui)
                    }
                    .setOutlineButton(true)
                    .setGravity(ChatDialog.LayoutGravity.ChatLayoutCenter)
            }
            else -> {
                // Same text as the default dialog, but with no button, so the user cannot move on
                // from here.
                ChatDialog()
                    .setDescription(strings?.supportHoursMessage()
                        ?.format(data) ?: "")
                    .setTitle(strings?.reservedTitle() ?: "")
                    .setIconRes(R.drawable.conversation_ic_landig_leave_message)
                    .setGravity(ChatDialog.LayoutGravity.ChatLayoutCenter)
            }
        }
    }

    fun showSuccessPage(manager: FragmentManager?, ui: IGenericUI<Fragment>?) {
        PageFactory.instance.createPage(
            PageFactory.PageType.LEAVE_MESSAGE_SUCCESS_PAGE).replace(manager, ui)
    }

    fun sendLeaveMessage(s: String?, chatDialog: ChatDialog, manager: FragmentManager?, ui: IGenericUI<Fragment>?) {
        // The loading view appears before the request, and a null text is sent as an empty string.
        ui?.notifyChanged(ConversationStateFragment.INIT_LOADING_VIEW)
        ConversationSDKProviderDelegate.getInstance().leaveMessage(s ?: "") {
            onLeaveMessageResult(ui, chatDialog, manager, it)
        }
    }

    private fun onLeaveMessageResult(
        ui: IGenericUI<Fragment>?,
        chatDialog: ChatDialog,
        manager: FragmentManager?,
        it: ConversationResponse
    ) {
        // On failure the loading state is cleared and the error code is reported. The themed error
        // goes into the still-open dialog so the user can resend.
        if (!it.responseIsSuccessful) {
            ui?.notifyChanged(ConversationStateFragment.INIT_NONE)
            ChatEventReporter.reportLeftMessage(false, it.errorCode)
            val errorMessage = ConversationSDKProviderDelegate.getThemeLiveData()
                .value?.strings?.errorMessage() ?: ""
            chatDialog.setErrorText(errorMessage)

        } else {
            // On success the dialog is dismissed before the success page replaces it.
            ChatEventReporter.reportLeftMessage(true)
            chatDialog.dismiss()
            showSuccessPage(manager, ui)
        }
    }
}
