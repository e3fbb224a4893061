/*
 * Serializable base class; SignedParams collects fields only from classes assignable to it.
 */
package com.synerel.sdk.api;

import java.io.Serializable;

/**
 * 请求参数基类，子类的字段会参与apiSign的生成
 *
 */
@SuppressWarnings("unused")
public class BaseRequestParam implements Serializable {

    public BaseRequestParam() {
    }

}
