package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Stand-in for a device part: the device's contacts as its contacts provider gives them (Robolectric has none): contacts
 * found by name through the filter URI, and each contact's phone and e-mail data rows.
 */
public final class DeviceContacts extends ContentProvider {

    /** Each contact: id, name, phone, e-mail. */
    static final String[][] CONTACTS = {
        {"1", "Jordan Park", "(312) 555-0147", "jordan.park@mail.example"},
        {"2", "Casey Morgan", "(415) 555-0199", null},
    };

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.toString().startsWith(ContactsContract.Contacts.CONTENT_FILTER_URI.toString())) {
            String filter = uri.getLastPathSegment().toLowerCase();
            MatrixCursor found = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME_PRIMARY});
            for (String[] contact : CONTACTS) {
                if (contact[1].toLowerCase().contains(filter)) {
                    found.addRow(new Object[] {contact[0], contact[1]});
                }
            }
            return found;
        }
        if (selection == null) {
            // A contact's photo: none was taken.
            return null;
        }
        // Data rows: "contact_id=? AND mimetype='<type>'"; column 1 is DATA1 (the number or address).
        boolean phone = selection.contains(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        MatrixCursor data = new MatrixCursor(projection);
        for (String[] contact : CONTACTS) {
            String value = contact[phone ? 2 : 3];
            if (contact[0].equals(selectionArgs[0]) && value != null) {
                data.addRow(new Object[] {contact[0], value});
            }
        }
        return data;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
