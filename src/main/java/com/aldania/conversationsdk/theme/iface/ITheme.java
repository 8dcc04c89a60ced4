/*
 * Exposes a resolved theme in two ways. One is as grouped objects for fonts, colors, dimens,
 * drawables and strings. The other is as per-key lookups that take an Object theme key and return
 * one font, color, float, drawable resource id or Drawable.
 */
package com.aldania.conversationsdk.theme.iface;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.aldania.conversationsdk.imageloader2.ThemeFont;
import com.aldania.conversationsdk.imageloader2.ThemeColors;
import com.aldania.conversationsdk.imageloader2.ThemeDimens;
import com.aldania.conversationsdk.imageloader2.ThemeDrawables;
import com.aldania.conversationsdk.imageloader2.ThemeFonts;
import com.aldania.conversationsdk.imageloader2.DrawableLoaders;
import com.aldania.conversationsdk.imageloader2.ThemeStrings;

public interface ITheme {
    @NonNull
    ThemeFonts getFonts();

    @NonNull
    ThemeColors getColors();

    @NonNull
    ThemeDimens getDimens();

    @NonNull
    ThemeDrawables getDrawables();

    @NonNull
    ThemeStrings getStrings();

    ThemeFont getFont(Object themeType);

    /**
     * Returns a primitive int, so a null result cannot signal a missing key here, unlike
     * getFloat's boxed Float.
     */
    int getColor(Object themeType);

    Float getFloat(Object themeType);

    @DrawableRes
    int getDrawableId(Object themeType);

    Drawable getDrawable(Object themeType);

    /**
     * This is the only per-key lookup that takes a Context as well as the key.
     */
    Float getPixelCount(Object themeType, Context context);
    @NonNull
    DrawableLoaders getRemoteImage();
}
