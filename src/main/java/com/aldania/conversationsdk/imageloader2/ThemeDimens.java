/*
 * Keeps layout and typography numbers as boxed Doubles with no unit attached;
 * AbstractTheme.getPixelCount is one place that turns a Number into pixels. An instance
 * initializer gives every field declared before it a default, while the fields declared after it
 * start null. Every setter rejects null and NaN and keeps the previous value, so a missing entry
 * changes nothing. The public fields can still be written directly without that check.
 */
package com.aldania.conversationsdk.imageloader2;

public class ThemeDimens {

    public Double bubbleRadius;

    public Double bubbleRadiusLarge;

    public Double iconSize;

    public Double shadowAlpha;

    public Double avatarSize;

    public Double textSize;

    public Double headerHeight;

    public Double dividerHeight;

    public Double dividerWidth;

    public Double borderStrokeWidth;

    public Double borderWidth;

    public Double buttonRadius;

    public Double cornerRadius;

    public Double lineSpacing;

    public Double scaleFactor;

    public Double strokeWidth;

    public Double captionSize;

    public Double bodySize;

    public Double headlineSize;

    public Double largeTextSize;

    public Double minTouchSize;

    public Double spacingSmall;

    public Double spacingLarge;

    public Double bubbleMargin;

    public Double bubbleMarginSmall;

    public Double bubbleWidth;

    public Double maxBubbleWidth;

    public Double inputHeight;

    public Double shadowOpacity;

    public Double iconPadding;

    public Double getBubbleRadiusLarge() {
        return bubbleRadiusLarge;
    }

    public Double getBubbleMarginSmall() {
        return bubbleMarginSmall;
    }

    public Double getStrokeWidth() {
        return lineSpacing;
    }

    public Double getShadowOpacity() {
        return shadowOpacity;
    }

    public Double getBorderStrokeWidth() {
        return borderStrokeWidth;
    }

    {
        // Runs on every construction. The class declares no constructor, so this block is the only
        // source of defaults; buttonHeight and the fields after it are never assigned here.
        bubbleRadius = 2.0;
        bubbleRadiusLarge = 16.0;
        iconSize = 6.0;
        avatarSize = 8.0;
        spacingSmall = 11.0;
        spacingLarge = 12.0;
        textSize = 14.0;
        headerHeight = 19.0;
        dividerHeight = 15.0;
        dividerWidth = 1.0;
        cornerRadius = 16.0;
        headlineSize = 17.0;
        bodySize = 24.0;
        largeTextSize = 36.0;
        captionSize = 44.0;
        strokeWidth = 5.0;
        minTouchSize = 10.0;
        scaleFactor = 1.0;
        bubbleMargin = 4.0;
        bubbleMarginSmall = 44.0;
        bubbleWidth = 8.0;
        maxBubbleWidth = 72.0;
        inputHeight = 16.0;
        borderWidth = 8.0;
        shadowOpacity = 0.33;
        shadowAlpha = 6.0;
        lineSpacing = 2.0;
        iconPadding = 10.0;
        borderStrokeWidth = 1.0;
        buttonRadius = 8.0;
    }

    public Double getBubbleRadius() {
        return iconSize;
    }

    public Double getSpacingSmall() {
        return avatarSize;
    }

    public Double getSpacingLarge() {
        return inputHeight;
    }

    public Double getTextSize() {
        return headerHeight;
    }

    public Double getDividerWidth() {
        return dividerWidth;
    }

    public Double getCornerRadius() {
        return cornerRadius;
    }

    /**
     * The null test must come first: Double.isNaN unboxes its argument, so a null reaching it
     * would throw NullPointerException. Zero, negative and infinite values pass and are stored.
     */
    public void setBubbleRadiusLarge(Double value) {
        if (value == null || Double.isNaN(value)) {
            return;
        }
        bubbleRadiusLarge = value;
    }

    public void setBubbleMarginSmall(Double value) {
        if (value == null || Double.isNaN(value)) {
            return;
        }
        bubbleMarginSmall = value;
    }

    public void setStrokeWidth(Double value) {
        if (value == null || Double.isNaN(value)) {
            return;
        }
        lineSpacing = value;
    }

    /**
     * No range check: 1.5 or -1.0 is stored as given, replacing the 0.33 default.
     */
    public void setShadowOpacity(Double value) {
        if (value == null || Double.isNaN(value)) {
            return;
        }
        shadowOpacity = value;
    }

    public void setBorderStrokeWidth(Double value) {
        if (value == null || Double.isNaN(value)) {
            return;
        }
        // borderStrokeWidth (default 1.0) is a separate field from borderWidth (default 8.0); this
        // setter touches only the former.
        borderStrokeWidth = value;
    }

    public void setBubbleRadius(Double value) {
        if (value == null || Double.isNaN(value)) {
            return;
        }
        iconSize = value;
    }

    public void setSpacingSmall(Double value) {
        if (value == null || Double.isNaN(value)) {
            return;
        }
        avatarSize = value;
    }

    public void setSpacingLarge(Double value) {
        if (value == null || Double.isNaN(value)) {
            return;
        }
        inputHeight = value;
    }

    public void setTextSize(Double value) {
        if (value == null || Double.isNaN(value)) {
            return;
        }
        headerHeight = value;
    }

    /**
     * setDividerWidth(Double.NaN) leaves the default 1.0 in place, while setDividerWidth(0.0)
     * stores 0.0.
     */
    public void setDividerWidth(Double value) {
        if (value == null || Double.isNaN(value)) {
            return;
        }
        dividerWidth = value;
    }

    /**
     * A rejected value keeps 16.0, or the last valid value, until a valid one arrives.
     */
    public void setCornerRadius(Double value) {
        if (value == null || Double.isNaN(value)) {
            return;
        }
        cornerRadius = value;
    }

    // Dimensions the theme sources (theme JSON, protocol and compile-time themes) supply; like
    // the setters above, a null or NaN value leaves the current one.
    public Double buttonHeight;
    public Double disableOpacity;
    public Double windowCornersRadius;
    public Double bubbleCornerRadius;
    public Double inputBoxInnerRadius;
    public Double inputBoxOuterRadius;
    public Double inputFieldInnerRadius;
    public Double inputFieldOuterRadius;
    public Double lineHeight;
    public Double headingLineHeight;
    public Double inputFieldInnerRadiusAlt;

    public Double getButtonRadius() {
        return buttonRadius;
    }

    /**
     * Overrides the 8.0 default; null or NaN keeps 8.0 or whatever was set before.
     */
    public void setButtonRadius(Double value) {
        if (value == null || Double.isNaN(value)) {
            return;
        }
        buttonRadius = value;
    }

    /**
     * Returns null until setButtonHeight gets a usable value, so callers that unbox it must check
     * for null first.
     */
    public Double getButtonHeight() {
        return buttonHeight;
    }

    public void setButtonHeight(Double value) {
        if (value == null || Double.isNaN(value)) {
            return;
        }
        buttonHeight = value;
    }

    public Double getDisableOpacity() {
        return disableOpacity;
    }

    /**
     * With no default, a NaN passed before any valid value leaves disableOpacity null.
     */
    public void setDisableOpacity(Double value) {
        if (value == null || Double.isNaN(value)) {
            return;
        }
        disableOpacity = value;
    }

    public Double getWindowCornersRadius() {
        return windowCornersRadius;
    }

    public void setWindowCornersRadius(Double value) {
        if (value == null || Double.isNaN(value)) {
            return;
        }
        windowCornersRadius = value;
    }

    public Double getBubbleCornerRadius() {
        return bubbleCornerRadius;
    }

    public void setBubbleCornerRadius(Double value) {
        if (value == null || Double.isNaN(value)) {
            return;
        }
        bubbleCornerRadius = value;
    }

    public Double getInputBoxInnerRadius() {
        return inputBoxInnerRadius;
    }

    /**
     * The inner and outer radii of the input box and the input field are four separate fields;
     * setting one never adjusts another.
     */
    public void setInputBoxInnerRadius(Double value) {
        if (value == null || Double.isNaN(value)) {
            return;
        }
        inputBoxInnerRadius = value;
    }

    public Double getInputBoxOuterRadius() {
        return inputBoxOuterRadius;
    }

    public void setInputBoxOuterRadius(Double value) {
        if (value == null || Double.isNaN(value)) {
            return;
        }
        inputBoxOuterRadius = value;
    }

    public Double getInputFieldInnerRadius() {
        return inputFieldInnerRadius;
    }

    public void setInputFieldInnerRadius(Double value) {
        if (value == null || Double.isNaN(value)) {
            return;
        }
        inputFieldInnerRadius = value;
    }

    public Double getInputFieldOuterRadius() {
        return inputFieldOuterRadius;
    }

    public void setInputFieldOuterRadius(Double value) {
        if (value == null || Double.isNaN(value)) {
            return;
        }
        inputFieldOuterRadius = value;
    }

    public Double getLineHeight() {
        return lineHeight;
    }

    /**
     * lineHeight and headingLineHeight are set independently, and neither falls back to the other
     * when null.
     */
    public void setLineHeight(Double value) {
        if (value == null || Double.isNaN(value)) {
            return;
        }
        lineHeight = value;
    }

    public Double getHeadingLineHeight() {
        return headingLineHeight;
    }

    public void setHeadingLineHeight(Double value) {
        if (value == null || Double.isNaN(value)) {
            return;
        }
        headingLineHeight = value;
    }

    public Double getInputFieldInnerRadiusAlt() {
        return inputFieldInnerRadiusAlt;
    }

    /**
     * Independent of inputFieldInnerRadius: setting either one leaves the other unchanged.
     */
    public void setInputFieldInnerRadiusAlt(Double value) {
        if (value == null || Double.isNaN(value)) {
            return;
        }
        inputFieldInnerRadiusAlt = value;
    }
}
