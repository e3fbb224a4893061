/*
 * Builds session UI fragments from SDKFragmentType values and keeps a static, replaceable creator
 * with a built-in fallback. getFragment asks the active creator first and, when it returns null,
 * asks the built-in default, so a custom creator only needs to handle the types it wants to
 * override.
 */
package com.synerel.sdk.custom;

import androidx.fragment.app.Fragment;

import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.session.ui.fragment.BindFragment;
import com.synerel.sdk.session.ui.fragment.OldLoginFragment;
import com.synerel.sdk.session.ui.fragment.RegisterFragment;
import com.synerel.sdk.session.ui.fragment.ResetPsdFragment;
import com.synerel.sdk.session.ui.fragment.UpgradeFragment;

public class SessionFragmentCreator implements ISDKFragmentCreator {

    /**
     * Fixed built-in instance used as the fallback in getFragment; no method reassigns it.
     */
    private static ISDKFragmentCreator defaultFragmentCreator = new SessionFragmentCreator();

    /**
     * Active creator; it starts as the default and changes only through setFragmentCreator with a
     * non-null value.
     */
    private static ISDKFragmentCreator iSDKFragmentCreator = defaultFragmentCreator;

    @Override
    public Fragment createFragment(SDKFragmentType type) {
        BaseFragment fragment = null;
        // Types without a case return null, and a null type throws NullPointerException when the
        // switch reads the enum.
        switch (type) {
            case SDK_SESSION_FindPWDFragment:
                fragment = new ResetPsdFragment();
                break;
            case SDK_SESSION_LoginFragment:
                fragment = new OldLoginFragment();
                break;
            case SDK_SESSION_RegisterFragment:
                fragment = new RegisterFragment();
                break;
            case SDK_SESSION_UpgradeFragment:
                fragment = new UpgradeFragment();
                break;
            case SDK_SESSION_BindFragment:
                fragment = new BindFragment();
                break;

        }
        return fragment;
    }

    /**
     * 获取Fragment创建实例
     *
     * @return
     */
    public static final ISDKFragmentCreator getFragmentCreator() {
        return iSDKFragmentCreator;
    }

    /**
     * 设置Fragment创建实例
     *
     * @param iSDKFragmentCreator
     */
    public static void setFragmentCreator(ISDKFragmentCreator iSDKFragmentCreator) {
        // Null is ignored, so the active creator is never null and the null check in getFragment
        // always passes in this class.
        if (iSDKFragmentCreator != null) {
            SessionFragmentCreator.iSDKFragmentCreator = iSDKFragmentCreator;
        }
    }

    public static Fragment getFragment(SDKFragmentType type) {
        Fragment fragment = null;
        if (iSDKFragmentCreator != null) {
            fragment = iSDKFragmentCreator.createFragment(type);
            // Example: a custom creator that builds only the login fragment returns null for
            // SDK_SESSION_BindFragment, so the default creator supplies a BindFragment; a type
            // neither creator handles yields null.
            if (fragment == null) {
                fragment = defaultFragmentCreator.createFragment(type);
            }
        }
        return fragment;
    }
}
