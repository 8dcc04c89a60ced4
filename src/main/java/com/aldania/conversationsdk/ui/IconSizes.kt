package com.aldania.conversationsdk.ui

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate

/**
 * Size of a chat icon in dp, for views that lay out icons at a fixed size.
 */
object IconSizes {
    /**
     * The drawable's own width and height in dp. Where the drawable has no intrinsic size the
     * theme's icon size is used for both.
     */
    @JvmStatic
    fun sizeOf(@DrawableRes iconRes: Int): Pair<Float, Float> {
        val context = ConversationSDKProviderDelegate.getAppContext()
        val themeSize = ConversationSDKProviderDelegate.getThemeLiveData().value?.dimens?.iconSize?.toFloat() ?: 0f
        if (context == null) return Pair(themeSize, themeSize)
        val drawable = ContextCompat.getDrawable(context, iconRes) ?: return Pair(themeSize, themeSize)
        val density = context.resources.displayMetrics.density
        val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth / density else themeSize
        val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight / density else themeSize
        return Pair(width, height)
    }
}
