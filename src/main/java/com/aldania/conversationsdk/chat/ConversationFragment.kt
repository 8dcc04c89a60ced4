/*
 * Hosts the conversation flow as a ConversationStateFragment that starts in its loading view and
 * picks the first page in bindUi. If a conversation is already active, it opens the conversation
 * page directly. Otherwise it waits for the static configuration, which arrives through a one-shot
 * LiveData that it observes before requesting it. The configuration chooses one of four
 * PageFactory pages, each replaced through the same FragmentManager and UI callback. Closing runs
 * through dismiss, which on the chat list may end the Twilio task before closing, or else shows a
 * success dialog.
 */
package com.aldania.conversationsdk.chat

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.aldania.conversationsdk.R
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate
import com.aldania.conversationsdk.base.PageFactory
import com.aldania.conversationsdk.base.PageFactory.PageType.CONVERSATION_CHANNELS_PAGE
import com.aldania.conversationsdk.base.PageFactory.PageType.CONVERSATION_PAGE
import com.aldania.conversationsdk.base.PageFactory.PageType.ERROR_DISCONNECTED_PAGE
import com.aldania.conversationsdk.base.PageFactory.PageType.LEAVE_MESSAGE_DISABLE_PAGE
import com.aldania.conversationsdk.base.PageFactory.PageType.LEAVE_MESSAGE_ENABLE_PAGE
import com.aldania.conversationsdk.basicbuilt.ConversationLog
import com.aldania.conversationsdk.binding.ConversationStateFragment
import com.aldania.conversationsdk.binding.PageRegistry
import com.aldania.conversationsdk.chatevents.ChatEventReporter
import com.aldania.conversationsdk.common.TwilioConversationManager
import com.aldania.conversationsdk.iface.IGenericCallback
import com.aldania.conversationsdk.iface.IGenericUI
import com.aldania.conversationsdk.model.ConversationResponse
import com.aldania.conversationsdk.queue.ChatDialog

class ConversationFragment : ConversationStateFragment<Fragment>(ConversationStateFragment.INIT_LOADING_VIEW) {

    companion object Creator {
        const val TAG = "ConversationFragment"


        /**
         * Stores the manager used by every later page replacement in startConfiguration and
         * bindUi; the bundle becomes arguments, which bindUi forwards to the conversation page
         * when one is active.
         */
        fun create(fm: FragmentManager?, bundle: Bundle?): ConversationFragment {
            val fragment = ConversationFragment()
            fragment.fragmentManager = fm
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 请求静态配置
     */
    fun startConfiguration(uiCallback: IGenericUI<Fragment>?) {
        ConversationLog.d("---> startRequestConfiguration +${ConversationSDKProviderDelegate.getConfigsLiveData()}")
        // viewLifecycleOwner throws if the view does not exist, so this must run while the view is
        // alive; if the LiveData is null, no observer is attached but the request below is still
        // sent.
        ConversationSDKProviderDelegate.getConfigsLiveData()?.observe(viewLifecycleOwner, { configsOneShot ->
            // 静态配置Config 返回, 设置启动默认页
            ConversationLog.d("---> startRequestConfiguration + observe ")
            // Each emission is a one-shot wrapper. A value already taken, such as the last value
            // LiveData replays to a new observer, is ignored so the start page is not chosen
            // twice.
            if (configsOneShot.isConsumed()) {
                ConversationLog.d("---> startRequestConfiguration + hasBeenHandled ")
                return@observe
            } else {
                val staticConfig = configsOneShot.take()
                if (null != staticConfig) {
                    // Launch is reported only for a valid config; an invalid one reports
                    // cannot-connect with its HTTP code instead.
                    if (staticConfig.isConversationConfigValid()) {
                        ChatEventReporter.reportLaunch(staticConfig)
                    }
                    // Validity is checked before the flags, so an invalid config shows the error
                    // page even when chat or leave-message is enabled; e.g. valid with
                    // chatAgentSupported=false and leaveMessageSupported=true lands on the
                    // leave-message enable page.
                    if (!staticConfig.isConversationConfigValid()) {
                        ConversationLog.d("---> startRequestConfiguration + 1 ")
                        // 显示错误页
                        ChatEventReporter.reportCannotConnect(staticConfig.configHttpCode)
                        PageFactory.instance.createPage(ERROR_DISCONNECTED_PAGE).replace(fragmentManager, uiCallback)
                    } else if (staticConfig.chatAgentSupported) {
                        ConversationLog.d("---> startRequestConfiguration + 2 ")
                        // 如果对话渠道开启, 跳转到对话渠道列表页
                        PageFactory.instance.createPage(CONVERSATION_CHANNELS_PAGE).replace(fragmentManager, uiCallback)
                    } else if (staticConfig.leaveMessageSupported) {
                        // 对话渠道不可用, 跳转到 留言队列
                        ConversationLog.d("---> startRequestConfiguration + 3 ")
                        PageFactory.instance.createPage(LEAVE_MESSAGE_ENABLE_PAGE).replace(fragmentManager, uiCallback)
                    } else {
                        // 都关闭了, 不可用
                        ConversationLog.d("---> startRequestConfiguration + 4 ")
                        PageFactory.instance.createPage(LEAVE_MESSAGE_DISABLE_PAGE).replace(fragmentManager, uiCallback)
                    }
                } else {
                    // A null config leaves the loading view in place with no page chosen.
                    ConversationLog.d("---> startRequestConfiguration + configs is null ")
                }
            }
        })
        // Sent after the observer is attached so the response is caught by it; the result arrives
        // only through the LiveData.
        ConversationSDKProviderDelegate.getInstance().requestConfiguration()
    }

    override fun onDestroyView() {
        ConversationLog.d("---> startRequestConfiguration + removeObservers ")
        // Removes only the observers registered with this view's owner, so a recreated view does
        // not end up with a second one.
        ConversationSDKProviderDelegate.getConfigsLiveData()?.removeObservers(viewLifecycleOwner)
        super.onDestroyView()
    }

    override fun showCloseConfirm() {
        // The page registered through reset gets hide first, e.g. ChatPageLauncher reports chat
        // close, before the base class shows the confirmation.
        PageRegistry.instance.getCurrentPage()?.hide()
        super.showCloseConfirm()
    }

    /**
     * 展示成功页
     */
    fun showSuccess() {
        // Falls back to an empty title when the theme or its strings are not loaded.
        val title = ConversationSDKProviderDelegate.getThemeLiveData().value?.strings?.successMessage ?: ""
        val chatDialog = ChatDialog()
            .setTitle(title)
            .setIconRes(R.drawable.conversation_ic_success)
            .setGravity(ChatDialog.LayoutGravity.ChatLayoutCenter)
        uiCallback.notifyChanged(chatDialog, false, false,false)
    }

    override fun dismiss(shouldDisConnect: Boolean) {
        // childFragmentManager cannot be used on a fragment that is not added, so dismiss does
        // nothing then.
        if (!isAdded || isDetached) return
        // Only a ChatListFragment under fragmentTag counts as the message screen; any other page,
        // or none, closes at once without ending the task.
        val hasChatList = childFragmentManager.findFragmentByTag(fragmentTag) is ChatListFragment
        if (!hasChatList) {
            closeConversation()
            return
        }

        // 消息界面，先关闭对话，再关闭页面
        if (shouldDisConnect) {
            // The end request is sent only with a non-empty task SID and is not awaited; its
            // outcome is only reported.
            val taskId = TwilioConversationManager.getInstance().getTaskSid()
            if (!taskId.isNullOrEmpty()) {
                endConversation(taskId) { response ->
                    ChatEventReporter.reportUserEndSession(response.responseIsSuccessful, response.errorCode)
                }
            }
        }
        ConversationLog.d(TAG, "will dismiss")

        // When disconnecting, the page closes right after the end request is sent; otherwise the
        // success dialog is shown instead.
        if (shouldDisConnect) {
            closeConversation()
            return
        }
        showSuccess()
    }

    /**
     * True only when not disconnecting and the id is empty; e.g. (false, "") is true and (true,
     * "") is false.
     */
    fun isTaskIdMissing(shouldDisConnect: Boolean, taskId: String) = !shouldDisConnect && taskId.isEmpty()

    override fun bindUi(uiCallback: IGenericUI<Fragment>?) {
        // 是否有 active 对话
        if (ConversationSDKProviderDelegate.isActive()) {
            PageFactory.instance.createPage(CONVERSATION_PAGE).replace(fragmentManager, uiCallback, arguments)
        } else {
            startConfiguration(uiCallback)
        }
    }

    /**
     * 调用`endConversation` 接口, 结果通过 callback 返回
     */
    override fun endConversation(taskId: String, result: IGenericCallback<ConversationResponse>) {
        // Uses an empty conversation id when none is stored.
        val conversationId = ConversationSDKProviderDelegate.getConversationIdLiveData().value?.peek() ?: ""
        // The delegate's response is mapped to a new ConversationResponse: success carries no
        // code, while failure keeps the delegate's errorCode.
        ConversationSDKProviderDelegate.getInstance().endConversation(conversationId, taskId) { response ->
            if (response.responseIsSuccessful) {
                ConversationLog.d(TAG, "conversationFragment-endConversation-success")
                result.notifyChanged(ConversationResponse(ConversationResponse.SUCCESS))
            } else {
                ConversationLog.d(TAG, "conversationFragment-endConversation-fail")
                result.notifyChanged(ConversationResponse(ConversationResponse.FAILED, response.errorCode))
            }
        }
    }

}
