package com.aldania.conversationsdk.themeprovider;

import android.content.Context;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.imageloader2.AbstractTheme;
import com.aldania.conversationsdk.theme.ChatColors;
import com.aldania.conversationsdk.theme.ChatDimens;
import com.aldania.conversationsdk.theme.ChatFonts;

/**
 * Theme whose colors, fonts and dimens are copied from freshly created ChatColors, ChatFonts and
 * ChatDimens into the fields inherited from AbstractTheme.
 */
public class CompileTimeThemeProvider extends AbstractTheme {

    /**
     * Source holders created in the constructor and read by the apply methods during construction.
     */
    public ChatColors colors2;
    public ChatFonts fonts2;
    public ChatDimens dimens2;

    public CompileTimeThemeProvider() {
        super();
        colors2 = new ChatColors();
        fonts2 = new ChatFonts();
        dimens2 = new ChatDimens();
        // The context is not used here. The check makes construction fail with
        // NullPointerException when the SDK has no application context yet.
        Context context = ConversationSDKProviderDelegate.getAppContext();
        if (context == null) {
            throw new NullPointerException("\'Pamameter of \'application\' cannot be null,"
                    + "please set context of application by call ChatSDKProviderDelegate.setTopFragmentActivity(...) first before create this one["+getThemeName()+"]");
        }
        // The apply methods are public and final and take their source as an argument, so the same
        // copy can be rerun later with other holders.
        applyColors(colors2);
        applyFonts(fonts2);
        applyDimens(dimens2);
    }

    @Override
    public String getThemeName() {
        return "ConverationCompileTimeTheme";
    }

    /**
     * The parameter shadows the field of the same name, so the argument is copied, not
     * this.colors2. A null argument throws NullPointerException on the first line.
     */
    public final void applyColors(ChatColors colors2) {
        colors.setPrimaryBlue(colors2.getPrimaryBlue());
        colors.setErrorRed(colors2.getErrorRed());
        colors.setShadow(colors2.getShadow());
        colors.setScrim(colors2.getScrim());
        colors.setSurfaceGrey(colors2.getSurfaceGrey());
        colors.setBorderGrey(colors2.getBorderGrey());
        colors.setDividerGrey(colors2.getDividerGrey());
        colors.setHintText(colors2.getHintText());
        colors.setSecondaryText(colors2.getSecondaryText());
        colors.setCaptionText(colors2.getCaptionText());
        colors.setTimestampText(colors2.getTimestampText());
        colors.setMutedText(colors2.getMutedText());
        colors.setDarkText(colors2.getDarkText());
        colors.setHeaderText(colors2.getHeaderText());
        colors.setWhiteText(colors2.getWhiteText());
        colors.setBlack(colors2.getBlack());
        colors.setSkyBlue(colors2.getSkyBlue());
        colors.setRippleBlue(colors2.getRippleBlue());
        colors.setPaleBlue(colors2.getPaleBlue());
        colors.setPrimaryButton(colors2.getPrimaryButton());
        colors.setBrandBlue(colors2.getBrandBlue());
        colors.setSurfaceWhite(colors2.getSurfaceWhite());
        colors.setBackground(colors2.getBackground());
        colors.setAccentTint(colors2.getAccentTint());
        colors.setPrimaryText(colors2.getPrimaryText());
        colors.setDefaultText(colors2.getDefaultText());
        colors.setDisabledGrey(colors2.getDisabledGrey());
        colors.setAccentLink(colors2.getAccentLink());
        colors.setSurfaceAlt(colors2.getSurfaceAlt());
        colors.setSurface(colors2.getSurface());
        colors.setPrimaryOutline(colors2.getPrimaryOutline());
        colors.setPrimaryHighlight(colors2.getPrimaryHighlight());
        colors.setDividerColor(colors2.getDividerColor());
        colors.setLightWhite(colors2.getLightWhite());
        colors.setLinkBlue(colors2.getLinkBlue());
        colors.setAccentBlue(colors2.getAccentBlue());
        colors.setPrimaryIcon(colors2.getPrimaryIcon());
        colors.setAccentIcon(colors2.getAccentIcon());
        colors.setAccentHint(colors2.getAccentHint());
        colors.setOnPrimary(colors2.getOnPrimary());
        colors.setOnBackground(colors2.getOnBackground());
    }

    public final void applyFonts(ChatFonts fonts2) {
        // ChatFonts getter names differ from the slot names, so each line is the mapping itself.
        // For example, getHeadingFont fills MediumTitleEmphasis and getBodyFont fills
        // AlertButtonText.
        fonts.setSubTitle(fonts2.getSubtitleFont());
        fonts.setSubTitleEmphasis(fonts2.getSubtitleSemiboldFont());
        fonts.setMediumTitleEmphasis(fonts2.getHeadingFont());
        fonts.setRegularText(fonts2.getBodyTextFont());
        fonts.setRegularTextEmphasis(fonts2.getBodySemiboldFont());
        fonts.setMediumText(fonts2.getSmallFont());
        fonts.setMediumTextEmphasis(fonts2.getCaptionSemiboldFont());
        fonts.setXSmallText(fonts2.getTinyFont());
        fonts.setButtonText(fonts2.getLargeBodyFont());
        fonts.setOperationText(fonts2.getCaptionFont());
        fonts.setFloatingText(fonts2.getSmallSemiboldFont());
        fonts.setAlertButtonText(fonts2.getBodyFont());
    }

    public final void applyDimens(ChatDimens dimens2) {
        // ChatDimens field names differ from the slot names, so each line is the mapping itself.
        // For example, strokeWidth sets the button radius and avatarRadius sets the button height.
        dimens.setButtonRadius(dimens2.strokeWidth);
        dimens.setButtonHeight(dimens2.avatarRadius);
        dimens.setDisableOpacity(dimens2.alphaDisabled);
        dimens.setWindowCornersRadius(dimens2.marginSmall);
        dimens.setBubbleCornerRadius(dimens2.iconBig);
        dimens.setInputBoxInnerRadius(dimens2.paddingMedium);
        dimens.setInputBoxOuterRadius(dimens2.paddingSmall);
        dimens.setInputFieldInnerRadius(dimens2.iconSizeDefault);
        dimens.setInputFieldOuterRadius(dimens2.textSizeHeading);
        dimens.setLineHeight(dimens2.lineWidth);
        dimens.setHeadingLineHeight(dimens2.lineWidthDefault);
    }
}
