/*
 * Bundles a raw response body with its encoding, the request parameters, the HTTP status and the
 * URL.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.Map;

import net.HttpResponse;

/**
 *
 * 接口统一处理的实体类
 */
public class ApiDataEntity extends BaseEntity {

    public byte[] data;
    public String encoding;
    public Map<String, Object> params;
    public HttpResponse status; //主要有两个关键信息： statusCode 和 message
    public String url;

    /**
     * Stores each argument as given, without copying the byte array or the map, so later changes
     * the caller makes to either show through here.
     */
    public ApiDataEntity(byte[] data, String encoding, Map<String, Object> params, HttpResponse status, String url) {
        this.data = data;
        this.encoding = encoding;
        this.params = params;
        this.status = status;
        this.url = url;
    }
}
