/*
 * Data-binding adapters that style views from the theme held in ConversationSDKProviderDelegate's
 * theme LiveData. Most adapters read the theme's current value and return without touching the
 * view when it is null. They then resolve the bound key through the theme's getColor, getFloat,
 * getFont or getPixelCount and apply the result according to the view's runtime type. The theme is
 * read only when a binding is evaluated and is never observed, so a later theme change reaches a
 * view only when its binding runs again. createCornerDrawable builds the background for
 * applyBackgroundCorners and can also be called directly.
 */
package com.aldania.conversationsdk.binding

import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.databinding.BindingAdapter
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate
import com.aldania.conversationsdk.textstyle.TextCursorHelper
import com.aldania.conversationsdk.ui.DimensionConverter
import com.aldania.conversationsdk.ui.ThemeResources
import com.aldania.conversationsdk.view.ConversationCustomButton
import com.aldania.conversationsdk.view.ConversationOverlayImageView

object ChatBindings {

    @JvmStatic
    @BindingAdapter("chat_backgroundColor")
    fun applyBackgroundColor(view: View, key: Any?) {

        // A null theme value leaves the view as it is; the other theme-based adapters repeat this
        // guard.
        val theme = ConversationSDKProviderDelegate.getThemeLiveData().value ?: return

        val color =  theme.getColor(key)

        // A resolved color of 0 is skipped, so this adapter cannot set a fully transparent
        // background. A CardView gets its card background color rather than a plain view
        // background.
        if (color != 0) {
            when (view) {
                is CardView -> view.setCardBackgroundColor(color)
                else -> view.setBackgroundColor(color)
            }
        }
    }

    @JvmStatic
    @BindingAdapter("chat_backgroundTint")
    fun applyBackgroundTint(view: View, key: Any?) {
        val theme = ConversationSDKProviderDelegate.getThemeLiveData().value ?: return
        // Unlike applyBackgroundColor there is no check for 0, so whatever getColor returns
        // becomes the tint, including 0.
        view.backgroundTintList = ColorStateList.valueOf(theme.getColor(key))
    }


    @JvmStatic
    @BindingAdapter("chat_elevation")
    fun applyElevation(view: View, key: Any?) {
        val theme = ConversationSDKProviderDelegate.getThemeLiveData().value ?: return
        val elevation = theme.getFloat(key)
        // A null from getFloat means the key did not resolve, and the view keeps its current
        // elevation.
        if (elevation != null) {
                    view.elevation = elevation }
    }

    @JvmStatic
    @BindingAdapter("chat_font")
    fun applyFont(view: View, key: Any?) {
        val theme = ConversationSDKProviderDelegate.getThemeLiveData().value ?: return
        val font = theme.getFont(key) ?: return

        // EditText, AppCompatEditText, TextInputEditText, AppCompatButton, AppCompatTextView and
        // RadioButton all extend TextView, so the first branch catches them and the later
        // duplicates for those types never run. The textSize setter takes scaled pixels: a font
        // size of 14 gives 14sp. Views matched by no branch are left unchanged.
        when (view) {
            is TextView -> {
                view.typeface = font.typeface
                view.textSize = font.size.toFloat()
            }
            is TextInputEditText -> {
                view.typeface = font.typeface
                view.textSize = font.size.toFloat()
            }

            is AppCompatEditText -> {
                view.typeface = font.typeface
                view.textSize = font.size.toFloat()
            }

            is EditText -> {
                view.typeface = font.typeface
                view.textSize = font.size.toFloat()
            }

            is AppCompatButton -> {
                view.typeface = font.typeface
                view.textSize = font.size.toFloat()
            }


            is AppCompatTextView -> {
                view.typeface = font.typeface
                view.textSize = font.size.toFloat()
            }


            is RadioButton -> {
                view.typeface = font.typeface
                view.textSize = font.size.toFloat()
            }

            is ConversationCustomButton -> {
                view.typeface = font.typeface
                view.textSize = font.size.toFloat()
            }

        }

    }





    @JvmStatic
    @BindingAdapter("chat_margin")
    fun applyMargin(view: View, key: Any?) {
        val theme = ConversationSDKProviderDelegate.getThemeLiveData().value ?: return
        val margin = theme.getPixelCount(key, view.context)
        if (margin != null) {
            // The cast throws if the view has no layout params or they are not MarginLayoutParams.
            // The same value goes on all four sides, and toInt drops any fraction: 12.7 becomes
            // 12.
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            val size = margin.toInt()
            params.setMargins(size, size, size, size)
            // The params are reassigned and a layout is requested so that the new margins take
            // effect on the next layout pass.
            view.layoutParams = params
            view.requestLayout()
        }
    }


    @JvmStatic
    @BindingAdapter("chat_padding", requireAll = false)
    fun applyPadding(view: View, key: Any?) {
        val theme = ConversationSDKProviderDelegate.getThemeLiveData().value ?: return
        val padding = theme.getPixelCount(key, view.context)

        // When the key resolves to null, each side falls back to its current padding, so
        // setPadding writes the same values back. A value of 16 sets all four sides to 16.
        val left = padding?.toInt() ?: view.paddingLeft
        val top = padding?.toInt() ?: view.paddingTop
        val right = padding?.toInt() ?: view.paddingRight
        val bottom = padding?.toInt() ?: view.paddingBottom

        view.setPadding(left, top, right, bottom)
        view.requestLayout()
    }

            @JvmStatic
            @BindingAdapter("chat_textColor")
            fun applyTextColor(view: View, key: Any?) {
                val theme = ConversationSDKProviderDelegate.getThemeLiveData().value ?: return

                val color = theme.getColor(key)

                // Every TextView subclass stops at the first branch and has its text color set.
                // TextInputLayout is not a TextView, so its branch is reachable and colors the
                // default hint instead of text. Unlike applyBackgroundColor, a color of 0 is
                // applied too.
                when (view) {
                    is TextView -> view.setTextColor(color)
                    is AppCompatEditText -> view.setTextColor(color)
                    is TextInputEditText -> view.setTextColor(color)
                    is TextInputLayout -> view.defaultHintTextColor = ColorStateList.valueOf(color)
                    is EditText -> view.setTextColor(color)

                    is AppCompatTextView -> view.setTextColor(color)

                    is RadioButton -> view.setTextColor(color)
                }
            }



    @JvmStatic
    @BindingAdapter("chat_textColorHint")
    fun applyTextColorHint(view: View, key: Any?) {
        val theme = ConversationSDKProviderDelegate.getThemeLiveData().value ?: return
        val color = theme.getColor(key)

        // The TextView branch already covers the EditText types listed after it.
        when (view) {
            is TextView -> view.setHintTextColor(color)
            is AppCompatEditText -> view.setHintTextColor(color)
            is TextInputEditText -> view.setHintTextColor(color)
            is EditText -> view.setHintTextColor(color)
        }
    }

    @JvmStatic
    @BindingAdapter("chat_lineHeight")
    fun applyLineHeight(view: View, key: Any?){
        // The theme is not consulted here. Only a Double key is used, so Int or Float values are
        // ignored. The value is added as extra pixels between lines with a multiplier of 1: a key
        // of 4.0 adds 4px to each line.
        var spacing:Double? = null;
        if(key is Double)
            spacing = key as Double;

        spacing?.let {
            if(view is TextView){
                view.setLineSpacing(it.toFloat(),1f)
            }

        }
    }

    @JvmStatic
    @BindingAdapter("chatBackgroundColor", "chatViewIconColor", "chatBackgroundDisableColor","chatViewIconDisableColor", requireAll = false)
    fun applyOverlayColors(
        view: View,
        bgKey: Any?,
        tintKey: Any?,
        bgDisableKey: Any? = null,
        tintDisableKey: Any? = null
    ) {
        // The disabled keys may be absent and arrive as null. They still go through getColor like
        // the others.
        val theme = ConversationSDKProviderDelegate.getThemeLiveData().value ?: return


        val bgColor = theme.getColor(bgKey)
        val tintColor = theme.getColor(tintKey)

        val bgColorDisable = theme.getColor(bgDisableKey)
        val tintColorDisable = theme.getColor(tintDisableKey)
        // The colors are resolved for any view, but only a ConversationOverlayImageView receives
        // them; other views are ignored.
        if (view is ConversationOverlayImageView) {
            view.applyOverlayTint(bgColor, tintColor, bgColorDisable, tintColorDisable)
        }
    }

    @JvmStatic
    @BindingAdapter(
        value = ["chat_background_corners", "chat_background_color", "chat_border_color", "chat_full_corners_enable"],
        requireAll = false
    )
    fun applyBackgroundCorners(
        view: View,
        radiusDp: Any?,
        bgColorKey: Any?,
        borderColorKey: Any?,
        fullCornerEnable: Boolean?
    )
    {
        val theme = ConversationSDKProviderDelegate.getThemeLiveData().value ?: return
        val bgColor = theme.getColor(bgColorKey)
        val borderColor = theme.getColor(borderColorKey)
        // Only a supplied radius goes through DimensionConverter.toPixels; the 8f fallback is used
        // as it is.
        val radiusPx = if(radiusDp!= null) DimensionConverter.toPixels(radiusDp) else 8f
        // This replaces the whole background. No border width is passed, so no size is set. A null
        // fullCornerEnable is not true, so only the top corners are rounded. getColor yields a
        // plain color here, so the fill and the 3px stroke are always applied, even when a color
        // is 0.
        view.background = createCornerDrawable(radius = radiusPx, bgColor = bgColor, borderColor = borderColor, borderWidth =  null,enableCorner = fullCornerEnable)
    }

    /**
     * This function Creates a customizable GradientDrawable
     *
     * @param radius The corner radius of the drawable. Can be a single value or null.
     * @param bgColor The background color using ARGB integer format (e.g., 0xFF6200EE) or null to leave unset.
     * @param borderColor The color of a 3px border, or null to draw no border.
     * @param borderWidth The width passed to setSize, or null to leave the size unset.
     * @param enableCorner If true all corners are rounded, otherwise only the top corners
     */
    fun createCornerDrawable(
        radius: Float? = null,
        bgColor: Int? = null,
        borderColor: Int? = null,
        borderWidth: Int? = null,
        enableCorner: Boolean? = true
    ): GradientDrawable {
        val drawable = GradientDrawable()

        // Giving the gradient two identical colors produces a solid fill.
        bgColor?.let { drawable.colors = intArrayOf(it, it) }
        drawable.shape = GradientDrawable.RECTANGLE
        borderWidth?.let { drawable.setSize(it, 0) }
        // Any enableCorner value other than true, including null, takes the top-only path.
        // cornerRadii holds x/y pairs for top-left, top-right, bottom-right and bottom-left. A
        // radius of 8 gives 8,8,8,8,0,0,0,0.
        if(enableCorner == true)
            drawable.cornerRadius = radius ?: 0f // rounds all four corners with the given radius

        else
            drawable.cornerRadii = floatArrayOf(
            radius ?: 0f, radius ?: 0f,  // top-left
            radius ?: 0f, radius ?: 0f,  // top-right
            0f, 0f,  // bottom-right
            0f, 0f   // bottom-left
        )

        borderColor?.let {
            drawable.setStroke(3, it)
        }

        return drawable
    }


    @JvmStatic
    @BindingAdapter("chat_imageTint") // use for ImageView
    fun applyImageTint(imageView: ImageView, key: Any?) {
        val theme = ConversationSDKProviderDelegate.getThemeLiveData().value ?: return
        // SRC_IN replaces the image's colors with the theme color and keeps the image's alpha, so
        // transparent areas stay transparent.
        imageView.setColorFilter(
            theme.getColor(key),
            android.graphics.PorterDuff.Mode.SRC_IN
        )
    }
    @JvmStatic
    @BindingAdapter("chat_text_drawableTint")
    fun applyTextDrawableTint(textView: TextView, key: Any?) {
        val theme = ConversationSDKProviderDelegate.getThemeLiveData().value ?: return
        // Only drawables attached when the binding runs are tinted, and empty slots are skipped by
        // the safe call. Drawables set later are not tinted.
        val color = theme.getColor(key)
        Log.e("chat_text_drawableTint",color.toString())

        // Tint all compound drawables (left, top, right, bottom)
        textView.compoundDrawables.forEach { drawable ->
            drawable?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }


    @JvmStatic
    @BindingAdapter(value = ["chat_editCursorDrawable", "chat_editCursorColor"],requireAll = true)
    fun applyEditCursor(editTextView: EditText, originCursorDrawable:Drawable, tintResourceId:Any?) {

        // requireAll is true, so this runs only when both attributes are bound. If tintDrawable
        // returns null, the cursor stays as it was.
        val theme = ConversationSDKProviderDelegate.getThemeLiveData().value ?: return

        val drawable = ThemeResources.tintDrawable(
            originCursorDrawable,
            theme.getColor(tintResourceId)
        )?: return

        TextCursorHelper.applyCursorDrawable(editTextView, drawable)
    }

    @JvmStatic
    @BindingAdapter(value = ["chat_textDrawable", "chat_drawableIndex", "chat_drawableColor"],requireAll = true)
    fun applyTextDrawable(textView: TextView, originDrawable: Drawable, drawableIndex: Int =0, tintResourceId:Any?) {

        val theme = ConversationSDKProviderDelegate.getThemeLiveData().value ?: return

        val drawable = ThemeResources.tintDrawable(
            originDrawable,
            theme.getColor(tintResourceId)
        )?: return
        // Each call replaces all four compound drawables, so the other three are cleared. An index
        // outside 0 to 3 matches no branch: the tinted drawable is discarded and the existing
        // drawables stay. The default index of 0 never comes into play, because requireAll is
        // true.
        when(drawableIndex){
            0 -> textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            1 -> textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
            2 -> textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            3 -> textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable)
        }
    }



    @JvmStatic
    @BindingAdapter(
       value = ["chat_paddingTop", "chat_paddingBottom","chat_paddingLeft", "chat_paddingRight"],
        requireAll = false
    )
    fun applyPaddingSides(
        view: View,
        top: Any?,
        bottom: Any?,
        left: Any?,
        right: Any?
    ) {
        val theme = ConversationSDKProviderDelegate.getThemeLiveData().value ?: return

        // Each side resolves on its own and falls back to the view's current padding. The
        // parameters come in the order top, bottom, left, right and are reordered for setPadding's
        // left, top, right, bottom.
        val t = theme.getPixelCount(top, view.context)?.toInt() ?: view.paddingTop
        val b = theme.getPixelCount(bottom, view.context)?.toInt() ?: view.paddingBottom
        val l = theme.getPixelCount(left, view.context)?.toInt() ?: view.paddingLeft
        val r = theme.getPixelCount(right, view.context)?.toInt() ?: view.paddingRight

        view.setPadding(l, t, r, b)
        view.requestLayout()
    }

    @JvmStatic
    @BindingAdapter(
        value = ["chat_marginTop", "chat_marginBottom", "chat_marginLeft",
        "chat_marginRight","chat_layout_width",
        "chat_layout_height"],
        requireAll = false
    )
    fun applyMarginsAndSize(
        view: View,
        top: Any?,
        bottom: Any?,
        left: Any?,
        right: Any?,
        width: Any?,
        height: Any?
    ) {
        val theme = ConversationSDKProviderDelegate.getThemeLiveData().value ?: return

        // Unlike applyMargin, each margin and the size are optional, and only the values that
        // resolve are written. Width and height are stored as pixel counts in the layout params.
        val t = theme.getPixelCount(top, view.context)
        val b = theme.getPixelCount(bottom, view.context)
        val l = theme.getPixelCount(left, view.context)
        val r = theme.getPixelCount(right, view.context)
        val widthPx = theme.getPixelCount(width, view.context)
        val heightPx = theme.getPixelCount(height, view.context)

        // The cast throws as in applyMargin. The absolute leftMargin and rightMargin are set, not
        // start and end.
        val params = view.layoutParams as ViewGroup.MarginLayoutParams

        t?.let { params.topMargin = it.toInt() }
        b?.let { params.bottomMargin = it.toInt() }
        l?.let { params.leftMargin = it.toInt() }
        r?.let { params.rightMargin = it.toInt() }
        widthPx?.let { params.width = it.toInt() }
        heightPx?.let { params.height = it.toInt() }

        view.layoutParams = params
        view.requestLayout()
    }

    @JvmStatic
    @BindingAdapter("chat_text_hint")
    fun applyTextHint(view: View, hint: String) {
        // No theme is involved: the string is set directly, on a TextInputLayout as its floating
        // hint.
        when (view) {
            is TextView -> view.hint = hint
            is TextInputLayout -> view.hint = hint
        }
    }

    @BindingAdapter("chat_text_underline")
    @JvmStatic
    fun applyTextUnderline(textView: TextView, underline: Boolean) {
        // Only the underline bit changes; OR sets it and AND with the inverted flag clears it, so
        // other paint flags are kept.
        if (underline) {
            textView.paintFlags = textView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        } else {
            textView.paintFlags = textView.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        }
    }
    @JvmStatic
    @BindingAdapter("chat_html_text")
    fun applyHtmlText(view: TextView, value: String) {

        // On API 24 and later the legacy mode flag is passed. Older versions use the
        // single-argument call.
        val textWithClickableLinks = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(value)
        }
        textWithClickableLinks?.let {
            view.text = it
        }
        // LinkMovementMethod makes the link spans produced from the HTML respond to taps.
        view.movementMethod = LinkMovementMethod.getInstance()
    }


}
