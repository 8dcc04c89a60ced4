/*
 * Serves place search suggestions. On each query it gets the shared zip-code helper if it doesn't
 * have one yet, asks it for zip and city matches to the first selection argument, and, when a
 * valid last coordinate is known, adds one "Nearby" row carrying that coordinate. All three
 * registered paths map to code 1. getType relies on that code, while query never consults the
 * matcher. The cursors are merged into one MergeCursor in list order, and the write methods change
 * nothing.
 */
package com.aldania.core.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;

import com.solretix.greendot.R;
import com.aldania.core.data.GPSCoordinate;
import com.aldania.core.managers.LocationsDataManager;
import com.aldania.core.service.CoreServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Content Provider for City and Zip suggestions.
 */
public class CityZipSuggestionProvider extends ContentProvider {

    /**
     * Cached by getAuthority on first call. It stays null until then.
     */
    public static String authority;

    public static Uri placeSearchUri;
    /**
     * Built in onCreate. getType depends on it, so getType must not run before onCreate.
     */
    public UriMatcher mUriMatcher;
    /**
     * Null until the first query. It is then fetched from CoreServices, opened once and reused by
     * later queries.
     */
    public ZipCodeDbHelper zipCodeDbHelper;

    /**
     * The first call builds the authority from the package name and caches it statically, so later
     * calls ignore their context. Package "a.b" gives "a.b.provider.CityZipSuggestionProvider".
     */
    public static String getAuthority(Context context){
        if(authority == null)
            authority = context.getPackageName() + ".provider.CityZipSuggestionProvider";
        return authority;
    }

    @Override
    public final boolean onCreate() {
        final String authority = getAuthority(getContext());
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        // All three paths share code 1. The "*" form accepts one extra path segment after the
        // suggestion path, such as a typed term.
        matcher.addURI(authority, "placeSearch", 1);
        matcher.addURI(authority, "search/search_suggest_query", 1);
        matcher.addURI(authority, "search/search_suggest_query/*", 1);

        mUriMatcher = matcher;
        return true;
    }

    /**
     * Write operations are not supported: delete and update report zero rows, and insert returns
     * null.
     */
    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        // Any registered path yields the standard search-suggestion MIME type. An unmatched URI
        // falls through to the exception.
        switch (mUriMatcher.match(uri)) {
            case 1:
                return SearchManager.SUGGEST_MIME_TYPE;
        }
        throw new IllegalArgumentException("Unknown URL " + uri);
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // The search term is read from selectionArgs[0], so the array is required.
        if (selectionArgs == null) {
            throw new IllegalArgumentException(
                    "selectionArgs must be provided for the Uri: " + uri);
        }

        // The helper is opened only when first assigned. Afterwards each query reuses the same
        // open helper.
        if(null == zipCodeDbHelper){
            zipCodeDbHelper = CoreServices.getZipCodeDbHelper();
            zipCodeDbHelper.openDatabase();
        }
        List<Cursor> returnCursorList = new ArrayList<>();
        // getSuggestions returns null when it ran no query, for example for an empty term, so only
        // a non-null cursor is kept.
        Cursor cursor = zipCodeDbHelper.getSuggestions(selectionArgs[0]);
        if (cursor != null) {
            returnCursorList.add(cursor);
        }

        // lastCoordinate is static state owned by LocationsDataManager. The row is added only when
        // it is present and valid.
        if (LocationsDataManager.lastCoordinate != null
                && LocationsDataManager.lastCoordinate.isValid() ){

            // These names are the search framework's suggestion columns, so the row merges with
            // the helper's rows, which use the same names.
            String[] column = {"_id", "suggest_text_1", "suggest_text_2", "suggest_icon_1", "suggest_intent_data"};
            MatrixCursor matrixCursor = new MatrixCursor(column);
            MatrixCursor.RowBuilder row = matrixCursor.newRow();
            row.add("" + 2);
            row.add("Nearby");
            // The second text line shows "lat,long", for example "40.1,-75.2".
            row.add(LocationsDataManager.lastCoordinate.getDoubleLatitude() + "," + LocationsDataManager.lastCoordinate.getDoubleLongitude());
            row.add(R.drawable.ic_current_location_normal);
            // The intent data wraps the coordinate as "{Latitude:40.1,Longitude:-75.2}", with
            // unquoted keys.
            row.add("{Latitude:" + LocationsDataManager.lastCoordinate.getDoubleLatitude() + ",Longitude:" + LocationsDataManager.lastCoordinate.getDoubleLongitude() + "}");

            // The "Nearby" row goes last when there is a search term, first otherwise.
            if(selectionArgs[0].length()>0)
                returnCursorList.add(returnCursorList.size(),matrixCursor);
            else
                returnCursorList.add(0, matrixCursor);
        }

        // The order of the list becomes the row order of the merged cursor.
        Cursor[] returnCursors = new Cursor[returnCursorList.size()];
        returnCursorList.toArray(returnCursors);
        return new MergeCursor(returnCursors);
    }
}
