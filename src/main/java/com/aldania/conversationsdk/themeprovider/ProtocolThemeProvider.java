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
 * Theme filled from a host-supplied IConversationTheme. Each section is requested with the
 * application context. Colors and fonts must be non-null. Dimens, remote images and strings may be
 * null, in which case that section keeps the values AbstractTheme already holds.
 */
public class ProtocolThemeProvider<COLORS extends IConversationColors, FONTS extends IConversationFonts, DIMENS extends IConversationDimens, REMOTE_IMAGES extends IConversationRemoteImages, STRINGS extends IConversationStrings>
        extends AbstractTheme {

    /**
     * uiThemeProtocol must be non-null. Each of its section getters is called once during
     * construction.
     */
    public ProtocolThemeProvider(IConversationTheme<COLORS, FONTS, DIMENS, REMOTE_IMAGES, STRINGS> uiThemeProtocol) {
        super();

        Context context = ConversationSDKProviderDelegate.getAppContext();
        // Checked before any section is requested, because every section getter is passed this
        // context.
        if (context == null) {
            throw new NullPointerException("\'Pamameter of \'application\' cannot be null,"
                    + "please set context of application by call ChatSDKProviderDelegate.setTopFragmentActivity(...) first before create this one[" + getThemeName() + "]");
        }
        // Sections are applied in this order. An exception in one step aborts construction, so the
        // later sections are never requested.
        applyColors(uiThemeProtocol);
        applyFonts(uiThemeProtocol);
        applyDimens(uiThemeProtocol);
        applyRemoteImages(uiThemeProtocol);
        applyStrings(uiThemeProtocol);
    }

    @Override
    public String getThemeName() {
        return "ConversationProtocolTheme";
    }

    //app color definitions
    public final void applyColors(IConversationTheme<COLORS, FONTS, DIMENS, REMOTE_IMAGES, STRINGS> uiThemeProtocol) {

        // The context is read again on every call. These methods are public, so a later call
        // passes on whatever context the SDK holds at that time, possibly null.
        Context context = ConversationSDKProviderDelegate.getAppContext();

        // Not null-checked. A null colors object throws NullPointerException at the first setter,
        // before any color is applied.
        COLORS colors2 = uiThemeProtocol.getConversationColors(context);

        // Protocol getter names differ from the slot names, so each line below is the mapping. For
        // example, getIncomingMessageBg fills surfaceGrey and getDialogBackground fills
        // onBackground. Changing a pair moves where that color appears.
        colors.setPrimary(colors2.getPrimary());
        colors.setError(colors2.getError());
        colors.setFloatingShadow(colors2.getFloatingShadow());
        colors.setWindowShadow(colors2.getWindowShadow());
        colors.setIncomingMessageBg(colors2.getIncomingMessageBg());
        colors.setBorder(colors2.getBorder());
        colors.setPickImagePopBg(colors2.getPickImagePopBg());
        colors.setDivider(colors2.getDivider());
        colors.setHoOpPageDescriptionText(colors2.getHoOpPageDescriptionText());
        colors.setImageLoadingText(colors2.getImageLoadingText());
        colors.setInputFieldHint(colors2.getInputFieldHint());
        colors.setCounterText(colors2.getCounterText());
        colors.setInputFieldText(colors2.getInputFieldText());
        colors.setDescriptionText(colors2.getDescriptionText());
        colors.setWhite(colors2.getWhite());
        colors.setBlack(colors2.getBlack());
        colors.setSecondary(colors2.getSecondary());
        colors.setFocusRing(colors2.getFocusRing());
        colors.setIconBackgroundAccent(colors2.getIconBackgroundAccent());
        colors.setCursor(colors2.getCursorColor());
        colors.setOutlineButtonTitle(colors2.getOutlineButtonTitle());
        colors.setSolidButtonTitle(colors2.getSolidButtonTitle());
        colors.setBubbleText(colors2.getBubbleText());
        colors.setMsgFailedOperationText(colors2.getMsgFailedOperationText());
        colors.setHeadingLabelText(colors2.getHeadingLabelText());
        colors.setTitleLabelText(colors2.getTitleLabelText());
        colors.setArrowIcon(colors2.getArrowIcon());
        colors.setSolidButtonBackground(colors2.getSolidButtonBackground());
        colors.setTextColorEnable(colors2.getButtonTextColorEnable());
        colors.setTextColorDisable(colors2.getButtonTextColorDisable());
        colors.setBackgroundColorEnable(colors2.getButtonBackgroundColorEnable());
        colors.setBackgroundColorDisable(colors2.getButtonBackgroundColorDisable());
        colors.setInputFieldBackground(colors2.getInputFieldNormalBorder());
        colors.setWindowBackground(colors2.getWindowBackground());
        colors.setIconBackground(colors2.getIconBackground());
        colors.setIconButtonBackground(colors2.getIconButtonBackground());
        colors.setFloatingIcon(colors2.getFloatingIcon());
        colors.setOutcomingMessageBg(colors2.getOutcomingMessageBg());
        colors.setLoadingColor(colors2.getLoadingColor());
        colors.setUploadingColor(colors2.getUploadingColor());
        colors.setDialogBackground(colors2.getDialogBackground());
        // CompileTimeThemeProvider never sets this slot, so only protocol themes supply the list
        // icon.
        colors.setListIcon(colors2.getListIcon());
    }

    public final void applyDimens(IConversationTheme<COLORS, FONTS, DIMENS, REMOTE_IMAGES, STRINGS> uiThemeProtocol) {

        Context context = ConversationSDKProviderDelegate.getAppContext();

        DIMENS dimens2 = uiThemeProtocol.getConversationDimens(context);

        // A null dimens object is allowed. The method returns and all previous dimensions stay as
        // they were.
        if (dimens2 == null) {
            return;
        }
        // Getter and setter names match here, so this is a one-to-one copy.
        dimens.setButtonRadius(dimens2.getButtonRadius());
        dimens.setButtonHeight(dimens2.getButtonHeight());
        dimens.setDisableOpacity(dimens2.getDisableOpacity());
        dimens.setWindowCornersRadius(dimens2.getWindowCornersRadius());
        dimens.setBubbleCornerRadius(dimens2.getBubbleCornerRadius());
        dimens.setInputBoxInnerRadius(dimens2.getInputBoxInnerRadius());
        dimens.setInputBoxOuterRadius(dimens2.getInputBoxOuterRadius());
        dimens.setInputFieldInnerRadius(dimens2.getInputFieldInnerRadius());
        dimens.setInputFieldOuterRadius(dimens2.getInputFieldOuterRadius());
        dimens.setLineHeight(dimens2.getLineHeight());
        dimens.setHeadingLineHeight(dimens2.getHeadingLineHeight());
    }

    public final void applyFonts(IConversationTheme<COLORS, FONTS, DIMENS, REMOTE_IMAGES, STRINGS> uiThemeProtocol) {

        Context context = ConversationSDKProviderDelegate.getAppContext();

        // Not null-checked, unlike dimens, images and strings. Every font getter must return a
        // non-null pair.
        FONTS fonts2 = uiThemeProtocol.getConversationFonts(context);
        // Each getter is called twice per line, once for each half of the pair, so it must return
        // the same pair both times. First and second are passed unchanged as the setter's two
        // arguments.
        fonts.setRegularTitle(fonts2.getSubTitle().first, fonts2.getSubTitle().second);
        fonts.setBoldTitle(fonts2.getSubTitleEmphasis().first, fonts2.getSubTitleEmphasis().second);
        fonts.setHeadlineFont(fonts2.getMediumTitleEmphasis().first, fonts2.getMediumTitleEmphasis().second);
        fonts.setBodyFont(fonts2.getRegularText().first, fonts2.getRegularText().second);
        fonts.setEmphasisFont(fonts2.getRegularTextEmphasis().first, fonts2.getRegularTextEmphasis().second);
        fonts.setInputFont(fonts2.getMediumText().first, fonts2.getMediumText().second);
        fonts.setLabelFont(fonts2.getMediumTextEmphasis().first, fonts2.getMediumTextEmphasis().second);
        fonts.setSmallFont(fonts2.getXSmallText().first, fonts2.getXSmallText().second);
        fonts.setButtonFont(fonts2.getButtonText().first, fonts2.getButtonText().second);
        fonts.setLinkFont(fonts2.getOperationText().first, fonts2.getOperationText().second);
        fonts.setCaptionFont(fonts2.getFloatingText().first, fonts2.getFloatingText().second);
        fonts.setHintFont(fonts2.getAlertButtonText().first, fonts2.getAlertButtonText().second);
    }

    public final void applyRemoteImages(IConversationTheme<COLORS, FONTS, DIMENS, REMOTE_IMAGES, STRINGS> uiThemeProtocol) {
        Context context = ConversationSDKProviderDelegate.getAppContext();

        REMOTE_IMAGES images = uiThemeProtocol.getConversationRemoteImages(context);
        // A null images object leaves every loader as it was.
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

    public final void applyStrings(IConversationTheme<COLORS, FONTS, DIMENS, REMOTE_IMAGES, STRINGS> uiThemeProtocol) {
        Context context = ConversationSDKProviderDelegate.getAppContext();

        STRINGS strings2 = uiThemeProtocol.getConversationStrings(context);
        // A null strings object skips the whole section and keeps the previous texts.
        if (strings2 == null) {
            return;
        }
        // Copied name for name. A single getter returning null is passed to its setter unchanged.
        this.strings.setAgentEndChatTitle(strings2.getAgentEndChatTitle());
        this.strings.setAlertCancelButtonText(strings2.getAlertCancelButtonText());
        this.strings.setAlertFileNotSupportedText(strings2.getAlertFileNotSupportedText());
        this.strings.setAlertFileNotSupportedTitle(strings2.getAlertFileNotSupportedTitle());
        this.strings.setAlertImageToLargeText(strings2.getAlertImageToLargeText());
        this.strings.setAlertImageToLargeTitle(strings2.getAlertImageToLargeTitle());
        this.strings.setAlertLeaveChatButtonText(strings2.getAlertLeaveChatButtonText());
        this.strings.setAlertLeaveChatText(strings2.getAlertLeaveChatText());
        this.strings.setAlertOk(strings2.getAlertOk());
        this.strings.setAndroidChatCameraStorageTitle(strings2.getAndroidChatCameraStorageTitle());
        this.strings.setAndroidChatStoragePermissionErrorBody(strings2.getAndroidChatStoragePermissionErrorBody());
        this.strings.setAndroidChatStoragePermission(strings2.getAndroidChatStoragePermission());
        this.strings.setAndroidChatStorageTitle(strings2.getAndroidChatStorageTitle());
        this.strings.setAndroidSelectMediaPopoverPageFromLibraryText(strings2.getAndroidSelectMediaPopoverPageFromLibraryText());
        this.strings.setAndroidSelectMediaPopoverPageTakePhotoText(strings2.getAndroidSelectMediaPopoverPageTakePhotoText());
        this.strings.setChatContentPageCancelButtonText(strings2.getChatContentPageCancelButtonText());
        this.strings.setChatContentPageChatWithAgent(strings2.getChatContentPageChatWithAgent());
        this.strings.setChatContentPageSendErrorRemove(strings2.getChatContentPageSendErrorRemove());
        this.strings.setChatContentPageSendErrorRetry(strings2.getChatContentPageSendErrorRetry());
        this.strings.setChatContentPageSureButtonText(strings2.getChatContentPageSureButtonText());
        this.strings.setChatFileSentAttachmentMoreSubtitle(strings2.getChatFileSentAttachmentMoreSubtitle());
        this.strings.setChatFileSentAttachmentMoreTitle(strings2.getChatFileSentAttachmentMoreTitle());
        this.strings.setChatHomePageBeyondWaitingTime(strings2.getChatHomePageBeyondWaitingTime());
        this.strings.setChatHomePageChatWithAgent(strings2.getChatHomePageChatWithAgent());
        this.strings.setChatHomePageDescribeIssue(strings2.getChatHomePageDescribeIssue());
        this.strings.setChatHomePageEstimatedWaitTime(strings2.getChatHomePageEstimatedWaitTime());
        this.strings.setChatHomePageHelpText(strings2.getChatHomePageHelpText());
        this.strings.setChatHomePageLeaveMessage(strings2.getChatHomePageLeaveMessage());
        this.strings.setChatPageImageLoadingText(strings2.getChatPageImageLoadingText());
        this.strings.setChatPageInputPlaceholderText(strings2.getChatPageInputPlaceholderText());
        this.strings.setChatPageLoadMediaMessageFailedText(strings2.getChatPageLoadMediaMessageFailedText());
        this.strings.setChatPageSendMediaMessageFailedText(strings2.getChatPageSendMediaMessageFailedText());
        this.strings.setChatPageSendTextMessageFailedText(strings2.getChatPageSendTextMessageFailedText());
        this.strings.setConnectingFailedStateTitle(strings2.getConnectingFailedStateTitle());
        this.strings.setConnectingFailedSubStateTitle(strings2.getConnectingFailedSubStateTitle());
        this.strings.setConnectingText(strings2.getConnectingText());
        this.strings.setExpiredStateTitle(strings2.getExpiredStateTitle());
        this.strings.setExpiredSubStateTitle(strings2.getExpiredSubStateTitle());
        this.strings.setFloatingViewText(strings2.getFloatingViewText());
        this.strings.setHoopMessageLeaveAgentMsgDisabled(strings2.getHoopMessageLeaveAgentMsgDisabled());
        this.strings.setHoopMessageLeaveAgentMsgEnabled(strings2.getHoopMessageLeaveAgentMsgEnabled());
        this.strings.setHoopMessage(strings2.getHoopMessage());
        this.strings.setIncomingImgMsgLoading(strings2.getIncomingImgMsgLoading());
        this.strings.setInputLimit(strings2.getInputLimit());
        this.strings.setLeaveMessagePrompt(strings2.getLeaveMessagePrompt());
        this.strings.setLeaveMessageSuccessPageDescription(strings2.getLeaveMessageSuccessPageDescription());
        this.strings.setLeaveMessageSuccessPageTitle(strings2.getLeaveMessageSuccessPageTitle());
        this.strings.setLeaveMessageTitle(strings2.getLeaveMessageTitle());
        this.strings.setLeaveMsgBtnText(strings2.getLeaveMsgBtnText());
        this.strings.setLoadingText(strings2.getLoadingText());
        this.strings.setMessage(strings2.getMessage());
        this.strings.setMinimumCharactersText(strings2.getMinimumCharactersText());
        this.strings.setMinute(strings2.getMinute());
        this.strings.setMinutes(strings2.getMinutes());
        this.strings.setSendMessageBtnText(strings2.getSendMessageBtnText());
        this.strings.setSendMessageErrorText(strings2.getSendMessageErrorText());
        this.strings.setInactiveButtonAccessibilityLabel(strings2.getInactiveButtonAccessibilityLabel());
    }

}
