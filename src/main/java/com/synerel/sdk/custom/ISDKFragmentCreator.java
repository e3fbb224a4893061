/*
 * Defines the contract for building a fragment from an enum type, plus the full list of fragment
 * types. DefaultSDKFragmentCreator tries a configured implementation first and falls back to its
 * own mapping when that returns null.
 */
package com.synerel.sdk.custom;

import androidx.fragment.app.Fragment;

public interface ISDKFragmentCreator {
    /**
     * Declaration order fixes ordinal() values. The trailing comma after the last constant is
     * legal Java.
     */
    enum SDKFragmentType {
        SDK_AddAddressFragment,
        SDK_AddressAdminFragment,
        SDK_AddressSelectFragment,
        SDK_CartFragment,

        SDK_NewCheckoutMainFragment,
        SDK_ReturnGoodsListFragment,
        SDK_UpdateAddressFragment,
        SDK_PayTypeSelectFragment,

        SDK_OrderAllFragment,
        SDK_OrderUnPaidFragment,
        SDK_OrderUnReceiveFragment,
        SDK_OrderDetailFragment,
        SDK_OrderUnPaidDetailFragment,
        SDK_OrderUnReceiveDetailFragment,

        SDK_PMS_CouponListFragment,
        SDK_PMS_UsableCouponFragment,
        SDK_PMS_GiftCardFragment,
        SDK_PMS_UsableGiftCardFragment,

        // session.ui.fragment.ResetPsdFragment
        SDK_SESSION_FindPWDFragment,
        // session.ui.fragment.OldLoginFragment
        SDK_SESSION_LoginFragment,
        // session.ui.fragment.RegisterFragment
        SDK_SESSION_RegisterFragment,
        // session.ui.fragment.UpgradeFragment
        SDK_SESSION_UpgradeFragment,
        /**
         * SecureCheck has no case in the default mapping, so unless another creator handles it,
         * lookups for it end with null.
         */
        SDK_SESSION_SecureCheckFragment,
        SDK_SESSION_BindFragment,

        SDK_AD_AdFragment,

        SDK_Share_Fragment,

        SDK_WALLET_WITHDRAW,
        SDK_WALLET_WITHDRAW_DESC,
        SDK_WALLET_WITHDRAW_DETAIL,
        SDK_WALLET_BIND_BANKCARD,
        SDK_WALLET_BIND_BANKCARD_VERIFY,
    }

    /**
     * Return null for an unhandled type. DefaultSDKFragmentCreator.getFragment reads null as "not
     * handled" and then tries its default mapping.
     */
    Fragment createFragment(SDKFragmentType type);
}
