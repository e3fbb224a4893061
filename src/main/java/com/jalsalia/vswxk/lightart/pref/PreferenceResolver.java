/*
 * Static helpers that read and write single preference values through a content provider. Every
 * call builds a URI from the store name, the key and a type code, then queries, updates or deletes
 * through the context's ContentResolver. Errors never reach the caller: they are logged, reads
 * fall back to the supplied default, and writes are dropped. Readers close their cursor in
 * finally, whether or not the read succeeded.
 */
package com.jalsalia.vswxk.lightart.pref;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.jalsalia.vswxk.commons.utils.VSLog;

/**
 * Reads and writes preferences through PreferenceProvider.
 * The last argument of buildUri selects the value type: 2 string, 3 int, 4 long.
 */
abstract class PreferenceResolver {

    /**
     * Returns the value column of the first row; any further rows are ignored. A null or empty
     * cursor leaves defValue, as does any exception from the query or the read.
     */
    public static String getString(Context context, String storeName, String key, String defValue) {
        Cursor cursor = null;
        String value = defValue;
        try {
            Uri uri = PreferenceProvider.buildUri(storeName, key, 2);
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                value = cursor.getString(cursor.getColumnIndex("value"));
            }
        } catch (Exception e) {
            VSLog.error(PreferenceResolver.class, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    /**
     * Same flow as getString, with the int type code and cursor.getInt.
     */
    public static int getInt(Context context, String storeName, String key, int defValue) {
        Cursor cursor = null;
        int value = defValue;
        try {
            Uri uri = PreferenceProvider.buildUri(storeName, key, 3);
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                value = cursor.getInt(cursor.getColumnIndex("value"));
            }
        } catch (Exception e) {
            VSLog.error(PreferenceResolver.class, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    /**
     * Same flow as getString, with the long type code and cursor.getLong.
     */
    public static long getLong(Context context, String storeName, String key, long defValue) {
        Cursor cursor = null;
        long value = defValue;
        try {
            Uri uri = PreferenceProvider.buildUri(storeName, key, 4);
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                value = cursor.getLong(cursor.getColumnIndex("value"));
            }
        } catch (Exception e) {
            VSLog.error(PreferenceResolver.class, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    /**
     * Writes go through update, with both key and value in the ContentValues. The returned row
     * count is not checked, so a write that changes nothing raises no error.
     */
    public static void putString(Context context, String storeName, String key, String value) {
        try {
            Uri uri = PreferenceProvider.buildUri(storeName, key, 2);
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);
            context.getContentResolver().update(uri, values, null, null);
        } catch (Exception e) {
            VSLog.error(PreferenceResolver.class, e);
        }
    }

    /**
     * Same as putString, but stores an int under the int type code.
     */
    public static void putInt(Context context, String storeName, String key, int value) {
        try {
            Uri uri = PreferenceProvider.buildUri(storeName, key, 3);
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);
            context.getContentResolver().update(uri, values, null, null);
        } catch (Exception e) {
            VSLog.error(PreferenceResolver.class, e);
        }
    }

    /**
     * Same as putString, but stores a long under the long type code.
     */
    public static void putLong(Context context, String storeName, String key, long value) {
        try {
            Uri uri = PreferenceProvider.buildUri(storeName, key, 4);
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);
            context.getContentResolver().update(uri, values, null, null);
        } catch (Exception e) {
            VSLog.error(PreferenceResolver.class, e);
        }
    }

    /**
     * Deletion always builds the URI with the string type code, whatever type the key was stored
     * with.
     */
    public static void remove(Context context, String storeName, String key) {
        try {
            Uri uri = PreferenceProvider.buildUri(storeName, key, 2);
            context.getContentResolver().delete(uri, null, null);
        } catch (Exception e) {
            VSLog.error(PreferenceResolver.class, e);
        }
    }

}
