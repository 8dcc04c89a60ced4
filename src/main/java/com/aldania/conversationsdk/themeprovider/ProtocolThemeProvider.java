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
        colors.setPrimaryBlue(colors2.getPrimary());
        colors.setErrorRed(colors2.getError());
        colors.setShadow(colors2.getFloatingShadow());
        colors.setScrim(colors2.getWindowShadow());
        colors.setSurfaceGrey(colors2.getIncomingMessageBg());
        colors.setBorderGrey(colors2.getBorder());
        colors.setDividerGrey(colors2.getPickImagePopBg());
        colors.setHintText(colors2.getDivider());
        colors.setSecondaryText(colors2.getHoOpPageDescriptionText());
        colors.setCaptionText(colors2.getImageLoadingText());
        colors.setTimestampText(colors2.getInputFieldHint());
        colors.setMutedText(colors2.getCounterText());
        colors.setDarkText(colors2.getInputFieldText());
        colors.setHeaderText(colors2.getDescriptionText());
        colors.setWhiteText(colors2.getWhite());
        colors.setBlack(colors2.getBlack());
        colors.setSkyBlue(colors2.getSecondary());
        colors.setRippleBlue(colors2.getFocusRing());
        colors.setPaleBlue(colors2.getIconBackgroundAccent());
        colors.setPrimaryButton(colors2.getCursorColor());
        colors.setBrandBlue(colors2.getOutlineButtonTitle());
        colors.setSurfaceWhite(colors2.getSolidButtonTitle());
        colors.setBackground(colors2.getBubbleText());
        colors.setAccentTint(colors2.getMsgFailedOperationText());
        colors.setPrimaryText(colors2.getHeadingLabelText());
        colors.setDefaultText(colors2.getTitleLabelText());
        colors.setDisabledGrey(colors2.getArrowIcon());
        colors.setAccentLink(colors2.getSolidButtonBackground());
        colors.setSurfaceAlt(colors2.getButtonTextColorEnable());
        colors.setSurface(colors2.getButtonTextColorDisable());
        colors.setPrimaryOutline(colors2.getButtonBackgroundColorEnable());
        colors.setPrimaryHighlight(colors2.getButtonBackgroundColorDisable());
        colors.setDividerColor(colors2.getInputFieldNormalBorder());
        colors.setLightWhite(colors2.getWindowBackground());
        colors.setLinkBlue(colors2.getIconBackground());
        colors.setAccentBlue(colors2.getIconButtonBackground());
        colors.setPrimaryIcon(colors2.getFloatingIcon());
        colors.setAccentIcon(colors2.getOutcomingMessageBg());
        colors.setAccentHint(colors2.getLoadingColor());
        colors.setOnPrimary(colors2.getUploadingColor());
        colors.setOnBackground(colors2.getDialogBackground());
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
        fonts.setSubTitle(fonts2.getSubTitle().getFirst(), fonts2.getSubTitle().getSecond());
        fonts.setSubTitleEmphasis(fonts2.getSubTitleEmphasis().getFirst(), fonts2.getSubTitleEmphasis().getSecond());
        fonts.setMediumTitleEmphasis(fonts2.getMediumTitleEmphasis().getFirst(), fonts2.getMediumTitleEmphasis().getSecond());
        fonts.setRegularText(fonts2.getRegularText().getFirst(), fonts2.getRegularText().getSecond());
        fonts.setRegularTextEmphasis(fonts2.getRegularTextEmphasis().getFirst(), fonts2.getRegularTextEmphasis().getSecond());
        fonts.setMediumText(fonts2.getMediumText().getFirst(), fonts2.getMediumText().getSecond());
        fonts.setMediumTextEmphasis(fonts2.getMediumTextEmphasis().getFirst(), fonts2.getMediumTextEmphasis().getSecond());
        fonts.setXSmallText(fonts2.getXSmallText().getFirst(), fonts2.getXSmallText().getSecond());
        fonts.setButtonText(fonts2.getButtonText().getFirst(), fonts2.getButtonText().getSecond());
        fonts.setOperationText(fonts2.getOperationText().getFirst(), fonts2.getOperationText().getSecond());
        fonts.setFloatingText(fonts2.getFloatingText().getFirst(), fonts2.getFloatingText().getSecond());
        fonts.setAlertButtonText(fonts2.getAlertButtonText().getFirst(), fonts2.getAlertButtonText().getSecond());
    }

    public final void applyRemoteImages(IConversationTheme<COLORS, FONTS, DIMENS, REMOTE_IMAGES, STRINGS> uiThemeProtocol) {
        Context context = ConversationSDKProviderDelegate.getAppContext();

        REMOTE_IMAGES images = uiThemeProtocol.getConversationRemoteImages(context);
        // A null images object leaves every loader as it was.
        if (images == null) {
            return;
        }
        // Fields are assigned directly, not through setters, so a null returned by one getter
        // replaces that loader with null. Names differ in places; for example,
        // getDisconnectErrorImage fills loaderB and getSuccessImage fills
        // loaderH.
        this.remoteImage.loaderB = images.getDisconnectErrorImage();
        this.remoteImage.loaderC = images.getFloatImage();
        this.remoteImage.loaderD = images.getHoopImage();
        this.remoteImage.loaderE = images.getLandingLeaveImage();
        this.remoteImage.loaderF = images.getLeaveImage();
        this.remoteImage.loaderG = images.getSendArrowImage();
        this.remoteImage.loaderH = images.getSuccessImage();
        this.remoteImage.loaderA = images.getConnectingImage();
        this.remoteImage.loaderI = images.getAttachmentImage();
        this.remoteImage.loaderJ = images.getAlertCloseImage();
        this.remoteImage.loaderK = images.getCloseImage();
        this.remoteImage.loaderL = images.getMinimalsizeImage();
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
