package com.jalsalia.vswxk.commons.utils;

/**
 * Active rewrite URL http://-->https://
 *
 *
 */
public interface UrlRewriter {

    /**
     *
     * @param url http://a.com
     * @return https://a.com
     */
    String rewrite(String url);

}
