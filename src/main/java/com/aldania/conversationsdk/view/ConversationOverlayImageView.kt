/*
 * Stacks an icon image over a background image in a ConstraintLayout and tints both in one of two
 * modes set by the chatOverlayImageType attribute. In solid mode each image gets a single color.
 * In translucent mode each image gets a state list whose disabled color is either given or is the
 * base color faded by the theme's shadow opacity. setEnable toggles both images, which switches
 * between those colors. The icon can be resized, and it is reloaded from a remote image when
 * RemoteImageHelper has one for its resource id and a LifecycleOwner is found. A description read
 * from the attributes is added to accessibility events.
 */
package com.aldania.conversationsdk.view

import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.accessibility.AccessibilityEvent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.core.widget.ImageViewCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import com.aldania.conversationsdk.R
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate
import com.aldania.conversationsdk.databinding.CustomOverlayBinding
import com.aldania.conversationsdk.theme.iface.ITheme
import com.aldania.conversationsdk.ui.RemoteImageHelper

class ConversationOverlayImageView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {

    private lateinit var binding: CustomOverlayBinding

    /**
     * Defaults to translucent; any value other than TYPE_SOLID or TYPE_TRANSLUCENT makes
     * applyOverlayTint do nothing.
     */
    private var overlayType = TYPE_TRANSLUCENT

    /**
     * Inside this class the name resolves to this field, not to the View's own content
     * description. It is filled from android:contentDescription and read only in
     * onPopulateAccessibilityEvent.
     */
    private var contentDescription: String? = null

    init {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.layout_custom_overlay, this, true
        )
        context.obtainStyledAttributes(attrs, R.styleable.CustomOverlayImageStyle).apply {

            overlayType = getInt(R.styleable.CustomOverlayImageStyle_chatOverlayImageType, TYPE_TRANSLUCENT)
            val backgroundIconValue = getResourceId(R.styleable.CustomOverlayImageStyle_chatBackgroundIcon, 0)
            val backgroundDefaultIconValue =
                getResourceId(R.styleable.CustomOverlayImageStyle_chatViewIcon, 0)
            val buttonEnable = getBoolean(R.styleable.CustomOverlayImageStyle_chatButtonEnable, true)
            contentDescription = getString(R.styleable.CustomOverlayImageStyle_android_contentDescription)

            binding.backgroundView.setImageResource(backgroundIconValue)
            binding.backgroundIcon.setImageResource(backgroundDefaultIconValue)
            // Enables the two images, not this layout, and the translucent tint lists react to the
            // images' enabled state.
            setEnable(buttonEnable)

            recycle()
        }
    }

    /**
     * Does nothing unless RemoteImageHelper returns a pair for this id and a LifecycleOwner is
     * found; note that height comes before width here.
     */
    fun loadBackgroundIcon(path: Int, height: Int, width: Int) {
        RemoteImageHelper.getRemoteImagePair(path)?.let {
            findLifecycleOwner(context)?.let { owner ->
                val params = binding.backgroundIcon.layoutParams
                params.height = height
                params.width = width
                binding.backgroundIcon.layoutParams = params
                RemoteImageHelper.loadRemoteImage(binding.backgroundIcon, owner, it)
            }
        }
    }

    /**
     * Shows the icon at the given size in pixels; a remote image configured for it replaces the
     * bundled drawable once loaded.
     */
    fun setIcon(icon: Int, width: Int, height: Int) {
        val params = binding.backgroundIcon.layoutParams
        params.width = width
        params.height = height
        binding.backgroundIcon.layoutParams = params
        binding.backgroundIcon.setImageResource(icon)
        // The arguments are passed as height then width to match the order loadBackgroundIcon
        // takes.
        loadBackgroundIcon(icon, height, width)
    }

    /**
     * Unwraps ContextWrapper.baseContext until a LifecycleOwner appears, e.g. a
     * ContextThemeWrapper around a lifecycle-aware activity yields that activity. It returns null
     * for a null context, or when the chain ends at a context that is neither a wrapper nor an
     * owner.
     */
    fun findLifecycleOwner(context: Context?): LifecycleOwner? {
        var context = context
        while (context !is LifecycleOwner) {
            if (context !is ContextWrapper) return null
            context = context.baseContext
        }
        return context
    }

    /**
     * The first argument is the color when enabled and the second when disabled. The disabled spec
     * must stay first, because the empty set matches every state.
     */
    fun createTintList(disableColor: Int, activeColor: Int): ColorStateList {
        val bgStates = arrayOf(
            intArrayOf(-android.R.attr.state_enabled), IntArray(0)
        )

        val bgColors = intArrayOf(
            activeColor,
            disableColor
        )

        return ColorStateList(bgStates, bgColors)
    }

    override fun onInitializeAccessibilityEvent(event: AccessibilityEvent?) {
        super.onInitializeAccessibilityEvent(event)
    }

    override fun onPopulateAccessibilityEvent(event: AccessibilityEvent?) {
        super.onPopulateAccessibilityEvent(event)
        // Adds the stored description only when it is non-empty.
        if (!contentDescription.isNullOrEmpty() == true) {
            event?.text?.add(contentDescription)
        }
    }

    fun setEnable(buttonEnable: Boolean) {
        binding.backgroundIcon.isEnabled = buttonEnable
        binding.backgroundView.isEnabled = buttonEnable
    }

    /**
     * enabledColor and iconEnabledColor are used only in translucent mode, where each becomes that
     * image's color while disabled. Left null, the matching image keeps its current tint.
     */
    fun applyOverlayTint(color: Int, primary: Int, enabledColor: Int? = null, iconEnabledColor: Int? = null) {
        when (overlayType) {
            TYPE_SOLID -> setIconTints(color, primary)
            TYPE_TRANSLUCENT -> applyTintWithAlpha(color, primary, enabledColor, iconEnabledColor)
        }
    }

    fun setIconTints(color: Int, primary: Int) {
        ImageViewCompat.setImageTintList(binding.backgroundView, ColorStateList.valueOf(color))
        ImageViewCompat.setImageTintList(binding.backgroundIcon, ColorStateList.valueOf(primary))
    }

    fun applyTintWithAlpha(color: Int, primary: Int, overlayView: Int? = null, iconView: Int? = null) {
        val theme: ITheme? = ConversationSDKProviderDelegate.getThemeLiveData().value
        // Read fresh on each call, unlike the theme fields the other views keep from construction.
        val opacity = theme?.dimens?.shadowOpacity ?: 0.33
        // shadowOpacity may reach 1.0. The product is capped at 255, the top of the 0..255 alpha
        // range that setAlphaComponent accepts.
        val opacityByte = (opacity * 256).toInt().coerceAtMost(255)

        overlayView?.let {
            // A value of 0 means the disabled color is derived from color: opacity 0.5 gives alpha
            // 128, so 0xFF2196F3 becomes 0x802196F3. Any other value is used as it is, so a fully
            // transparent 0 cannot be given directly.
            val alpha = if (overlayView == 0) ColorUtils.setAlphaComponent(color, opacityByte) else overlayView
            ImageViewCompat.setImageTintList(binding.backgroundView, createTintList(color, alpha))
        }

        iconView?.let {
            // The same rule applies to the icon, with the derived color based on primary.
            val alpha = if (iconView == 0) ColorUtils.setAlphaComponent(primary, opacityByte) else iconView
            ImageViewCompat.setImageTintList(binding.backgroundIcon, createTintList(primary, alpha))
        }
    }

    /**
     * Sets one color for all states, which replaces any state list set by the tint methods.
     */
    fun setIconResourceAndTint(icon: Int, tintColor: Int) {
        binding.backgroundIcon.setImageResource(icon)
        ImageViewCompat.setImageTintList(
            binding.backgroundIcon, ColorStateList.valueOf(tintColor)
        )
    }

    companion object {
        const val TYPE_SOLID = 1
        const val TYPE_TRANSLUCENT = 2
    }

}
