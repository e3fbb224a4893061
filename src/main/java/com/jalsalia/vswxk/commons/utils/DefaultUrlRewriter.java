/*
 * Implements UrlRewriter by passing each URL to one shared static HttpsUrlRewriter, so http URLs
 * come back as https and all other URLs come back unchanged.
 */
package com.jalsalia.vswxk.commons.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * rewrite Protocol to https default
 */
public class DefaultUrlRewriter implements UrlRewriter {

    /**
     * Shared by all instances; HttpsUrlRewriter has no fields, so sharing it needs no locking.
     */
    private static  HttpsUrlRewriter httpsConverter = new HttpsUrlRewriter();
    private static ArrayList converters=new ArrayList();
    private static final List cachedList = Collections.synchronizedList(new ArrayList());

    static {
        converters.add(httpsConverter);

    }

    public DefaultUrlRewriter() {

    }

    @Override
    public String rewrite(String url) {
        return httpsConverter.upgradeToHttps(url);
    }


}
