package com.aldania.conversationsdk.utils;

import android.util.Pair;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * File helpers for chat attachments.
 */
public final class MediaFileUtils {

    private MediaFileUtils() {
    }

    /**
     * A size in bytes as (value, unit): KB below one megabyte, MB below one gigabyte, else GB.
     * For example 1572864 gives (1.5, "MB").
     */
    public static Pair<Float, String> formatFileSize(long sizeInBytes) {
        final float kb = 1024f;
        if (sizeInBytes < kb * kb) {
            return new Pair<>(sizeInBytes / kb, "KB");
        }
        if (sizeInBytes < kb * kb * kb) {
            return new Pair<>(sizeInBytes / (kb * kb), "MB");
        }
        return new Pair<>(sizeInBytes / (kb * kb * kb), "GB");
    }

    /** MIME type from the file name's extension, or null when unknown. */
    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return null;
        }
        String extension = name.substring(dot + 1).toLowerCase(Locale.US);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /** Orders files oldest first by last modification, then by name. */
    public static int compareFiles(File first, File second) {
        int byTime = Long.compare(first.lastModified(), second.lastModified());
        return byTime != 0 ? byTime : first.getName().compareTo(second.getName());
    }
}
