package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

// 商品或本场直播更多优惠
public class GoodsMoreOfferVo implements Serializable {
    /**
     * All nested element types here also implement Serializable, which Java serialization of the
     * whole object tree requires; one non-Serializable element type would fail when the object is
     * written.
     */
    public String shareBgImage; // 优惠视频分享底图
    public List<ListWxkCouponRspModel.ListItemWxkCouponModel> couponList; // 一淘优惠券 (只有商品详情有这项数据)
    public List<MoreOfferOfficeGiftVo> officeGiftList; // 官方礼金信息 (只有商品详情有这项数据);
    public List<MoreOfferTagVo> moreOfferTagList; // 更多优惠标签列表（只有直播有这项数据）
    public List<MoreOfferGiftVo> giftList; // 佣金礼金列表 (主要是分享赚)
    public List<MoreOfferItemVo> moreOfferList; // 更多优惠列表（主要是及时送）

    public static class MoreOfferItemVo implements Serializable {
        /**
         * Only codes 1 to 7 are defined, as listed; any other value has no meaning assigned in
         * this class.
         */
        public int type; // 更多优惠类型 1:直播报名及格提醒 2:超级抽奖 3:招募全民合伙人 4:及时送 5:免费拿样品 6:邀请团长 7:本场闲逛赚佣金
        public String title;
        public String desc;
        public String titleColor;
        public String shareUrl;
        /**
         * Values to substitute into desc, in list order.
         */
        public List<String> descPlaceHolder;
    }

    public static class MoreOfferTagVo implements Serializable {
        public String title;
        public String titleColor;
    }

    public static class MoreOfferGiftVo implements Serializable {
        // 分享赚礼金信息
        public MoreOfferGiftInfo giftInfo;
        // 分享赚礼金分销信息
        public MoreOfferDistributionInfo distributionInfo;
        // 分享赚礼金分享信息
        public MoreOfferGiftShareInfo giftShareInfo;
        // 分享赚礼金优先级排序后的商品信息
        public List<MoreOfferGiftProductInfo> productInfoList;
    }

    public static class MoreOfferGiftInfo implements Serializable {
        public long id; // 自定义礼金id
        public String giftCode; // 礼金code
        public String giftName; // 名称
        public int multiGoods; // 0-单品，1-多品
        /**
         * Only 1 marks a usable gift; both 2 and 3 mean it can no longer be used.
         */
        public int giftStatus; // 礼金状态 1=有效，2=无效（礼金内商品在分销池中全部下架或礼金失效），3=已失效（礼金已过期）
        public int enableStatus; // 开启状态 1=开，2=关
        public String activityStartTime; // 活动开始时间
        public String activityEndTime; // 活动结束时间
        public int useTimeType; // 使用时间类型 1=自定义，2=相对时间
        public String useStartTime; // 使用开始时间
        public String useEndTime; // 结束时间
        /**
         * Issued count out of totalCount; e.g. 100 issued of 300 leaves 200.
         */
        public int totalCount; // 发放量
        public int usedCount; // 已发出
        /**
         * Money fields here are strings, so they must be parsed before arithmetic; e.g. "12.50"
         * has to become a number before subtracting.
         */
        public String remainAmount; // 剩余金额
        public String amount; // 设置金额
        public int goodsCount; // 选品数
        public String goodsListPageId; // 选品库页面id
        public String goodsListId; // 选品库pageId
        public String officialGiftAmount; // 礼金金额
    }

    public static class MoreOfferDistributionInfo implements Serializable {
        public int receiveCount; // 领取总量
        public int expiredCount; // 已过期
        public int useCount; // 已使用
        public String officialUseAmount; // 已核销金额数
        public String remainAmount; // 剩余金额
        public String useAmount; // 已使用总额
        public String estimatedCommission; // 预估佣金
    }

    public static class MoreOfferGiftShareInfo implements Serializable {
        public String shareImg; // 分享图
        public String shareText; // 分享文案
        public String shareUrl; // 分享短链
        public String adCode; // 推广code
    }

    public static class MoreOfferGiftProductInfo implements Serializable {
        public String productId; // 商品ID
        public String finalPrice; // 商品起拍价
        public String imageUrl; // 商品图片
        public String marketPrice; // 原价
        public String title; // 名称
        public String commissionRate; // 佣金比例（徽推宝佣金比例）
        public String commissionAmount; // 佣金金额（徽推宝佣金）
    }

    // 单个商品礼金
    public static class MoreOfferOfficeGiftVo implements Serializable {
        /**
         * Optional, so it may be null or empty.
         */
        public String title; // 官方礼金标题 (选填)
        public String maxOfficeGiftAmount; // 该商品最高多少可领取
        public String officialEarliestExpireTime; // 最早到期时间
        public String detailUrl; // 查看详情跳转连接
    }

}
