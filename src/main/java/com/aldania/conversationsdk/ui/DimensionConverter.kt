package com.aldania.conversationsdk.ui

import android.content.Context
import android.content.res.Resources
import android.os.SystemClock
import android.util.DisplayMetrics
import android.util.TypedValue

/**
 * dp/sp to pixel conversions for the chat views, and a guard against double taps. Without a
 * context the system display metrics are used.
 */
object DimensionConverter {
    /** Taps closer together than this count as one. */
    private const val MIN_CLICK_INTERVAL_MS = 500L
    private var lastClickTime = -MIN_CLICK_INTERVAL_MS

    private fun metrics(context: Context?): DisplayMetrics =
        (context?.resources ?: Resources.getSystem()).displayMetrics

    /** dp to whole pixels, rounded. */
    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Int = (dp * metrics(context).density + 0.5f).toInt()

    @JvmStatic
    fun toPx(context: Context?, dp: Int): Int = dpToPx(context, dp.toFloat())

    /** dp to pixels, unrounded. */
    @JvmStatic
    fun toPxFloat(context: Context?, dp: Float): Float = dp * metrics(context).density

    @JvmStatic
    fun toPixels(context: Context?, dp: Float): Float = toPxFloat(context, dp)

    /** A theme value in dp to pixels; a value that is not a number gives 0. */
    @JvmStatic
    fun toPixels(dp: Any?): Float = if (dp is Number) toPxFloat(null, dp.toFloat()) else 0f

    /** A corner radius in dp to pixels. */
    @JvmStatic
    fun toRadius(dp: Double?): Float = toPixels(dp)

    /** value in the given TypedValue unit (for example COMPLEX_UNIT_SP) to pixels. */
    @JvmStatic
    fun convert(value: Float, unit: Int): Float =
        TypedValue.applyDimension(unit, value, Resources.getSystem().displayMetrics)

    /** True when this tap follows the previous one too closely to be a separate tap. */
    @JvmStatic
    fun isFastDoubleClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = now - lastClickTime < MIN_CLICK_INTERVAL_MS
        lastClickTime = now
        return fast
    }
}
