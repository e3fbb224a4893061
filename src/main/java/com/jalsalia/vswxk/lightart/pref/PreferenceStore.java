package com.jalsalia.vswxk.lightart.pref;

import java.util.HashMap;
import java.util.Map;

/**
 * Typed key-value store. Every getter returns the supplied default when the key is absent, so a
 * stored value equal to the default cannot be told apart from a missing key; contains answers
 * that. getAll returns a raw Map whose value types depend on how each entry was stored. batchPut
 * writes many entries in one call and returns an int.
 */
interface PreferenceStore {
    /**
     * Returns all key-values from the preference.
     *
     * @return a map that contains all key-values.
     */
    Map getAll();

    /**
     * Checks whether the preference contains a value for the given key.
     *
     * @param key the key to be checked.
     * @return true, if the preference contains a value for the given key, false otherwise.
     */
    boolean contains(String key);

    /**
     * Returns the stored String value for the given key,
     * or defValue, if the key isn't found.
     *
     * @param key     the key to be retrieved.
     * @param defValue the default value.
     * @return the stored value if it exists, defValue otherwise.
     */
    String getString(String key, String defValue);

    /**
     * Returns the stored int value for the given key,
     * or defValue, if the key isn't found.
     *
     * @param key     the key to be retrieved.
     * @param defValue the default value.
     * @return the stored value if it exists, defValue otherwise.
     */
    int getInt(String key, int defValue);

    /**
     * Returns the stored long value for the given key,
     * or defValue, if the key isn't found.
     *
     * @param key     the key to be retrieved.
     * @param defValue the default value.
     * @return the stored value if it exists, defValue otherwise.
     */
    long getLong(String key, long defValue);

    /**
     * Returns the stored boolean value for the given key,
     * or defValue, if the key isn't found.
     *
     * @param key     the key to be retrieved.
     * @param defValue the default value.
     * @return the stored value if it exists, defValue otherwise.
     */
    boolean getBoolean(String key, boolean defValue);

    /**
     * stores a String value for the provided key.
     *
     * @param key   the key.
     * @param value a String to be stored.
     */
    void putString(String key, String value);

    /**
     * stores a int value for the provided key.
     *
     * @param key   the key.
     * @param value a int to be stored.
     */
    void putInt(String key, int value);

    /**
     * stores a long value for the provided key.
     *
     * @param key   the key.
     * @param value a long to be stored.
     */
    void putLong(String key, long value);

    /**
     * stores a boolean value for the provided key.
     *
     * @param key   the key.
     * @param value a boolean to be stored.
     */
    void putBoolean(String key, boolean value);

    /**
     * removes a key-value from the preference.
     *
     * @param key the key to be removed.
     */
    void remove(String key);

    /**
     * stores the given key-values in one batch.
     */
    int batchPut(HashMap preferencesMap);
}
