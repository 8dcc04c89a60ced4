/*
 * Requests a card image download by card key and names fixed file paths for the response, the
 * image and the card key. The getResponseFilePath override replaces the inherited path with the
 * fixed one, while getResponseFilePathOfJsonPacket still exposes the inherited path.
 */
package com.aldania.core.network.account.packets;

import android.support.v4.media.StringConcat;

import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class CustomCardImagePacket extends GdcPacket {
    public static String getCardKeyFilePath() {
        return mCardKeyFilePath;
    }

    public static String getImageSavedFilePath() {
        return mImageFilePath;
    }

    /**
     * These are static constants, so every instance shares the same three paths and each download
     * targets the same names as the one before it.
     */
    private static final String mResponseFilePath = "response_of_CustomCardImagePacket";
    private static final String mImageFilePath = "image_of_CustomCardImagePacket";
    private static final String mCardKeyFilePath = "card_key_of_customcardImggePacket";

    public CustomCardImagePacket(SessionManager sessionManager, String key) {
        super(sessionManager);
        // The key is appended to the query unchanged.
        m_uri = StringConcat.concat("Card/ImageDownload?cardkey=", key);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_GET;
    }

    @Override
    public String getResponseFilePath() {
        return mResponseFilePath;
    }

    public String getResponseFilePathOfJsonPacket() {
        return super.getResponseFilePath();
    }
}
