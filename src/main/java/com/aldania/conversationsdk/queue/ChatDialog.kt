package com.aldania.conversationsdk.queue

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout

import androidx.annotation.CallSuper

import com.bumptech.glide.Glide
import com.aldania.conversationsdk.R
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate
import com.aldania.conversationsdk.bottomsheet.BaseBottomSheetDialog
import com.aldania.conversationsdk.bottomsheet.SheetSize
import com.aldania.conversationsdk.callback.VisibilityListener
import com.aldania.conversationsdk.databinding.DialogBottomChatBinding
import com.aldania.conversationsdk.theme.iface.ITheme
import com.aldania.conversationsdk.ui.ChatSessionHelper
import com.aldania.conversationsdk.ui.ConversationDrawableStyler
import com.aldania.conversationsdk.ui.DimensionConverter
import com.aldania.conversationsdk.ui.RemoteImageHelper
import com.aldania.conversationsdk.view.ConversationCustomButton

/**
 * Bottom-sheet dialog for displaying a message, icon, and optional text-input field
 * with a single action button.
 */
open class ChatDialog : BaseBottomSheetDialog() {
    companion object {
        const val DEFAULT_HEIGHT = 84

        /** Minimum text length required to enable the button when input is shown. */
        const val MIN_INPUT_LENGTH = 30

        /** Maximum allowed length for the input field. */
        const val MAX_INPUT_LENGTH = 280

        const val MAX_ALPHA: Int = 255
    }

    /** Vertical placement of the content within the sheet. */
    enum class LayoutGravity {
        ChatLayoutTop,
        ChatLayoutCenter
    }

    private lateinit var mBinding: DialogBottomChatBinding

    // icon
    private var iconRes: Int = 0
    private var glideIcon: Boolean = false // delegate icon picture loading to Glide

    // input component
    private var showInput: Boolean = false

    // button
    private var outlineButton: Boolean = false
    private var buttonDisabled: Boolean = false

    // color
    private var primaryColor: Int = 0
    private var secondaryColor: Int = 0

    // listener
    private var primaryButtonListener: ((String, ChatDialog) -> Unit)? = null
    private var inputListener: VisibilityListener? = null

    // user defined content
    private var iconWidth: Float = 64f // dp
    private var iconHeight: Float = 64f // dp
    private var title: String = ""
    private var subtitle: String = ""
    private var description: String = ""

    // flag to dismiss the dialog after button click
    private var dismissOnClick: Boolean = true
    private var buttonText: String = ""

    /**
     * The theme from [ConversationSDKProviderDelegate]. May be null if not yet configured.
     */
    private val theme: ITheme? = ConversationSDKProviderDelegate.getThemeLiveData().value

    private var gravity: LayoutGravity = LayoutGravity.ChatLayoutCenter

    /**
     * Applies all current property values to the bound views.
     * When the keyboard is hidden, input focus is cleared before the input listener
     * is notified.
     */
    fun render() {
        // buttons
        if (outlineButton) {
            mBinding.customButton.setButtonType(ConversationCustomButton.TYPE_OUTLINED)
        } else {
            mBinding.customButton.setButtonType(ConversationCustomButton.TYPE_TINTED)
        }
        // This is only the initial state when input is shown, because onInputChanged resets it on
        // every text change.
        mBinding.customButton.setEnabled(!buttonDisabled)

        // image icon
        if (iconRes != 0) {
            if (!glideIcon) {
                mBinding.icon.setImageResource(iconRes)
                // THE ICON WIDTH/HEIGHT WILL NOT WORK
                RemoteImageHelper.getRemoteImagePair(iconRes)?.let { p ->
                    RemoteImageHelper.loadRemoteImage(mBinding.icon, viewLifecycleOwner, p)
                }
            } else {
                // this is using glide to load the image
                val imageWidth = DimensionConverter.dpToPx(requireContext(), iconWidth)
                // Sizes are kept in dp and converted to pixels here for Glide's override.
                val imageHeight = DimensionConverter.dpToPx(requireContext(), iconHeight)
                Glide.with(this)
                    .load(iconRes)
                    .override(imageWidth, imageHeight)
                    .into(mBinding.icon)
            }
        }

        // texts
        if (!TextUtils.isEmpty(title)) {
            mBinding.caption.setText(title)
        }

        // A subtitle replaces the caption rather than adding to it: the caption is hidden, so a
        // title set alongside a subtitle is not shown.
        if (!TextUtils.isEmpty(subtitle)) {
            mBinding.caption.visibility = View.GONE
            mBinding.footer.visibility = View.VISIBLE
            mBinding.footer.text = subtitle
        }

        if (!TextUtils.isEmpty(description)) {
            mBinding.subtitle.text = description
        }

        // input-related
        if (showInput) {
            mBinding.labelInput.inputLayout.setVisibility(View.VISIBLE)
            mBinding.title.visibility = View.VISIBLE

            // setup max input
            mBinding.labelInput.inputLayout.setInputMaxLength(MAX_INPUT_LENGTH)

            mBinding.labelInput.inputLayout.setTextWatcherListener { valid, length ->
                onInputChanged(valid, length)
            }

            mBinding.labelInput.inputLayout.setFocusChangeListener { view, hasFocus ->
                onInputFocusChanged(view, hasFocus)
            }
            mBinding.labelInput.inputLayout.setNestedScrollViewAutoScroll(mBinding.nestedScrollView)

            // Registered each time render() runs; onViewCreated calls it once.
            ChatSessionHelper.observeKeyboardVisibility(this, true, false) { visible: Boolean ->
                if (!visible) {
                    // Focus is dropped before the listener is notified, so the listener never sees
                    // the keyboard hidden while the input still holds focus.
                    mBinding
                        .labelInput
                        .inputLayout
                        .inputView
                        .clearFocus()
                }

                inputListener?.onVisibilityChanged(visible)
            }
        } else {
            mBinding.labelInput.inputLayout.setVisibility(View.GONE)
            mBinding.title.visibility = View.GONE
        }

        // An empty button text hides the button even when a listener has been set.
        if (!TextUtils.isEmpty(buttonText)) {
            mBinding.customButton.text = buttonText
            mBinding.customButton.visibility = View.VISIBLE
            mBinding.customButton.setOnClickListener { onPrimaryButtonClick(it) }
        } else {
            mBinding.customButton.visibility = View.GONE
        }

        // content gravity
        applyGravity()
    }

    /**
     * Like the other setters, this only stores the value. render() applies it once in
     * onViewCreated, so calls after that do not change the views unless render() runs again.
     */
    fun setTitle(title: String): ChatDialog {
        this.title = title
        return this
    }

    fun applyGravity() {
        // Only ChatLayoutTop gives TOP; every other value centers the content.
        val gravity = if (this.gravity == LayoutGravity.ChatLayoutTop) {
            Gravity.TOP
        } else {
            Gravity.CENTER
        }

        val layoutParams = mBinding.constraintLayout.layoutParams
        // Copying the current params keeps width and height while only the gravity changes. The
        // gravity takes effect only when the parent honours FrameLayout gravity.
        val para = FrameLayout.LayoutParams(layoutParams)
        para.gravity = gravity
        mBinding.constraintLayout.layoutParams = para
    }

    /**
     * Inflates the dialog layout and captures the theme colors.
     */
    @CallSuper
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        mBinding = DialogBottomChatBinding.inflate(inflater, container, false)
        mBinding.setTheme(theme)
        primaryColor = 
            theme?.getColor(theme.getColors().primary) ?: 0.toInt()
        secondaryColor = 
            theme?.getColor(theme.getColors().secondary) ?: 0.toInt()
        mBinding.setLifecycleOwner(this)
        return mBinding.root
    }

    override fun onResume() {
        //announce on open.
        super.onResume()
        try{
            // This runs on every resume, not only the first. Any failure is printed and swallowed,
            // so resume always completes.
            mBinding.caption.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds ChatDialog properties to the inflated views via DialogBottomChatBinding
        // and applies all properties. 
        render()
    }

    fun setInputListener(v: VisibilityListener?) {
        this.inputListener = v
    }

    /** Shows or hides the text-input field. */
    fun setShowInput(showInput: Boolean): ChatDialog {
        this.showInput = showInput
        return this
    }

    /** Disables the button. */
    fun disableButton(): ChatDialog {
        buttonDisabled = true
        return this
    }

    /**
     * Called for every text change of the input.
     * Enables the button when the validity callback reports true and the text is
     * at least [MIN_INPUT_LENGTH] characters. The counter color switches to an error
     * tint when [MAX_INPUT_LENGTH] is reached.
     */
    fun onInputChanged(valid: Boolean, length: Int) {
        // Both conditions must hold: valid input of 29 characters keeps the button disabled, and
        // 30 or more enables it. After the first text change, this replaces any state set by
        // disableButton().
        mBinding.customButton.setEnabled(valid && length >= MIN_INPUT_LENGTH)
        // The input is capped at MAX_INPUT_LENGTH, so the error tint marks the point where no more
        // characters are accepted. With no theme, the tint falls back to 0.
        val labelTint = if (length >= MAX_INPUT_LENGTH) {
            theme?.getColor(theme.getColors().error) ?: 0.toInt()
        } else {
            theme?.getColor(theme.getColors().counterText) ?: 0.toInt()
        }
        mBinding.labelInput.helperText.setTextColor(
            labelTint
        )
    }

    /**
     * Shows the given error text, or hides it when empty. Safe to call before the view is created.
     */
    fun setErrorText(error: String) {
        // Before the view exists the call does nothing, and the error is not kept for later.
        if (this::mBinding.isInitialized) {
            mBinding.description.text = error
            if (!TextUtils.isEmpty(error)) {
                mBinding.description.visibility = View.VISIBLE
            } else {
                mBinding.description.visibility = View.GONE
            }
        }
    }

    /**
     * Applies focus/un-focus visual state to the input container's drawable.
     * On focus: switches to the focused drawable and re-applies the filled input style.
     * On blur: resets to the transparent outline drawable.
     */
    fun onInputFocusChanged(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            mBinding.labelInput.inputLayout.setBackgroundResource(R.drawable.conversation_input_box_focused_bg)
            // Styling is applied only if the focused drawable inflates to a LayerDrawable;
            // otherwise it is shown unstyled.
            if (mBinding.labelInput.inputLayout.background is LayerDrawable) {
                ConversationDrawableStyler.applyInputStyle(
                    requireContext(),
                    mBinding.labelInput.inputLayout.background as LayerDrawable,
                    theme?.getDimens()?.bubbleRadius ?: 0.toDouble(),
                    theme?.getDimens()?.spacingSmall ?: 0.toDouble()
                )
            }
        } else {
            // The cast below is unchecked, so this drawable must inflate to a GradientDrawable or
            // blurring the input throws ClassCastException.
            mBinding.labelInput.inputLayout.setBackgroundResource(R.drawable.shape_r8_transparent_bg)
            ConversationDrawableStyler.applyOutlineStyle(
                mBinding.labelInput.inputLayout.background as GradientDrawable,
                theme?.getDimens()?.bubbleRadius ?: 0.toDouble()
            )
        }
    }

    fun setSheetHeight(height: SheetSize): ChatDialog {
        setSheetSize(height)
        return this
    }

    fun setPrimaryButton(text: String, primaryButtonListener: (String, ChatDialog) -> Unit): ChatDialog {
        buttonText = text
        this.primaryButtonListener = primaryButtonListener
        return this
    }

    fun onPrimaryButtonClick(view: View) {
        if (primaryButtonListener != null) {
            if (dismissOnClick) {
                // The listener fires only when one is set; with no listener a click neither
                // dismisses nor does anything else. Dismissal starts before the listener runs, so
                // the listener receives a dialog that is already dismissing.
                dismiss()
            }

            primaryButtonListener?.invoke(mBinding.labelInput.input.text.toString(), this)
        }
    }

    fun setIconRes(iconRes: Int): ChatDialog {
        this.iconRes = iconRes
        return this
    }

    fun setIconSize(height: Float, width: Float): ChatDialog {
        // Setting a size also routes icon loading through Glide, the only path where the size is
        // applied.
        this.glideIcon = true
        this.iconHeight = height
        this.iconWidth = width
        return this
    }

    fun setDescription(description: String): ChatDialog {
        this.description = description
        return this
    }

    fun setOutlineButton(outlineButton: Boolean): ChatDialog {
        this.outlineButton = outlineButton
        return this
    }

    fun setGravity(gravity: LayoutGravity): ChatDialog {
        this.gravity = gravity
        return this
    }

    fun setSubtitle(title: String): ChatDialog {
        this.subtitle = title
        return this
    }

    fun setDismissOnClick(dismissOnClick: Boolean): ChatDialog {
        this.dismissOnClick = dismissOnClick
        return this
    }
}
