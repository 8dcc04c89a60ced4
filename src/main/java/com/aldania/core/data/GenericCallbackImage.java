/*
 * Pairs a loaded bitmap with the URL it came from and an optional byte size; identity rests only
 * on the URL, compared without regard to case.
 */
package com.aldania.core.data;

import android.graphics.Bitmap;

public class GenericCallbackImage
{
    public final String fileUrl;
    public long         fileSize = 0;
    public Bitmap       image;

    public GenericCallbackImage(String fileUrl, Bitmap image)
    {
        this.fileUrl = fileUrl;
        this.image = image;
    }

    public GenericCallbackImage(String fileUrl, Bitmap image, long fileSize) {
        this.fileUrl = fileUrl;
        this.image = image;
        this.fileSize = fileSize;
    }

    @Override public boolean equals(Object other)
    {
        if (other == this)
            return true;
        if (!(other instanceof GenericCallbackImage))
            return false;
        GenericCallbackImage otherImg = (GenericCallbackImage)other;
        // The image and fileSize play no part, so two entries for the same URL in different case
        // are equal.
        return otherImg.fileUrl.equalsIgnoreCase(fileUrl);
    }

    /**
     * Hash of fileUrl ignoring case, consistent with equals.
     */
    @Override public int hashCode()
    {
        if (fileUrl == null)
            return 0;
        int h = 0;
        for (int i = 0; i < fileUrl.length(); i++)
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(fileUrl.charAt(i)));
        return h;
    }
}
