/*
 * One announcement entry: title, id, clearable flag kept as a string, landing page URL and a
 * privacy-policy flag.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class NoticeListEntity implements Serializable {
    /**
     * 公告标题
     */
    public String title;

    /**
     * 公告id
     */
    public String id;

    /**
     * 是否可清除推送标识
     */
    public String clearable;

    /**
     * 落地页地址
     */
    public String landUrl;

    /**
     * 是否是用户隐私政策接口
     */
    public boolean privacyPolicyNotRead;

}
