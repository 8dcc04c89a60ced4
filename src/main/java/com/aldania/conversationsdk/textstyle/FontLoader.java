/*
 * Turns a font file name of the form folder/name.ttf into a Typeface. It first looks for an app
 * resource whose type is the folder and whose entry is the file's base name, then falls back to an
 * asset path. Bad names, missing fonts and load errors are caught and logged, so callers get null
 * instead of an exception. A null context also gives null, after a log line.
 */
package com.aldania.conversationsdk.textstyle;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.aldania.conversationsdk.basicbuilt.ConversationLog;

import java.util.Locale;

public class FontLoader {
    /**
     * Example: "Font/Roboto_Bold.ttf" is lowercased to "font/roboto_bold.ttf" and split into
     * resource type "font" and name "roboto_bold". If no such resource exists, the asset
     * "Font/Roboto_Bold.ttf" is tried, then "font/roboto_bold.ttf".
     */
    public static Typeface loadFont(Context context, String fontsFileName) {
        Typeface rtnTypeface = null;
        try {
            // check if fontsFileName is null
            if (fontsFileName == null){
                throw new NullPointerException("Fonts file cannot found");
            }
            // check file suffix "*.ttf"
            if (!fontsFileName.endsWith(".ttf")){
                // The suffix test runs on the name before lowercasing, so a name ending in ".TTF"
                // is rejected here.
                throw new IllegalStateException("Fonts file cannot found==>" + fontsFileName);
            }

            String lowerFontsFileName = fontsFileName.toLowerCase(Locale.ROOT);

            // "font/{family}_{weight}.ttf" means "{folder}/{fontFileName}".
            String[] splitFontFileName = lowerFontsFileName.split("\\.");
            // Exactly one dot is allowed: "font/a.b.ttf" splits into three parts and is rejected.
            if (splitFontFileName.length != 2){
                throw new IllegalStateException(
                        "Parameter of 'fontsFileName' format is invalid,error_1==>"+lowerFontsFileName
                        +"\nThe correct fonts file format is \"font/{family}_{weight}.ttf\"");
            }
            String[] splitAppResourceFile = splitFontFileName[0].split("/");
            // Exactly one slash is allowed, because part 0 becomes the resource type and part 1
            // the resource name; "fonts/sub/x.ttf" and a bare "x.ttf" both fail here.
            if (splitAppResourceFile.length != 2){
                throw new IllegalStateException(
                        "Parameter of 'fontsFileName' format is invalid,error_2==>"+lowerFontsFileName
                        +"\nThe correct fonts file format is \"font/{family}_{weight}.ttf\"");
            }
            // start mapping fonts file
            if (context != null) {
                int resId = context.getResources().getIdentifier(splitAppResourceFile[1],
                        splitAppResourceFile[0], context.getPackageName());
                ConversationLog.INSTANCE.i("ChatThemeFont","font resId="+resId+"|"
                        + splitFontFileName[0] +"|"+splitAppResourceFile[0]+"|"+context.getPackageName());
                // getIdentifier returns 0 when no resource matches, so the asset path is tried
                // next, using the name as given and then the lowercased name.
                if (resId > 0){
                    rtnTypeface = ResourcesCompat.getFont(context, resId);
                }else{
                    try {
                        rtnTypeface = Typeface.createFromAsset(context.getAssets(), fontsFileName);
                    } catch (RuntimeException assetException) {
                        rtnTypeface = Typeface.createFromAsset(context.getAssets(), lowerFontsFileName);
                    }
                }
            } else {
                ConversationLog.INSTANCE.e("ChatThemeFont", "context cannot be null.please check.");
            }

        } catch (Exception e) {
            // A null name reaches this catch through the NullPointerException thrown above, and is
            // logged as an empty string.
            fontsFileName = fontsFileName == null ? "" : fontsFileName;
            ConversationLog.INSTANCE.e("ChatThemeFont",
                    "Mapping fonts error,fonts file not found==>"+fontsFileName);
        }
        return rtnTypeface;
    }
}
