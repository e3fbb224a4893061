/*
 * Watches connectivity broadcasts and passes each change to registered listeners. getInstance
 * builds one manager per process, keeping the application context and a Handler on the main
 * looper. register() must be called before any change is delivered: it attaches NetworkReceiver to
 * CONNECTIVITY_ACTION. For each broadcast the receiver refreshes the cached networkInfo and
 * connected fields, then dispatchNetworkChanged calls every listener. Because delayNotify starts
 * true, those calls are posted 500 ms later on the main thread. Adding, removing and dispatching
 * all share one lock. The static getActiveNetworkInfo can be called without an instance.
 */
package com.jalsalia.vswxk.commons.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;

import java.util.HashSet;
import java.util.Set;

/**
 * Utility for obtain and change network state. <b>Don't forget to call
 * register().</b>
 */
public class NetworkMgr {

	/**
	 * Build.VERSION.SDK is the API level as a string. It is parsed once, when the class loads.
	 */
	private static final int SDK_VERSION = Integer.parseInt(Build.VERSION.SDK);
	/**
	 * volatile is needed for the double-checked locking below: another thread must never see a
	 * partly built instance.
	 */
	private static volatile NetworkMgr instance   = null;

    /**
     * Gets network connection information.
     *
     * @param context context used to obtain the connectivity service
     * @return current active connection
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager;
        NetworkInfo         info;

        // Looks up the service through the application context so that a passed-in Activity is not
        // used for it.
        connectivityManager =
            (ConnectivityManager) context.getApplicationContext()
                                         .getSystemService(Context.CONNECTIVITY_SERVICE);

        info = null;

        // Any exception here is swallowed and leaves info null, including a NullPointerException
        // from a null manager. Both failure cases therefore return null.
        try {
            info = connectivityManager.getActiveNetworkInfo();
        } catch (Exception ex) {
        }

        if (connectivityManager != null) {
            return info;
        } else {
            return null;
        }
    }

    // singleton
    public static NetworkMgr getInstance(Context context) {
        // The outer check skips locking once the instance exists. The inner check stops two racing
        // threads from each building one.
        if (instance == null) {
            synchronized (NetworkMgr.class) {
                if (instance == null) {
                    instance = new NetworkMgr(context);
                }
            }
        }

        return instance;
    }

    /**
     * Keeping only the application context means the singleton never holds the caller's Activity.
     * A Handler on the main looper makes delayed notifications run on the main thread.
     */
    NetworkMgr(Context context) {
        appContext = context.getApplicationContext();
        handler = new Handler(context.getMainLooper());
    }

    /**
     * Gets network connection information from the broadcast intent.
     */
    private NetworkInfo getNetworkInfoFromIntent(Intent intent) {
        // Used only below API 14, where the broadcast itself carries the network info.
        return (NetworkInfo) intent.getParcelableExtra("networkInfo");
    }

    private void dispatchNetworkChanged(final Context context,
                                        final boolean isConnected,
                                        final NetworkInfo networkInfo) {
        // Holding the lock keeps addListener and removeListener on other threads from changing the
        // set during iteration.
        synchronized (lock) {
            if (listeners.isEmpty()) {
                return;
            }

            for (final NetworkChangeListener listener : listeners) {
                // In delayed mode each call is queued on the main-thread handler and runs after
                // the lock is released. A listener removed in the meantime is still called.
                // Otherwise listeners run at once, under the lock. Either way, the calling order
                // follows HashSet order.
                if (delayNotify) {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            listener.onNetworkChanged(isConnected,
                                                      networkInfo);
                        }
                    }, 500);
                } else {
                    listener.onNetworkChanged(isConnected,
                                              networkInfo);
                }
            }
        }
    }

    private final class NetworkReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String action = null;

            if (intent == null) {
                return;
            }

            action = intent.getAction();

            if ((action == null)
                || !ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                return;
            }

            // From API 14 the current active network is queried directly. Older versions read it
            // from the intent extra.
            networkInfo =
                (SDK_VERSION >= 14) ? getActiveNetworkInfo(context) :
                    getNetworkInfoFromIntent(intent);
            // Counts as connected only when info exists and reports isConnected().
            connected = (networkInfo != null) && networkInfo.isConnected();

            dispatchNetworkChanged(context, (boolean) connected,
                                   networkInfo);
        }
    }

    /**
     * The method is synchronized and checks the registered flag, so repeat calls do nothing and
     * only one receiver is attached.
     */
    public synchronized void register() {
        IntentFilter filter = null;

        if (registered) {
            return;
        }

        try {
            registered = true;
            filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            appContext.registerReceiver(receiver, filter);
        } catch (Exception ion) {
        }
    }

    /**
     * HashSet ignores duplicates, so a listener added twice is called once. Returns this so calls
     * can be chained.
     */
    public NetworkMgr addListener(NetworkChangeListener listener) {
        synchronized (lock) {
            listeners.add(listener);
        }

        return this;
    }

    /**
     * Removing a listener that is not in the set does nothing. Returns this for chaining.
     */
    public NetworkMgr removeListener(NetworkChangeListener listener) {
        synchronized (lock) {
            listeners.remove(listener);
        }

        return this;
    }

    private final Context appContext;
    private final Handler handler;
    private final NetworkReceiver receiver = new NetworkReceiver();
    private final Set<NetworkChangeListener> listeners = new HashSet<>(5);
    private final Object lock = new Object();
    private volatile boolean registered;
    /**
     * Both fields are overwritten on every connectivity broadcast. delayNotify starts true, which
     * selects the 500 ms posted delivery.
     */
    private boolean connected = false, delayNotify = true;
    private NetworkInfo networkInfo;

    public static interface NetworkChangeListener {
        /**
         * @param connected   current connection state
         * @param networkInfo current active connection information
         */
        void onNetworkChanged(boolean connected, NetworkInfo networkInfo);
    }
}
