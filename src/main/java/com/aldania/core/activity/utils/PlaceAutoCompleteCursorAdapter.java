/*
 * Supplies place suggestions to an autocomplete field. As the user types, the filter calls
 * runQueryOnBackgroundThread, which queries the city/zip content provider with the typed text.
 * newView inflates each row and bindView fills it from the standard search-suggestion columns.
 * When a suggestion is chosen, convertToString first passes the cursor, already on that row, to
 * the optional listener and then returns the first text column as the field's text.
 */
package com.aldania.core.activity.utils;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.provider.CityZipSuggestionProvider;

/**
 * Binds place search suggestions from the city/zip suggestion provider to suggestion rows.
 */
public final class PlaceAutoCompleteCursorAdapter extends CursorAdapter {

    public final Context context;
    public final ContentResolver contentResolver;
    public final LayoutInflater inflater;

    public final OnConvertToStringListener convertListener;

    public PlaceAutoCompleteCursorAdapter(BaseActivity context, OnConvertToStringListener listener) {
        // Starts with a null cursor, so the list stays empty until the first filter query returns.
        super(context, null);
        this.context = context;
        contentResolver = context.getContentResolver();
        inflater = LayoutInflater.from(context);

        convertListener = listener;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // getColumnIndex returns -1 for a missing column, so every row must carry TEXT_1, TEXT_2
        // and ICON_1.
        String primaryText = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
        ((TextView) view.findViewById(R.id.suggest_text_1)).setText(primaryText);

        String secondaryText = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2));
        ((TextView) view.findViewById(R.id.suggest_text_2)).setText(secondaryText);
        // The icon column stores a drawable resource id as an int, which is passed straight to
        // setImageResource.
        int item_place_suggestion_icon = cursor.getInt(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_ICON_1));

        ((ImageView) view.findViewById(R.id.suggest_icon_1)).setImageResource(item_place_suggestion_icon);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the adapter's list adds the row to the parent itself.
        return inflater.inflate(R.layout.item_place_search_suggestion_view, parent, false);
    }

    @Override
    @Nullable
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // A FilterQueryProvider set on the adapter takes precedence over the built-in provider
        // query.
        if (getFilterQueryProvider() != null) {
            return getFilterQueryProvider().runQuery(constraint);
        }

        // A null or empty constraint returns a null cursor, so the list shows no suggestions.
        if (constraint != null && constraint.toString().length() > 0) {
            // Lazily build the provider's place search URI.
            if (CityZipSuggestionProvider.placeSearchUri == null) {
                CityZipSuggestionProvider.placeSearchUri = Uri.parse("content://" + CityZipSuggestionProvider.getAuthority(context) + "/placeSearch");
            }

            // The typed text is the only selection argument. Projection, selection and sort order
            // are left null for the provider to decide.
            return contentResolver.query(CityZipSuggestionProvider.placeSearchUri, null, null, new String[]{constraint.toString()}, null);
        } else {
            return null;
        }
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        // Get the index for the result for the row the user clicked on.
        final int indexPrimaryServiceResult = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
        if (convertListener != null) {
            // Runs before the string is returned, so the listener can read other columns of the
            // chosen row.
            convertListener.onConvert(cursor);
        }
        // Get the result from the cursor at this index.
        return cursor.getString(indexPrimaryServiceResult);
    }

    public interface OnConvertToStringListener {
        void onConvert(Cursor cursor);
    }
}
