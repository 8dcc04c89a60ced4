/*
 * Singleton page that, when swapped in through replace, builds a ConversationQueueDialog and hands
 * it to the given UI callback. The dialog's two actions each ask PageFactory for the next page
 * (conversation or leave-message input) and replace it into the same FragmentManager and callback.
 * reset registers this object as PageRegistry's current page, so a later close reports a
 * chat-close event through hide.
 */
package com.aldania.conversationsdk.chat

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.aldania.conversationsdk.base.PageFactory
import com.aldania.conversationsdk.base.PageFactory.PageType.CONVERSATION_PAGE
import com.aldania.conversationsdk.base.PageFactory.PageType.LEAVE_MESSAGE_INPUT_PAGE
import com.aldania.conversationsdk.binding.PageRegistry
import com.aldania.conversationsdk.callback.PageView
import com.aldania.conversationsdk.chatevents.ChatEventReporter
import com.aldania.conversationsdk.iface.IGenericUI
import com.aldania.conversationsdk.queue.ConversationQueueDialog

/** 发起对话 */
object ChatPageLauncher : PageView<ConversationQueueDialog> {
    override fun setContainerId(id: Int): PageView<ConversationQueueDialog> {
        return this
    }

    override fun show(fm: FragmentManager?) {

    }

    /**
     * The bundle is ignored, and a null uiCallback means nothing is built or shown.
     */
    override fun replace(fm: FragmentManager?, uiCallback: IGenericUI<Fragment>?, bundle: Bundle?) {
        if (uiCallback != null) {
            // 对话发起页
            val dialog: ConversationQueueDialog = buildPage(fm, uiCallback)
            uiCallback.notifyChanged(dialog, false, false,false)
        }
    }

    /**
     * Both lambdas capture fm and ui, so whichever page the dialog's actions open goes to the same
     * host that showed this dialog; no next page is created until an action fires.
     */
    fun buildPage(fm: FragmentManager?, ui: IGenericUI<Fragment>?): ConversationQueueDialog {
        return ConversationQueueDialog.create({
            // 加入队列, 展示对话页
            PageFactory.instance.createPage(CONVERSATION_PAGE).replace(fm, ui)
        }, {
            // 点击留下信息,展示mail输入框对话框
            PageFactory.instance.createPage(LEAVE_MESSAGE_INPUT_PAGE).replace(fm, ui)
        })
    }

    override fun showWithBundle(fm: FragmentManager?, bundle: Bundle) {
    }

    override fun hide() {
        // 点击叉叉按钮
        ChatEventReporter.reportChatClose()
    }

    override fun reset(): PageView<ConversationQueueDialog> {
        PageRegistry.instance.setCurrentPage(this)
        return this
    }
}
