/*
 * Supplies the chat palette as hex color strings from final getters. The base getters return
 * literals. Most semantic getters delegate to a base getter, so editing a base literal such as
 * getPrimaryBlue recolors every accent and primary getter at once. A few semantic getters repeat a
 * literal instead, and those do not follow edits to the base palette.
 */
package com.aldania.conversationsdk.theme;

/**
 * Color palette. Hex values only use standard #RRGGBB / #AARRGGBB.
 */
public class ChatColors {
	// 基础色板
	public final String getBrandBlue() { return "#2945FF"; }
	public final String getPrimaryBlue() { return "#2945FF"; }
	public final String getSkyBlue() { return "#1791F5"; }
	public final String getPaleBlue() { return "#EAECFF"; }
	public final String getSurfaceGrey() { return "#F2F2F2"; }
	public final String getBorderGrey() { return "#E5E5E5"; }
	public final String getDividerGrey() { return "#E5E5E5"; }
	public final String getDisabledGrey() { return "#CCCCCC"; }
	public final String getDarkText() { return "#262626"; }
	public final String getMutedText() { return "#666666"; }
	public final String getHintText() { return "#999999"; }
	public final String getWhiteText() { return "#FFFFFF"; }
	public final String getLightWhite() { return "#ffffff"; }
	/**
	 * Eight-digit values put alpha first. 0x66 is 102 of 255, so getScrim is black at about 40
	 * percent opacity, and the 0x33 of getShadow is about 20 percent.
	 */
	public final String getScrim() { return "#66000000"; }
	public final String getShadow() { return "#33000000"; }
	public final String getErrorRed() { return "#E0114C"; }
	public final String getRippleBlue() { return "#540A8BF5"; }
	public final String getBlack() { return "#000000"; }
	public final String getSurfaceWhite() { return "#FFFFFF"; }

	// 语义化命名 — Primary / Brand / 强调强调
	public final String getAccentBlue() { return getPrimaryBlue(); }
	public final String getAccentText() { return getPrimaryBlue(); }
	public final String getAccentLink() { return getPrimaryBlue(); }
	public final String getAccentIcon() { return getPrimaryBlue(); }
	public final String getAccentTint() { return getPrimaryBlue(); }
	public final String getAccentHint() { return getPrimaryBlue(); }
	public final String getPrimaryButton() { return getPrimaryBlue(); }
	/**
	 * A literal, not a call to getPrimaryBlue, so it stays #2945FF even if the primary color
	 * changes; getBrandBlue works the same way.
	 */
	public final String getLinkBlue() { return "#2945FF"; }
	public final String getPrimaryIcon() { return getPrimaryBlue(); }
	public final String getPrimaryHighlight() { return getPrimaryBlue(); }
	public final String getPrimaryOutline() { return getPrimaryBlue(); }
	public final String getOnPrimary() { return getWhiteText(); }

	// 语义化命名 — 表面 & 背景
	public final String getBackground() { return getSurfaceWhite(); }
	public final String getSurface() { return getSurfaceWhite(); }
	public final String getSurfaceAlt() { return "#FFFFFF"; }
	public final String getOnBackground() { return getWhiteText(); }

	// 语义化命名 — 文本 & 分割线
	public final String getPrimaryText() { return getBlack(); }
	/**
	 * These literals match getMutedText and getDarkText but do not call them, so the pairs can
	 * drift apart when either one is edited.
	 */
	public final String getSecondaryText() { return "#666666"; }
	public final String getCaptionText() { return "#666666"; }
	public final String getHeaderText() { return "#262626"; }
	public final String getTimestampText() { return "#666666"; }
	public final String getDividerColor() { return getBorderGrey(); }
	public final String getDefaultText() { return getBlack(); }
}
