/*
 * Static helpers that resolve theme resources by name at runtime: tinting a drawable, looking up
 * and loading a drawable from the app's package, and loading a font from a
 * "folder/family_weight.ttf" style name, first as a resource and then as an asset. Lookup failures
 * yield 0 or null and are logged through ConversationLog, while malformed font names throw.
 */
package com.aldania.conversationsdk.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.aldania.conversationsdk.basicbuilt.ConversationLog;

import java.util.Locale;

public class ThemeResources
{
    /**
     * Wrapping through DrawableCompat lets the tint apply on all supported API levels; a null
     * input returns null instead of throwing.
     */
    public static @Nullable Drawable tintDrawable(Drawable mDrawable, int color) {
        Drawable mWrapDrawable;
        if (mDrawable != null) {
            mWrapDrawable = DrawableCompat.wrap(mDrawable);
            DrawableCompat.setTint(mWrapDrawable, color);
            return mWrapDrawable;
        }
        return null;
    }

    /**
     * getIdentifier returns 0 when no drawable has that name, and a null context also yields 0
     * after logging, so 0 means not found.
     */
    public static int getDrawableId(Context context, String drawableName){
        int resId = 0;
        if(context != null){
            resId = context.getResources()
                    .getIdentifier(drawableName, "drawable", context.getPackageName());
        }
        else {
            ConversationLog.INSTANCE.e("ChatThemeDrawable: context cannot be null.please check.");
        }
        return resId;
    }

    @Nullable
    public static Drawable loadDrawable(Context context, String drawableName) {
        int resId = getDrawableId(context, drawableName);
        if(resId != 0){
            return ContextCompat.getDrawable(context, resId);
        }
        return null;
    }

    public static @Nullable Typeface loadFont(final Context context, String fontsFileName){
        if(fontsFileName == null){
            throw new NullPointerException("Fonts file cannot found");
        }
        else if(!fontsFileName.endsWith(".ttf")) {
            throw new IllegalStateException("Fonts file cannot found==>" + fontsFileName);
        }
        else {
            // The ".ttf" check above runs before lowercasing, so ".TTF" is rejected. Example:
            // "font/Title_Bold.ttf" becomes "font/title_bold.ttf" and splits into
            // "font/title_bold" and "ttf"; "font/a.b.ttf" gives three parts and throws error_1.
            String lowerName = fontsFileName.toLowerCase(Locale.ROOT);
            String[] files = lowerName.split("\\.");
            if(files.length != 2){
                throw new IllegalStateException("Parameter of 'fontsFileName' format is invalid,error_1==>"
                        + lowerName +"\n"
                        + "The correct fonts file format is \"font/{family}_{weight}.ttf\"");
            }
            // The folder part is used as the resource type, so "font/title_bold" looks up a font
            // named title_bold; a bare "x.ttf" has no slash and throws error_2.
            String[] nf = files[0].split("/");
            if(nf.length != 2){
                throw new IllegalStateException("Parameter of 'fontsFileName' format is invalid,error_2==>"
                        + lowerName +"\n"
                        + "The correct fonts file format is \"font/{family}_{weight}.ttf\"");
            }
            try {
                if(context != null){
                    int resId = context.getResources().getIdentifier(nf[1], nf[0], context.getPackageName());
                    ConversationLog.INSTANCE.i("ChatThemeFont: font resId="+ resId+ "|" + files[0]+ "|" + nf[0] + "|" + context.getPackageName());
                    if(resId > 0){
                        return ResourcesCompat.getFont(context, resId);
                    }
                    // With no matching resource, the lowercased name is treated as a path inside
                    // assets; a missing asset throws, which the catch turns into a logged null.
                    return Typeface.createFromAsset(context.getAssets(), lowerName);
                }
                else {
                    ConversationLog.INSTANCE.e("ChatThemeFont: context cannot be null.please check.");
                }
            } catch (Exception e) {
                ConversationLog.INSTANCE.e("ChatThemeFont: mapping fonts error,fonts file not found==>"
                        + fontsFileName +"|" + e.getMessage());
            }
        }
        return null;
    }
}
