// Stand-in for a renamed Huawei AGConnect options reader (SDK not served): no AGConnect configuration is bundled, so every value is absent.
package com.huawei.agconnect.config.impl;

import android.content.Context;

import app.agconnect.config.AGConnectInstanceCache;

public class e_2 extends AGConnectInstanceCache {
    public e_2(Context context, String packageName) {
    }

    @Override
    public String getString(String path) {
        return null;
    }
}
