/*
 * Builds a theme at construction time from a JSON file, filling the inherited colors, fonts and
 * dimens from the file's sections. The constructor needs the SDK's application context, loads the
 * file from the app's assets or the file system, strips line comments, and then applies colors,
 * fonts and dimens in that order. Each apply step catches its own exceptions, so a missing or
 * malformed entry stops only that step at the point of failure, keeping values set before it and
 * letting later steps run. Colors may point to other color keys, and each font entry becomes a
 * .ttf path under a given root plus a size.
 */
package com.aldania.conversationsdk.themeprovider;

import android.content.Context;
import android.content.res.AssetManager;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.imageloader2.AbstractTheme;
import com.aldania.conversationsdk.imageloader2.ThemeFont;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RuntimeThemeLoader extends AbstractTheme {
    public RuntimeThemeLoader(String themeJsonPath, String fontRootPath) {
        // The context supplies the AssetManager; without it construction fails before anything is
        // read.
        Context application = ConversationSDKProviderDelegate.getAppContext();
        if (application == null)
            throw new NullPointerException("'Pamameter of 'application' cannot be null,please set context of application by call ChatSDKProviderDelegate.setTopFragmentActivity(...) first before create this one[" + getThemeName() + "]");
        // loadThemeJson returns null on any read or parse failure; each apply step then fails
        // inside its own try and leaves its values unchanged.
        JSONObject themeJsonObj = loadThemeJson(application, themeJsonPath);
        applyColors(themeJsonObj);
        applyFonts(themeJsonObj, fontRootPath);
        applyDimens(themeJsonObj);
    }

    public final JSONObject loadThemeJson(Context application, String themeJsonPath) {
        // Rejects a null path, an empty one, and the literal text null in any letter case.
        if (themeJsonPath == null || "".equals(themeJsonPath) || "null".equalsIgnoreCase(themeJsonPath)) {
            throw new NullPointerException(" Parameter 'themeJsonPath' can not be null or empty." +
                    "example:\n\n" +
                    " chatSDK.chatThemeAssetsPath=/assets/chat_theme/conversationTheme.json\n");
        }
        AssetManager mgr = application.getResources().getAssets();
        InputStream is = null;
        try {
            // Example: /assets/chat_theme/conversationTheme.json and
            // assets/chat_theme/conversationTheme.json both open chat_theme/conversationTheme.json
            // from the APK assets; any other path is read as a plain file.
            if (themeJsonPath.startsWith("/assets/")) {
                is = mgr.open(themeJsonPath.substring("/assets/".length()));
            } else if (themeJsonPath.startsWith("assets/")) {
                is = mgr.open(themeJsonPath.substring("assets/".length()));
            } else {
                is = new FileInputStream(themeJsonPath);
            }
            if (is == null) return new JSONObject("{}");
            int len = -1;
            byte[] bs = new byte[1024];
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Copies the stream in 1024-byte chunks until read returns -1.
            while (-1 != (len = is.read(bs))) {
                os.write(bs, 0, len);
            }

            // Decoded with the platform's default charset.
            String jsonStr = os.toString();

            // Strip line comments before parsing the JSON. Quoted strings are matched first and
            // kept, so a "//" inside a value such as a web link stays.
            Pattern pattern = Pattern.compile("(\"(?:\\\\.|[^\"\\\\])*\")|//.*");
            Matcher matcher = pattern.matcher(jsonStr);
            // When the comment branch matches, group 1 took no part, so Java substitutes nothing
            // and the comment disappears; a matched quoted string is written back unchanged.
            String newStr = matcher.replaceAll("$1");

            return new JSONObject(newStr);
        } catch (Exception e) {
            // Any failure while opening, reading or parsing ends here with a null result; the
            // finally block still closes the stream.
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public final void applyDimens(JSONObject chatTheme) {
        try {

            // The dimens section is optional; optDouble yields NaN for each key it lacks, and that
            // NaN is passed on to the setter.
            if (chatTheme.has("dimens")) {
                JSONObject dimen = chatTheme.getJSONObject("dimens");
                dimens.setInputBoxOuterRadius(dimen.optDouble("inputBoxOuterRadius"));
                dimens.setInputFieldInnerRadius(dimen.optDouble("inputFieldInnerRadius"));
                dimens.setInputFieldInnerRadiusAlt(dimen.optDouble("inputFieldInnerRadius"));
                dimens.setInputFieldOuterRadius(dimen.optDouble("inputFieldOuterRadius"));
                dimens.setButtonRadius(dimen.optDouble("buttonRadius"));
                dimens.setButtonHeight(dimen.optDouble("buttonHeight"));
                dimens.setDisableOpacity(dimen.optDouble("disableOpacity"));
                dimens.setWindowCornersRadius(dimen.optDouble("windowCornersRadius"));
                dimens.setBubbleCornerRadius(dimen.optDouble("bubbleCornerRadius"));
                dimens.setLineHeight(dimen.optDouble("lineHeight"));
                dimens.setHeadingLineHeight(dimen.optDouble("headingLineHeight"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void applyFonts(JSONObject chatTheme, String fontRootPath) {
        try {
            // The fonts section and its eight base entries are required; a missing one throws,
            // skipping it and every font after it, while fonts already set stay.
            JSONObject fontJs = chatTheme.getJSONObject("fonts");

            JSONObject subTitle = fontJs.getJSONObject("subTitle");
            fonts.setRegularTitle(createTextStyle(subTitle, fontRootPath));

            JSONObject subTitleEmphasis = fontJs.getJSONObject("subTitleEmphasis");
            fonts.setBoldTitle(createTextStyle(subTitleEmphasis, fontRootPath));

            JSONObject mediumTitleEmphasis = fontJs.getJSONObject("mediumTitleEmphasis");
            fonts.setHeadlineFont(createTextStyle(mediumTitleEmphasis, fontRootPath));

            JSONObject regularText = fontJs.getJSONObject("regularText");
            fonts.setBodyFont(createTextStyle(regularText, fontRootPath));

            JSONObject regularEmphasis = fontJs.getJSONObject("regularTextEmphasis");
            fonts.setEmphasisFont(createTextStyle(regularEmphasis, fontRootPath));

            JSONObject mediumText = fontJs.getJSONObject("mediumText");
            fonts.setInputFont(createTextStyle(mediumText, fontRootPath));

            JSONObject mediumTextEmphasis = fontJs.getJSONObject("mediumTextEmphasis");
            fonts.setLabelFont(createTextStyle(mediumTextEmphasis, fontRootPath));

            JSONObject xSmallText = fontJs.getJSONObject("xSmallText");
            fonts.setSmallFont(createTextStyle(xSmallText, fontRootPath));

            // The four optional entries fall back to a base style: button to subTitle, link to
            // xSmallText, caption to mediumTextEmphasis, hint to regularText.
            if (fontJs.has("buttonText")) {
                JSONObject buttonText = fontJs.getJSONObject("buttonText");
                fonts.setButtonFont(createTextStyle(buttonText, fontRootPath));
            } else {
                fonts.setButtonFont(createTextStyle(subTitle, fontRootPath));
            }

            if (fontJs.has("operationText")) {
                JSONObject operationText = fontJs.getJSONObject("operationText");
                fonts.setLinkFont(createTextStyle(operationText, fontRootPath));
            } else {
                fonts.setLinkFont(createTextStyle(xSmallText, fontRootPath));
            }

            if (fontJs.has("floatingText")) {
                JSONObject floatingText = fontJs.getJSONObject("floatingText");
                fonts.setCaptionFont(createTextStyle(floatingText, fontRootPath));
            } else {
                fonts.setCaptionFont(createTextStyle(mediumTextEmphasis, fontRootPath));
            }
            if (fontJs.has("alertButtonText")) {
                JSONObject alertButtonText = fontJs.getJSONObject("alertButtonText");
                fonts.setHintFont(createTextStyle(alertButtonText, fontRootPath));
            } else {
                fonts.setHintFont(createTextStyle(regularText, fontRootPath));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final ThemeFont createTextStyle(JSONObject style, String fontRootPath) {

        // Example: root fonts, family Sans, weight Medium and size 14 give the file
        // fonts/Sans_Medium.ttf at size 14.0; a missing size makes Float.valueOf throw, which the
        // caller's catch handles.
        ThemeFont font = new ThemeFont(fontRootPath
                + "/"
                + style.optString("family")
                + "_"
                + style.optString("weight")
                + ".ttf",
                Float.valueOf(style.optString("size"))
        );
        return font;
    }

    public final void applyColors(JSONObject chatTheme) {
        try {
            // A missing colors section throws here and no color is set; readColor uses optString,
            // so an absent color key does not throw.
            JSONObject colorsjs = chatTheme.getJSONObject("colors");

            colors.setPrimary(readColor(colorsjs, "primary"));
            colors.setError(readColor(colorsjs, "error"));
            colors.setFloatingShadow(readColor(colorsjs, "floatingShadow"));
            colors.setWindowShadow(readColor(colorsjs, "windowShadow"));
            colors.setIncomingMessageBg(readColor(colorsjs, "incomingMessageBg"));
            colors.setBorder(readColor(colorsjs, "border"));
            colors.setPickImagePopBg(readColor(colorsjs, "pickImagePopBg"));
            colors.setDivider(readColor(colorsjs, "divider"));
            colors.setHoOpPageDescriptionText(readColor(colorsjs, "hoOpPageDescriptionText"));
            colors.setImageLoadingText(readColor(colorsjs, "imageLoadingText"));
            colors.setInputFieldHint(readColor(colorsjs, "inputFieldHint"));
            colors.setCounterText(readColor(colorsjs, "counterText"));
            colors.setInputFieldText(readColor(colorsjs, "inputFieldText"));
            colors.setDescriptionText(readColor(colorsjs, "descriptionText"));
            colors.setWhite(readColor(colorsjs, "white"));
            colors.setBlack(readColor(colorsjs, "black"));
            colors.setSecondary(readColor(colorsjs, "secondary"));
            colors.setFocusRing(readColor(colorsjs, "focusRing"));
            colors.setIconBackgroundAccent(readColor(colorsjs, "iconBackgroundAccent"));
            colors.setCursor(readColor(colorsjs, "cursor"));

            colors.setOutlineButtonTitle(readColor(colorsjs, "outlineButtonTitle"));
            colors.setSolidButtonTitle(readColor(colorsjs, "solidButtonTitle"));
            colors.setBubbleText(readColor(colorsjs, "bubbleText"));
            colors.setMsgFailedOperationText(readColor(colorsjs, "msgFailedOperationText"));
            colors.setHeadingLabelText(readColor(colorsjs, "headingLabelText"));
            colors.setTitleLabelText(readColor(colorsjs, "titleLabelText"));
            colors.setArrowIcon(readColor(colorsjs, "arrowIcon"));

            colors.setSolidButtonBackground(readColor(colorsjs, "solidButtonBackground"));
            colors.setTextColorEnable(readColor(colorsjs, "textColorEnable"));
            colors.setTextColorDisable(readColor(colorsjs, "textColorDisable"));
            colors.setBackgroundColorEnable(readColor(colorsjs, "backgroundColorEnable"));
            colors.setBackgroundColorDisable(readColor(colorsjs, "backgroundColorDisable"));
            colors.setInputFieldBackground(readColor(colorsjs, "inputFieldBackground"));
            colors.setWindowBackground(readColor(colorsjs, "windowBackground"));
            colors.setIconBackground(readColor(colorsjs, "iconBackground"));
            colors.setIconButtonBackground(readColor(colorsjs, "iconButtonBackground"));
            colors.setFloatingIcon(readColor(colorsjs, "floatingIcon"));
            colors.setOutcomingMessageBg(readColor(colorsjs, "outcomingMessageBg"));
            colors.setLoadingColor(readColor(colorsjs, "loadingColor"));
            colors.setUploadingColor(readColor(colorsjs, "uploadingColor"));
            colors.setDialogBackground(readColor(colorsjs, "dialogBackground"));
            colors.setListIcon(readColor(colorsjs, "listIcon"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A value without '#' is taken as the key of another entry holding the color
    public final String readColor(JSONObject colorsjs, String key) {
        // Example: with primary set to #1A73E8 and cursor set to primary, readColor for cursor
        // returns #1A73E8. Only one level is followed: if the referenced entry also lacks '#', its
        // raw text is returned as is.
        String primaryObj = colorsjs.optString(key);
        if (!primaryObj.contains("#")) {
            String primaryStr = colorsjs.optString(primaryObj);
            return primaryStr;
        } else {
            return primaryObj;
        }
    }

    @Override
    public String getThemeName() {
        // Called from the constructor before the theme is filled, so it returns a constant that
        // needs no other state.
        return "ConversationRuntimeTheme";
    }
}
