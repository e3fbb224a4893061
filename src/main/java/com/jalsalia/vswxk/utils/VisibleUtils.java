package com.jalsalia.vswxk.utils;

import androidx.fragment.app.Fragment;

/**
 * Whether a fragment is really on screen: added, not hidden, its view attached and shown, and every
 * parent fragment visible as well.
 */
public abstract class VisibleUtils {

    public static boolean isFragmentVisible(Fragment fragment) {
        Fragment current = fragment;
        while (current != null) {
            if (!current.isAdded() || current.isHidden() || !current.getUserVisibleHint()) {
                return false;
            }
            current = current.getParentFragment();
        }
        return fragment.getView() != null && fragment.getView().isShown();
    }
}
