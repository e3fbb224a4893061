/*
 * Gathers the parameters sent with a share action: goods and tag identifiers, list and card
 * context, gift coupon ids, and a block of reporting fields. Every field is a public String except
 * tabIndex, so any unset value reads as null.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

/**
 * 分享参数
 */

public class ShareParamEntity implements Serializable {
    public String tagCode;
    public String goodsId;
    public String keyword;
    public String praiseType;
    public String sort;//排序规则
    public String ptpTagId;//活动编码
    public String ptpTagName;//活动名
    public String isHomeGuide;
    public String adCode;
    public String entry_id;
    public String schemeCode;    // 导购类型 schemeCode

    public String cardStyle;  // 列表卡信息
    public String entranceInfo;  // 列表卡信息

    public String mediaId;  // 剪辑图文内容信息,列表或详情
    /**
     * Starts at -1 instead of the int default 0, so an unset value differs from the first tab at
     * index 0.
     */
    public int tabIndex = -1;  // 订单tab
    public String rid;//请求ID
    public String queryGiftCoupon;//1时促发搜索召回赠券商品
    public String giftCouponId;//商品详情召回的搜索下拉框赠券推荐商品带上赠券id
    public String tag;//赠送优惠券id，商品请求备选品id

    public String cardId;  // 商品卡片id
    public String cardScene;

    /********************************************
     * 统计口径
     ******************************************/
    public String type;//场景区分小程序和app
    public String pageId;//区分位置 商品分享详情 特卖页（商品列表)
    public String commission;
    public String position;//当前分享位置
    public String cardEvent;
    public String contentId;
    public String price;
    public String origin;
    public String origin_id;
    public String tid;
    public String landUrl;
    public String realCardConfigId;
    public String tplId;//分享模板id
    public String uiStyle;//页面样式
    public String imageTagCode;//端外标识码
    public String imageTplId;//端外模版ID
    public String extData;//额外参数

    /**
     * These two constants are the fixed values for the position field, and because they are final
     * they cannot be reassigned at run time.
     */
    public final static String POSITION_TOP_RIGHT_CORNER = "top_right_corner";//右上角 小程序分享按钮
    public final static String POSITION_BOTTOM = "bottom";//商品详情小程序 底部分享按钮 & 商品列表小程序单品分享
}
