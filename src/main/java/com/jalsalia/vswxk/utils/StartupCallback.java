/*
 * Three hooks for staged startup work, each receiving a Context.
 */
package com.jalsalia.vswxk.utils;

import android.content.Context;

public interface StartupCallback {
    public void onPreInit(Context context);

    public void onInit(Context context);

    public void onPostInit(Context context);
}
