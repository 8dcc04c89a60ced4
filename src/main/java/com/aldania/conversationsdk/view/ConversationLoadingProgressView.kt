/*
 * Shows a loading indicator in a LinearLayout, optionally drawn on a chat-bubble background. The
 * constructor inflates its layout through data binding, attached to this view, and reads the size
 * and background attributes. It then sets the background and hands the sizes and one theme color
 * to the inner progress view. The theme is taken from the SDK theme LiveData at construction, so
 * without a theme the tint falls back to 0 and the color passed on is null.
 */
package com.aldania.conversationsdk.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.aldania.conversationsdk.R
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate
import com.aldania.conversationsdk.databinding.LoadingProgressBinding
import com.aldania.conversationsdk.theme.iface.ITheme

class ConversationLoadingProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Must stay above init, because updateBackground reads it during construction and declaration
     * order decides what is set first.
     */
    val theme: ITheme? = ConversationSDKProviderDelegate.getThemeLiveData().value

    lateinit var binding: LoadingProgressBinding
    init {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.layout_conversation_view_loading_progress, this, true
        )
        // take style
        context.obtainStyledAttributes(attrs, R.styleable.ConversationLoadingView).apply {
            // Defaults when the attributes are absent: max radius 28, min radius 22, radius 22 and
            // internal 80.
            val maxRadius = getInt(
                R.styleable.ConversationLoadingView_loadingViewMaxRadius, 28
            )
            val minRadius = getInt(
                R.styleable.ConversationLoadingView_loadingViewMinRadius, 22
            )
            val radius = getInt(
                R.styleable.ConversationLoadingView_loadingViewRadius, 22
            )

            val internal = getInt(
                R.styleable.ConversationLoadingView_loadingViewInternal, 80
            )

            val loadingBackground = getBoolean(
                R.styleable.ConversationLoadingView_loadingBackgroundEnable, false
            )

            updateBackground(loadingBackground)

            val currentTheme: ITheme? = ConversationSDKProviderDelegate.getThemeLiveData().value
            // The inverse color is used on the bubble background and the active color otherwise;
            // either is null without a theme.
            val color = if (loadingBackground) currentTheme?.colors?.inverse else currentTheme?.colors?.active

            binding.progressView.updateStyle(maxRadius, minRadius, color, radius, internal)

            // Recycled only after every attribute has been read, as a TypedArray must not be used
            // after recycle().
            recycle()
        }
    }

    /**
     * Can be called again after construction to switch between the bubble and a transparent
     * background.
     */
    fun updateBackground(loadingBackground: Boolean) {

        if (loadingBackground) {
            // The layer-list must contain a conversation_outcoming_shape layer that is a
            // GradientDrawable, otherwise the cast throws; its corner radius falls back to 16 px.
            setBackgroundResource(R.drawable.conversation_ic_outcoming_bubble)
            (background as LayerDrawable).findDrawableByLayerId(R.id.conversation_outcoming_shape)
                .let { shapeDrawable ->
                    val radius = theme?.getPixelCount(theme.dimens.bubbleRadiusLarge, context) ?: 16f
                    (shapeDrawable as GradientDrawable).cornerRadius = radius
                }

            // The tint covers the whole layer-list with the focus color, or with 0 when there is
            // no theme.
            val bgColor = theme?.getColor(theme.colors.focus) ?: 0
            backgroundTintList = ColorStateList.valueOf(bgColor)
        } else {
            setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
        }
    }
}
