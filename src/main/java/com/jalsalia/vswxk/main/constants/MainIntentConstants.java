/*
 * Action and extra-key strings for the local broadcast that CommissionController sends with the
 * can-apply result; each value matches its constant's name.
 */
package com.jalsalia.vswxk.main.constants;

/**
 * 首页intent常量定义
 *
 */
public class MainIntentConstants {

    public class Action {
        public static final String ACTION_COMMISSION_CANAPPLY = "ACTION_COMMISSION_CANAPPLY";
    }

    public class DataKey {
        public static final String DATAKEY_COMMISSION_CANAPPLY_ENTITY = "DATAKEY_COMMISSION_CANAPPLY_ENTITY";
    }
}
