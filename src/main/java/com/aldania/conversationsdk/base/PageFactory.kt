/*
 * Maps each PageType to the object that shows it. The four single-page types register their
 * launcher in PageRegistry as the current page, then return it, so the registry holds the last of
 * these created. The four leave-message types all return LeaveMessagePages with a mode and are not
 * registered here. Launchers are referenced without construction, so every call hands back the
 * same shared instance, and any state they hold carries over between calls.
 */
package com.aldania.conversationsdk.base

import androidx.fragment.app.Fragment

import com.aldania.conversationsdk.binding.PageRegistry
import com.aldania.conversationsdk.callback.PageView
import com.aldania.conversationsdk.chat.ChatPageLauncher
import com.aldania.conversationsdk.chat.ConversationFragmentLauncher
import com.aldania.conversationsdk.chat.DisconnectErrorLauncher
import com.aldania.conversationsdk.chat.LeaveMessagePages
import com.aldania.conversationsdk.chat.ResultPageLauncher

object PageFactory {
    /**
     * Exposes the object to Java callers as a static field named instance.
     */
    @JvmField
    val instance = this


    enum class PageType {
        CONVERSATION_LANDING_PAGE,
        ERROR_DISCONNECTED_PAGE,
        CONVERSATION_CHANNELS_PAGE,
        CONVERSATION_PAGE,
        LEAVE_MESSAGE_ENABLE_PAGE,
        LEAVE_MESSAGE_INPUT_PAGE,
        LEAVE_MESSAGE_DISABLE_PAGE,
        LEAVE_MESSAGE_SUCCESS_PAGE;
    }

    /**
     * The when is exhaustive over the enum, so adding a PageType without a branch here stops
     * compilation.
     */
    fun createPage(pageType: PageType): PageView<Fragment> {
        return when (pageType) {
            PageType.CONVERSATION_LANDING_PAGE -> ConversationFragmentLauncher.apply {
                PageRegistry.instance.setCurrentPage(this)
            }
            PageType.ERROR_DISCONNECTED_PAGE -> DisconnectErrorLauncher.apply {
                PageRegistry.instance.setCurrentPage(this)
            }
            PageType.CONVERSATION_CHANNELS_PAGE -> ChatPageLauncher.apply {
                PageRegistry.instance.setCurrentPage(this)
            }
            PageType.CONVERSATION_PAGE -> ResultPageLauncher.apply {
                PageRegistry.instance.setCurrentPage(this)
            }
            // The leave message pages share one launcher and differ only by index
            PageType.LEAVE_MESSAGE_ENABLE_PAGE -> LeaveMessagePages.setContainerId(LeaveMessagePages.MODE_DEFAULT)
            // The mode constant is passed through setContainerId, and that call's result is the
            // page returned.
            PageType.LEAVE_MESSAGE_INPUT_PAGE -> LeaveMessagePages.setContainerId(LeaveMessagePages.MODE_LEAVE_MESSAGE)
            PageType.LEAVE_MESSAGE_DISABLE_PAGE -> LeaveMessagePages.setContainerId(LeaveMessagePages.MODE_RESERVED)
            PageType.LEAVE_MESSAGE_SUCCESS_PAGE -> LeaveMessagePages.setContainerId(LeaveMessagePages.MODE_SUCCESS)
        }
    }
}
