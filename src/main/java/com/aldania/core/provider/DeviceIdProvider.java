/*
 * Exposes the device identifier through a fixed authority. A query on the "deviceInfo" path
 * returns a cursor with one "device_id" column and one row, filled from LptUtil.getDeviceId, and
 * any other path returns null. The matcher is static and filled in a static initializer, so it is
 * ready before onCreate runs, and onCreate does no setup. Writes report zero rows or null, and
 * getType returns null.
 */
package com.aldania.core.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aldania.core.util.LptUtil;

public class DeviceIdProvider extends ContentProvider {
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * A literal string, unlike the package-derived authorities of the other providers, so only
     * URIs under exactly this authority match.
     */
    private static final String authority = "com.solretix.greendot.provider.DeviceIdProvider";

    public static final int DEVICE_INFO_URI_CODE = 201;

    static{
        uriMatcher.addURI(authority, "deviceInfo", DEVICE_INFO_URI_CODE);
    }

    @Override
    public final boolean onCreate() {
        return false;
    }

    @Override
    public final int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public final String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public final Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Nullable
    @Override
    public final Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        switch(uriMatcher.match(uri))
        {
            // The result always holds exactly one row.
            case DEVICE_INFO_URI_CODE: {
                String[] columns = {"device_id"};
                MatrixCursor cursor = new MatrixCursor(columns);
                cursor.addRow(new Object[] {LptUtil.getDeviceId(getContext())});
                return cursor;
            }
        }

        // An unmatched URI returns null instead of throwing.
        return null;
    }

    @Override
    public final int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
