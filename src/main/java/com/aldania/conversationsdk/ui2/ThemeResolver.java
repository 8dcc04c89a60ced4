/*
 * Abstract base that keeps a Context, its Resources and an AttributeSet for subclasses and offers
 * lookups on them. Theme attribute colors go through getAttrColor, which reads one attribute via
 * obtainStyledAttributes. Resource colors, drawables and pixel dimensions are resolved by id
 * through ContextCompat or Resources. The static extractDrawableName turns a drawable path or
 * reference into a bare resource name and rejects other formats with IllegalArgumentException.
 */
package com.aldania.conversationsdk.ui2;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.appcompat.R;
import androidx.core.content.ContextCompat;

public abstract class ThemeResolver {
    public static String DRAWABLE_TYPE = "drawable";
    public static String FONT_TYPE = "font";
    public Context context;
    public Resources resources;
    public AttributeSet attributes;

    /**
     * context must be non-null, since its Resources are read here.
     */
    public ThemeResolver(Context context, AttributeSet attributeSet) {
        this.context = context;
        this.resources = context.getResources();
        this.attributes = attributeSet;
    }

    /**
     * val res/drawable/some.xml  ==> some
     *
     * @param src String
     */
    public static String extractDrawableName(String src) {
        // For 'res/drawable/sharp_btn.xml' the split gives res, drawable and sharp_btn.xml; deeper
        // or shallower paths fail the length check.
        if (src.startsWith("res/")) {
            final String[] split = src.split("/");
            if (split.length != 3) {
                throw new IllegalArgumentException("Format is not support,"
                        + "correct format like 'res/drawable/sharp_btn.xml',"
                        + "your current is " + src);
            } else {
                // The file name needs exactly one dot, so 'icon.9.png' splits into three parts and
                // is rejected.
                final String[] nameParts = split[2].split("\\.");
                if (nameParts.length != 2) {
                    throw new IllegalArgumentException("Format is not support," +
                            "correct format like 'res/drawable/sharp_btn.xml'," +
                            "your current is " + src);
                } else {
                    return nameParts[0];
                }
            }
        } else if (src.startsWith("@drawable/")) {
            // replace strips every occurrence of the prefix, so '@drawable/sharp_btn' becomes
            // 'sharp_btn'.
            return src.replace("@drawable/", "");
        } else {
            throw new IllegalArgumentException("Format is not support,"
                    + "correct format like 'res/drawable/sharp_btn.xml' "
                    + "or '@drawable/sharp_btn',your current is " + src);
        }
    }

    public final int getAccentColor() {
        return getAttrColor(R.attr.colorAccent);
    }

    public final int getHintColor() {
        return getAttrColor(android.R.attr.textColorHint);
    }

    public final int getPrimaryColor() {
        return getAttrColor(R.attr.colorPrimary);
    }

    public final int getPrimaryDarkColor() {
        return getAttrColor(R.attr.colorPrimaryDark);
    }

    public final int getTextPrimaryColor() {
        return getAttrColor(android.R.attr.textColorPrimary);
    }

    /**
     * Resources.getDimensionPixelSize rounds the dimension to whole pixels.
     */
    public final int getDimensionSize(@DimenRes int id) {
        return resources.getDimensionPixelSize(id);
    }

    /**
     * Returns the color as an ARGB int, or 0 when the attribute is not set in the theme; for a
     * color state list, TypedArray.getColor gives its default color.
     */
    public final int getAttrColor(@AttrRes int id) {
        final TypedValue typedValue = new TypedValue();
        final TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[]{id});
        final int color = a.getColor(0, 0);
        // The TypedArray is recycled only after the color is read, since it must not be used
        // afterwards.
        a.recycle();
        return color;
    }

    /**
     * Gives the same result as getDrawable below; both delegate to ContextCompat.getDrawable,
     * which may return null.
     */
    public final Drawable loadDrawable(@DrawableRes int drawable) {
        return ContextCompat.getDrawable(context, drawable);
    }

    public final int getColor(@ColorRes int color) {
        return ContextCompat.getColor(context, color);
    }

    public final Drawable getDrawable(@DrawableRes int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }
}
