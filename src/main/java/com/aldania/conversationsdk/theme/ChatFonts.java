/*
 * Returns the chat fonts as ThemeFont values, each pairing a font file path with a size. Each
 * final getter builds a new ThemeFont on every call, so callers never share the same instance.
 */
package com.aldania.conversationsdk.theme;

import com.aldania.conversationsdk.imageloader2.ThemeFont;

/**
 * Font definitions.
 */
public class ChatFonts {
	/**
	 * getBodyFont returns the same path and size as this getter. So do the pairs getTinyFont and
	 * getCaptionFont, and getSubtitleFont and getLargeBodyFont, so each pair must be edited
	 * together to stay matched.
	 */
	public final ThemeFont getBodyTextFont() { return new ThemeFont("font/averta_regular.ttf", 15F); }
	public final ThemeFont getBodySemiboldFont() { return new ThemeFont("font/averta_semibold.ttf", 15F); }
	public final ThemeFont getTinyFont() { return new ThemeFont("font/averta_regular.ttf", 11F); }
	public final ThemeFont getSubtitleFont() { return new ThemeFont("font/averta_regular.ttf", 17F); }
	public final ThemeFont getSubtitleSemiboldFont() { return new ThemeFont("font/averta_semibold.ttf", 17F); }
	public final ThemeFont getSmallFont() { return new ThemeFont("font/averta_regular.ttf", 13F); }
	public final ThemeFont getSmallSemiboldFont() { return new ThemeFont("font/averta_semibold.ttf", 13F); }
	public final ThemeFont getHeadingFont() { return new ThemeFont("font/averta_semibold.ttf", 20F); }
	public final ThemeFont getBodyFont() { return new ThemeFont("font/averta_regular.ttf", 15F); }
	public final ThemeFont getCaptionFont() { return new ThemeFont("font/averta_regular.ttf", 11F); }
	public final ThemeFont getLargeBodyFont() { return new ThemeFont("font/averta_regular.ttf", 17F); }
	/**
	 * Uses size 13, matching getSmallSemiboldFont rather than the 11 used by getCaptionFont.
	 */
	public final ThemeFont getCaptionSemiboldFont() { return new ThemeFont("font/averta_semibold.ttf", 13F); }
}
