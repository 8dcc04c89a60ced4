package com.aldania.conversationsdk.color;

import androidx.annotation.ColorInt;

public final class ColorAlphaUtils
{
    /**
     * Set the alpha component of {@code color} to be {@code alpha},
     * clamped to the range 0..255 after scaling.
     */
    public static final int withAlpha(final float alpha,
                                                 @ColorInt final int color)
    {
        // Keeps the RGB bits and replaces the top byte. Alpha 0.5 gives (int) 127.5 = 127, so
        // 0xFF112233 becomes 0x7F112233. Values below 0 or above 1 clamp to 0 or 255.
        return (color & 0x00ffffff) | (Math.max(0,
                Math.min(255, (int) (alpha * 255f))) << 24);
    }
}
