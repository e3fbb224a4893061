/*
 * Plain load-more settings. SCROLL_TO_BOTTOM_RATIO is static, so a single value is shared by every
 * instance.
 */
package com.synerel.lightart.protocol;

/**
 * 加载更多配置
 */
public class LALoadMore {
    public static float SCROLL_TO_BOTTOM_RATIO;
    public String mMethod;
    public String mUrl;
    public boolean mHideIfNoData;
    /**
     * 提前加载的比例
     */
    public float mPreLoadRation;
    public LAProtocol mProtocol;
}
