/*
 * Integer codes for the kinds of share, numbered 1 to 6, one constant per kind and labelled by its
 * trailing comment.
 */
package com.jalsalia.purchase.shareagent.model;

public class BaseShareType {

    public static final int SHARETYPE_SCHEMECODE = 1;//选品联盟

    public static final int SHARETYPE_INVITEDCODE = 2;//邀请码

    public static final int SHARETYPE_COUPON = 3;//优惠券

    public static final int SHARETYPE_STORE = 4;//店铺二维码

    public static final int SHARETYPE_TASK_SUPER_REBATE_URL = 5;//超级返利任务分享链接

    public static final int SHARETYPE_TASK_SUPER_REBATE_INVITE = 6;//超级返利邀请好友分享
}
