/*
 * Declares the set of list-adapter kinds as a nested enum. The interface itself declares no
 * methods.
 */
package com.synerel.sdk.custom;

public interface ISDKAdapterCreator {
    /**
     * The comment markers group the bank, coupon and share constants. values() and ordinal()
     * follow declaration order, so inserting or reordering constants changes the ordinal of every
     * constant after the change.
     */
    enum SDKAdapterType {
        SDK_ADAPTER_TYPE_AREA,
        SDK_ADAPTER_TYPE_CART_GOODS_LIST,
        SDK_ADAPTER_TYPE_ADDRESS_LIST,
        SDK_ADAPTER_TYPE_CHECKOUT_ADDRESS_LIST,
        SDK_ADAPTER_TYPE_CUSTOM_PROGRESS_ADAPTER,
        SDK_ADAPTER_TYPE_LOGISTICS_LIST,
        SDK_ADAPTER_TYPE_ORDER_ALL_LIST,
        SDK_ADAPTER_TYPE_ORDER_PRODUCT,
        SDK_ADAPTER_TYPE_ORDER_UNPAID_LIST,
        SDK_ADAPTER_TYPE_ORDER_UN_RECEIVE_LIST,
        SDK_ADAPTER_TYPE_RETURN_GOODS_LIST,
        SDK_ADAPTER_TYPE_TRANSPORT_DAY,

        //banks adapters start
        // 银行列表
        SDK_ADAPTER_TYPE_BANK_LIST,
        SDK_ADAPTER_TYPE_WALLET_DETAIL,
        SDK_ADAPTER_TYPE_WALLET_BANK_HOLDER,
        SDK_ADAPTER_TYPE_WALLET_BANK_TYPE,
        SDK_ADAPTER_TYPE_WALLET_BANK_PROVINCE,
        SDK_ADAPTER_TYPE_WALLET_BANK_CITY,
        SDK_ADAPTER_TYPE_WALLET_BANK_BRANCH,
        //banks adapters end

        //coupon adapters begin
        SDK_ADAPTER_TYPE_COUPON,
        SDK_ADAPTER_TYPE_USABLE_COUPON,
        //coupon adapters end

        //share list adapter
        SDK_ADAPTER_TYPE_SHARE_LIST
    }
}
