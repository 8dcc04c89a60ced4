/*
 * Builds a theme from default ChatColors, ChatFonts and ChatDimens objects by copying their values
 * into the colors, fonts and dimens members inherited from AbstractTheme. The constructor creates
 * the three source objects, requires that ConversationSDKProviderDelegate already holds an
 * application context, and then runs applyColors, applyFonts and applyDimens in that order. The
 * apply methods are public and final, so the same copying can run again later with other source
 * objects. No method here touches remote images or strings.
 */
package com.aldania.conversationsdk.themeprovider;

import android.content.Context;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.imageloader2.AbstractTheme;
import com.aldania.conversationsdk.theme.ChatColors;
import com.aldania.conversationsdk.theme.ChatDimens;
import com.aldania.conversationsdk.theme.ChatFonts;

public class CompileTimeThemeProvider extends AbstractTheme {

    /**
     * These are the source objects the constructor fills the theme from; they stay public after
     * construction and are read again only when passed to an apply method.
     */
    public ChatColors chatColors;
    public ChatFonts chatFonts;
    public ChatDimens chatDimens;

    public CompileTimeThemeProvider() {
        super();
        chatColors = new ChatColors();
        chatFonts = new ChatFonts();
        chatDimens = new ChatDimens();
        // Construction fails with a NullPointerException until ConversationSDKProviderDelegate has
        // an application context; the message ends with getThemeName() in brackets.
        Context context = ConversationSDKProviderDelegate.getAppContext();
        if (context == null) {
            throw new NullPointerException("\'Pamameter of \'application\' cannot be null,"
                    + "please set context of application by call ChatSDKProviderDelegate.setTopFragmentActivity(...) first before create this one["+getThemeName()+"]");
        }
        // The source objects are created before the context check, but their values are copied
        // only after the check passes.
        applyColors(chatColors);
        applyFonts(chatFonts);
        applyDimens(chatDimens);
    }

    @Override
    public String getThemeName() {
        return "ConverationCompileTimeTheme";
    }

    /**
     * The parameter shadows the field of the same name, so the argument is copied, not
     * this.chatColors. A null argument throws NullPointerException on the first line.
     */
    public final void applyColors(ChatColors chatColors) {
        colors.setPrimary(chatColors.getPrimaryBlue());
        colors.setError(chatColors.getErrorRed());
        colors.setFloatingShadow(chatColors.getShadow());
        colors.setWindowShadow(chatColors.getScrim());
        colors.setIncomingMessageBg(chatColors.getSurfaceGrey());
        colors.setBorder(chatColors.getBorderGrey());
        colors.setPickImagePopBg(chatColors.getDividerGrey());
        colors.setDivider(chatColors.getHintText());
        colors.setHoOpPageDescriptionText(chatColors.getSecondaryText());
        colors.setImageLoadingText(chatColors.getCaptionText());
        colors.setInputFieldHint(chatColors.getTimestampText());
        colors.setCounterText(chatColors.getMutedText());
        colors.setInputFieldText(chatColors.getDarkText());
        colors.setDescriptionText(chatColors.getHeaderText());
        colors.setWhite(chatColors.getWhiteText());
        colors.setBlack(chatColors.getBlack());
        colors.setSecondary(chatColors.getSkyBlue());
        colors.setFocusRing(chatColors.getRippleBlue());
        colors.setIconBackgroundAccent(chatColors.getPaleBlue());
        colors.setCursor(chatColors.getPrimaryButton());
        colors.setOutlineButtonTitle(chatColors.getBrandBlue());
        colors.setSolidButtonTitle(chatColors.getSurfaceWhite());
        colors.setBubbleText(chatColors.getBackground());
        colors.setMsgFailedOperationText(chatColors.getAccentTint());
        colors.setHeadingLabelText(chatColors.getPrimaryText());
        colors.setTitleLabelText(chatColors.getDefaultText());
        colors.setArrowIcon(chatColors.getDisabledGrey());
        colors.setSolidButtonBackground(chatColors.getAccentLink());
        colors.setTextColorEnable(chatColors.getSurfaceAlt());
        colors.setTextColorDisable(chatColors.getSurface());
        colors.setBackgroundColorEnable(chatColors.getPrimaryOutline());
        colors.setBackgroundColorDisable(chatColors.getPrimaryHighlight());
        colors.setInputFieldBackground(chatColors.getDividerColor());
        colors.setWindowBackground(chatColors.getLightWhite());
        colors.setIconBackground(chatColors.getLinkBlue());
        colors.setIconButtonBackground(chatColors.getAccentBlue());
        colors.setFloatingIcon(chatColors.getPrimaryIcon());
        colors.setOutcomingMessageBg(chatColors.getAccentIcon());
        colors.setLoadingColor(chatColors.getAccentHint());
        colors.setUploadingColor(chatColors.getOnPrimary());
        colors.setDialogBackground(chatColors.getOnBackground());
    }

    /**
     * As in applyColors, the parameter shadows the field, and each font value goes through one
     * fonts setter with no conversion; a null argument throws NullPointerException on the first
     * line.
     */
    public final void applyFonts(ChatFonts chatFonts) {
        fonts.setRegularTitle(chatFonts.getSubtitleFont());
        fonts.setBoldTitle(chatFonts.getSubtitleSemiboldFont());
        fonts.setHeadlineFont(chatFonts.getHeadingFont());
        fonts.setBodyFont(chatFonts.getBodyTextFont());
        fonts.setEmphasisFont(chatFonts.getBodySemiboldFont());
        fonts.setInputFont(chatFonts.getSmallFont());
        fonts.setLabelFont(chatFonts.getCaptionSemiboldFont());
        fonts.setSmallFont(chatFonts.getTinyFont());
        fonts.setButtonFont(chatFonts.getLargeBodyFont());
        fonts.setLinkFont(chatFonts.getCaptionFont());
        fonts.setCaptionFont(chatFonts.getSmallSemiboldFont());
        fonts.setHintFont(chatFonts.getBodyFont());
    }

    /**
     * Reads public fields of ChatDimens directly rather than through getters and passes each value
     * unchanged to a dimens setter; a null argument throws NullPointerException on the first line.
     */
    public final void applyDimens(ChatDimens chatDimens) {
        dimens.setButtonRadius(chatDimens.strokeWidth);
        dimens.setButtonHeight(chatDimens.avatarRadius);
        dimens.setDisableOpacity(chatDimens.alphaDisabled);
        dimens.setWindowCornersRadius(chatDimens.marginSmall);
        dimens.setBubbleCornerRadius(chatDimens.iconBig);
        dimens.setInputBoxInnerRadius(chatDimens.paddingMedium);
        dimens.setInputBoxOuterRadius(chatDimens.paddingSmall);
        dimens.setInputFieldInnerRadius(chatDimens.iconSizeDefault);
        dimens.setInputFieldOuterRadius(chatDimens.textSizeHeading);
        dimens.setLineHeight(chatDimens.lineWidth);
        dimens.setHeadingLineHeight(chatDimens.lineWidthDefault);
    }
}
