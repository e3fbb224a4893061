/*
 * Plain holder of a refresh URL, request method and an LAProtocol.
 */
package com.synerel.lightart.protocol;

/**
 * Refresh数据协议
 */
public class LARefresh {
    /**
     * 刷新URL
     */
    public String mUrl;

    /**
     * 刷新请求方式
     */
    public String mMethod;

    public LAProtocol mProtocol;
}
