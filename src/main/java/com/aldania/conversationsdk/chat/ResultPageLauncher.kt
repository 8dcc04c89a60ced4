/*
 * Singleton page for the chat list: replace wraps the bundle in a new ChatListFragment and passes
 * it to the UI callback with all three flags true. createFragment builds one without showing it,
 * and reset registers this page in PageRegistry.
 */
package com.aldania.conversationsdk.chat

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.aldania.conversationsdk.binding.PageRegistry
import com.aldania.conversationsdk.callback.PageView
import com.aldania.conversationsdk.iface.IGenericUI

object ResultPageLauncher : PageView<ChatListFragment> {
    override fun setContainerId(id: Int): PageView<ChatListFragment> {
        return this
    }

    override fun show(fm: FragmentManager?) {

    }

    fun createFragment(result: Bundle?): ChatListFragment {
        return ChatListFragment.newInstance(result)
    }

    override fun replace(fm: FragmentManager?, uiCallback: IGenericUI<Fragment>?, bundle: Bundle?) {
        // A null callback skips this silently; ConversationFragment.dismiss checks for this
        // fragment type to decide whether to end the task.
        uiCallback?.notifyChanged(ChatListFragment.newInstance(bundle), true, true, true)
    }

    override fun showWithBundle(fm: FragmentManager?, bundle: Bundle) {
    }

    override fun hide() {

    }

    override fun reset(): PageView<ChatListFragment> {
        PageRegistry.instance.setCurrentPage(this)
        return this
    }
}
