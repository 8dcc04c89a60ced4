/*
 * Lists dimension defaults as boxed Double instance fields. Later fields alias earlier ones by
 * copying their values when the object is constructed.
 */
package com.aldania.conversationsdk.theme;

/**
 * Dimension defaults as raw numeric values.
 */
public class ChatDimens {
	public final Double strokeSmall = 2.0;
	public final Double spacingXS = 4.0;
	public final Double spacingS = 5.0;
	public final Double spacingM = 6.0;
	public final Double spacingL = 8.0;
	public final Double textSizeSmall = 10.0;
	public final Double textSizeCaption = 11.0;
	public final Double textSizeBody = 12.0;
	public final Double textSizeSubtitle = 14.0;
	public final Double textSizeTitle = 15.0;
	public final Double iconSize = 16.0;
	public final Double textSizeLarge = 17.0;
	public final Double textSizeHeading = 19.0;
	public final Double headerSize = 24.0;
	public final Double avatarSize = 36.0;
	public final Double buttonHeight = 44.0;
	public final Double bigSize = 72.0;
	/**
	 * Each alias must stay below the field it reads, because Java rejects a forward reference in a
	 * field initializer. The chains resolve at construction: paddingSmall and marginSmall both end
	 * up as 8.0, and iconBig as 16.0.
	 */
	public final Double paddingDefault = spacingL;
	public final Double paddingMedium = spacingM;
	public final Double paddingSmall = paddingDefault;
	public final Double iconSizeDefault = iconSize;
	public final Double strokeWidth = strokeSmall;
	public final Double hairline = 1.0;
	public final Double bubbleRadius = textSizeSmall;
	public final Double avatarRadius = avatarSize;
	/**
	 * Unlike the fields around it, this is a value below 1 rather than a size.
	 */
	public final Double alphaDisabled = 0.33;
	public final Double marginSmall = paddingSmall;
	public final Double iconBig = iconSizeDefault;
	public final Double lineWidth = hairline;
	public final Double lineWidthDefault = lineWidth;
}
