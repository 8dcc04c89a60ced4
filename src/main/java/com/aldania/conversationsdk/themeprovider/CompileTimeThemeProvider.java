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
        colors.setPrimary(colors2.getPrimaryBlue());
        colors.setError(colors2.getErrorRed());
        colors.setFloatingShadow(colors2.getShadow());
        colors.setWindowShadow(colors2.getScrim());
        colors.setIncomingMessageBg(colors2.getSurfaceGrey());
        colors.setBorder(colors2.getBorderGrey());
        colors.setPickImagePopBg(colors2.getDividerGrey());
        colors.setDivider(colors2.getHintText());
        colors.setHoOpPageDescriptionText(colors2.getSecondaryText());
        colors.setImageLoadingText(colors2.getCaptionText());
        colors.setInputFieldHint(colors2.getTimestampText());
        colors.setCounterText(colors2.getMutedText());
        colors.setInputFieldText(colors2.getDarkText());
        colors.setDescriptionText(colors2.getHeaderText());
        colors.setWhite(colors2.getWhiteText());
        colors.setBlack(colors2.getBlack());
        colors.setSecondary(colors2.getSkyBlue());
        colors.setFocusRing(colors2.getRippleBlue());
        colors.setIconBackgroundAccent(colors2.getPaleBlue());
        colors.setCursor(colors2.getPrimaryButton());
        colors.setOutlineButtonTitle(colors2.getBrandBlue());
        colors.setSolidButtonTitle(colors2.getSurfaceWhite());
        colors.setBubbleText(colors2.getBackground());
        colors.setMsgFailedOperationText(colors2.getAccentTint());
        colors.setHeadingLabelText(colors2.getPrimaryText());
        colors.setTitleLabelText(colors2.getDefaultText());
        colors.setArrowIcon(colors2.getDisabledGrey());
        colors.setSolidButtonBackground(colors2.getAccentLink());
        colors.setTextColorEnable(colors2.getSurfaceAlt());
        colors.setTextColorDisable(colors2.getSurface());
        colors.setBackgroundColorEnable(colors2.getPrimaryOutline());
        colors.setBackgroundColorDisable(colors2.getPrimaryHighlight());
        colors.setInputFieldBackground(colors2.getDividerColor());
        colors.setWindowBackground(colors2.getLightWhite());
        colors.setIconBackground(colors2.getLinkBlue());
        colors.setIconButtonBackground(colors2.getAccentBlue());
        colors.setFloatingIcon(colors2.getPrimaryIcon());
        colors.setOutcomingMessageBg(colors2.getAccentIcon());
        colors.setLoadingColor(colors2.getAccentHint());
        colors.setUploadingColor(colors2.getOnPrimary());
        colors.setDialogBackground(colors2.getOnBackground());
    }

    public final void applyFonts(ChatFonts fonts2) {
        // ChatFonts getter names differ from the slot names, so each line is the mapping itself.
        // For example, getHeadingFont fills MediumTitleEmphasis and getBodyFont fills
        // AlertButtonText.
        fonts.setRegularTitle(fonts2.getSubtitleFont());
        fonts.setBoldTitle(fonts2.getSubtitleSemiboldFont());
        fonts.setHeadlineFont(fonts2.getHeadingFont());
        fonts.setBodyFont(fonts2.getBodyTextFont());
        fonts.setEmphasisFont(fonts2.getBodySemiboldFont());
        fonts.setInputFont(fonts2.getSmallFont());
        fonts.setLabelFont(fonts2.getCaptionSemiboldFont());
        fonts.setSmallFont(fonts2.getTinyFont());
        fonts.setButtonFont(fonts2.getLargeBodyFont());
        fonts.setLinkFont(fonts2.getCaptionFont());
        fonts.setCaptionFont(fonts2.getSmallSemiboldFont());
        fonts.setHintFont(fonts2.getBodyFont());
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
