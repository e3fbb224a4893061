/*
 * Typed key-value storage over MMKV in which each read and write first asks
 * SharedPrefsStore.isDisabled() and, when it reports true, uses the SharedPreferences store
 * instead; the MMKV openers return null in that mode. There are three kinds of instance: one
 * default store, one cross-process store, and named multi-process stores cached by name. Most
 * methods catch backend errors, log them, and return the caller's fallback or false. Objects are
 * stored through Java serialization, as raw bytes in MMKV or as Base64 text in SharedPreferences.
 */
package com.jalsalia.vswxk.commons.utils;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.tencent.mmkv.MMKV;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class KvStore {
    private static final String TAG;
    private static final ConcurrentHashMap defaultCache;
    private static final KvStore DEFAULT;
    /**
     * Keyed by the prefixed id built in getNamed, so each name maps to one shared KvStore.
     */
    private static final ConcurrentHashMap namedCache;
    private static final KvStore crossProcess;
    /**
     * Caches a true migration flag; once true it is never re-read from storage.
     */
    private boolean migrated = false;
    /**
     * Null when SharedPrefsStore.isDisabled() held at construction, so every method has to check
     * that before touching it.
     */
    private final MMKV mmkv;

    static {
        TAG = "n";
        // DEFAULT and crossProcess are opened during class initialization, so MMKV needs to be
        // initialized before KvStore is first used.
        DEFAULT = new KvStore(openDefaultMmkv(1, null));
        defaultCache = new ConcurrentHashMap(5);
        namedCache = new ConcurrentHashMap(5);
        crossProcess = new KvStore(openMmkvWithId("vswxk_kv_cross_process", 2));
    }

    KvStore(MMKV mmkv) {
        this.mmkv = mmkv;
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Reverses the prefs-mode encoding of setObject: Base64 text to bytes, then Java
     * deserialization. Empty text gives null, while bad Base64 (IllegalArgumentException) and
     * stream or class errors reach the caller.
     */
    private Object decodeObject(String jsonStr) throws IOException, ClassNotFoundException {
        Object o = null;

        ByteArrayInputStream byteInput = null;
        ObjectInputStream objectInput = null;
        try {
            byte[] data = Base64.decode(jsonStr, Base64.DEFAULT);
            if (data == null || data.length == 0) return null;

            byteInput = new ByteArrayInputStream(data);
            objectInput = new ObjectInputStream(byteInput);
            o = objectInput.readObject();
        } finally {
            closeQuietly(byteInput);
            closeQuietly(objectInput);
        }
        return o;
    }

    public static KvStore getCrossProcess() {
        return crossProcess;
    }

    public static KvStore getNamed(String name) {
        // Null or empty names throw rather than sharing one store.
        if (TextUtils.isEmpty(name))
            throw new IllegalArgumentException("empty name!!");

        // The prefix keeps named ids apart from the other MMKV ids; e.g. the name "user" opens id
        // cross_pro__user.
        final String id = "cross_pro__" + name;
        final ConcurrentHashMap cache = namedCache;
        KvStore kvStore = (KvStore) cache.get(id);
        // Double-checked lookup: the lock is taken only on a miss and the map is re-read inside
        // it, so concurrent first calls for one name create a single store.
        if (kvStore == null) {
            synchronized (cache) {
                kvStore = (KvStore) cache.get(id);
                if (kvStore == null) {
                    kvStore = new KvStore(openMmkvWithId(id, MMKV.MULTI_PROCESS_MODE));
                    cache.put(id, kvStore);
                }
            }
        }
        return kvStore;
    }

    /**
     * Returns null in prefs mode so no MMKV file is created; the constructor accepts that null.
     */
    public static MMKV openDefaultMmkv(int mode, String cryptKey) {
        if (SharedPrefsStore.isDisabled()) return null;

        return MMKV.defaultMMKV(mode, cryptKey);
    }

    public static KvStore getDefault() {
        return DEFAULT;
    }

    public static MMKV openMmkvWithId(String id, int mode) {
        if (SharedPrefsStore.isDisabled()) return null;

        return MMKV.mmkvWithID(id, mode);
    }

    public boolean setLong(String key, long value) {
        if (SharedPrefsStore.isDisabled()) {
            SharedPrefsStore.getInstance().putLong(key, value);
            return true;
        }

        // Up to three attempts: a false result and a thrown error both trigger another try, and
        // false is returned only after the third attempt fails.
        for (int i = 0; i < 3; i++) {
            try {
                boolean encode = mmkv.encode(key, value);
                if (encode)
                    return true;
            } catch (Throwable any) {
                Log.e(TAG, "setLong", any);
            }
        }
        return false;
    }

    public void markMigrated() {
        // The persisted flag under _$_migrated_$_ lets isMigrated see the migration from later
        // instances; the field avoids re-reading it.
        Log.i(TAG, "setMigrated:" + (SharedPrefsStore.isDisabled() ? "" : mmkv.mmapID()));
        setBool("_$_migrated_$_", true);
        migrated = true;
    }

    public boolean setObject(String key, Object object) {
        // Null is refused before anything is written; an object that isn't Serializable fails in
        // writeObject, is logged, and yields false.
        if (object == null) return false;

        boolean result = false;
        ByteArrayOutputStream byteOutput = null;
        ObjectOutputStream objectOutput = null;
        try {
            byteOutput = new ByteArrayOutputStream();
            objectOutput = new ObjectOutputStream(byteOutput);
            objectOutput.writeObject(object);
            // Prefs mode has no byte storage, so the bytes go through Base64 into a string, which
            // decodeObject later reverses.
            if (SharedPrefsStore.isDisabled()) {
                String value = new String(Base64.encode(byteOutput.toByteArray(), Base64.DEFAULT));
                return setString(key, value);
            }

            return mmkv.encode(key, byteOutput.toByteArray());
        } catch (Throwable any) {
            Log.e(TAG, "setObject", any);
        } finally {
            closeQuietly(byteOutput);
            closeQuietly(objectOutput);
        }
        return result;
    }

    public boolean setStringSet(String key, Set<String> values) {
        if (values == null) return false;

        if (SharedPrefsStore.isDisabled()) {
            // Prefs mode stores the set as one comma-joined string, e.g. {a, b} as "a,b" in
            // iteration order; getStringSet splits it back, so an element containing a comma comes
            // back as several elements.
            SharedPrefsStore.getInstance().putString(key, TextUtils.join(",", values.toArray()));
            return true;
        }
        // Unlike the other setters, a backend error here is not caught and reaches the caller.
        return mmkv.encode(key, values);
    }

    public boolean setString(String key, String value) {
        try {
            if (SharedPrefsStore.isDisabled()) {
                SharedPrefsStore.getInstance().putString(key, value);
                return true;
            }

            return mmkv.encode(key, value);
        } catch (Throwable any) {
            Log.e(TAG, "setString", any);
        }
        return false;
    }

    public void flush(boolean sync) {
        if (SharedPrefsStore.isDisabled()) {
            SharedPrefsStore.getInstance().apply();
            return;
        }

        try {
            // sync=true writes the memory map to disk before returning, while false only schedules
            // the write.
            if (sync) {
                mmkv.sync();
            } else {
                mmkv.async();
            }
        } catch (Throwable any) {
            Log.e(TAG, "clean", any);
        }
    }

    public void clear() {
        if (SharedPrefsStore.isDisabled()) {
            // In prefs mode every KvStore shares the one SharedPreferences file, so clearing here
            // wipes the keys of all stores, default and named alike.
            SharedPrefsStore.getInstance().clear();
            return;
        }

        try {
            mmkv.clear();
        } catch (Throwable any) {
            Log.e(TAG, "clean", any);
        }
    }

    public boolean contains(String key) {
        try {
            if (SharedPrefsStore.isDisabled()) {
                return SharedPrefsStore.getInstance().contains(key);
            }

            return mmkv.containsKey(key);
        } catch (Throwable any) {
            Log.e(TAG, "contain", any);
        }
        return false;
    }

    public boolean getBool(String key) {
        return getBool(key, false);
    }

    public boolean getBool(String key, boolean fallback) {
        if (SharedPrefsStore.isDisabled()) {
            return SharedPrefsStore.getInstance().getBool(key, fallback);
        }

        try {
            return mmkv.decodeBool(key, fallback);
        } catch (Throwable any) {
            Log.e(TAG, "getBool", any);
        }
        return fallback;
    }

    public byte[] getBytes(String key, byte[] ba) {
        try {
            if (SharedPrefsStore.isDisabled()) {
                // Prefs mode keeps bytes as Base64 text; absent or empty text returns ba, and
                // malformed text throws, is logged, and also returns ba.
                String ret = SharedPrefsStore.getInstance().getString(key, "");
                if (TextUtils.isEmpty(ret)) {
                    return ba;
                }

                return Base64.decode(ret, Base64.DEFAULT);
            }
            return mmkv.decodeBytes(key, ba);
        } catch (Throwable any) {
            Log.e(TAG, "getBytes", any);
        }
        return ba;
    }

    public double getDouble(String key, double fallback) {
        try {
            if (SharedPrefsStore.isDisabled()) {
                // Prefs mode stores doubles as decimal strings through String.valueOf in
                // setDouble, e.g. 1.5 as "1.5"; missing or unparsable text falls through to
                // fallback.
                String ret = SharedPrefsStore.getInstance().getString(key, "");
                if (!TextUtils.isEmpty(ret)) {
                    try {
                        return Double.parseDouble(ret);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                return mmkv.decodeDouble(key, fallback);
            }
        } catch (Throwable any) {
            Log.e(TAG, "getDouble", any);
        }
        return fallback;
    }

    public float getFloat(String key, float fallback) {
        if (SharedPrefsStore.isDisabled()) {
            return SharedPrefsStore.getInstance().getFloat(key, fallback);
        }

        try {
            return mmkv.decodeFloat(key, fallback);
        } catch (Throwable any) {
            Log.e(TAG, "getFloat", any);
        }
        return fallback;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int fallback) {
        if (SharedPrefsStore.isDisabled()) {
            return SharedPrefsStore.getInstance().getInt(key, fallback);
        }

        try {
            return mmkv.decodeInt(key, fallback);
        } catch (Throwable any) {
            Log.e(TAG, "getInt", any);
        }
        return fallback;
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long fallback) {
        if (SharedPrefsStore.isDisabled()) {
            return SharedPrefsStore.getInstance().getLong(key, fallback);
        }

        try {
            return mmkv.decodeLong(key, fallback);
        } catch (Throwable any) {
            Log.e(TAG, "getLong", any);
        }
        return fallback;
    }

    public Object getObject(String key, Class req, Object fallback) {
        // req is only tested for null; the stored object is returned whatever its class.
        if (req == null) return fallback;

        try {
            // In prefs mode a missing key reads as "", which decodeObject turns into null and so
            // into fallback. If decoding throws, control falls through to getBytes, which reads
            // the same Base64 text, so a second failure returns fallback.
            if (SharedPrefsStore.isDisabled()) {
                String value = getString(key, "");
                Object data = decodeObject(value);
                return data != null ? data : fallback;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] bytes = getBytes(key, null);
        // MMKV path: absent or empty bytes give fallback, and any deserialization error is logged
        // and also gives fallback.
        if (bytes != null && bytes.length > 0) {
            Object result = null;

            ByteArrayInputStream byteInput = null;
            ObjectInputStream objectInput = null;
            try {
                byteInput = new ByteArrayInputStream(bytes);
                objectInput = new ObjectInputStream(byteInput);
                result = objectInput.readObject();
            } catch (Throwable any) {
                Log.e(TAG, "getObject", any);
                return fallback;
            } finally {
                closeQuietly(byteInput);
                closeQuietly(objectInput);
            }
            return result;
        }
        return fallback;
    }

    public Set<String> getStringSet(String key, Set<String> fallback) {
        if (SharedPrefsStore.isDisabled()) {
            String value = SharedPrefsStore.getInstance().getString(key, "");
            if (TextUtils.isEmpty(value)) {
                return fallback;
            }

            Set<String> set = new HashSet<>();
            // split drops trailing empty strings, so text made only of commas, e.g. ",", gives an
            // empty array and so the fallback.
            String[] valuesArr = value.split(",");
            if (valuesArr.length > 0) {
                Collections.addAll(set, valuesArr);
            } else
                return fallback;

            return set;
        }

        try {
            return mmkv.decodeStringSet(key, fallback);
        } catch (Throwable any) {
            Log.e(TAG, "getSetString", any);
        }
        return fallback;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String fallback) {
        if (SharedPrefsStore.isDisabled()) {
            return SharedPrefsStore.getInstance().getString(key, fallback);
        }

        try {
            return mmkv.decodeString(key, fallback);
        } catch (Throwable any) {
            Log.e(TAG, "getString", any);
        }
        return fallback;
    }

    public boolean isMigrated() {
        // Only a false value is re-read, so a flag set through another instance is picked up
        // later, while a cached true is final.
        if (!migrated) {
            migrated = getBool("_$_migrated_$_", false);
        }
        return migrated;
    }

    public KvStore remove(String key) {
        if (SharedPrefsStore.isDisabled()) {
            SharedPrefsStore.getInstance().remove(key);
            return this;
        }

        try {
            // Returns this in both modes and after errors, so calls can be chained.
            mmkv.removeValueForKey(key);
            mmkv.remove(key);
        } catch (Throwable any) {
            Log.e(TAG, "remove", any);
        }
        return this;
    }

    public boolean setBool(String key, boolean value) {
        if (SharedPrefsStore.isDisabled()) {
            SharedPrefsStore.getInstance().putBool(key, value);
            return true;
        }

        try {
            return mmkv.encode(key, value);
        } catch (Throwable any) {
            Log.e(TAG, "setBool", any);
        }
        return false;
    }

    public boolean setDouble(String key, double value) {
        try {
            if (SharedPrefsStore.isDisabled()) {
                SharedPrefsStore.getInstance().putString(key, String.valueOf(value));
                return true;
            } else
                return mmkv.encode(key, value);
        } catch (Throwable any) {
            Log.e(TAG, "setDouble", any);
        }
        return false;
    }

    public boolean setFloat(String key, float value) {
        if (SharedPrefsStore.isDisabled()) {
            SharedPrefsStore.getInstance().putFloat(key, value);
            return true;
        }

        try {
            return mmkv.encode(key, value);
        } catch (Throwable any) {
            Log.e(TAG, "setFloat", any);
        }
        return false;
    }

    public boolean setInt(String key, int value) {
        try {
            if (SharedPrefsStore.isDisabled()) {
                SharedPrefsStore.getInstance().putInt(key, value);
                return true;
            } else
                return mmkv.encode(key, value);
        } catch (Throwable any) {
            Log.e(TAG, "setInt", any);
        }
        return false;
    }

    /**
     * The default store.
     */
    public static KvStore getInstance() {
        return getDefault();
    }

    /**
     * putInt, putBoolean, set and getBoolean are plain aliases of setInt, setBool and getBool.
     */
    public boolean putInt(String key, int value) {
        return setInt(key, value);
    }

    public boolean putBoolean(String key, boolean value) {
        return setBool(key, value);
    }

    public boolean set(String key, boolean value) {
        return setBool(key, value);
    }

    public boolean getBoolean(String key, boolean fallback) {
        return getBool(key, fallback);
    }
}
