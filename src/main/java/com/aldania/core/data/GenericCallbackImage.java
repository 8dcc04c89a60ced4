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

    /**
     * Equality rests on fileUrl alone, ignoring case. The image and fileSize are not compared.
     */
    @Override public boolean equals(Object other)
    {
        if (other == this)
            return true;
        if (!(other instanceof GenericCallbackImage))
            return false;
        GenericCallbackImage otherImg = (GenericCallbackImage)other;
        // Called on the other object's fileUrl, which must not be null.
        return otherImg.fileUrl.equalsIgnoreCase(fileUrl);
    }
}
