package com.synerel.sdk.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Broadcasts inside the app through LocalBroadcastManager; BaseActivity and BaseFragment receive
 * the actions they provide.
 */
public class LocalBroadcasts {

    private static LocalBroadcastManager manager() {
        return LocalBroadcastManager.getInstance(BaseApplication.getAppContext());
    }

    public static void sendLocalBroadcast(Intent intent) {
        if (intent == null) {
            return;
        }
        manager().sendBroadcast(intent);
    }

    public static void sendLocalBroadcast(String action) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        manager().sendBroadcast(new Intent(action));
    }

    public static void registerLocalReceiver(BroadcastReceiver receiver, String... actions) {
        if (receiver == null || actions == null || actions.length == 0) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        manager().registerReceiver(receiver, filter);
    }

    public static void unregisterLocalReceiver(BroadcastReceiver receiver) {
        if (receiver == null) {
            return;
        }
        manager().unregisterReceiver(receiver);
    }
}
