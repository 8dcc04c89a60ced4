/*
 * Builds a text view that acts as a themed button in one of three looks: tinted, solid or
 * outlined. The look is chosen by the chatButtonType attribute or later by setButtonType. The
 * theme is read once from the SDK theme LiveData when the view is created, and each theme color
 * falls back to 0 when no theme is set. Each style replaces the background drawable and sets the
 * text and background colors. Click listeners are wrapped so that clicks flagged by
 * DimensionConverter.isFastDoubleClick() are dropped.
 */
package com.aldania.conversationsdk.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.ColorUtils
import com.aldania.conversationsdk.R
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate
import com.aldania.conversationsdk.theme.iface.ITheme
import com.aldania.conversationsdk.ui.ConversationDrawableStyler
import com.aldania.conversationsdk.ui.DimensionConverter
import com.aldania.conversationsdk.ui.appendDisabledText

class ConversationCustomButton(context: Context, attrs: AttributeSet) : AppCompatTextView(
    context, attrs
) {
    /**
     * Declared above init so it is already set when init calls the style methods, because Kotlin
     * runs property initializers and init blocks in declaration order. It is null when no theme
     * has been posted yet.
     */
    val theme: ITheme? = ConversationSDKProviderDelegate.getThemeLiveData().value

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomEnableButtonStyle)
        // The default 0 equals TYPE_TINTED; a value other than 0, 1 or 2 applies no style at all.
        val buttonType = typedArray.getInt(R.styleable.CustomEnableButtonStyle_chatButtonType, 0)

        when (buttonType) {
            TYPE_TINTED -> applyTintedStyle()
            TYPE_SOLID -> applySolidStyle()
            TYPE_OUTLINED -> applyOutlineStyle()
        }

        // The font is applied after the style, and the textSize setter treats the font size as
        // scaled pixels.
        val themeFont = theme?.getFont(theme.fonts.buttonFont)
        themeFont?.let {
            typeface = it.typeface
            textSize = it.size.toFloat()
        }
        setPadding(0, 0, 0, 0)
        gravity = Gravity.CENTER
        typedArray.recycle()
        // Reads the theme LiveData again rather than the field, and falls back to the bundled
        // string without a theme; the result is the label, a comma and "Button".
        val accessibilityText = (ConversationSDKProviderDelegate.getThemeLiveData().value?.strings?.accessibilityInactiveButtonLabel ?: context.getString(R.string.conversation_accessibility_inactive_btn_label)) + "," + Button::class.java.simpleName
        appendDisabledText(accessibilityText)
    }

    fun applyTintedStyle() {
        val tintEnable = theme?.getColor(theme.colors.solidButtonPressed) ?: 0
        val tintColor = theme?.getColor(theme.colors.solidButtonHint) ?: 0
        val rainbowView = theme?.getColor(theme.colors.linkColor) ?: 0
        val tintDisable = theme?.getColor(theme.colors.placeholder) ?: 0
        val opacity = theme?.dimens?.shadowOpacity ?: 0.33
        // shadowOpacity may reach 1.0. The product is capped at 255, the top of the 0..255
        // alpha range that setAlphaComponent accepts. The fallback 0.33 gives 84.
        val opacityByte = (opacity * 256).toInt().coerceAtMost(255)
        val alphaColor = ColorUtils.setAlphaComponent(tintDisable, opacityByte)

        setBackgroundResource(R.drawable.shape_primary_button_fill)
        // The cast requires the drawable resource to be a StateListDrawable and throws
        // ClassCastException otherwise.
        val rainbowPressedDrawableClone = (background as StateListDrawable).apply {
            ConversationDrawableStyler.applyStateBackground(context, this)
        }

        // Enabled shows linkColor; disabled shows the placeholder color at the shadow opacity,
        // e.g. alpha 84 of 255 with the 0.33 fallback.
        backgroundTintList = createStateColorList(rainbowView, alphaColor)
        // Text is solidButtonHint while enabled and solidButtonPressed while disabled.
        setTextColor(createStateColorList(tintColor, tintEnable))
    }

    fun applySolidStyle() {
        val tintEnable = theme?.getColor(theme.colors.solidButtonTitle) ?: 0
        val tintColor = theme?.getColor(theme.colors.iconTint) ?: 0

        setBackgroundResource(R.drawable.shape_primary_button_fill)
        val rainbowPressedDrawableClone = (background as StateListDrawable).apply {
            ConversationDrawableStyler.applyStateBackground(
                context, this
            )
        }
        // Both states get the same iconTint color, so the background does not change when
        // disabled, and the text color set below has no states either.
        backgroundTintList = createStateColorList(tintColor, tintColor)
        setTextColor(tintEnable)
    }

    fun applyOutlineStyle() {
        val tintColor = theme?.getColor(theme.colors.outlineButtonTitle) ?: 0

        setTextColor(tintColor)
        setBackgroundResource(R.drawable.shape_primary_button)

        (background as GradientDrawable).apply {
            // mutate() gives this view its own drawable state, so the stroke and radius do not
            // reach other views loaded from the same resource.
            mutate()

            setStroke(DimensionConverter.dpToPx(context, 1f), tintColor)
            // The corner radius comes from the theme's strokeWidth dimension in pixels, or 2 px
            // without a theme.
            cornerRadius = theme?.getPixelCount(theme.dimens.strokeWidth, context) ?: 2f
        }
    }

    /**
     * Re-styles an existing button; an unknown type leaves the current look in place.
     */
    fun setButtonType(buttonType: Int) {
        when (buttonType) {
            TYPE_TINTED -> applyTintedStyle()
            TYPE_SOLID -> applySolidStyle()
            TYPE_OUTLINED -> applyOutlineStyle()
        }
    }

    /**
     * The first matching state set wins, so the disabled spec comes first and the empty catch-all
     * last. The first argument is the color when enabled and the second when disabled, e.g.
     * createStateColorList(red, grey) shows grey only while isEnabled is false.
     */
    fun createStateColorList(disableColor: Int, activeColor: Int): ColorStateList {
        val bgStates = arrayOf(
            intArrayOf(-android.R.attr.state_enabled), IntArray(0)
        )

        val bgColors = intArrayOf(
            activeColor,
            disableColor
        )

        return ColorStateList(bgStates, bgColors)
    }

    /**
     * A null listener still installs the wrapper, so the view becomes clickable and its clicks do
     * nothing.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener { view -> handleClick(listener, this, view) }
    }

    companion object {
        const val TYPE_TINTED = 0
        const val TYPE_SOLID = 1
        const val TYPE_OUTLINED = 2
        /**
         * The listener always receives the button itself, passed as viewInstance.
         */
        internal fun handleClick(
            listener: OnClickListener?, viewInstance: View, view: View
        ) {
            if (DimensionConverter.isFastDoubleClick()) {
                return
            }

            listener?.onClick(viewInstance)
        }
    }
}
