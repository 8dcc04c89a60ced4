/*
 * Keeps each chat colour as an Object, so a slot can hold an R.color resource id (what the
 * constructor assigns) or whatever a setter is given, such as a "#RRGGBB" string that
 * AbstractTheme.getColor parses. The constructor first gives base colours their own ids, then
 * copies some of them into the remaining slots. These copies are taken once, so later changes to a
 * base colour do not reach the slots copied from it. Most setters of copied slots fall back to a
 * base colour, read at call time, when given null or empty text.
 */
package com.aldania.conversationsdk.imageloader2;

import android.text.TextUtils;

import com.aldania.conversationsdk.R;

public class ThemeColors {

    /**
     * Slots from primary to bubbleText each get their own R.color id in the constructor. The next
     * block starts as copies of them, apart from arrowIcon and windowBackground.
     */
    public Object primary;
    public Object error;
    public Object floatingShadow;
    public Object windowShadow;
    public Object incomingMessageBg;
    public Object border;
    public Object pickImagePopBg;
    public Object divider;
    public Object hoOpPageDescriptionText;
    public Object imageLoadingText;
    public Object inputFieldHint;
    public Object counterText;
    public Object inputFieldText;
    public Object descriptionText;
    public Object white;
    public Object black;
    public Object secondary;
    public Object focusRing;
    public Object iconBackgroundAccent;
    public Object cursor;
    public Object outlineButtonTitle;
    public Object solidButtonTitle;
    public Object bubbleText;
    public Object titleText;
    public Object foreground;
    public Object foregroundAlt;
    public Object arrowIcon;
    public Object highlight;
    public Object solidButtonHint;
    public Object solidButtonPressed;
    public Object placeholder;
    public Object linkColor;
    public Object separator;
    public Object windowBackground;
    public Object hover;
    public Object iconTint;
    public Object disabled;
    public Object selected;
    public Object focus;
    public Object active;
    public Object inverse;
    public Object overlay;

    public ThemeColors() {
        primary = R.color.conversation_primary;
        error = R.color.conversation_error;
        floatingShadow = R.color.conversation_floatingShadow;
        windowShadow = R.color.conversation_windowShadow;
        incomingMessageBg = R.color.conversation_incomingMessageBg;
        border = R.color.conversation_border;
        pickImagePopBg = R.color.conversation_pickImagePopBg;
        divider = R.color.conversation_divider;
        hoOpPageDescriptionText = R.color.conversation_hoOpPageDescriptionText;
        imageLoadingText = R.color.conversation_imageLoadingText;
        inputFieldHint = R.color.conversation_inputFieldHint;
        counterText = R.color.conversation_counterText;
        inputFieldText = R.color.conversation_inputFieldText;
        descriptionText = R.color.conversation_descriptionText;
        white = R.color.conversation_white;
        black = R.color.conversation_black;

        secondary = R.color.conversation_secondary;
        focusRing = R.color.conversation_focusRing;
        iconBackgroundAccent = R.color.conversation_iconBackgroundAccent;
        cursor = R.color.conversation_cursor;
        outlineButtonTitle = R.color.conversation_outlineButtonTitle;
        solidButtonTitle = R.color.conversation_solidButtonTitle;
        bubbleText = R.color.conversation_bubbleText;

        // Derived colors default to the base palette
        titleText = primary;
        // foreground must be assigned before foregroundAlt, solidButtonHint before
        // solidButtonPressed, and inverse before overlay. If these were moved below their
        // dependents, the later slot would copy a field that is still null.
        foreground = black;
        foregroundAlt = foreground;
        arrowIcon = R.color.conversation_arrowIcon;

        highlight = primary;
        solidButtonHint = solidButtonTitle;
        solidButtonPressed = solidButtonHint;

        placeholder = primary;
        linkColor = primary;

        separator = border;

        windowBackground = R.color.conversation_windowBackground;

        // hover, iconTint, disabled, selected, focus and active all start as primary's id. All but
        // iconTint reset to the current primary when their setter gets null or empty text.
        hover = primary;
        iconTint = primary;
        disabled = primary;
        selected = primary;
        focus = primary;
        active = primary;

        inverse = white;
        // overlay starts as inverse, which is white's id, yet setOverlay's fallback reads white
        // directly rather than inverse.
        overlay = inverse;
    }

    public Object getInputFieldText() {
        return inputFieldText;
    }

    /**
     * Plain setters such as this one have no fallback: null or "" is stored and left for the
     * colour resolver to handle.
     */
    public void setInputFieldText(Object inputFieldText) {
        this.inputFieldText = inputFieldText;
    }

    /**
     * Stores the value as given with no fallback, so null leaves highlight null, unlike setActive
     * below.
     */
    public void setHighlight(Object value) {
        highlight = value;
    }

    public Object getHighlight() {
        return highlight;
    }

    /**
     * Null, or a value whose toString() is empty such as "", resets active to the current primary.
     * An Integer id never prints empty, so any id is stored.
     */
    public void setActive(Object value) {
        if (value == null || TextUtils.isEmpty(value.toString())) {
            active = getPrimary();
            return;
        }
        active = value;
    }

    public Object getActive() {
        return active;
    }

    public Object getTitleText() {
        return titleText;
    }

    /**
     * The fallback reads primary at the time of the call. After setPrimary("#FF0000"),
     * setTitleText("") stores "#FF0000"; calling them in the reverse order keeps the earlier
     * primary.
     */
    public void setTitleText(Object value) {
        if(value == null || TextUtils.isEmpty(value.toString())) {
            titleText = getPrimary();
            return;
        }
        titleText = value;
    }

    public Object getFocus() {
        return focus;
    }

    public void setFocus(Object value) {

        if (value == null || TextUtils.isEmpty(value.toString())) {
            focus = getPrimary();
            return;
        }
        focus = value;
    }

    public Object getOutlineButtonTitle() {
        return outlineButtonTitle;
    }

    public void setOutlineButtonTitle(Object outlineButtonTitle) {
        this.outlineButtonTitle = outlineButtonTitle;
    }

    public Object getPickImagePopBg() {
        return pickImagePopBg;
    }

    public void setPickImagePopBg(Object pickImagePopBg) {
        this.pickImagePopBg = pickImagePopBg;
    }

    public Object getPrimary() {
        return primary;
    }

    /**
     * Replaces only this slot. titleText, highlight, placeholder, linkColor and the state colours
     * copied from primary keep their previous value until they are set or cleared.
     */
    public void setPrimary(Object primary) {
        this.primary = primary;
    }

    public Object getSecondary() {
        return secondary;
    }

    public void setSecondary(Object secondary) {
        this.secondary = secondary;
    }

    public Object getIconTint() {
        return iconTint;
    }

    /**
     * Unlike the other slots copied from primary, this setter stores null or empty text as given.
     */
    public void setIconTint(Object value) {
        iconTint = value;
    }

    public Object getSolidButtonTitle() {
        return solidButtonTitle;
    }
    public void setSolidButtonTitle(Object solidButtonTitle) {
        this.solidButtonTitle = solidButtonTitle;
    }

    public Object getForegroundAlt() {
        return foregroundAlt;
    }

    /**
     * Falls back to black rather than to foreground. After setForeground("#333333"),
     * setForegroundAlt(null) yields black, not "#333333".
     */
    public void setForegroundAlt(Object value) {
        if(value == null || TextUtils.isEmpty(value.toString())) {
            foregroundAlt = getBlack();
            return;
        }
        foregroundAlt = value;
    }

    public Object getInverse() {
        return inverse;
    }

    /**
     * Clearing resets to the current white; overlay is not updated along with it.
     */
    public void setInverse(Object value) {
        if(value == null || TextUtils.isEmpty(value.toString())) {
            inverse = getWhite();
            return;
        }
        inverse = value;
    }

    public Object getWhite() {
        return white;
    }

    public void setWhite(Object white) {
        this.white = white;
    }

    public Object getWindowBackground() {
        return windowBackground;
    }

    /**
     * Clearing restores the fixed default id, the constructor's value, rather than copying another
     * slot.
     */
    public void setWindowBackground(Object value) {
        if(value == null || TextUtils.isEmpty(value.toString())) {
            windowBackground = R.color.conversation_windowBackground;
            return;
        }
        windowBackground = value;
    }

    public Object getWindowShadow() {
        return windowShadow;
    }

    public void setWindowShadow(Object windowShadow) {
        this.windowShadow = windowShadow;
    }

    public Object getArrowIcon() {
        return arrowIcon;
    }

    /**
     * Same rule as setWindowBackground: clearing restores the constructor's R.color id.
     */
    public void setArrowIcon(Object value) {
        if(value == null || TextUtils.isEmpty(value.toString())) {
            arrowIcon = R.color.conversation_arrowIcon;
            return;
        }
        arrowIcon = value;
    }

    public Object getBlack() {
        return black;
    }

    /**
     * foreground and foregroundAlt copied black's id at construction and keep it. They read black
     * again only when their own setters are cleared.
     */
    public void setBlack(Object black) {
        this.black = black;
    }

    public Object getBorder() {
        return border;
    }

    /**
     * separator is not refreshed here; calling setSeparator(null) afterwards picks up the new
     * border.
     */
    public void setBorder(Object border) {
        this.border = border;
    }

    public Object getBubbleText() {
        return bubbleText;
    }

    public void setBubbleText(Object bubbleText) {
        this.bubbleText = bubbleText;
    }

    public Object getPlaceholder() {
        return placeholder;
    }

    /**
     * Clearing resets to the current primary, like setLinkColor below.
     */
    public void setPlaceholder(Object value) {
        if(value == null || TextUtils.isEmpty(value.toString())) {
            placeholder = getPrimary();
            return;
        }
        placeholder = value;
    }

    public Object getLinkColor() {
        return linkColor;
    }

    public void setLinkColor(Object value) {
        if(value == null || TextUtils.isEmpty(value.toString())) {
            linkColor = getPrimary();
            return;
        }
        linkColor = value;
    }

    public Object getSolidButtonPressed() {
        return solidButtonPressed;
    }

    /**
     * Clearing falls back to solidButtonTitle, not to solidButtonHint, even though construction
     * reached this slot through solidButtonHint.
     */
    public void setSolidButtonPressed(Object value) {
        if(value == null || TextUtils.isEmpty(value.toString())) {
            solidButtonPressed = getSolidButtonTitle();
            return;
        }
        solidButtonPressed = value;
    }

    public Object getSolidButtonHint() {
        return solidButtonHint;
    }

    /**
     * Clearing falls back to the current solidButtonTitle; solidButtonPressed is left as it was.
     */
    public void setSolidButtonHint(Object value) {
        if(value == null || TextUtils.isEmpty(value.toString())) {
            solidButtonHint = getSolidButtonTitle();
            return;
        }
        solidButtonHint = value;
    }


    public Object getCounterText() {
        return counterText;
    }

    public void setCounterText(Object counterText) {
        this.counterText = counterText;
    }

    public Object getCursor() {
        return cursor;
    }

    public void setCursor(Object cursor) {
        this.cursor = cursor;
    }

    public Object getDescriptionText() {
        return descriptionText;
    }

    public void setDescriptionText(Object descriptionText) {
        this.descriptionText = descriptionText;
    }

    public Object getOverlay() {
        return overlay;
    }

    /**
     * Clearing resets to the current white, not to inverse.
     */
    public void setOverlay(Object value) {
        if(value == null || TextUtils.isEmpty(value.toString())) {
            overlay = getWhite();
            return;
        }
        overlay = value;
    }

    public Object getDivider() {
        return divider;
    }

    public void setDivider(Object divider) {
        this.divider = divider;
    }

    public Object getError() {
        return error;
    }

    public void setError(Object error) {
        this.error = error;
    }

    public Object getHover() {
        return hover;
    }

    public void setHover(Object value) {
        if(value == null || TextUtils.isEmpty(value.toString())) {
            hover = getPrimary();
            return;
        }
        hover = value;
    }
    public Object getFloatingShadow() {
        return floatingShadow;
    }

    public void setFloatingShadow(Object floatingShadow) {
        this.floatingShadow = floatingShadow;
    }

    public Object getFocusRing() {
        return focusRing;
    }
    public Object getForeground() {
        return foreground;
    }
    /**
     * Clearing resets to the current black; foregroundAlt is not changed along with it.
     */
    public void setForeground(Object value) {
        if(value == null || TextUtils.isEmpty(value.toString())) {
            foreground = getBlack();
            return;
        }
        foreground = value;
    }

    public void setFocusRing(Object focusRing) {
        this.focusRing = focusRing;
    }

    public Object getHoOpPageDescriptionText() {
        return hoOpPageDescriptionText;
    }

    public void setHoOpPageDescriptionText(Object hoOpPageDescriptionText) {
        this.hoOpPageDescriptionText = hoOpPageDescriptionText;
    }

    public Object getDisabled() {
        return disabled;
    }

    /**
     * Clearing copies primary as it is now, so a cleared disabled colour follows primary only if
     * primary was set first.
     */
    public void setDisabled(Object value) {
        if(value == null || TextUtils.isEmpty(value.toString())) {
            disabled = getPrimary();
            return;
        }
        disabled = value;
    }
    public Object getIconBackgroundAccent() {
        return iconBackgroundAccent;
    }

    public void setIconBackgroundAccent(Object iconBackgroundAccent) {
        this.iconBackgroundAccent = iconBackgroundAccent;
    }

    public Object getSelected() {
        return selected;
    }

    public void setSelected(Object value) {
        if(value == null || TextUtils.isEmpty(value.toString())) {
            selected = getPrimary();
            return;
        }
        selected = value;
    }

    public Object getImageLoadingText() {
        return imageLoadingText;
    }

    public void setImageLoadingText(Object imageLoadingText) {
        this.imageLoadingText = imageLoadingText;
    }

    public Object getIncomingMessageBg() {
        return incomingMessageBg;
    }

    public void setIncomingMessageBg(Object incomingMessageBg) {
        this.incomingMessageBg = incomingMessageBg;
    }

    public Object getInputFieldHint() {
        return inputFieldHint;
    }

    public void setInputFieldHint(Object inputFieldHint) {
        this.inputFieldHint = inputFieldHint;
    }

    public Object getSeparator() {
        return separator;
    }

    /**
     * Clearing copies border as it is now, so call setBorder first if both change.
     */
    public void setSeparator(Object value) {
        if(value == null || TextUtils.isEmpty(value.toString())) {
            separator = getBorder();
            return;
        }
        separator = value;
    }

    // Colours the theme sources (theme JSON, protocol and compile-time themes) supply beyond the
    // base palette; unset until a theme provides them.
    public Object msgFailedOperationText;
    public Object headingLabelText;
    public Object titleLabelText;
    public Object solidButtonBackground;
    public Object textColorEnable;
    public Object textColorDisable;
    public Object backgroundColorEnable;
    public Object backgroundColorDisable;
    public Object inputFieldBackground;
    public Object iconBackground;
    public Object iconButtonBackground;
    public Object floatingIcon;
    public Object outcomingMessageBg;
    public Object loadingColor;
    public Object uploadingColor;
    public Object dialogBackground;
    public Object listIcon;

    public Object getMsgFailedOperationText() {
        return msgFailedOperationText;
    }

    /**
     * Stores null as given. A null colour later passed to AbstractTheme.getColor falls through to
     * resolveColor, which logs a warning and returns 0.
     */
    public void setMsgFailedOperationText(Object value) {
        msgFailedOperationText = value;
    }

    public Object getHeadingLabelText() {
        return headingLabelText;
    }

    public void setHeadingLabelText(Object value) {
        headingLabelText = value;
    }

    public Object getTitleLabelText() {
        return titleLabelText;
    }

    public void setTitleLabelText(Object value) {
        titleLabelText = value;
    }

    public Object getSolidButtonBackground() {
        return solidButtonBackground;
    }

    /**
     * Separate from solidButtonTitle, solidButtonHint and solidButtonPressed; none of their
     * setters touch it.
     */
    public void setSolidButtonBackground(Object value) {
        solidButtonBackground = value;
    }

    public Object getTextColorEnable() {
        return textColorEnable;
    }

    public void setTextColorEnable(Object value) {
        textColorEnable = value;
    }

    public Object getTextColorDisable() {
        return textColorDisable;
    }

    public void setTextColorDisable(Object value) {
        textColorDisable = value;
    }

    public Object getBackgroundColorEnable() {
        return backgroundColorEnable;
    }

    public void setBackgroundColorEnable(Object value) {
        backgroundColorEnable = value;
    }

    public Object getBackgroundColorDisable() {
        return backgroundColorDisable;
    }

    public void setBackgroundColorDisable(Object value) {
        backgroundColorDisable = value;
    }

    public Object getInputFieldBackground() {
        return inputFieldBackground;
    }

    public void setInputFieldBackground(Object value) {
        inputFieldBackground = value;
    }

    public Object getIconBackground() {
        return iconBackground;
    }

    public void setIconBackground(Object value) {
        iconBackground = value;
    }

    public Object getIconButtonBackground() {
        return iconButtonBackground;
    }

    public void setIconButtonBackground(Object value) {
        iconButtonBackground = value;
    }

    public Object getFloatingIcon() {
        return floatingIcon;
    }

    public void setFloatingIcon(Object value) {
        floatingIcon = value;
    }

    /**
     * Has no default, unlike incomingMessageBg, which the constructor sets to an R.color id.
     */
    public Object getOutcomingMessageBg() {
        return outcomingMessageBg;
    }

    public void setOutcomingMessageBg(Object value) {
        outcomingMessageBg = value;
    }

    public Object getLoadingColor() {
        return loadingColor;
    }

    public void setLoadingColor(Object value) {
        loadingColor = value;
    }

    public Object getUploadingColor() {
        return uploadingColor;
    }

    public void setUploadingColor(Object value) {
        uploadingColor = value;
    }

    public Object getDialogBackground() {
        return dialogBackground;
    }

    public void setDialogBackground(Object value) {
        dialogBackground = value;
    }

    public Object getListIcon() {
        return listIcon;
    }

    public void setListIcon(Object value) {
        listIcon = value;
    }
}
