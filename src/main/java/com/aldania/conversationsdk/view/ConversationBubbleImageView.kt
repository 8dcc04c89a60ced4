/*
 * Draws an image view on a chat-bubble background whose look depends on the `chatBubbleType`
 * layout attribute: incoming or outgoing. The constructor reads the attribute, defaulting to
 * outgoing, and applies the matching background. It also sets the corner radius from the theme and
 * tints the bubble from the theme's colors. The theme is read only once, when the view is
 * constructed.
 */
package com.aldania.conversationsdk.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.aldania.conversationsdk.R
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate
import com.aldania.conversationsdk.theme.iface.ITheme

internal class ConversationBubbleImageView : AppCompatImageView {

    /**
     * This initializer runs after `super` and before the constructor body, so the style methods
     * see it; later theme changes are not applied.
     */
    val theme: ITheme? =
        ConversationSDKProviderDelegate.getThemeLiveData().value

    private companion object {
        const val TYPE_INCOMING = 0
        const val TYPE_OUTGOING = 1
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ConversationBubbleTextViewStyle)
        // An unset attribute means outgoing; any value other than 0 or 1 matches no branch and
        // leaves the default background.
        val type = a.getInt(
            R.styleable.ConversationBubbleTextViewStyle_chatBubbleType,
            TYPE_OUTGOING
        )
        when (type) {
            TYPE_INCOMING -> applyIncomingStyle()
            TYPE_OUTGOING -> applyOutgoingStyle()
        }
        a.recycle()
    }

    private fun applyIncomingStyle() {
        // The resource must be a `LayerDrawable` whose shape layer is a `GradientDrawable`, or the
        // casts throw; with no theme the radius falls back to 16 pixels.
        setBackgroundResource(R.drawable.conversation_ic_incoming_bubble)
        ((background as LayerDrawable).findDrawableByLayerId(R.id.conversation_incoming_shape)
                as GradientDrawable).cornerRadius =
            theme?.getPixelCount(theme.dimens.bubbleRadiusLarge, context)
                ?: 16f
        // With no theme, the tint is the color value 0.
        backgroundTintList = ColorStateList.valueOf(
            theme?.getColor(
                theme.colors.incomingMessageBg
            ) ?: 0
        )
    }

    private fun applyOutgoingStyle() {
        // Outgoing bubbles use the outgoing drawable and the theme's primary color instead of the
        // incoming background color.
        setBackgroundResource(R.drawable.conversation_ic_outcoming_bubble)
        ((background as LayerDrawable).findDrawableByLayerId(R.id.conversation_outcoming_shape)
                as GradientDrawable).cornerRadius =
            theme?.getPixelCount(theme.dimens.bubbleRadiusLarge, context)
                ?: 16f
        backgroundTintList = ColorStateList.valueOf(
            theme?.getColor(
                theme.colors.primary
            ) ?: 0
        )
    }
}
