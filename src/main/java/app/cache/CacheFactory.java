/*
 * Builds a FileStorage whose cache files are looked up first in a directory that DynamicResManager
 * gives for the hashed key, and otherwise in the default location. Removal deletes the file in
 * that directory when a path is given, then always runs the default removal as well.
 */
package app.cache;

import android.content.Context;
import android.text.TextUtils;

import app.pelnoren.DynamicResManager;
import storage.FileStorage;

import java.io.File;

public abstract class CacheFactory {

    public static FileStorage createCache() {
        FileStorage fileStorage = new FileStorage() {

            @Override
            protected File getCacheFile(Context context, String data, String suffix) {
                String key = KeyHasher.hash(data);
                String path = DynamicResManager.getInstance().getNativePath(key);
                // Both a non-empty path and an existing file are needed; otherwise the superclass
                // picks the file.
                if (!TextUtils.isEmpty(path) && new File(path, key).exists()) {
                    return new File(path, key);
                }
                return super.getCacheFile(context, data, suffix);
            }

            @Override
            public void removeCache(Context context, String data) {
                String key = KeyHasher.hash(data);
                String path = DynamicResManager.getInstance().getNativePath(key);
                if (!TextUtils.isEmpty(path)) {
                    try {
                        new File(path, key).delete();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                super.removeCache(context, data);
            }
        };
        // Callers receive whatever init() returns.
        return fileStorage.init();
    }

}
