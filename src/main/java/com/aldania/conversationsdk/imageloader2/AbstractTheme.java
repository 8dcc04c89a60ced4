/*
 * Turns the loosely typed values held in six shared theme sections (dimensions, colours, fonts,
 * drawables, remote-image loaders, strings) into Android types. Each section is created once per
 * theme and exposed both as a public final field and through the ITheme getters, so every caller
 * edits the same objects. Colours become ints through getColor: Integer resource ids go to
 * ContextCompat, and everything else goes through resolveColor, parseColorSafe and parseColor.
 * Drawables are Integer ids or "@drawable/name" strings looked up through ThemeResources. Bad
 * colour strings, non-ThemeFont fonts and non-numeric pixel values are logged under getThemeName()
 * and give 0 or null.
 */
package com.aldania.conversationsdk.imageloader2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.basicbuilt.ConversationLog;
import com.aldania.conversationsdk.theme.iface.ITheme;
import com.aldania.conversationsdk.ui.DimensionConverter;
import com.aldania.conversationsdk.ui.ThemeResources;

public abstract class AbstractTheme implements ITheme {

    public final ThemeDimens dimens = new ThemeDimens();

    public final ThemeColors colors = new ThemeColors();

    public final ThemeFonts fonts = new ThemeFonts();

    public final ThemeDrawables drawables = new ThemeDrawables();

    public final DrawableLoaders remoteImage = new DrawableLoaders();

    public final ThemeStrings strings = new ThemeStrings();

    /**
     * Used as the log tag for every warning and error below; a subclass can override it to name
     * itself in logs.
     */
    public String getThemeName() {
        return "AbstractTheme";
    }

    @Override
    @NonNull
    public final ThemeColors getColors() {
        return colors;
    }

    @Override
    @NonNull
    public final ThemeDimens getDimens() {
        return dimens;
    }

    @Override
    @NonNull
    public final ThemeDrawables getDrawables() {
        return drawables;
    }

    @Override
    @NonNull
    public final ThemeFonts getFonts() {
        return fonts;
    }

    /**
     * The only section getter not declared final, so a subclass may return a loader set other than
     * the remoteImage field.
     */
    @Override
    @NonNull
    public DrawableLoaders getRemoteImage() {
        return remoteImage;
    }

    @Override
    @NonNull
    public final ThemeStrings getStrings() {
        return strings;
    }

    /**
     * Only Strings starting with "#" are parsed. Named colours such as "red", null and non-String
     * values all stay 0 and are logged.
     */
    public final int resolveColor(Object value) {
        String color = "";
        if (value instanceof String) {
            color = (String) value;
        }
        int result = 0;
        if (color.startsWith("#")) {
            result = parseColorSafe(color);
        }

        if (result == 0) {
            ConversationLog.INSTANCE.w(getThemeName(), "getColor(" + value + ") error");
        }
        return result;
    }

    /**
     * Example: "#11223344" has length 9, so "11223344" is rotated at 7, giving "#44112233". Other
     * lengths go straight to Color.parseColor, which throws IllegalArgumentException on input it
     * cannot parse.
     */
    public final int parseColor(String colorStr) {
        int len = colorStr.length();
        // "#RRGGBBAA" is rotated into Android's "#AARRGGBB"
        if (colorStr.indexOf("#") == 0 && len == 9) {
            return Color.parseColor("#" + rotateString(colorStr.substring(1), 7));
        }
        return Color.parseColor(colorStr);
    }

    /**
     * An Integer is treated as a colour resource id and resolved against the application context;
     * anything else goes through resolveColor.
     */
    @Override
    public final int getColor(Object value) {
        if (value instanceof Integer) {
            final Context context = ConversationSDKProviderDelegate.getAppContext();
            if (context == null) {
                return (Integer) value;
            }
            return ContextCompat.getColor(context, (Integer) value);
        }
        return resolveColor(value);
    }

    @Override
    public final Drawable getDrawable(Object value) {
        if (value instanceof Integer) {
            return ContextCompat.getDrawable(ConversationSDKProviderDelegate.getAppContext(), (Integer) value);
        }
        String text = "";
        if (value instanceof String) {
            text = (String) value;
        }
        if (text.startsWith("@drawable/")) {
            String drawableName = text.substring(10);
            return ThemeResources.loadDrawable(ConversationSDKProviderDelegate.getAppContext(), drawableName);
        }
        return null;
    }

    @Override
    public final int getDrawableId(Object value) {
        if (value instanceof Integer) {
            return (Integer) value;
        }
        String text = "";
        if (value instanceof String) {
            text = (String) value;
        }
        if (text.startsWith("@drawable/")) {
            String drawableName = text.substring(10);
            return ThemeResources.getDrawableId(ConversationSDKProviderDelegate.getAppContext(), drawableName);
        }
        return 0;
    }

    @Override
    public final Float getFloat(Object value) {
        if (value instanceof Float) {
            return (Float) value;
        } else if (value instanceof Integer) {
            return (float) (int) (Integer) value;
        } else if (value instanceof Double) {
            return (float) ((double) (Double) value);
        }
        return null;
    }

    @Override
    public final ThemeFont getFont(Object value) {
        if (value instanceof ThemeFont) {
            return (ThemeFont) value;
        }
        ConversationLog.INSTANCE.e(getThemeName(), "getFont(" + value + ") error");
        return null;
    }

    /**
     * Any Number, Integer or Double alike, is reduced to a float first; a non-Number leaves the
     * result null and logs a warning.
     */
    @Override
    public final Float getPixelCount(Object value, Context context) {
        Float result = null;
        if (value instanceof Number) {
            result = DimensionConverter.toPixels(context, ((Number) value).floatValue());
        }
        if (result == null) {
            ConversationLog.INSTANCE.w(getThemeName(), "ChatTheme.getPixelCount(" + value + ") error");
        }
        return result;
    }

    /**
     * Returns 0 instead of propagating when parsing fails, including for a null string, whose
     * length() call throws.
     */
    public final int parseColorSafe(String color) {
        int result = 0;
        try {
            result = parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Moves the characters from index-1 onward to the front: ("abcdefgh", 7) gives "gh" +
     * "abcdef".
     */
    public final String rotateString(String str, int index) {
        return str.substring(index - 1) + str.substring(0, index - 1);
    }
}
