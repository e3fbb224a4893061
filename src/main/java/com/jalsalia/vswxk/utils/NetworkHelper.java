package com.jalsalia.vswxk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.jalsalia.vswxk.commons.utils.NetworkMgr;
import com.synerel.sdk.base.BaseApplication;

/**
 * Cellular network state: whether the device has a cellular data network, the listener for its
 * changes, and the state of the last request sent (1 = sent successfully).
 */
public final class NetworkHelper {

    private static final NetworkHelper INSTANCE = new NetworkHelper();

    private NetworkMgr.NetworkChangeListener networkChangeListener;
    private volatile int cellularExecuteState;

    private NetworkHelper() {
    }

    public static NetworkHelper getInstance() {
        return INSTANCE;
    }

    /** True when one of the device's networks is a cellular one. */
    public boolean isCellularEnabled() {
        Context context = BaseApplication.getAppContext();
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        for (Network network : cm.getAllNetworks()) {
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return true;
            }
        }
        return false;
    }

    public void setNetworkChangeListener(NetworkMgr.NetworkChangeListener listener) {
        networkChangeListener = listener;
    }

    public void setCellularExecuteState(int state) {
        cellularExecuteState = state;
    }
}
