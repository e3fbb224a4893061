/*
 * Holds an HTML source string and its update time as a long.
 */
package com.synerel.sdk.session.model.entity;

/**
 * 注册公告
 */
public class GetRegistBulletinEntity {

    private static final long serialVersionUID = 4444L;

    public String htmlSource;

    public long dateUpdate;
}
