/*
 * Singleton entry point that opens the conversation UI. show resumes an active conversation by
 * clicking the floating overlay view, or else creates and shows a new ConversationFragment.
 * showWithBundle always creates one carrying the given arguments. reset makes this launcher
 * PageRegistry's current page, and replace and hide do nothing.
 */
package com.aldania.conversationsdk.chat

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate
import com.aldania.conversationsdk.binding.PageRegistry
import com.aldania.conversationsdk.callback.PageView
import com.aldania.conversationsdk.iface.IGenericUI
import com.aldania.conversationsdk.overlay.FloatingViewManager

/** 启动页 */
object ConversationFragmentLauncher : PageView<ConversationFragment> {

    override fun setContainerId(id: Int): PageView<ConversationFragment> {
        return this
    }

    override fun show(fm: FragmentManager?) {
        // An active conversation is resumed through the floating view rather than a second
        // fragment.
        if (ConversationSDKProviderDelegate.isActive()) {
            FloatingViewManager.getInstance().performClick()
        } else {
            val fragment = ConversationFragment.create(fm, null)
            fragment.show(fm)
        }
    }

    /**
     * Builds the fragment without showing it, unlike show and showWithBundle.
     */
    fun createFragment(fm: FragmentManager?, bundle: Bundle?): ConversationFragment {
        return ConversationFragment.create(fm, bundle)
    }

    override fun replace(fm: FragmentManager?, uiCallback: IGenericUI<Fragment>?, bundle: Bundle?) {
    }

    override fun showWithBundle(fm: FragmentManager?, bundle: Bundle) {
        val conversationFragment = ConversationFragment.create(fm, bundle)
        conversationFragment.show(fm)
    }

    override fun hide() {

    }

    override fun reset(): PageView<ConversationFragment> {
        PageRegistry.instance.setCurrentPage(this)
        return this
    }
}
