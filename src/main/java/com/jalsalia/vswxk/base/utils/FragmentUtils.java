package com.jalsalia.vswxk.base.utils;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public final class FragmentUtils {

    public static final FragmentUtils instance = new FragmentUtils();

    private FragmentUtils() {

    }


    /**
     * whether the fragment is active or not
     *
     * @param f
     * @param activity
     * @return
     */
    public static final boolean isActive(Fragment f, Activity activity) {
        // This is null-safe. The activity is checked on its own and need not be the fragment's
        // host.
        return (f != null && f.isAdded() && activity != null && !activity.isFinishing());
    }
}
