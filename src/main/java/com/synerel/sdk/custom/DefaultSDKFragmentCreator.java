/*
 * Creates session-screen fragments from a fragment type by asking the creator held in the static
 * field first, then falling back to this class's own mapping when that returns null. Both static
 * fields start out holding the same instance, so as shown the fallback repeats the same lookup,
 * and a type without a case still yields null.
 */
package com.synerel.sdk.custom;

import androidx.fragment.app.Fragment;

import com.synerel.sdk.session.ui.fragment.BindFragment;
import com.synerel.sdk.session.ui.fragment.OldLoginFragment;
import com.synerel.sdk.session.ui.fragment.RegisterFragment;
import com.synerel.sdk.session.ui.fragment.ResetPsdFragment;
import com.synerel.sdk.session.ui.fragment.UpgradeFragment;

public class DefaultSDKFragmentCreator implements ISDKFragmentCreator {
    private static ISDKFragmentCreator defaultCreator = new DefaultSDKFragmentCreator();
    private static ISDKFragmentCreator creator = defaultCreator;

    /**
     * A null creator returns null at once, without trying the default mapping, so callers must
     * handle a null fragment for any type.
     */
    public static Fragment getFragment(SDKFragmentType type) {
        if (creator != null) {
            Fragment fragment = creator.createFragment(type);
            if (fragment != null) {
                return fragment;
            }

            // 如果外面没有实现，返回默认实现
            fragment = defaultCreator.createFragment(type);
            return fragment;
        }

        return null;
    }

    @Override
    public Fragment createFragment(SDKFragmentType type) {
        // Only five session types have cases, and each call builds a new fragment. Every other
        // constant, including SDK_SESSION_SecureCheckFragment, returns null, and a null type
        // throws NullPointerException at the enum switch.
        switch (type) {
            //登录
            case SDK_SESSION_LoginFragment:
                return new OldLoginFragment();
            //注册
            case SDK_SESSION_RegisterFragment:
                return new RegisterFragment();
            //忘记密码
            case SDK_SESSION_FindPWDFragment:
                return new ResetPsdFragment();
            //绑定
            case SDK_SESSION_BindFragment:
                return new BindFragment();
            //升级
            case SDK_SESSION_UpgradeFragment:
                return new UpgradeFragment();
            default:
                return null;
        }
    }
}
