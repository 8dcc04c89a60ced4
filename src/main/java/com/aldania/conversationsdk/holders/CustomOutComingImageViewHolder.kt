/*
 * Binds an outgoing image message to a bubble that shows download loading, uploading, failed and
 * loaded states, and sends retry and remove taps to the payload's selection listener. onBind runs
 * the base bind, applies the state through applyState, and then updates one reused listener for
 * each action. attachItemBinder gives the payload this holder's refresher so that later state
 * changes go through the same applyState. In the ERROR state, the image path decides whether the
 * bubble shows an upload failure or a load failure.
 */
package com.aldania.conversationsdk.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.aldania.conversationsdk.R
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate
import com.aldania.conversationsdk.callback.ItemBinder
import com.aldania.conversationsdk.chatuikit.messages.MessageHolders
import com.aldania.conversationsdk.model2.ChatMessageItem
import com.aldania.conversationsdk.state.MessageHolderPayload
import com.aldania.conversationsdk.ui2.LoadState

/**
 * Outgoing image bubble covering download loading, upload progress, upload or download failure,
 * and the loaded image. Clicks need a MessageHolderPayload payload.
 */
class CustomOutComingImageViewHolder(itemView: View, payload: Any?) :
    MessageHolders.OutcomingImageMessageViewHolder<ChatMessageItem>(itemView, payload) {
    /**
     * All views are looked up once in init, and each !! throws during construction if the layout
     * lacks that id.
     */
    private val uploadingIcon: ImageView
    private val uploadingText: View
    private val uploadingProgress: View
    private val failureGroup: View
    private val loadingGroup: View
    private val loadingFailedIcon: View
    private val loadingView: View
    private val retryView: View
    private val removeView: View
    private val errorTips: TextView
    private val splitView: View
    /**
     * Both listeners are created on the first bind and then reused, with only their message
     * swapped.
     */
    private var removeListener: RemoveClickListener? = null
    private var retryListener: RetryClickListener? = null
    // Lets the conversation state re-apply the load state to a bound holder
    private val refresher = ItemBinder { item, holder ->
        applyState(item, holder as CustomOutComingImageViewHolder)
    }

    init {
        this.uploadingIcon = itemView.findViewById<ImageView>(R.id.iv_uploading)!!
        this.uploadingText = itemView.findViewById<View>(R.id.tv_uploading)!!
        this.uploadingProgress = itemView.findViewById<View>(R.id.iv_uploading_progress)!!
        this.failureGroup = itemView.findViewById<View>(R.id.ui_group_failure)!!
        this.loadingGroup = itemView.findViewById<View>(R.id.ui_group_loading)!!
        this.loadingFailedIcon = itemView.findViewById<View>(R.id.image_loading_failed)!!
        this.loadingView = itemView.findViewById<View>(R.id.image_loading)!!
        this.retryView = itemView.findViewById<View>(R.id.tv_retry)!!
        this.removeView = itemView.findViewById<View>(R.id.tv_remove)!!
        this.errorTips = itemView.findViewById<TextView>(R.id.error_tips)!!
        this.splitView = itemView.findViewById<View>(R.id.v_split)!!
    }

    override fun onBind(message: ChatMessageItem?) {
        super.onBind(message)

        val callback = payload as? MessageHolderPayload
        // applyState reads only message.loadState and message.path, so a null message takes the
        // loaded branch.
        applyState(message, this)

        // The callback captured here stays for later binds; only the message changes.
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

    /**
     * Replaces any refresher already set on the state. Returns null when the payload isn't a
     * MessageHolderPayload.
     */
    override fun attachItemBinder(message: ChatMessageItem?): Any? {

        val callback = payload as? MessageHolderPayload
        callback?.itemBinder = refresher

        return callback
    }

    class RemoveClickListener(
        var message: ChatMessageItem?,
        private val callback: MessageHolderPayload?
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            // Remove reports the item as deselected while retry reports it as selected, so the
            // selection listener tells the two actions apart by which method is called.
            callback?.selectionListener?.onItemDeselected(message)
        }

    }

    class RetryClickListener(
        var message: ChatMessageItem?,
        private val callback: MessageHolderPayload?
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            callback?.selectionListener?.onItemSelected(message)
        }
    }

    /**
     * Works on the holder argument rather than this, so the refresher can apply the state to any
     * holder it is given.
     */
    private fun applyState(message: ChatMessageItem?, holder: CustomOutComingImageViewHolder) {
        when (message?.loadState) {
            LoadState.LOADING -> {
                // LOADING hides every upload view and shows the loading group with its spinner;
                // the failed icon is INVISIBLE rather than GONE, so it keeps its space in the
                // layout.
                holder.uploadingIcon.visibility = View.GONE
                holder.uploadingProgress.visibility = View.GONE
                holder.uploadingProgress.visibility = View.GONE
                holder.uploadingText.visibility = View.GONE

                holder.loadingGroup.visibility = View.VISIBLE
                holder.loadingView.visibility = View.VISIBLE
                holder.loadingFailedIcon.visibility = View.INVISIBLE
                holder.image.visibility = View.GONE
                holder.failureGroup.visibility = View.GONE
            }
            LoadState.UPLOADING -> {
                holder.uploadingText.visibility = View.VISIBLE

                // The flag chooses between the progress view and an uploading drawable that Glide
                // loads into the icon at 100 by 30 pixels.
                if (ConversationSDKProviderDelegate.isCustomLoadingAnimationEnabled()) {
                    holder.uploadingIcon.visibility = View.GONE
                    holder.uploadingProgress.visibility = View.VISIBLE
                } else {
                    holder.uploadingIcon.visibility = View.VISIBLE
                    holder.uploadingProgress.visibility = View.GONE

                    Glide.with(holder.uploadingIcon.context)
                        .load(R.drawable.conversation_image_uploading)
                        .override(100, 30)
                        .into(holder.uploadingIcon)
                }
                holder.image.visibility = View.GONE
                holder.failureGroup.visibility = View.GONE

                holder.loadingGroup.visibility = View.GONE
            }
            LoadState.ERROR -> {
                holder.uploadingText.visibility = View.GONE

                holder.failureGroup.visibility = View.VISIBLE
                holder.image.visibility = View.GONE

                // With a null path, only the failure group and the hidden image are updated, so
                // the upload and loading views keep whatever an earlier state set.
                val path = message?.path
                if (path != null) {
                    // A local path failed to upload, a remote one failed to load
                    val isFailed = !path.startsWith("http")
                    holder.uploadingIcon.visibility = if (isFailed) View.VISIBLE else View.GONE
                    holder.uploadingProgress.visibility = View.GONE
                    if (holder.uploadingIcon.visibility == View.VISIBLE) {
                        // Int.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the failure drawable
                        // loads at its own size.
                        Glide.with(holder.uploadingIcon.context)
                            .load(R.drawable.conversation_ic_upload_failed)
                            .override(Int.MIN_VALUE, Int.MIN_VALUE)
                            .into(holder.uploadingIcon)
                    }
                    holder.loadingGroup.visibility = if (isFailed) View.GONE else View.VISIBLE
                    if (holder.loadingGroup.visibility == View.VISIBLE) {
                        holder.loadingView.visibility = View.INVISIBLE
                        holder.loadingFailedIcon.visibility = View.VISIBLE
                    }

                    // Either tip falls back to an empty string when the theme or its strings are
                    // missing.
                    val tip: String? = if (isFailed) {
                        val theme =
                            ConversationSDKProviderDelegate.getThemeLiveData().value
                        theme?.strings?.uploadFailedText() ?: ""
                    } else {
                        val theme =
                            ConversationSDKProviderDelegate.getThemeLiveData().value
                        theme?.strings?.uploadingText() ?: ""
                    }
                    holder.errorTips.text = tip
                    // The split line and the remove action only show for local paths.
                    holder.splitView.visibility = if (isFailed) View.VISIBLE else View.GONE
                    holder.removeView.visibility = if (isFailed) View.VISIBLE else View.GONE
                }
            }
            else -> {
                // Any other state, null included, shows the image and hides the upload, loading
                // and failure views.
                holder.uploadingIcon.visibility = View.GONE
                holder.uploadingProgress.visibility = View.GONE
                holder.uploadingText.visibility = View.GONE
                holder.image.visibility = View.VISIBLE
                holder.failureGroup.visibility = View.GONE

                holder.loadingGroup.visibility = View.GONE
            }
        }
    }
}
