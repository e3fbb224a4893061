/*
 * Inputs for code-based sharing, covering single-goods, multi-goods and one-tap share flows.
 * shareId, landUrl, adCode, shareType, shareMethod and several VipAPIIgnore fields start empty,
 * and queryWxQRCode starts "0"; most other strings start null. The VipAPIIgnore fields, the marker
 * that ProductListSearchParam's comment ties to skipping signing, hold local state such as origin,
 * owner, scene and filter type.
 */
package com.jalsalia.vswxk.main.model.request;

import com.synerel.sdk.base.utils.VipAPIIgnore;
import com.jalsalia.vswxk.base.request.BaseApiParam;

import app.store.StoreLocationManager;

import java.io.Serializable;

/**
 * @description 口令分享
 */
public class ShareInfoV2Param extends BaseApiParam implements Serializable {
    public String shareId = "";

    //这两个字段有逻辑优先级，landUrl优先于shareId，shareId是shareMethod=1时的传参,landurl是shareMethod=2和3时的传参
    public String landUrl = "";//2：口令分享;3:一键分享时值为口令分享
    public String adCode = "";

    /**
     * Read from StoreLocationManager once, when the object is built; a later province change needs
     * a new instance or a reassignment.
     */
    public String provinceId = String.valueOf(StoreLocationManager.getProvinceId());

    public String shareType = "";

    public String shareMethod = "";//1：分享 2：使用口令 3:一键分享

    public String subShareType;//伙拼商品分享子类型(0 代表正常商品分享、 1 代表发起开团分享、2表示参团分享)

    /**
     * Being an int it starts at 0, the value its comment gives for the original share flow.
     */
    public int multiQdType;//一键分享传值为1，原有分享传值为0

    /*
     * 商品id集合
     * */
    public String goodsIds;

    /*
     * 商品列表页id
     * */
    public String goodsListPageId;

    /**
     * 商品id集合
     */
    public String goodIds;

    /**
     * 是否需要查询小程序码
     */
    public String queryWxQRCode = "0";

    /**
     * 任务id
     */
    public String taskNo;

    /**
     * 营销活动信息
     */
    public String marketingInfoData;

    @VipAPIIgnore
    //本地使用
    public String localOriginId = "";

    //本地使用
    @VipAPIIgnore
    public String localShareOwner = "";

    //场景值
    public String sceneData;

    /**
     * 进入页面前的哪个页面ID
     */
    public String entranceInfo;

    /**
     * 分享组件Id
     */
    public String activityId;

    //im过来的分享
    @VipAPIIgnore
    public boolean _isNeedHideCouponList = true;

    @VipAPIIgnore
    public String scene = "";//im long_share filter_share chat_window

    //二次分享的时候的参数，限定分享出去。
    @VipAPIIgnore
    public String onlyActivityId = "";

    /**
     * 活动ID集合 多组件传此字段
     */
    public String activityIds;

    /**
     * 本地过滤方式
     */
    @VipAPIIgnore
    public String localFilterType;

    /**
     * 优惠券偏好信息
     */
    public String couponFav;

    /**
     * 类型 0:列表进入 1:一键分享进入 2:全部一键分享
     */
    public String qdType;

    /**
     * 现成活动的名称
     */
    public String activityName;

    /**
     * 顶部展示的商品Id
     */
    public String topShowGoodsId;

    /**
     * 客户推荐分享的客户用户Id
     */
    public String b2cUserId;
}
