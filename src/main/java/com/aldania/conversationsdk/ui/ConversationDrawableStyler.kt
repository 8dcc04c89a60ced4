/*
 * Restyles drawables from the theme currently held in ConversationSDKProviderDelegate's theme
 * LiveData. Each method reads that value when it is called, so a later theme change takes effect
 * only if the method is called again. Every drawable is mutated before it is changed, so other
 * drawables loaded from the same resource keep their own look. With no theme set, colours fall
 * back to 0, which is fully transparent, and corner radii fall back to 2.0f.
 */
package com.aldania.conversationsdk.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import com.aldania.conversationsdk.R
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate

object ConversationDrawableStyler {
    fun applyInputStyle(
        context: Context,
        drawable: LayerDrawable,
        innerRadius: Double,
        outerRadius: Double,
    ) {
        // The layer list must hold layers with both ids, and each must be a GradientDrawable. A
        // missing layer or another drawable type makes the cast throw.
        val inner = drawable.findDrawableByLayerId(R.id.conversation_shape_input_inner) as GradientDrawable
        val outer = drawable.findDrawableByLayerId(R.id.conversation_shape_input_outer) as GradientDrawable
        val theme = ConversationSDKProviderDelegate.getThemeLiveData().value
        val inputInnerStrokeColor = theme?.getColor(theme.colors.focus) ?: 0
        val inputOuterStrokeColor = theme?.getColor(theme.colors.focusRing) ?: 0

        inner.mutate()
        outer.mutate()
        // Widths go through DimensionConverter and are then cut to whole pixels by toInt. For
        // example, a converted value of 4.5 gives a 4-pixel stroke.
        inner.setStroke(DimensionConverter.toPixels(context, 1.5f).toInt(), inputInnerStrokeColor)
        outer.setStroke(DimensionConverter.toPixels(context, 3.0f).toInt(), inputOuterStrokeColor)
        inner.cornerRadius = DimensionConverter.toRadius(innerRadius)
        outer.cornerRadius = DimensionConverter.toRadius(outerRadius)
    }

    fun applyOutlineStyle(drawable: GradientDrawable, radius: Double) {
        val theme = ConversationSDKProviderDelegate.getThemeLiveData().value
        val borderColor = theme?.getColor(theme.colors.border) ?: 0

        drawable.mutate()
        // This width of 3 is used as raw pixels. Unlike in applyInputStyle, it is not passed
        // through DimensionConverter.
        drawable.setStroke(3, borderColor)
        drawable.cornerRadius = DimensionConverter.toRadius(radius)
    }

    fun applyStateBackground(context: Context, backgroundDrawable: StateListDrawable) {
        val theme = ConversationSDKProviderDelegate.getThemeLiveData().value

        // Switch states briefly to reach the enabled and the non-checkable drawables, then restore
        val currentState = backgroundDrawable.state
        backgroundDrawable.setState(intArrayOf(android.R.attr.state_enabled))
        val drawableEnabled = backgroundDrawable.current as GradientDrawable
        backgroundDrawable.setState(intArrayOf(-android.R.attr.state_checkable))
        val drawableUnChecked = backgroundDrawable.current as GradientDrawable
        // Restoring the saved state makes the view draw the item that matches its real state
        // again.
        backgroundDrawable.setState(currentState)

        drawableEnabled.mutate()
        // Both items get the same radius: the theme's cornerRadius dimension converted to pixels,
        // or 2.0f when there is no theme.
        drawableEnabled.cornerRadius = theme?.getPixelCount(theme.dimens.cornerRadius, context) ?: 2.0f
        drawableUnChecked.mutate()
        drawableUnChecked.cornerRadius = theme?.getPixelCount(theme.dimens.cornerRadius, context) ?: 2.0f
    }
}
