/*
 * Builds a theme from a caller-supplied IConversationTheme by copying its colors, fonts,
 * dimensions, remote images and strings into the colors, fonts, dimens, remoteImage and strings
 * members inherited from AbstractTheme. The constructor first requires the application context
 * from ConversationSDKProviderDelegate and then runs the five apply methods in a fixed order. Each
 * apply method fetches the context again and asks the protocol for its own section. Colors and
 * fonts are used without a null check, so a null section there throws and stops the remaining
 * sections from being applied. Null dimensions, images or strings are skipped and leave those
 * members unchanged.
 */
package com.aldania.conversationsdk.themeprovider;

import android.content.Context;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.imageloader2.AbstractTheme;
import com.aldania.conversationsdk.theme.iface.IConversationColors;
import com.aldania.conversationsdk.theme.iface.IConversationDimens;
import com.aldania.conversationsdk.theme.iface.IConversationFonts;
import com.aldania.conversationsdk.theme.iface.IConversationRemoteImages;
import com.aldania.conversationsdk.theme.iface.IConversationStrings;
import com.aldania.conversationsdk.theme.iface.IConversationTheme;

/**
 * Each type parameter fixes the concrete section type that the protocol returns, so one theme
 * object can supply its own color, font, dimension, image and string classes while this provider
 * reads them only through the IConversation interfaces.
 */
public class ProtocolThemeProvider<COLORS extends IConversationColors, FONTS extends IConversationFonts, DIMENS extends IConversationDimens, REMOTE_IMAGES extends IConversationRemoteImages, STRINGS extends IConversationStrings>
        extends AbstractTheme {

    /**
     * uiThemeProtocol is not null-checked; a null argument passes the context check and then
     * throws NullPointerException in applyColors.
     */
    public ProtocolThemeProvider(IConversationTheme<COLORS, FONTS, DIMENS, REMOTE_IMAGES, STRINGS> uiThemeProtocol) {
        super();

        // Fails fast when ConversationSDKProviderDelegate has no application context yet, so the
        // first section is requested only once a context is present.
        Context context = ConversationSDKProviderDelegate.getAppContext();
        if (context == null) {
            throw new NullPointerException("\'Pamameter of \'application\' cannot be null,"
                    + "please set context of application by call ChatSDKProviderDelegate.setTopFragmentActivity(...) first before create this one[" + getThemeName() + "]");
        }
        // The order matters on failure: an exception from colors or fonts leaves dimens, remote
        // images and strings unapplied.
        applyColors(uiThemeProtocol);
        applyFonts(uiThemeProtocol);
        applyDimens(uiThemeProtocol);
        applyRemoteImages(uiThemeProtocol);
        applyStrings(uiThemeProtocol);
    }

    /**
     * Also used in the constructor's exception message.
     */
    @Override
    public String getThemeName() {
        return "ConversationProtocolTheme";
    }

    //app color definitions
    public final void applyColors(IConversationTheme<COLORS, FONTS, DIMENS, REMOTE_IMAGES, STRINGS> uiThemeProtocol) {

        // Each apply method fetches the context itself, so it can be called again after
        // construction; the value goes to the protocol without another null check.
        Context context = ConversationSDKProviderDelegate.getAppContext();

        // A null colors section throws NullPointerException at the first setter, unlike dimens,
        // images and strings, which are skipped when null.
        COLORS protocolColors = uiThemeProtocol.getConversationColors(context);

        // Each line reads one protocol getter once and passes the result straight to a colors
        // setter, with no conversion or default applied here.
        colors.setPrimary(protocolColors.getPrimary());
        colors.setError(protocolColors.getError());
        colors.setFloatingShadow(protocolColors.getFloatingShadow());
        colors.setWindowShadow(protocolColors.getWindowShadow());
        colors.setIncomingMessageBg(protocolColors.getIncomingMessageBg());
        colors.setBorder(protocolColors.getBorder());
        colors.setPickImagePopBg(protocolColors.getPickImagePopBg());
        colors.setDivider(protocolColors.getDivider());
        colors.setHoOpPageDescriptionText(protocolColors.getHoOpPageDescriptionText());
        colors.setImageLoadingText(protocolColors.getImageLoadingText());
        colors.setInputFieldHint(protocolColors.getInputFieldHint());
        colors.setCounterText(protocolColors.getCounterText());
        colors.setInputFieldText(protocolColors.getInputFieldText());
        colors.setDescriptionText(protocolColors.getDescriptionText());
        colors.setWhite(protocolColors.getWhite());
        colors.setBlack(protocolColors.getBlack());
        colors.setSecondary(protocolColors.getSecondary());
        colors.setFocusRing(protocolColors.getFocusRing());
        colors.setIconBackgroundAccent(protocolColors.getIconBackgroundAccent());
        colors.setCursor(protocolColors.getCursorColor());
        colors.setOutlineButtonTitle(protocolColors.getOutlineButtonTitle());
        colors.setSolidButtonTitle(protocolColors.getSolidButtonTitle());
        colors.setBubbleText(protocolColors.getBubbleText());
        colors.setMsgFailedOperationText(protocolColors.getMsgFailedOperationText());
        colors.setHeadingLabelText(protocolColors.getHeadingLabelText());
        colors.setTitleLabelText(protocolColors.getTitleLabelText());
        colors.setArrowIcon(protocolColors.getArrowIcon());
        colors.setSolidButtonBackground(protocolColors.getSolidButtonBackground());
        colors.setTextColorEnable(protocolColors.getButtonTextColorEnable());
        colors.setTextColorDisable(protocolColors.getButtonTextColorDisable());
        colors.setBackgroundColorEnable(protocolColors.getButtonBackgroundColorEnable());
        colors.setBackgroundColorDisable(protocolColors.getButtonBackgroundColorDisable());
        colors.setInputFieldBackground(protocolColors.getInputFieldNormalBorder());
        colors.setWindowBackground(protocolColors.getWindowBackground());
        colors.setIconBackground(protocolColors.getIconBackground());
        colors.setIconButtonBackground(protocolColors.getIconButtonBackground());
        colors.setFloatingIcon(protocolColors.getFloatingIcon());
        colors.setOutcomingMessageBg(protocolColors.getOutcomingMessageBg());
        colors.setLoadingColor(protocolColors.getLoadingColor());
        colors.setUploadingColor(protocolColors.getUploadingColor());
        colors.setDialogBackground(protocolColors.getDialogBackground());
        // The list icon is set here, but no line of CompileTimeThemeProvider.applyColors sets it.
        colors.setListIcon(protocolColors.getListIcon());
    }

    /**
     * Copies eleven dimension values one setter each, or nothing at all when the protocol returns
     * no dimensions.
     */
    public final void applyDimens(IConversationTheme<COLORS, FONTS, DIMENS, REMOTE_IMAGES, STRINGS> uiThemeProtocol) {

        Context context = ConversationSDKProviderDelegate.getAppContext();

        DIMENS protocolDimens = uiThemeProtocol.getConversationDimens(context);

        // An early return leaves every dimens value as it was before this call.
        if (protocolDimens == null) {
            return;
        }
        dimens.setButtonRadius(protocolDimens.getButtonRadius());
        dimens.setButtonHeight(protocolDimens.getButtonHeight());
        dimens.setDisableOpacity(protocolDimens.getDisableOpacity());
        dimens.setWindowCornersRadius(protocolDimens.getWindowCornersRadius());
        dimens.setBubbleCornerRadius(protocolDimens.getBubbleCornerRadius());
        dimens.setInputBoxInnerRadius(protocolDimens.getInputBoxInnerRadius());
        dimens.setInputBoxOuterRadius(protocolDimens.getInputBoxOuterRadius());
        dimens.setInputFieldInnerRadius(protocolDimens.getInputFieldInnerRadius());
        dimens.setInputFieldOuterRadius(protocolDimens.getInputFieldOuterRadius());
        dimens.setLineHeight(protocolDimens.getLineHeight());
        dimens.setHeadingLineHeight(protocolDimens.getHeadingLineHeight());
    }

    /**
     * Each font is a value with first and second parts that become the two setter arguments; the
     * getter is called twice per line, once for each part, and a null fonts section or a null pair
     * throws NullPointerException.
     */
    public final void applyFonts(IConversationTheme<COLORS, FONTS, DIMENS, REMOTE_IMAGES, STRINGS> uiThemeProtocol) {

        Context context = ConversationSDKProviderDelegate.getAppContext();

        FONTS protocolFonts = uiThemeProtocol.getConversationFonts(context);
        fonts.setRegularTitle(protocolFonts.getSubTitle().first, protocolFonts.getSubTitle().second);
        fonts.setBoldTitle(protocolFonts.getSubTitleEmphasis().first, protocolFonts.getSubTitleEmphasis().second);
        fonts.setHeadlineFont(protocolFonts.getMediumTitleEmphasis().first, protocolFonts.getMediumTitleEmphasis().second);
        fonts.setBodyFont(protocolFonts.getRegularText().first, protocolFonts.getRegularText().second);
        fonts.setEmphasisFont(protocolFonts.getRegularTextEmphasis().first, protocolFonts.getRegularTextEmphasis().second);
        fonts.setInputFont(protocolFonts.getMediumText().first, protocolFonts.getMediumText().second);
        fonts.setLabelFont(protocolFonts.getMediumTextEmphasis().first, protocolFonts.getMediumTextEmphasis().second);
        fonts.setSmallFont(protocolFonts.getXSmallText().first, protocolFonts.getXSmallText().second);
        fonts.setButtonFont(protocolFonts.getButtonText().first, protocolFonts.getButtonText().second);
        fonts.setLinkFont(protocolFonts.getOperationText().first, protocolFonts.getOperationText().second);
        fonts.setCaptionFont(protocolFonts.getFloatingText().first, protocolFonts.getFloatingText().second);
        fonts.setHintFont(protocolFonts.getAlertButtonText().first, protocolFonts.getAlertButtonText().second);
    }

    /**
     * Copies twelve image entries from the protocol into remoteImage, with no check on the
     * individual entries.
     */
    public final void applyRemoteImages(IConversationTheme<COLORS, FONTS, DIMENS, REMOTE_IMAGES, STRINGS> uiThemeProtocol) {
        Context context = ConversationSDKProviderDelegate.getAppContext();

        REMOTE_IMAGES images = uiThemeProtocol.getConversationRemoteImages(context);
        // A null section returns before any field is touched, so remoteImage keeps all of its
        // current entries.
        if (images == null) {
            return;
        }
        // Fields are assigned directly, not through setters, so a null returned by one getter
        // replaces that loader with null.
        this.remoteImage.disconnectErrorImage = images.getDisconnectErrorImage();
        this.remoteImage.floatImage = images.getFloatImage();
        this.remoteImage.hoopImage = images.getHoopImage();
        this.remoteImage.landingLeaveImage = images.getLandingLeaveImage();
        this.remoteImage.leaveImage = images.getLeaveImage();
        this.remoteImage.sendArrowImage = images.getSendArrowImage();
        this.remoteImage.successImage = images.getSuccessImage();
        this.remoteImage.connectingImage = images.getConnectingImage();
        this.remoteImage.attachmentImage = images.getAttachmentImage();
        this.remoteImage.alertCloseImage = images.getAlertCloseImage();
        this.remoteImage.closeImage = images.getCloseImage();
        this.remoteImage.minimalsizeImage = images.getMinimalsizeImage();
    }

    /**
     * Copies 57 string entries from the protocol, one setter per entry, in the listed order.
     */
    public final void applyStrings(IConversationTheme<COLORS, FONTS, DIMENS, REMOTE_IMAGES, STRINGS> uiThemeProtocol) {
        Context context = ConversationSDKProviderDelegate.getAppContext();

        STRINGS protocolStrings = uiThemeProtocol.getConversationStrings(context);
        // A null section returns before any setter runs, so every string keeps its current value.
        if (protocolStrings == null) {
            return;
        }
        // No per-entry null check is made, so each getter's result, null included, reaches its
        // setter.
        this.strings.setAgentEndChatTitle(protocolStrings.getAgentEndChatTitle());
        this.strings.setAlertCancelButtonText(protocolStrings.getAlertCancelButtonText());
        this.strings.setAlertFileNotSupportedText(protocolStrings.getAlertFileNotSupportedText());
        this.strings.setAlertFileNotSupportedTitle(protocolStrings.getAlertFileNotSupportedTitle());
        this.strings.setAlertImageToLargeText(protocolStrings.getAlertImageToLargeText());
        this.strings.setAlertImageToLargeTitle(protocolStrings.getAlertImageToLargeTitle());
        this.strings.setAlertLeaveChatButtonText(protocolStrings.getAlertLeaveChatButtonText());
        this.strings.setAlertLeaveChatText(protocolStrings.getAlertLeaveChatText());
        this.strings.setAlertOk(protocolStrings.getAlertOk());
        this.strings.setAndroidChatCameraStorageTitle(protocolStrings.getAndroidChatCameraStorageTitle());
        this.strings.setAndroidChatStoragePermissionErrorBody(protocolStrings.getAndroidChatStoragePermissionErrorBody());
        this.strings.setAndroidChatStoragePermission(protocolStrings.getAndroidChatStoragePermission());
        this.strings.setAndroidChatStorageTitle(protocolStrings.getAndroidChatStorageTitle());
        this.strings.setAndroidSelectMediaPopoverPageFromLibraryText(protocolStrings.getAndroidSelectMediaPopoverPageFromLibraryText());
        this.strings.setAndroidSelectMediaPopoverPageTakePhotoText(protocolStrings.getAndroidSelectMediaPopoverPageTakePhotoText());
        this.strings.setChatContentPageCancelButtonText(protocolStrings.getChatContentPageCancelButtonText());
        this.strings.setChatContentPageChatWithAgent(protocolStrings.getChatContentPageChatWithAgent());
        this.strings.setChatContentPageSendErrorRemove(protocolStrings.getChatContentPageSendErrorRemove());
        this.strings.setChatContentPageSendErrorRetry(protocolStrings.getChatContentPageSendErrorRetry());
        this.strings.setChatContentPageSureButtonText(protocolStrings.getChatContentPageSureButtonText());
        this.strings.setChatFileSentAttachmentMoreSubtitle(protocolStrings.getChatFileSentAttachmentMoreSubtitle());
        this.strings.setChatFileSentAttachmentMoreTitle(protocolStrings.getChatFileSentAttachmentMoreTitle());
        this.strings.setChatHomePageBeyondWaitingTime(protocolStrings.getChatHomePageBeyondWaitingTime());
        this.strings.setChatHomePageChatWithAgent(protocolStrings.getChatHomePageChatWithAgent());
        this.strings.setChatHomePageDescribeIssue(protocolStrings.getChatHomePageDescribeIssue());
        this.strings.setChatHomePageEstimatedWaitTime(protocolStrings.getChatHomePageEstimatedWaitTime());
        this.strings.setChatHomePageHelpText(protocolStrings.getChatHomePageHelpText());
        this.strings.setChatHomePageLeaveMessage(protocolStrings.getChatHomePageLeaveMessage());
        this.strings.setChatPageImageLoadingText(protocolStrings.getChatPageImageLoadingText());
        this.strings.setChatPageInputPlaceholderText(protocolStrings.getChatPageInputPlaceholderText());
        this.strings.setChatPageLoadMediaMessageFailedText(protocolStrings.getChatPageLoadMediaMessageFailedText());
        this.strings.setChatPageSendMediaMessageFailedText(protocolStrings.getChatPageSendMediaMessageFailedText());
        this.strings.setChatPageSendTextMessageFailedText(protocolStrings.getChatPageSendTextMessageFailedText());
        this.strings.setConnectingFailedStateTitle(protocolStrings.getConnectingFailedStateTitle());
        this.strings.setConnectingFailedSubStateTitle(protocolStrings.getConnectingFailedSubStateTitle());
        this.strings.setConnectingText(protocolStrings.getConnectingText());
        this.strings.setExpiredStateTitle(protocolStrings.getExpiredStateTitle());
        this.strings.setExpiredSubStateTitle(protocolStrings.getExpiredSubStateTitle());
        this.strings.setFloatingViewText(protocolStrings.getFloatingViewText());
        this.strings.setHoopMessageLeaveAgentMsgDisabled(protocolStrings.getHoopMessageLeaveAgentMsgDisabled());
        this.strings.setHoopMessageLeaveAgentMsgEnabled(protocolStrings.getHoopMessageLeaveAgentMsgEnabled());
        this.strings.setHoopMessage(protocolStrings.getHoopMessage());
        this.strings.setIncomingImgMsgLoading(protocolStrings.getIncomingImgMsgLoading());
        this.strings.setInputLimit(protocolStrings.getInputLimit());
        this.strings.setLeaveMessagePrompt(protocolStrings.getLeaveMessagePrompt());
        this.strings.setLeaveMessageSuccessPageDescription(protocolStrings.getLeaveMessageSuccessPageDescription());
        this.strings.setLeaveMessageSuccessPageTitle(protocolStrings.getLeaveMessageSuccessPageTitle());
        this.strings.setLeaveMessageTitle(protocolStrings.getLeaveMessageTitle());
        this.strings.setLeaveMsgBtnText(protocolStrings.getLeaveMsgBtnText());
        this.strings.setLoadingText(protocolStrings.getLoadingText());
        this.strings.setMessage(protocolStrings.getMessage());
        this.strings.setMinimumCharactersText(protocolStrings.getMinimumCharactersText());
        this.strings.setMinute(protocolStrings.getMinute());
        this.strings.setMinutes(protocolStrings.getMinutes());
        this.strings.setSendMessageBtnText(protocolStrings.getSendMessageBtnText());
        this.strings.setSendMessageErrorText(protocolStrings.getSendMessageErrorText());
        this.strings.setInactiveButtonAccessibilityLabel(protocolStrings.getInactiveButtonAccessibilityLabel());
    }

}
