/*
 * Serializable record of a user's WeChat nickname, avatar address, unionid, pay-info list page
 * address and ucode, all kept as public strings.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class WxkUserWechatInfo implements Serializable {
    /**
     * 微信昵称
     */
    public String wechatName;
    /**
     * 微信头像地址
     */
    public String wechatPicture;
    /**
     * 微信对应的unionid
     */
    public String unionid;
    /**
     * 跳转用户微信支付信息列表结果页地址【用户】
     */
    public String wechatPayInfoListUrl;

    public String ucode;
}
