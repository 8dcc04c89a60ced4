/*
 * Binds an outgoing text message and shows a failure group with retry and remove actions when its
 * load state is ERROR. Taps go to the payload's selection listener: retry calls onItemSelected and
 * remove calls onItemDeselected. Each call carries the message from the most recent bind.
 */
package com.aldania.conversationsdk.holders

import android.view.View
import com.aldania.conversationsdk.R
import com.aldania.conversationsdk.chatuikit.messages.MessageHolders
import com.aldania.conversationsdk.model2.ChatMessageItem
import com.aldania.conversationsdk.state.MessageHolderPayload
import com.aldania.conversationsdk.ui2.LoadState

class CustomOutComingMessageViewHolder(itemView: View, payload: Any?) :
    MessageHolders.OutcomingTextMessageViewHolder<ChatMessageItem>(itemView, payload) {
    /**
     * Looked up once in init; each !! throws during construction if the layout lacks that id.
     */
    private val failureGroup: View
    private val retryView: View
    private val removeView: View
    private var removeListener: RemoveClickListener? = null
    private var retryListener: RetryClickListener? = null

    init {
        this.failureGroup = itemView.findViewById<View>(R.id.ui_group_failure)!!
        this.retryView = itemView.findViewById<View>(R.id.tv_retry)!!
        this.removeView = itemView.findViewById<View>(R.id.tv_remove)!!
    }

    override fun onBind(message: ChatMessageItem?) {
        super.onBind(message)

        val callback = payload as? MessageHolderPayload
        // Any state other than ERROR, a null message included, hides the failure group.
        val loadState = message?.loadState
        if (loadState == LoadState.ERROR) {
            failureGroup.visibility = View.VISIBLE
        } else {
            failureGroup.visibility = View.GONE
        }

        // Listeners are reused per holder, with only the message swapped on rebind. Without a
        // MessageHolderPayload payload, both remove and retry do nothing.
        if(removeListener == null) {
            removeListener = RemoveClickListener(message, callback)
        } else {
            removeListener?.message = message
        }
        removeView.setOnClickListener(removeListener)

        if(retryListener == null) {
            retryListener = RetryClickListener(message, callback)
        } else {
            retryListener?.message = message
        }
        retryView.setOnClickListener(retryListener)
    }

    class RemoveClickListener(
        var message: ChatMessageItem?,
        private val callback: MessageHolderPayload?
    ) : View.OnClickListener {

        /**
         * With no callback or no selection listener, the tap does nothing.
         */
        override fun onClick(v: View?) {
            callback?.selectionListener?.onItemDeselected(message)
        }

    }

    class RetryClickListener(
        var message: ChatMessageItem?,
        private val callback: MessageHolderPayload?
    ) : View.OnClickListener {

        /**
         * Passes the current message, which may be null, to onItemSelected.
         */
        override fun onClick(v: View?) {
            callback?.selectionListener?.onItemSelected(message)
        }
    }
}
