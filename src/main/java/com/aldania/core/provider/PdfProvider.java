/*
 * Serves files by name from the app's private files directory. openFile resolves the URI's last
 * path segment inside that directory, rejects any name whose canonical path lies outside it, and
 * returns a read-only descriptor. getType always reports application/pdf. query returns null, and
 * the write methods change nothing.
 */
package com.aldania.core.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.aldania.core.util.LptUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import logging.AppLogger;

public class PdfProvider extends ContentProvider {

    @Override
    public final boolean onCreate() {
        return false;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public final String getType(Uri uri) {
        return "application/pdf";
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
    	return 0;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String filesDirPath = null;
        // If the directory cannot be resolved, the exception is only printed and filesDirPath
        // stays null, so the check below throws IllegalArgumentException.
        try {
            filesDirPath = this.getContext().getFilesDir().getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (LptUtil.isNullOrEmpty(filesDirPath)) {
            throw new IllegalArgumentException();
        }

        File file = new File(filesDirPath, uri.getLastPathSegment());

        // Reject paths that resolve outside the app's files directory.
        try {
            // The separator is appended so a sibling directory passes no prefix test. With files
            // at ".../files", the segment "../files2/a.pdf" resolves to ".../files2/a.pdf", which
            // does not start with ".../files/".
            if (!file.getCanonicalPath().startsWith(filesDirPath + File.separator))
                throw new IllegalArgumentException();
        } catch (IOException e) {
            e.printStackTrace();
        }

        AppLogger.info("Opening pdf file...");
        // The mode argument is never consulted, so the descriptor is read-only in every case. A
        // missing file makes open throw FileNotFoundException.
        return ParcelFileDescriptor.open(file,ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
