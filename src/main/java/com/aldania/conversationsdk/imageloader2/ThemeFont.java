/*
 * Pairs a Typeface with a text size for one text role.
 */
package com.aldania.conversationsdk.imageloader2;

import android.graphics.Typeface;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.ui.ThemeResources;

public class ThemeFont {

    public Typeface typeface;

    public Float size;

    /**
     * Resolves the family name through ThemeResources with the application context, once, at
     * construction.
     */
    public ThemeFont(String family, Float size) {
        this.typeface = ThemeResources.loadFont(ConversationSDKProviderDelegate.getAppContext(), family);
        this.size = size;
    }

    public ThemeFont(Typeface typeface, Float size) {
        this.typeface = typeface;
        this.size = size;
    }
}
