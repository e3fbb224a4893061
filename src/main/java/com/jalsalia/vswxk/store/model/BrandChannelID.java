/*
 * Int codes 0 to 3 for brand channels. Code 0 stands for all channels.
 */
package com.jalsalia.vswxk.store.model;

/**
 * 逛渠道ID
 */
public class BrandChannelID {
    public static final int BRAND_ALL  = 0;  //全部

    public static final int BRAND_NEW  = 1;  //上新
    public static final int BRAND_YESTERDAY = 2;    //昨日上新
    public static final int BRAND_TOMORROW  = 3;   //明日预告

}
