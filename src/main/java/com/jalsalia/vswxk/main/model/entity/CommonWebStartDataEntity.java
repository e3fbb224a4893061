/*
 * Data passed when a web view starts: a page type code, a start type code, a Serializable payload
 * and a login flag, with nested int constants for both codes.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.io.Serializable;

/**
 * 启动webview 时需要传递的数据
 */
public class CommonWebStartDataEntity extends BaseEntity {

    public int pageType;
    public int startType;
    /**
     * Typed only as Serializable, so readers must cast it to the type the sender put in.
     */
    public Serializable data;
    /**
     * Defaults to true, so login is required unless a caller clears the flag.
     */
    public boolean isNeedLogin = true;


    public static class StartType {
        public static final int START_TYPE_INFO = 1;
        public static final int START_TYPE_ID = 2;
    }

    /**
     * Page codes 1 to 6; DISCOVER_AREA takes 6 even though it has no PAGE_TYPE_ prefix.
     */
    public static class PageType {
        public static final int PAGE_TYPE_SPREAD = 1;
        public static final int PAGE_TYPE_REBATE = 2;
        public static final int PAGE_TYPE_SUPER_REBATE = 3;
        public static final int PAGE_TYPE_TASK_SUPER_REBATE = 4;
        public static final int PAGE_TYPE_TASK_FREE_BUY = 5;

        public static final int DISCOVER_AREA = 6;
    }
}
