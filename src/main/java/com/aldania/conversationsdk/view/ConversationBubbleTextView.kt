/*
 * Renders a text view as a chat bubble, styled incoming or outgoing from the `chatBubbleType`
 * layout attribute, which defaults to outgoing. The constructor applies the bubble background,
 * corner radius, tint and text color for that type. It then sets the theme's body font and line
 * spacing. All values come from the theme's value at construction time, with fixed fallbacks when
 * there is none.
 */
package com.aldania.conversationsdk.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.aldania.conversationsdk.R
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate
import com.aldania.conversationsdk.theme.iface.ITheme

internal class ConversationBubbleTextView : AppCompatTextView {

    /**
     * Initialized after `super` and before the constructor body, so the style methods below can
     * use it.
     */
    val theme: ITheme? =
        ConversationSDKProviderDelegate.getThemeLiveData().value

    private companion object {
        const val TYPE_INCOMING = 0
        const val TYPE_OUTGOING = 1
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ConversationBubbleTextViewStyle)
        // A value other than 0 or 1 skips both branches, leaving the default background and text
        // color.
        val type = a.getInt(
            R.styleable.ConversationBubbleTextViewStyle_chatBubbleType,
            TYPE_OUTGOING
        )

        when (type) {
            TYPE_INCOMING -> applyIncomingStyle()
            TYPE_OUTGOING -> applyOutgoingStyle()
        }

        // Runs after the bubble style, so the body font overrides any typeface set earlier;
        // `setTextSize(Float)` treats the size as sp.
        theme?.getFont(theme.fonts.bodyFont)?.let {
            setTypeface(it.typeface)
            setTextSize(it.size.toFloat())
        }

        // Extra spacing comes from the divider width, in pixels, with a multiplier of 1; with no
        // theme it is 1 pixel.
        setLineSpacing((theme?.dimens?.dividerWidth ?: 1.0).toFloat(), 1f)
        a.recycle()
    }

    private fun applyIncomingStyle() {
        // Incoming text uses the bubble text color, or color value 0 with no theme.
        setTextColor(theme?.getColor(theme.colors.bubbleText) ?: 0)
        setBackgroundResource(R.drawable.conversation_ic_incoming_bubble)
        ((background as LayerDrawable).findDrawableByLayerId(R.id.conversation_incoming_shape)
                as GradientDrawable).cornerRadius =
            theme?.getPixelCount(theme.dimens.bubbleRadiusLarge, context)
                ?: 16f
        backgroundTintList = ColorStateList.valueOf(
            theme?.getColor(
                theme.colors.incomingMessageBg
            ) ?: 0
        )
    }

    private fun applyOutgoingStyle() {
        // Outgoing text uses the inverse color, drawn on a primary-colored bubble.
        setTextColor(theme?.getColor(theme.colors.inverse) ?: 0)
        setBackgroundResource(R.drawable.conversation_ic_outcoming_bubble)
        ((background as LayerDrawable).findDrawableByLayerId(R.id.conversation_outcoming_shape)
                as GradientDrawable).cornerRadius =
            (theme?.getPixelCount(
                theme.dimens.bubbleRadiusLarge,
                context
            ) ?: 16f)
        backgroundTintList = ColorStateList.valueOf(
            theme?.getColor(
                theme.colors.primary
            ) ?: 0
        )
    }
}
