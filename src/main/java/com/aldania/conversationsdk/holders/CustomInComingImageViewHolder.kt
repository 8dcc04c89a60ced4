/*
 * Binds an incoming image message to a bubble whose overlay follows the item's load state, and
 * sends retry taps to the payload's selection listener. onBind first lets the base holder bind,
 * then applies the state, then updates a single retry listener that the holder reuses.
 * attachItemBinder gives the payload this holder's refresher so that later state changes can be
 * shown without a full rebind. applyState is the one path for drawing the state, whether it runs
 * from a bind or from the refresher.
 */
package com.aldania.conversationsdk.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.aldania.conversationsdk.R
import com.aldania.conversationsdk.callback.ItemBinder
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate
import com.aldania.conversationsdk.chatuikit.messages.MessageHolders
import com.aldania.conversationsdk.model2.ChatMessageItem
import com.aldania.conversationsdk.state.MessageHolderPayload
import com.aldania.conversationsdk.ui2.LoadState

/**
 * Incoming image bubble that shows loading, failed or loaded views based on the item's load state.
 * If the payload isn't a MessageHolderPayload, clicks and refreshes do nothing.
 */
class CustomInComingImageViewHolder(itemView: View, payload: Any?): MessageHolders.IncomingImageMessageViewHolder<ChatMessageItem>(itemView, payload) {

    /**
     * Views are looked up once in init, and each !! throws during construction if the inflated
     * layout lacks that id.
     */
    private val loadingGroup: View
    private val loadingIcon: ImageView
    private val loadingFailureIcon: ImageView
    private val loadingText: TextView
    private val failureGroup: View
    private val retryView: View
    /**
     * Created on the first bind and reused afterwards; later binds only swap its message.
     */
    private var retryListener: RetryClickListener? = null

    // Lets the conversation state re-apply the load state to a bound holder
    private val refresher = ItemBinder { item, holder ->
        applyState(item, holder as CustomInComingImageViewHolder)
    }

    init {
        this.loadingGroup = itemView.findViewById<View>(R.id.cl_loading)!!
        this.loadingIcon = itemView.findViewById<ImageView>(R.id.iv_loading)!!
        this.loadingFailureIcon = itemView.findViewById<ImageView>(R.id.iv_loading_failure)!!
        this.loadingText = itemView.findViewById<TextView>(R.id.tv_loading)!!
        this.failureGroup = itemView.findViewById<View>(R.id.ui_group_failure)!!
        this.retryView = itemView.findViewById<View>(R.id.tv_retry)!!
    }

    override fun onBind(message: ChatMessageItem?) {
        super.onBind(message)

        // applyState reads only loadState, so a null message falls through to the loaded branch
        // and shows the image.
        applyState(message, this)

        val callback = payload as? MessageHolderPayload

        // The callback is captured only when the listener is first created; later binds replace
        // the message alone.
        if(retryListener == null) {
            retryListener = RetryClickListener(message, callback)
        } else {
            retryListener?.message = message
        }
        retryView.setOnClickListener(retryListener)
    }

    /**
     * Assigning agent replaces any earlier refresher, so the state holds only the most recently
     * attached holder's. Returns null when the payload isn't a MessageHolderPayload.
     */
    override fun attachItemBinder(message: ChatMessageItem?): Any? {

        val callback = payload as? MessageHolderPayload
        callback?.itemBinder = refresher

        return callback
    }

    /**
     * Works on the holder argument rather than this, so the refresher can apply it to whichever
     * holder it is given. LOADING shows the spinner and themed text, and ERROR shows the failure
     * icon and failure group. Any other state, a null one included, hides both groups and shows
     * the image but leaves the inner icons and text as an earlier state set them.
     */
    private fun applyState(message: ChatMessageItem?, holder: CustomInComingImageViewHolder) {
        when(message?.loadState) {
            LoadState.LOADING -> {
                holder.loadingGroup.visibility = View.VISIBLE
                holder.loadingIcon.visibility = View.VISIBLE
                holder.loadingText.visibility = View.VISIBLE
                val theme =
                    ConversationSDKProviderDelegate.getThemeLiveData().value
                // A missing theme or strings sets an empty label, so text from an earlier bind
                // does not stay.
                val strings = theme?.strings?.getLoadingText() ?: ""
                holder.loadingText.text = strings
                holder.loadingFailureIcon.visibility = View.GONE
                holder.failureGroup.visibility = View.GONE
                holder.image.visibility = View.GONE
            }
            LoadState.ERROR -> {
                holder.loadingGroup.visibility = View.VISIBLE
                holder.loadingFailureIcon.visibility = View.VISIBLE
                holder.failureGroup.visibility = View.VISIBLE
                holder.loadingIcon.visibility = View.GONE
                holder.loadingText.visibility = View.GONE
                holder.image.visibility = View.GONE
            }
            else -> {
                holder.loadingGroup.visibility = View.GONE
                holder.failureGroup.visibility = View.GONE
                holder.image.visibility = View.VISIBLE
            }
        }
    }

    class RetryClickListener(
        var message: ChatMessageItem?,
        private val callback: MessageHolderPayload?
    ) : View.OnClickListener {

        /**
         * Retry reports the item through onItemSelected; with no callback or no selection
         * listener, the tap does nothing.
         */
        override fun onClick(v: View?) {
            callback?.selectionListener?.onItemSelected(message)
        }
    }
}
