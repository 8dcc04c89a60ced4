/*
 * Backs contact and payee lookups for payments. Five paths map to four codes. Two codes read
 * device contacts: one is filtered by a typed string, and one lists all visible contacts by name.
 * One code serves payee search suggestions, and one returns the full details for a chosen
 * suggestion. The suggestion query stores the fetched payee list, and the typed name when nothing
 * matches, in instance fields. The detail lookup resolves the id it receives against that stored
 * state, so for a non-negative id it finds a payee only after a suggestion query on the same
 * instance.
 */
package com.aldania.core.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;

import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.extension.GDArray;
import com.aldania.core.managers.PayeeDataManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.user.payment.packets.GetPayeeListPacket;
import com.aldania.core.service.CoreServices;

import java.util.Locale;
import java.util.regex.Pattern;

public class PaymentPayeeProvider extends ContentProvider {

    /**
     * Cached by getAuthority from the package name on first call.
     */
    public static String authority;
    public static Uri p2pSingleSearchUri;

    /**
     * Set in onCreate and used by both contact queries to reach the content resolver.
     */
    public Context context;

    /**
     * Static, and replaced by each onCreate. getType and query read it, so they fail if called
     * before onCreate.
     */
    public static UriMatcher uriMatcher;
    private static final int P2P_ALL_SEARCH_URI_CODE = 1;
    /**
     * Zero is a valid match code here, distinct from UriMatcher.NO_MATCH (-1).
     */
    private static final int P2P_ALL_SEARCH_SINGLE_CODE = 0;

    private static final int BUSINESS_SEARCH_SINGLE_CODE = 4;

    private static final int BUSINESS_ACTIVITY_SUGGESTION_CODE = 5;

    /**
     * Ten columns for the single-payee detail row. The Object arrays built in the detail branch
     * must list values in this same order.
     */
    public static final String[] payeeColumns = new String[] {
            "_id",
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA,
            "account_number",
            "street",
            "city",
            "state",
            "zip",
            "phone",
            "payee_fields"
    };

    /**
     * Three columns for suggestion rows. The intent data holds the payee's position in payees, or
     * -1 for the "add new recipient" row.
     */
    public static final String[] suggestionColumns = new String[] {
            BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA,
    };

    /**
     * Fetched from CoreServices on the first suggestion query.
     */
    public UserDataManager dataManager = null;
    /**
     * Replaced by each suggestion query. The ids in suggestion rows index into it, and the detail
     * lookup reads from it.
     */
    public GDArray<PayeeFields2> payees;
    /**
     * Holds the raw term of the last suggestion query that matched no payee. The detail lookup
     * returns it for negative ids.
     */
    public String newPayeeName = null;

    /**
     * The first call builds the authority from the package name and caches it statically, so later
     * calls ignore their context.
     */
    public static String getAuthority(Context context){
        if(authority == null)
            authority = context.getPackageName() + ".provider.PaymentPayeeProvider";
        return authority;
    }

    @Override
    public final boolean onCreate() {
        context = getContext();
        final String authority = getAuthority(getContext());
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        uriMatcher.addURI(authority, "p2pSingleSearch",P2P_ALL_SEARCH_SINGLE_CODE);
        uriMatcher.addURI(authority, "p2pALLSearch",P2P_ALL_SEARCH_URI_CODE);
        uriMatcher.addURI(authority, "businessSingleSearch",BUSINESS_SEARCH_SINGLE_CODE);
        // The suggestion path is registered both without and with one trailing segment, so the
        // search framework's term-in-path form also matches.
        uriMatcher.addURI(authority, "businessActivitySuggestion/search_suggest_query",BUSINESS_ACTIVITY_SUGGESTION_CODE);
        uriMatcher.addURI(authority, "businessActivitySuggestion/search_suggest_query/*", BUSINESS_ACTIVITY_SUGGESTION_CODE);

        PaymentPayeeProvider.uriMatcher = uriMatcher;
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
        // Single lookups report item MIME types, the all-contacts list reports a dir type, and
        // suggestions use the standard suggestion type. Anything else throws.
        switch(uriMatcher.match(uri)) {
            case P2P_ALL_SEARCH_SINGLE_CODE:
                return "vnd.android.cursor.item/vnd.gdc.data.p2p.suggestion";
            case BUSINESS_SEARCH_SINGLE_CODE:
                return "vnd.android.cursor.item/vnd.gdc.data.business.suggestion";
            case P2P_ALL_SEARCH_URI_CODE:
                return "vnd.android.cursor.dir/vnd.gdc.data.p2p.suggestion";
            case BUSINESS_ACTIVITY_SUGGESTION_CODE:
                return SearchManager.SUGGEST_MIME_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor;

        switch(uriMatcher.match(uri)) {

            case P2P_ALL_SEARCH_SINGLE_CODE:
                if (selectionArgs == null) {
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                }

                String filter = selectionArgs[0];

                String[] columns = {ContactsContract.Contacts._ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY};
                // The filter is encoded as one path segment, so spaces or slashes in a typed name
                // stay inside the filter.
                Uri baseUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(filter));
                cursor = context.getContentResolver().query(baseUri,columns,null,null,null); 

                break;
            case P2P_ALL_SEARCH_URI_CODE:
                // Orders contacts by display name, ascending, with the locale's collation.
                String contactsSortOrder = ContactsContract.Contacts.DISPLAY_NAME_PRIMARY + " COLLATE LOCALIZED ASC";

                // Builds the selection "in_visible_group = '1'", which keeps only contacts in
                // visible groups.
                String visibleSelection = ContactsContract.CommonDataKinds.Phone.IN_VISIBLE_GROUP + " = '" + ("1") + "'";


                String[] contactColumns = {
                        ContactsContract.Contacts._ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY
                };

                cursor = context.getContentResolver().query(
                        ContactsContract.Contacts.CONTENT_URI,
                        contactColumns, visibleSelection, null, contactsSortOrder); 

                break;
            case BUSINESS_SEARCH_SINGLE_CODE:
                if (selectionArgs == null) {
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                }

                String id = selectionArgs[0];
                PayeeFields2 payee;

                MatrixCursor matrixCursor = new MatrixCursor(payeeColumns);

                // A non-numeric id makes parseInt throw NumberFormatException.
                int index = Integer.parseInt(id);

                // A negative id comes from the "add" row, whose intent data is -1. For example, if
                // "Acme" matched nothing, looking up "-1" returns a row with "Acme" as its name
                // and nulls for every detail column.
                if (index < 0) {
                    matrixCursor.addRow(new Object[]{id, newPayeeName, id, null, null, null, null, null, null, null});
                } else {
                    // The index must lie within the list fetched by the last suggestion query;
                    // otherwise no row is returned.
                    try {
                        payee = payees == null ? null : payees.get(index);
                    } catch (IndexOutOfBoundsException e) {
                        payee = null;
                    }

                    // If no payee was found, the cursor is returned with zero rows rather than
                    // raising an error.
                    if (payee != null) {
                        // The last column holds the whole payee serialized by Gson, so a caller
                        // can rebuild the full object from the row.
                        matrixCursor.addRow(new Object[]{id, payee.Name, id, payee.CustomerAccountNumber,
                                payee.Address.AddressLine1, payee.Address.City, payee.Address.State,
                                payee.Address.Zip5, payee.PhoneNumber, SessionManager.instance.gson.toJson(payee)});
                    }
                }
                cursor = matrixCursor;
                break;
            case BUSINESS_ACTIVITY_SUGGESTION_CODE:
                if (selectionArgs == null) {
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                }
                String query = selectionArgs[0];
                if(dataManager == null){
                    dataManager = CoreServices.getUserDataManager();
                }

                MatrixCursor suggestionCursor = new MatrixCursor(suggestionColumns);
                PayeeDataManager payeeDataManager  = CoreServices.instance.payeeDataManager;
                // Each suggestion query fetches the list again and overwrites payees, so ids from
                // earlier suggestion rows now index this newest list.
                payees = GetPayeeListPacket.getAllPayees();
                // A null or blank term lists every payee, with its position used as both id and
                // intent data.
                if(query == null || query.trim().length() == 0){
                    int count = 0;
                    for(PayeeFields2 listedPayee: payees){
                        suggestionCursor.addRow(new Object[]{count, listedPayee.Name,count});
                        count++;
                    }
                    cursor = suggestionCursor;
                }
                else {
                    // The term is quoted so regex characters count literally. It matches at the
                    // start of the name or after whitespace, case-insensitively. For example,
                    // "sun" finds "Sunrise Bank" and "Big Sunset" but not "Casun".
                    String regexText = String.format(Locale.US, "^%1$s.*|.*\\s+%1$s", Pattern.quote(query.trim()));
                    Pattern pattern = Pattern.compile(regexText, Pattern.CASE_INSENSITIVE);
                    // count rises for every payee, matched or not, so each row's id stays equal to
                    // that payee's list position. If only the third payee matches, its row carries
                    // 2.
                    int count = 0;

                    for(PayeeFields2 listedPayee: payees){
                        if(pattern.matcher(listedPayee.Name).find()){
                            suggestionCursor.addRow(new Object[]{count, listedPayee.Name,count});
                        }
                        count++;
                    }
                    // With no match, a single "Add ... as a new recipient" row with intent data -1
                    // is returned. The untrimmed term is remembered for the detail lookup.
                    if(suggestionCursor.getCount()==0){
                        suggestionCursor.addRow(new Object[]{0, "Add '" + query + "' as a new recipient",-1});
                        newPayeeName = query;
                    }

                    cursor = suggestionCursor;
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }

        return cursor;
    }
}
