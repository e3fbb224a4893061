package com.synerel.sdk.custom;

import android.content.Context;

/**
 * What the session screens ask of the host app, passed to {@link SDKSupport}.
 */
public class SessionSupport {

    public static void showProgress(Context context) {
        SDKSupport.showProgress(context);
    }

    public static void hideProgress(Context context) {
        SDKSupport.hideProgress(context);
    }

    public static String getSource() {
        return SDKSupport.getSource();
    }
}
