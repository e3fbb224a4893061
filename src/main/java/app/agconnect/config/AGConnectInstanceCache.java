/*
 * Keeps one shared instance per package name in a static map guarded by a single lock, so every
 * lookup for the same package returns the same object. The default lookup prefers the application
 * context and uses its package name as the key.
 */
package app.agconnect.config;

import android.content.Context;

import com.huawei.agconnect.e_2;

import java.util.HashMap;
import java.util.Map;

public abstract class AGConnectInstanceCache implements e_2 {
    private static final Object lock = new Object();
    private static final Map instances = new HashMap();

    public static AGConnectInstanceCache getDefaultInstance(Context context) {
        // Falls back to the given context only when getApplicationContext returns null, so the key
        // still comes from a real package name.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            context = applicationContext;
        }
        return getInstance(context, context.getPackageName());
    }

    public static AGConnectInstanceCache getInstance(Context context, String packageName) {
        AGConnectInstanceCache instance;
        // The check and the insert run under one lock, so two threads asking for a new package at
        // the same moment still end up sharing one instance.
        synchronized (lock) {
            AGConnectInstanceCache existing = (AGConnectInstanceCache) instances.get(packageName);
            if (existing == null) {
                instance = new com.huawei.agconnect.config.impl.e_2(context, packageName);
                instances.put(packageName, instance);
            } else {
                instance = existing;
            }
        }
        return instance;
    }
}
