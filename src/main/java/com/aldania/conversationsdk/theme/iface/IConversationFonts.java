/*
 * Declares the text styles a conversation theme supplies. Each getter returns a non-null pair of a
 * Typeface and a Float for one kind of text, such as titles, body text, buttons or alerts.
 */
package com.aldania.conversationsdk.theme.iface;

import android.graphics.Typeface;
import android.util.Pair;

import androidx.annotation.NonNull;

public interface IConversationFonts {
    /**
     * Pair here is android.util.Pair, unlike the kotlin.Pair used by the remote image getters.
     */
    @NonNull
    Pair<Typeface, Float> getMediumTitleEmphasis();

    @NonNull
    Pair<Typeface,Float> getMediumText();

    @NonNull
    Pair<Typeface,Float> getOperationText();

    @NonNull
    Pair<Typeface,Float> getSubTitleEmphasis();

    @NonNull
    Pair<Typeface,Float> getSubTitle();

    @NonNull
    Pair<Typeface,Float> getFloatingText();

    @NonNull
    Pair<Typeface,Float> getButtonText();

    @NonNull
    Pair<Typeface,Float> getMediumTextEmphasis();

    @NonNull
    Pair<Typeface,Float> getRegularText();

    @NonNull
    Pair<Typeface,Float> getXSmallText();

    @NonNull
    Pair<Typeface,Float> getAlertButtonText();

    @NonNull
    Pair<Typeface,Float> getRegularTextEmphasis();
}
