/*
 * Reads a bundled SQLite zip-code database. copyAssetDatabase copies the asset of the same name to
 * the app's database path, and openDatabase opens that file read-only by path. The lookup methods
 * query the zip_codes table for a zip's city or state, and build search suggestions by zip prefix
 * or by city with an optional state. Each lookup calls openDatabase itself, so callers don't need
 * to open the database first. close drops the handle, so the next lookup reopens it. The helper's
 * onCreate and onUpgrade hooks are empty.
 */
package com.aldania.core.provider;

import app.analytics.AppHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import logging.AppLogger;

public final class ZipCodeDbHelper extends SQLiteOpenHelper {

    /**
     * The current handle. When it is null or closed, openDatabase opens it again.
     */
    public SQLiteDatabase database;
    public final Context context;
    /**
     * Static, so each constructor call overwrites it with that context's database path for
     * DATABASE_NAME.
     */
    public static String databasePath;

    /**
     * The same name is used both for the asset and for the database file.
     */
    private static final String DATABASE_NAME = "zipcodes.jpg";

    public ZipCodeDbHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
        databasePath = context.getDatabasePath(DATABASE_NAME).getAbsolutePath();
    }

    /**
     * Copies the asset in 1 KB chunks until read returns no bytes and overwrites any existing
     * file. openDatabase later opens the file written here.
     */
    public final void copyAssetDatabase() throws IOException {
        InputStream reader = null;
        OutputStream writer = null;

        try {
            reader = context.getAssets().open(DATABASE_NAME);
            writer = new FileOutputStream(databasePath);
            byte[] buffer = new byte[1024];
            int nBytes;
            while ((nBytes = reader.read(buffer)) > 0) {
                writer.write(buffer, 0, nBytes);
            }
            writer.flush();
            writer.close();
            reader.close();
        } finally {
            if (writer != null) {
                writer.flush();
                writer.close();
            }
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * Returns the city of the first matching row. It returns "" when the zip has no row or the
     * query throws SQLiteException.
     */
    public final String getCityForZip(final String zip){
        openDatabase();
        Cursor cursor = null;
        String city = "";

        try {
            cursor = database.query("zip_codes",new String[]{"city"},"zip=?",new String[]{zip},null,null,null);

            if (cursor != null && cursor.getCount() >= 1) {
                cursor.moveToFirst();
                city = cursor.getString(0);
            }
        }
        catch(SQLiteException ex){
            AppLogger.logError("Can't fetch city from ZIP: " + ex.getMessage());
        }

        finally {
            if (cursor != null)
                cursor.close();
        }
        return city;
    }

    /**
     * Returns the state of the first matching row. It returns "" when the zip has no row or the
     * query throws SQLiteException.
     */
    public final String getStateForZip(final String zip){
        openDatabase();
        Cursor cursor = null;
        String state = "";
        try {
            cursor = database.query("zip_codes",new String[]{"state"},"zip=?",new String[]{zip},null,null,null);

            if (cursor != null && cursor.getCount() >= 1) {
                cursor.moveToFirst();
                state = cursor.getString(0);
            }
        }
        catch(SQLiteException ex){
            AppLogger.logError("Can't fetch state from ZIP: " + ex.getMessage());
        }

        finally {
            if (cursor != null)
                cursor.close();
        }
        return state;
    }

    /**
     * Runs a zip-prefix query and a city query for non-empty input. For "9021" it uses zip like
     * "9021%" and city like "9021%". For "Spring, IL" it uses zip like "Spring, IL%" and city like
     * "Spring%" with state like "IL%". A query with no rows still adds a cursor, so null comes
     * back only when neither query ran or both failed.
     */
    public final MergeCursor getSuggestions (String input) {
        List<Cursor> returnCursorList = new ArrayList<>();
        String[] parts = null;

        openDatabase();
        Cursor cursor = null;

        String query = null;
        String firstArg = null;
        String secondArg = null;

        //zip suggestions
        if (input.length() > 0) {
            // Zip row ids are "zip:" joined to the table _id. The intent data is JSON such as
            // {"Zip":"90210"}.
            query = "select  ('zip:' || _id ) as _id,  zip as suggest_text_1, (city || ',' || state) as suggest_text_2, '2131231328' as suggest_icon_1, ('{\"Zip\":\"' || zip || '\"}' ) as suggest_intent_data  from zip_codes where zip like ? ";
            firstArg = input + "%";
        }
        try {
            if (firstArg != null) {
                cursor = database.rawQuery(query, new String[]{firstArg});
                if (cursor != null) {
                    returnCursorList.add(cursor);
                }
            }
        }
        catch (SQLiteException ex){
            AppLogger.logError("Can't fetch zip match by term: "+ ex.getMessage());
        }

        //City suggestions
        if (input.length() > 0) {
            // Splits on a comma plus any spaces, and the trailing empty parts are dropped.
            // "Austin,  TX" gives ["Austin","TX"], and "Austin," gives ["Austin"]. "," gives an
            // empty array, which leaves cityParam null, so the firstArg check skips the city
            // query.
            parts = input.split(",\\s*");

            String cityParam = null;
            if (parts.length > 0) {
                cityParam = parts[0] + "%";
            }

            String stateParam = null;
            if (parts.length > 1) {
                stateParam = parts[1];
                // The state is cut to its first two characters plus a wildcard, so "Illinois"
                // becomes "Il%".
                stateParam = stateParam.substring(0, Math.min(2, stateParam.length())) + "%";
            }

            if (stateParam == null) {
                // DISTINCT collapses duplicate city and state pairs. Every city row shares the _id
                // 'city:0', and the intent data is JSON with State and City.
                query = "select distinct 'city:0' as _id,  city as suggest_text_1, (city || ',' || state) as suggest_text_2, '2131231328' as suggest_icon_1, ('{\"State\":\"' || state || '\",\"City\":\"' || city || '\"}') as suggest_intent_data  from zip_codes where city like ?";
                firstArg = cityParam;
            } else {
                query = "select distinct 'city:0' as _id,  city as suggest_text_1, (city || ',' || state) as suggest_text_2, '2131231328' as suggest_icon_1, ('{\"State\":\"' || state || '\",\"City\":\"' || city || '\"}') as suggest_intent_data  from zip_codes where city like ? and state like ?";
                firstArg = cityParam;
                secondArg = stateParam;
            }
            try {
                if (firstArg != null) {
                    if (secondArg != null) {
                        cursor = database.rawQuery(query, new String[]{firstArg, secondArg});
                    }
                    else {
                        cursor = database.rawQuery(query, new String[]{firstArg});
                    }

                    if (cursor != null) {
                        returnCursorList.add(cursor);
                    }
                }

            }
            catch (SQLiteException ex){
                AppLogger.logError("Can't fetch term: "+ ex.getMessage());
            }
        }

        if (returnCursorList.size() == 0) {
            return null;
        }

        Cursor[] returnCursors = new Cursor[returnCursorList.size()];
        returnCursorList.toArray(returnCursors);
        return new MergeCursor(returnCursors);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Synchronized, and it opens the file only when no open handle exists. A "readonly database"
     * error triggers one read-write open, a close and a read-only reopen, and the error is always
     * logged. Any other error, or one with no message, is rethrown.
     */
    public final synchronized void openDatabase() {
        if (database == null || !database.isOpen()) {
            try {
                database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY);
            } catch (SQLiteException ex) {
                String message = ex.getMessage();
                if (message == null) {
                    throw ex;
                }
                if (message.contains("attempt to write a readonly database")) {
                    // Open once writable, then reopen read-only.
                    StringBuilder stringBuilder = new StringBuilder("OpenDatabase Failed, try to reopen.");
                    try {
                        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
                        database.close();
                        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY);
                        stringBuilder.append("Reopen successful.");
                    }
                    finally {
                        AppHelper.logException(stringBuilder.toString(), ex);
                    }
                } else {
                    throw ex;
                }
            }
        }
    }

    @Override
    public final synchronized void close() {
        SQLiteDatabase currentDatabase = this.database;
        if (currentDatabase != null && currentDatabase.isOpen()) {
            this.database.close();
            this.database = null;
        }
        super.close();
    }
}
