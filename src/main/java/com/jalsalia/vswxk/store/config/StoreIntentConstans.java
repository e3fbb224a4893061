/*
 * String and integer constants shared by store screens. They name broadcast actions for refreshing
 * and updating shelved and warehouse goods and for finishing store info, and they serve as keys
 * for Intent extras. StoreController uses KEY_BRANDID, KEY_PROVINCEID and KEY_WAREHOUSE to pass
 * data to the product screen, and KEY_PRODUCTS_ENTITY and KEY_COMMONWEBINFO_ENTITY to pass data to
 * the web screen.
 */
package com.jalsalia.vswxk.store.config;

public class StoreIntentConstans {
    public static final String ACTION_GOODS_SHELVES_DATA_REFRESH = "ACTION_GOODS_SHELVES_DATA_REFRESH";
    public static final String ACTION_GOODS_SHELVES_DATA_UPDATED = "ACTION_GOODS_SHELVES_DATA_UPDATED";
    public static final String ACTION_GOODS_STOREHOUSE_DATA_REFRESH = "ACTION_GOODS_STOREHOUSE_DATA_REFRESH";
    public static final String ACTION_GOODS_STOREHOUSE_DATA_UPDATED = "ACTION_GOODS_STOREHOUSE_DATA_UPDATED";

    /**
     * Unlike the action constants, these key values differ from their field names, so the sender
     * and receiver must both use the constant and not the literal name.
     */
    public static final String KEY_PULLREFRESH_BOOLEAN = "product_b_pr";
    public static final String KEY_PAGE_BOOLEAN = "product_b_page";
    public static final String KEY_PRODUCTS_SORTTYEP_INT = "product_sorttype";
    public static final String KEY_PRODUCTS_SHOWTYEP_INT = "product_showtype";
    public static final String KEY_PRODUCTS_ENTITY = "KEY_PRODUCTS_ENTITY";
    public static final String KEY_COMMONWEBINFO_ENTITY = "KEY_COMMONWEBINFO_ENTITY";

    public static final String ACTION_STORE_INFO_COMPLETE = "ACTION_STORE_INFO_COMPLETE";
    public static final String KEY_STORE_INFO_ENTITY = "key_store_info_entity";
    public static final String KEY_STORE_INFO_COMPLETE_RESULT = "key_store_info_complete_result";

    public final static String ACTION_GOODS_BRAND = "ACTION_GOODS_BRAND";
    public final static String KEY_PROVINCEID = "KEY_PROVINCEID";
    public final static String KEY_WAREHOUSE = "KEY_WAREHOUSE";
    public final static String KEY_BRANDID = "KEY_BRANDID";

    /**
     * Result codes: 0 for success, 1 for network error and 2 for failure. They are compile-time
     * constants, so they are read through the class and this non-static inner class never needs an
     * enclosing instance.
     */
    public class ErrType {
        public static final int OK = 0;
        public static final int ERR_NET = 1;
        public static final int ERR_FAILE = 2;
    }

    public static final String KEY_ERR_TYPE = "KEY_ERR_TYPE";
    public static final String KEY_ERR_STATUS = "KEY_ERR_STATUS";

}
