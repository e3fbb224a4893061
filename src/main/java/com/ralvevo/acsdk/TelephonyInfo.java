/*
 * Reads SIM and network details from a TelephonyManager obtained once through a Kotlin lazy. A
 * manager is returned only when an app context exists and StorageUtils.hasPermission reports
 * READ_PHONE_STATE. Otherwise the lazy caches null, and every getter returns an empty string or -1
 * for the rest of the process, even if permission is granted later. The MCC and MNC getters split
 * the SIM operator string, whose first three characters are the mobile country code.
 */
package com.ralvevo.acsdk;

import android.content.Context;
import android.telephony.TelephonyManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.text.StringsKt;

public abstract class TelephonyInfo {
    public static final TelephonyManager getTelephonyManager() {
        Context appContext = AcSdkReporter.getAppContext();
        if (appContext == null) {
            return null;
        }
        TelephonyManager telephonyManager = null;
        if (StorageUtils.hasPermission(appContext, "android.permission.READ_PHONE_STATE")) {
            Object systemService = appContext.getSystemService("phone");
            // The instanceof check turns an unexpected service type into null instead of a cast
            // failure.
            if (systemService instanceof TelephonyManager) {
                telephonyManager = (TelephonyManager) systemService;
            }
        }
        return telephonyManager;
    }

    public static final Lazy<TelephonyManager> telephonyManagerLazy = LazyKt.lazy(TelephonyInfo::getTelephonyManager);

    public static String getSimMcc() {
        TelephonyManager value = telephonyManagerLazy.getValue();
        String simOperator = value != null ? value.getSimOperator() : null;
        if (simOperator == null) {
            return "";
        }
        // take returns at most three characters, so an operator string shorter than three yields a
        // shorter or empty code.
        String leading = StringsKt.take(simOperator, 3);
        return leading == null ? "" : leading;
    }

    public static String getSimMnc() {
        TelephonyManager value = telephonyManagerLazy.getValue();
        String simOperator = value != null ? value.getSimOperator() : null;
        if (simOperator == null) {
            return "";
        }
        // Drops the first three characters, then keeps at most three: "310260" gives "260".
        String body = StringsKt.drop(simOperator, 3);
        if (body == null) {
            return "";
        }
        String leading = StringsKt.take(body, 3);
        return leading == null ? "" : leading;
    }

    public static String getNetworkOperatorName() {
        TelephonyManager value = telephonyManagerLazy.getValue();
        String networkOperatorName = value != null ? value.getNetworkOperatorName() : null;
        return networkOperatorName == null ? "" : networkOperatorName;
    }

    public static int getSimState() {
        TelephonyManager value = telephonyManagerLazy.getValue();
        if (value != null) {
            return value.getSimState();
        }
        // Returns -1 when there is no manager; TelephonyManager's own SIM states are non-negative,
        // so callers can tell the two cases apart.
        return -1;
    }
}
