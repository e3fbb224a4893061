/*
 * One menu entry: name, icon, target link type, badge and sort key.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class MenuEntity implements Serializable {

    public String adCode;       // 埋点需要参数
    public String name;
    public String subName;
    public String imgUrl;
    public int destUrlType;//1:"h5",2:"app",3:"广告位",4:微信功能迁移,5:外部链接 6.广告位嵌套h5 7.分享图  8.分享赛链接 9.小程序（还未支持）10.导流功能
    public String destUrl;
    public String iconTipsImage; // 菜单图标（右上角小角标）
    /**
     * An Integer, so null means no count was sent; unboxing it throws NullPointerException.
     */
    public Integer newMsgCount;
    public String isSupportShare; // base64 0-1
    /**
     * A String, so parse it to a number before sorting numerically.
     */
    public String orderNum;// 排序使用的
}
