/*
 * Singleton page for the disconnect error. replace builds a ChatDialog with the themed title,
 * message and error icon and passes it to the UI callback. reset registers this page in
 * PageRegistry, while show, showWithBundle and hide do nothing.
 */
package com.aldania.conversationsdk.chat

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.aldania.conversationsdk.R
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate
import com.aldania.conversationsdk.binding.PageRegistry
import com.aldania.conversationsdk.callback.PageView
import com.aldania.conversationsdk.iface.IGenericUI
import com.aldania.conversationsdk.queue.ChatDialog

/** 断开连接错误页 */
object DisconnectErrorLauncher : PageView<ChatDialog> {
    override fun setContainerId(id: Int): PageView<ChatDialog> {
        return this
    }

    override fun show(fm: FragmentManager?) {

    }

    override fun replace(fm: FragmentManager?, uiCallback: IGenericUI<Fragment>?, bundle: Bundle?) {
        if (uiCallback != null) {
            val errorDialog: ChatDialog = buildErrorPage(fm)
            // Unlike the queue dialog, the first flag is true here; IGenericUI defines what the
            // flags mean.
            uiCallback.notifyChanged(errorDialog, true, false, false)
        }
    }

    /**
     * Both strings fall back to empty when the theme is not loaded. The title is read through the
     * static getThemeLiveData and the message through the instance's themeLiveData.
     */
    fun buildErrorPage(fm: FragmentManager?): ChatDialog {
        val title = ConversationSDKProviderDelegate.getThemeLiveData().value?.strings?.disconnectTitle ?: ""
        val message = ConversationSDKProviderDelegate.getInstance().themeLiveData.value?.strings?.disconnectMessage ?: ""
        val errorDialog = ChatDialog().setTitle(title).setDescription(message).setIconRes(R.drawable.conversation_ic_disconnect_error)
        return errorDialog
    }

    override fun showWithBundle(fm: FragmentManager?, bundle: Bundle) {
    }

    override fun hide() {
    }

    override fun reset(): PageView<ChatDialog> {
        PageRegistry.instance.setCurrentPage(this)
        return this
    }
}
