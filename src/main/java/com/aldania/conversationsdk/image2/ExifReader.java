package com.aldania.conversationsdk.image2;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reads the EXIF block of an image file.
 */
public final class ExifReader {

    private ExifReader() {
    }

    public static ExifInterface readExif(String filePath) throws IOException {
        if (filePath == null) {
            throw new IOException("no file path");
        }
        return new ExifInterface(filePath);
    }
}
