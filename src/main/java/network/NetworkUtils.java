package network;

import android.content.Context;
import android.net.NetworkInfo;

import com.synerel.sdk.base.BaseApplication;

import app.gson.NetworkUtils2;

/**
 * Network state of the app: connectivity, network type and operator, read through
 * {@link NetworkUtils2}.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = NetworkUtils2.getActiveNetworkInfo(BaseApplication.getAppContext());
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = NetworkUtils2.getActiveNetworkInfo(BaseApplication.getAppContext());
        return info != null && info.isAvailable();
    }

    public static String getNetworkType() {
        return NetworkUtils2.getNetworkType();
    }

    /** Same as {@link #getNetworkType()}; the type is read for the app's own context. */
    public static String getNetworkType(Context context) {
        return NetworkUtils2.getNetworkType();
    }

    public static String getOperatorName() {
        return NetworkUtils2.getOperatorName();
    }
}
