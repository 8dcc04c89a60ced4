/*
 * Shows a bottom sheet that offers two ways to reach support: chat with an agent now, or leave a
 * message. `create` stores the two click callbacks, and `onCreateView` inflates and themes the
 * binding. `onViewCreated` then wires the rows and reports a page view. A configs observer fills
 * in the wait-time text and shows or hides the leave-message row each time new configs arrive.
 * Each row dismisses the sheet first and then runs its callback.
 */
package com.aldania.conversationsdk.queue

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import com.aldania.conversationsdk.R
import com.aldania.conversationsdk.base.ConversationConfigs
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate
import com.aldania.conversationsdk.chatevents.ChatEventReporter
import com.aldania.conversationsdk.databinding.DialogBottomChatChannelsBinding
import com.aldania.conversationsdk.bottomsheet.BaseBottomSheetDialog
import com.aldania.conversationsdk.ui.RemoteImageHelper

class ConversationQueueDialog : BaseBottomSheetDialog() {

    /**
     * Assigned in `onCreateView`, so `setupViews` and `onResume` depend on that having run first.
     */
    private lateinit var mBinding: DialogBottomChatChannelsBinding

    /**
     * These stay null if the dialog is built without `create`, as happens when the framework
     * recreates a fragment through its no-argument constructor; clicks then only dismiss.
     */
    private var onChatWithAgent: (() -> Unit)? = null
    private var onLeaveMessage: (() -> Unit)? = null

    companion object {
        /**
         * Compared with the wait time only to choose the singular unit word.
         */
        private const val EWT_NOW = 1
        /**
         * Wait times above this value get a fixed message instead of a number.
         */
        private const val EWT_THRESHOLD = 10

        fun create(
            listenerChatWithAgent: () -> Unit,
            listenerLeaveMsg: () -> Unit,
        ): ConversationQueueDialog {
            val dialog = ConversationQueueDialog()
            dialog.onChatWithAgent = listenerChatWithAgent
            dialog.onLeaveMessage = listenerLeaveMsg

            return dialog
        }
    }

    private fun setupViews() {
        // The bundled icon is set first so something shows even if no remote pair exists or
        // loading fails.
        mBinding.icon1.setImageResource(R.drawable.conversation_ic_hoop)
        RemoteImageHelper.getRemoteImagePair(R.drawable.conversation_ic_hoop)?.let {
            RemoteImageHelper.loadRemoteImage(mBinding.icon1, viewLifecycleOwner, it)
        }

        // The observer is tied to the view lifecycle and runs again for every new configs value,
        // so the row visibility follows the latest `leaveMessageSupported`.
        ConversationSDKProviderDelegate.getConfigsLiveData().observe(viewLifecycleOwner) {
            it?.peek()?.let { configs ->
                mBinding.description.text = formatWaitMessage(configs)
                mBinding.divider.visibility =
                    if (configs.leaveMessageSupported) View.VISIBLE else View.GONE
                mBinding.item2.visibility =
                    if (configs.leaveMessageSupported) View.VISIBLE else View.GONE
                // The listener is attached only when the row is shown; a row hidden later keeps
                // its listener but cannot be tapped.
                if (mBinding.item2.visibility == View.VISIBLE) {
                    mBinding.item2.setOnClickListener(::onLeaveMessageClicked)
                }
                // Reported again on every configs emission, not once per dialog.
                ChatEventReporter.reportLeaveMessageAvailability(configs.leaveMessageSupported)
            }
        }
        // The agent row is always clickable, whatever the configs say.
        mBinding.item1.setOnClickListener(::onChatWithAgentClicked)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The base view is discarded; the binding root is what gets shown.
        super.onCreateView(inflater, container, savedInstanceState)

        mBinding = DialogBottomChatChannelsBinding.inflate(inflater, container, false)
        mBinding.theme = ConversationSDKProviderDelegate.getThemeLiveData().value
        mBinding.lifecycleOwner = this

        return mBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so accessibility focus lands on the caption; any exception is
        // printed and swallowed so resuming is not interrupted.
        try {
            mBinding.caption.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        ChatEventReporter.reportPageViewWithHoOp(this)
    }

    private fun onChatWithAgentClicked(view: View) {
        // The sheet is dismissed before the callback runs, so the callback never sees this sheet
        // still open.
        dismiss()
        onChatWithAgent?.invoke()
    }

    private fun onLeaveMessageClicked(view: View) {
        // Reported before dismissing, unlike the agent path, which reports nothing here.
        ChatEventReporter.reportLeaveAMessage()
        dismiss()
        onLeaveMessage?.invoke()
    }

    // Waits longer than EWT_THRESHOLD show a fixed text instead of the estimated time.
    private fun formatWaitMessage(configs: ConversationConfigs): String {
        // Reads the theme's current value; with no theme, every branch returns an empty string.
        val strings = ConversationSDKProviderDelegate.getThemeLiveData().value?.strings
        // For example, 12 gives the too-long text, while 10 still goes to the formatted branch.
        return if (configs.conversationEwtTime > EWT_THRESHOLD) {
            strings?.ewtTooLongMessage ?: ""
        } else {
            // Only exactly 1 uses the singular word; 0, 5 or a negative value all use the plural.
            val minsStr = if (configs.conversationEwtTime == EWT_NOW) strings?.minuteSingular
            else strings?.minutesPlural

            // For 5, the format gets "5" and the plural word; a missing format or missing strings
            // yields an empty string.
            strings?.ewtFormat
                ?.format(configs.conversationEwtTime.toString(), minsStr)
                ?: ""
        }
    }
}
