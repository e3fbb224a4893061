package com.jalsalia.vswxk.lightart.pref;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the preference stores to every process of the app. A URI names the store, the key and
 * the value type: content://AUTHORITY/store/key/type, with type 2 string, 3 int, 4 long. Query
 * answers one "value" column (no row when the key is absent); update and insert write the
 * "value" of the content values; delete removes the key.
 */
public class PreferenceProvider extends ContentProvider {

    public static final String AUTHORITY = "jalsalia.vswxk.lightart.pref";

    static final int TYPE_STRING = 2;
    static final int TYPE_INT = 3;
    static final int TYPE_LONG = 4;

    private static final String COLUMN_VALUE = "value";

    private final Map<String, PreferenceStore> stores = new HashMap<>();

    public static Uri buildUri(String storeName, String key, int type) {
        return new Uri.Builder()
                .scheme("content")
                .authority(AUTHORITY)
                .appendPath(storeName)
                .appendPath(key)
                .appendPath(String.valueOf(type))
                .build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized PreferenceStore storeOf(String storeName) {
        PreferenceStore store = stores.get(storeName);
        if (store == null) {
            store = new SharedPrefStore(getContext(), storeName);
            stores.put(storeName, store);
        }
        return store;
    }

    private static List<String> checkedSegments(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments == null || segments.size() < 3) {
            throw new IllegalArgumentException("bad preference uri: " + uri);
        }
        return segments;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = checkedSegments(uri);
        PreferenceStore store = storeOf(segments.get(0));
        String key = segments.get(1);
        MatrixCursor cursor = new MatrixCursor(new String[]{COLUMN_VALUE});
        if (!store.contains(key)) {
            return cursor;
        }
        switch (Integer.parseInt(segments.get(2))) {
            case TYPE_INT:
                cursor.addRow(new Object[]{store.getInt(key, 0)});
                break;
            case TYPE_LONG:
                cursor.addRow(new Object[]{store.getLong(key, 0L)});
                break;
            default:
                cursor.addRow(new Object[]{store.getString(key, null)});
                break;
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> segments = checkedSegments(uri);
        PreferenceStore store = storeOf(segments.get(0));
        String key = segments.get(1);
        if (values == null || !values.containsKey(COLUMN_VALUE)) {
            return 0;
        }
        switch (Integer.parseInt(segments.get(2))) {
            case TYPE_INT:
                store.putInt(key, values.getAsInteger(COLUMN_VALUE));
                break;
            case TYPE_LONG:
                store.putLong(key, values.getAsLong(COLUMN_VALUE));
                break;
            default:
                store.putString(key, values.getAsString(COLUMN_VALUE));
                break;
        }
        return 1;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        update(uri, values, null, null);
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> segments = checkedSegments(uri);
        storeOf(segments.get(0)).remove(segments.get(1));
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
