/*
 * Carries the parameters that route a tap on an ad position or banner to its destination page,
 * along with the search, sharing, login and coupon context that the target page reads. Some fields
 * get defaults when an instance is created: positionId is -1, destUrlType is 1, isSupportShare and
 * isNeedLogin are "1", and confiGoodsEntity is taken from AppConfig.goodsConfig. The DETAIL_*
 * constants hold the add-to-cart source values. clone builds a new instance and assigns each field
 * declared in this class into it, so callers can change the copy's strings and primitives without
 * affecting the original.
 */
package com.jalsalia.vswxk.main.model.jump;

import app.config.AppConfig;

import com.jalsalia.vswxk.main.model.entity.ConfiGoodsEntity;

import java.io.Serializable;

public class MainJumpEntity extends BaseJumpEntity implements Serializable,Cloneable{

    /**
     魔方跳转详情model
     */
    public int positionId = -1;//广告位ID
    public String adCode;//广告位code
    public int destUrlType = 1;////type 1:直接跳转活动页model 2：跳商品列表 3:商品 4：搜索结果页 5：打开一个网页
    public String destUrl;//跳转的 json
    public String isSupportShare = "1"; // 当跳转到商品列表页面的时候，是否支持分享 1:支持，2:不支持，默认支持
    //code 10: 商品专场 20:频道 30:专题 40:搜索结果页 50:自定义 60:h5链接 -5 秒杀详情模块
    public String schemeCode;//方案code

    public String productId;//
    public String _tid;
    //商品来源,默认为分享购买小程序，其它标识详见GoodsOriginDef
    public String originid;

    public boolean isFromNative;

    /**
     * Holds whatever reference AppConfig.goodsConfig had when this instance was built. Reassigning
     * that static later does not update existing instances, but changes made inside the shared
     * object are seen by every instance holding it.
     */
    public ConfiGoodsEntity confiGoodsEntity = AppConfig.goodsConfig;

    public String pageOrigin;//页面来源前缀，和沙盒中后面的pageName拼接为对应的PageOrigin值，保证搜索关键字等页面跳转时取值正确

    //挂在tab，任务id，跳转h5时需要逃课检测
    public String taskId;
    //点击的banner地址
    public String url;
    //点击的banner标题
    public String title;


//    微信小程序分享来的数据字段 start
    public String contextId;// 深透分享商品页需要的字段
    public String entranceInfo;// 深透分享商品页需要的字段
    //    微信小程序分享来的数据字段 end

    public String isNeedLogin = "1";
    public String adIsNeedLogin;//广告位后台配置的是否需要登录

    public String tagId;// 微格分享需要传递的参数tag_id
    public String tagGoodsType;// 微格分享需要传递的参数tag_goods_type

    //搜索商品列表页相关google沙盒需要的参数
    public String goodsListId;
    public String searchSessionId;
    public String searchQueryType;
    public String searchQueryPropertyName;
    public String searchPropertyNames;
    public String searchCat3rdId;
    public String searchCat3rdName;
    public String searchCat2ndId;
    public String searchCat2ndName;
    public String searchBrandStoreSn;
    public String searchBrandStoreName;
    public String keyword;

    //加购来源
    public static final String DETAIL_SHARE = "share";// 分享
    public static final String DETAIL_PGC = "pgc";//社交（二次入口）
    public static final String DETAIL_TRANSFORM = "transform";//魔推（二次入口）
    public static final String DETAIL_QD = "qd";//渠道货盘（二次入口）
    public static final String DETAIL_CNXH = "cnxh";// 猜你喜欢（二次入口）
    public static final String DETAIL_SEARCH = "search";//搜索（二次入口）
    public static final String DETAIL_PROMOTE = "history";//二合一（二次入口）
    public static final String DETAIL_COUPON = "coupon";//优惠券（二次入口）
    public static final String DETAIL_HOME = "home";//首页模块（二次入口）
    public static final String DETAIL_SSBD = "ssbd";//实时播单（二次入口）
    public static final String DETAIL_H5 = "H5";//H5（二次入口）
    public static final String DETAIL_XSTJ = "xstj";//限时特价（二次入口）

    public String microGoodsDetail;//短视频跳转详情页是否需要参数

    public String whiteImage;//跳转优惠券商品列表时需要传的优惠券背景图，没有则取活动图

    /**
     * 超级优惠券活动id
     */
    public String giftCouponId;

    /**
     * 是否需要查询超级优惠券
     */
    public String queryGiftCoupon;

    public String rid;


    public String realCardConfigId;

    /**
     * Builds the copy by hand from a new instance rather than by field-by-field reflection, so the
     * result is always a plain MainJumpEntity with this class's fields copied.
     */
    @Override
    public Object clone(){
        // Field initializers run first, so positionId starts at -1 and destUrlType at 1; the
        // assignments below then overwrite every default with this object's values.
        MainJumpEntity basejump = new MainJumpEntity();
        try {
            basejump.positionId = positionId;
            basejump.adCode = adCode;
            basejump.destUrlType = destUrlType;
            basejump.destUrl = destUrl;
            basejump.isSupportShare = isSupportShare;
            basejump.schemeCode = schemeCode;
            basejump.productId = productId;
            basejump._tid = _tid;
            basejump.originid = originid;
            basejump.isFromNative = isFromNative;
            // Only the reference is copied, so the clone and the original share one
            // ConfiGoodsEntity object.
            basejump.confiGoodsEntity = confiGoodsEntity;
            basejump.pageOrigin = pageOrigin;
            basejump.taskId = taskId;
            basejump.url = url;
            basejump.title = title;

            basejump.contextId = contextId;
            basejump.entranceInfo = entranceInfo;
            basejump.isNeedLogin = isNeedLogin;
            basejump.adIsNeedLogin = adIsNeedLogin;
            basejump.tagId = tagId;
            basejump.tagGoodsType = tagGoodsType;

            basejump.goodsListId = goodsListId;
            basejump.searchSessionId = searchSessionId;
            basejump.searchQueryType = searchQueryType;
            basejump.searchQueryPropertyName = searchQueryPropertyName;
            basejump.searchPropertyNames = searchPropertyNames;
            basejump.searchCat3rdId = searchCat3rdId;
            basejump.searchCat3rdName = searchCat3rdName;
            basejump.searchCat2ndId = searchCat2ndId;
            basejump.searchCat2ndName = searchCat2ndName;
            basejump.searchBrandStoreSn = searchBrandStoreSn;
            basejump.searchBrandStoreName = searchBrandStoreName;
            basejump.keyword = keyword;
            basejump.microGoodsDetail = microGoodsDetail;
            basejump.whiteImage = whiteImage;
            basejump.giftCouponId = giftCouponId;
            basejump.queryGiftCoupon = queryGiftCoupon;
            basejump.rid = rid;
            // A field added to this class must also be added to this list, or the copy will keep
            // that field's initial value.
            basejump.realCardConfigId = realCardConfigId;
        }catch (Exception e){
        }
        return basejump;
    }
}
