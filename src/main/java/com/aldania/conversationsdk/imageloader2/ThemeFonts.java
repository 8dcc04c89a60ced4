/*
 * Holds twelve font slots, each a ThemeFont or null. None has a default, so every getter returns
 * null until its slot is set. Each slot has two setters: one wraps a Typeface and a size in a new
 * ThemeFont, and the other stores a given ThemeFont as is. AbstractTheme.getFont accepts only
 * ThemeFont values, so the slots already hold the form it needs.
 */
package com.aldania.conversationsdk.imageloader2;

import android.graphics.Typeface;

public class ThemeFonts {

    public ThemeFont bodyFont;

    public ThemeFont buttonFont;

    public ThemeFont inputFont;

    public ThemeFont linkFont;

    public ThemeFont regularTitle;

    public ThemeFont boldTitle;

    public ThemeFont emphasisFont;

    public ThemeFont captionFont;

    public ThemeFont headlineFont;

    public ThemeFont smallFont;

    public ThemeFont labelFont;

    public ThemeFont hintFont;

    public ThemeFont getSmallFont() {
        return smallFont;
    }

    public ThemeFont getHeadlineFont() {
        return headlineFont;
    }

    public ThemeFont getLinkFont() {
        return linkFont;
    }

    public ThemeFont getLabelFont() {
        return labelFont;
    }

    public ThemeFont getCaptionFont() {
        return captionFont;
    }

    public ThemeFont getBodyFont() {
        return bodyFont;
    }

    public ThemeFont getButtonFont() {
        return buttonFont;
    }

    public ThemeFont getBoldTitle() {
        return boldTitle;
    }

    public ThemeFont getRegularTitle() {
        return regularTitle;
    }

    public ThemeFont getInputFont() {
        return inputFont;
    }

    /**
     * Builds a fresh ThemeFont on each call, so an earlier inputFont object shared elsewhere is
     * left untouched. Typeface and size may be null, since the constructor stores them unchanged.
     */
    public void setInputFont(Typeface typeface, Float size) {
        inputFont = new ThemeFont(typeface, size);
    }

    /**
     * Stores the reference itself, so one ThemeFont passed to several setters is shared: writing
     * its public size later changes every slot that holds it.
     */
    public void setInputFont(ThemeFont value) {
        inputFont = value;
    }

    public void setRegularTitle(Typeface typeface, Float size) {
        regularTitle = new ThemeFont(typeface, size);
    }

    public void setRegularTitle(ThemeFont value) {
        regularTitle = value;
    }

    public void setBoldTitle(Typeface typeface, Float size) {
        boldTitle = new ThemeFont(typeface, size);
    }

    public void setBoldTitle(ThemeFont value) {
        boldTitle = value;
    }

    public ThemeFont getEmphasisFont() {
        return emphasisFont;
    }

    public void setEmphasisFont(Typeface typeface, Float size) {
        emphasisFont = new ThemeFont(typeface, size);
    }

    public void setEmphasisFont(ThemeFont value) {
        emphasisFont = value;
    }

    /**
     * The size is a Float object, so a null size is kept as null and no default size is
     * substituted.
     */
    public void setSmallFont(Typeface typeface, Float size) {
        smallFont = new ThemeFont(typeface, size);
    }

    public void setSmallFont(ThemeFont value) {
        smallFont = value;
    }

    public void setHeadlineFont(Typeface typeface, Float size) {
        headlineFont = new ThemeFont(typeface, size);
    }

    public void setHeadlineFont(ThemeFont value) {
        headlineFont = value;
    }

    public void setLinkFont(Typeface typeface, Float size) {
        linkFont = new ThemeFont(typeface, size);
    }

    public void setLinkFont(ThemeFont value) {
        linkFont = value;
    }

    public void setLabelFont(Typeface typeface, Float size) {
        labelFont = new ThemeFont(typeface, size);
    }

    public void setLabelFont(ThemeFont value) {
        labelFont = value;
    }


    public void setCaptionFont(Typeface typeface, Float size) {
        captionFont = new ThemeFont(typeface, size);
    }

    public void setCaptionFont(ThemeFont value) {
        captionFont = value;
    }

    public void setHintFont(Typeface typeface, Float size) {
        hintFont = new ThemeFont(typeface, size);
    }

    public ThemeFont getHintFont() {
        return hintFont;
    }

    public void setHintFont(ThemeFont value) {
        hintFont = value;
    }

    public void setBodyFont(Typeface typeface, Float size) {
        bodyFont = new ThemeFont(typeface, size);
    }

    public void setBodyFont(ThemeFont value) {
        bodyFont = value;
    }

    public void setButtonFont(Typeface typeface, Float size) {
        buttonFont = new ThemeFont(typeface, size);
    }

    /**
     * Passing null clears buttonFont; AbstractTheme.getFont(null) then logs an error and returns
     * null.
     */
    public void setButtonFont(ThemeFont value) {
        buttonFont = value;
    }
}
