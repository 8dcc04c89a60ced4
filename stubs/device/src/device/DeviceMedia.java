package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for a device part: the device's media store as its media provider keeps it (Robolectric has none): an
 * inserted image gets a content URI, its bytes are written to a file through that URI, its values are updated (published)
 * and a failed one is deleted.
 */
public final class DeviceMedia extends ContentProvider {

    /** The stored images by URI: their values, DATA naming the file that holds their bytes. */
    public final Map<Uri, ContentValues> images = new LinkedHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri image = ContentUris.withAppendedId(uri, images.size() + 1);
        ContentValues stored = new ContentValues(values);
        stored.put(MediaStore.MediaColumns.DATA, new File(getContext().getCacheDir(), "media-" + (images.size() + 1)).getPath());
        images.put(image, stored);
        return image;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!images.containsKey(uri)) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(images.get(uri).getAsString(MediaStore.MediaColumns.DATA)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!images.containsKey(uri)) {
            return 0;
        }
        images.get(uri).putAll(values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return images.remove(uri) == null ? 0 : 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return images.containsKey(uri) ? images.get(uri).getAsString(MediaStore.MediaColumns.MIME_TYPE) : null;
    }
}
