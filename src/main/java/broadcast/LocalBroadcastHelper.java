/*
 * Static front for one LocalBroadcastManager, which ensureManager creates lazily from the
 * application context under the class lock. Receivers are registered with filters or with action
 * strings, and intents or bare actions are broadcast locally. Registering and sending return early
 * on null or empty input.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.synerel.sdk.base.BaseApplication;

public abstract class LocalBroadcastHelper {
    private static LocalBroadcastManager manager;

    private static synchronized void ensureManager() {
        if (manager == null) {
            manager = LocalBroadcastManager.getInstance(BaseApplication.getAppContext());
        }
    }

    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter... filters) {
        if (receiver == null || filters == null || filters.length == 0) {
            return;
        }
        ensureManager();
        for (int i = 0; i < filters.length; i++) {
            // Each filter is registered separately, so one receiver can end up with several
            // registrations.
            manager.registerReceiver(receiver, filters[i]);
        }
    }

    public static void registerActions(BroadcastReceiver receiver, String... actions) {
        if (receiver == null || actions == null || actions.length == 0) {
            return;
        }
        // Example: actions "a" and "b" become one filter holding both, which gives a single
        // registration.
        IntentFilter filter = new IntentFilter();
        for (int i = 0; i < actions.length; i++) {
            filter.addAction(actions[i]);
        }
        registerReceiver(receiver, filter);
    }

    public static void sendLocal(Intent intent) {
        if (intent == null) {
            return;
        }
        ensureManager();
        manager.sendBroadcast(intent);
    }

    public static void sendAction(String action) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        ensureManager();
        manager.sendBroadcast(new Intent(action));
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        ensureManager();
        // Any exception thrown while unregistering is caught and discarded.
        try {
            manager.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }
}
