/*
 * Java-facing entry that delegates the fragment validity check to BaseFragmentEx's companion
 * object.
 */
package com.jalsalia.vswxk.utils;

import androidx.fragment.app.Fragment;

import com.jalsalia.vswxk.widget.BaseFragmentEx;

public abstract class FragmentUtils {

    public static boolean isFragmentValid(Fragment fragment)
    {
        return BaseFragmentEx.Companion.isFragmentValid(fragment);
    }
}
