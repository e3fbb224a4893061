/*
 * Holds one push message: extension data, a numeric jump type, a message id, a category and a
 * ucode, plus a nested PageId table of int page constants. The PageId comments group values into
 * ranges: 100-199 welfare, 200-299 messages, 300-399 income and 400-499 account. Pages at 600 and
 * above are listed one by one.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class PushMsgEntity extends BaseEntity {
    public String data;//扩展数据
    /**
     * A plain int with no range check here. A value that matches no PageId constant gets no
     * special handling in this class.
     */
    public int type;//跳转类型
    public String messageId;//消息id,统计使用
    /**
     * The comment names 3 as the default, but nothing here sets it, so an unassigned category
     * reads 0, not 3.
     */
    public int category;//消息类型(1:通知商品，2:活动，3:文本消息(默认))
    public String ucode;

    /**
     * These are plain ints rather than an enum, so a new page must pick a value not already taken.
     * For example, 120 and 121 sit inside the 100-199 welfare range.
     */
    public static class PageId {
        //福利(专属优惠卷首页 100-199)
        public static final int PAGE_WELFARE = 100;
        public static final int PAGE_COUPON_LIST = 120;//优惠券列表页
        public static final int PAGE_INVITECODE_DETAIL = 121;//优惠券详情页

        //消息(200-299)
        public static final int PAGE_MESSAGE = 200;
        //收益(300-399)
        public static final int PAGE_INCOME = 300;
        //table cms 详情页
        public static final int PAGE_TABLE_CMS_DETAIL = 340;


        //我的账户(400-499)
        public static final int PAGE_USER = 400;
        //H5地址
        public static final int PAGE_H5_ID = 600;
        //商品详情 610
        public static final int PAGE_NATIVE_DETAIL = 610;

        public static final int PAGE_PERSONAL_INFOR = 710; //个人信息页面

        public static final int PAGE_ACCOUNT_INFOR = 720; //账号信息页面

        public static final int PAGE_CATEGORY_PRODUCTLIST = 750; //分类聚合商品列表

        public static final int PAGE_SEARCH_PRODUCTLIST = 760; //搜索列表

        public static final int PAGE_SUPPORT_FEEDBACK = 770; //意见反馈首页

        public static final int PAGE_FEEDBACK_INPUT = 780; //意见反馈输入页

        public static final int PAGE_CALL_WXK = 790; //拨打微享客电话

        public static final int PAGE_UNION_AGREEMENT = 800; //微信公众平台服务协议

        public static final int PAGE_PRIVACY_AGREEMENT = 810; //隐私协议

        public static final int MESSAGE_CENTER_HOMEPAGE = 830;//消息中心 首页

        public static final int SUB_MESSAGE_CENTER_HOMEPAGE = 840;//消息中心 二层页面

        public static final int PAGE_PROMOTE_HISTROY = 850;//推广商品列表页

        public static final int PAGE_PGC_TAB = 860;//Pgc-Tab列表页

        public static final int PAGE_SURPRISE_COUPON = 870;//惊喜券列表页

        public static final int PAGE_SUPER_COUPON = 880;//超级天降优惠券页

        public static final int PAGE_MY_REMIND = 891;//我的提醒页

        public static final int GO_HOME_TAB_PAGE = 892;

        public static final int SHOW_DISCOVERY_CHANNEL = 893; //发现-话题-某个话题

        public static final int SHOW_MY_ORDER = 894; //我的订单

        public static final int SHOW_ROBOT_ORDER_DETAIL = 895; //虚拟机器人-订单详情

        public static final int SHOW_NEW_USER_SECTION = 896; //拉新专区

        /**
         * 900 is the highest value defined here.
         */
        public static final int SHOW_SHOW_ROUTER = 900;

    }
}
