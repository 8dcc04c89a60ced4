/*
 * Swaps bundled icons for remote images that the current theme may supply. getRemoteImagePair maps
 * a bundled drawable id to the theme's pair; loadRemoteImage then acts on it. A null pair leaves
 * the ImageView as it is, a false flag hides the view, and a true flag starts a coroutine that
 * sets the loaded drawable. getIconSize gives fixed size pairs for a few icons.
 */
package com.aldania.conversationsdk.ui

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.aldania.conversationsdk.R
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate
import com.aldania.conversationsdk.basicbuilt.ConversationLog
import com.aldania.conversationsdk.basicbuilt.iface.SuspendLoader
import com.aldania.conversationsdk.loader.awaitLoad
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object RemoteImageHelper {
    // pair.first tells whether the image is shown at all, pair.second loads it
    fun loadRemoteImage(
        iv: ImageView,
        scope: LifecycleOwner,
        pair: Pair<Boolean, SuspendLoader<Drawable>?>?,
    ): Job? {
        // A null pair means there is nothing to replace, so the image already in the view stays.
        if (pair == null) return null
        if (!pair.first) {
            iv.visibility = View.GONE
            return null
        }
        // The coroutine is bound to the owner's lifecycleScope, so it is cancelled when that
        // lifecycle is destroyed. The returned Job also lets the caller cancel it earlier.
        return scope.lifecycleScope.launch(Dispatchers.Main) {
            // If there is no loader, or the load yields null, the image already in the view is
            // kept.
            val drawable = pair.second?.awaitLoad()
            // This try block only guards setImageDrawable. Exceptions thrown by awaitLoad on the
            // line above are not caught here.
            try {
                if (drawable != null) {
                    iv.setImageDrawable(drawable)
                }
            } catch (e: Exception) {
                // An exception with a null message is logged as an empty string.
                ConversationLog.e(e.message ?: "")
            }
        }
    }

    // Remote replacement for a bundled drawable, if the current theme provides one
    fun getRemoteImagePair(resId: Int): Pair<Boolean, SuspendLoader<Drawable>?>? {
        // The result is null when no theme is set, when the theme has no remoteImage, or when the
        // id is not in this list.
        return when (resId) {
            R.drawable.conversation_ic_connecting -> ConversationSDKProviderDelegate.getThemeLiveData().value?.remoteImage?.getConnectingImage()
            R.drawable.conversation_ic_disconnect_error -> ConversationSDKProviderDelegate.getThemeLiveData().value?.remoteImage?.getDisconnectErrorImage()
            R.drawable.conversation_ic_float -> ConversationSDKProviderDelegate.getThemeLiveData().value?.remoteImage?.getFloatImage()
            R.drawable.conversation_ic_hoop -> ConversationSDKProviderDelegate.getThemeLiveData().value?.remoteImage?.getHoopImage()
            R.drawable.conversation_ic_landig_leave_message -> ConversationSDKProviderDelegate.getThemeLiveData().value?.remoteImage?.getLandingLeaveImage()
            R.drawable.conversation_ic_leave_message -> ConversationSDKProviderDelegate.getThemeLiveData().value?.remoteImage?.getLeaveImage()
            R.drawable.conversation_ic_send_arrow -> ConversationSDKProviderDelegate.getThemeLiveData().value?.remoteImage?.getSendArrowImage()
            R.drawable.conversation_ic_success -> ConversationSDKProviderDelegate.getThemeLiveData().value?.remoteImage?.getSuccessImage()
            R.drawable.conversation_ic_attachment -> ConversationSDKProviderDelegate.getThemeLiveData().value?.remoteImage?.getAttachmentImage()
            R.drawable.conversation_ic_alert_close -> ConversationSDKProviderDelegate.getThemeLiveData().value?.remoteImage?.getAlertCloseImage()
            R.drawable.conversation_ic_close -> ConversationSDKProviderDelegate.getThemeLiveData().value?.remoteImage?.getCloseImage()
            R.drawable.conversation_ic_minimalsize -> ConversationSDKProviderDelegate.getThemeLiveData().value?.remoteImage?.getMinimalsizeImage()
            else -> return null
        }
    }

    /**
     * Any id not listed here gets (0, 0).
     */
    fun getIconSize(resId: Int): Pair<Int, Int> {
        return when (resId) {
            R.drawable.conversation_ic_alert_close -> Pair(65, 65)
            R.drawable.conversation_ic_send_arrow -> Pair(20, 20)
            R.drawable.conversation_ic_attachment -> Pair(24, 24)
            R.drawable.conversation_ic_close -> Pair(24, 24)
            R.drawable.conversation_ic_minimalsize -> Pair(24, 24)
            else -> return Pair(0, 0)
        }
    }
}
