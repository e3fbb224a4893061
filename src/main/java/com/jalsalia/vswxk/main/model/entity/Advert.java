/*
 * One advert as delivered inside an ad position, which can also serve as a banner page through
 * ItemPanel. Besides image, link, timing and style fields, it can carry icon images, exposed
 * goods, goods for a light-art template, a coupon and a badge count.
 */
package com.jalsalia.vswxk.main.model.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import banner.ItemPanel;

public class Advert extends ItemPanel implements Serializable {
    public String goodsId;
    public String goodsListId;
    public String destUrl;
    public int destUrlType;
    public String desc;
    public String id;
    public String imgUrl;//广告图片
    public String verticalImgUrl;//头图
    public int orderNum;
    public long startTime;
    public long endTime;
    public String bizType;
    public String name;//名字
    public String adCode;
    public String templateId;
    public String ruleId; //规则ID(流量整合)
    public String bgColor;//背景色
    public String fontColor;  // 字体色
    public String dlSwitch;
    public String brandStoreSn;
    public String brandId;//品牌id
    /**
     * A boxed Integer, so it stays null when absent and must be checked before unboxing.
     */
    public Integer otdLevel;//otd风险等级
    public int seriousLost;//严重流失: 是否为严重流失用户,命中严重流失dou住作为开关判定实验,0:未命中实验，1:实验组，2:对照组
    /**
     * The image sizes arrive as strings and need parsing before any arithmetic.
     */
    public String imageWidth;// 图片宽
    public String imageHeight;// 图片高
    public String verticalImgWidth;// 头图宽
    public String verticalImgHeight;// 头图高
    public String userLifeRightScene;// 用户权益
    public String isNeedLogin; // 是否可以触发登录
    public List<IconImage> iconImageList;
    public List<AdvertExposeGoodsListItem> exposeGoodsListItemList;
    public AdvertLightArtData advertLightArtData;
    public boolean isShow;// 是否显示状态
    public String atmosphereUrl;// 氛围图
    public String resourceSign;// 标志位
    public String msgId;
    public String isSupportShare; //是否支持分享
    public SubscriptInfo subscriptInfo; //改价提醒角标相关信息

    public ListWxkCouponRspModel.ListItemWxkCouponModel wxkCoupon;
    public boolean _hasDordaNorImage; //运营首页取大日子的图片

    /**
     * The banner image source; it maps a null or empty imgUrl to "" so that callers never get
     * null.
     */
    @Override
    public String getXBannerUrl() {
        return TextUtils.isEmpty(imgUrl) ? "" : imgUrl;
    }

    public static class SubscriptInfo {
        public String updateNum;
    }

    /**
     * Different from AdPositionData.AdvertLightArtData: this one only lists goods.
     */
    public static class AdvertLightArtData implements Serializable{
        public List<GoodsListQueryEntity.GoodsListItemVo> goodsList;// 该轻话术比应用的维度信息
    }
}
