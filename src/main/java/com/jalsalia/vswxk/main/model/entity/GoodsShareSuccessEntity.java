/*
 * Serializable data holder for what the app shows after a goods share succeeds; it has public
 * fields only and no behavior. The fields group into nested static types: Emotion and GradeInfo
 * for the user's state and grade progress, ContentInfo for the shared content, TouchInfo for a
 * follow-up coupon or mini-program prompt, and AttractTask with its AttractRule rows for an invite
 * task. GradeInfo holds GradeRightInfo, which holds UserGradeAdvert, and every such field stays
 * null until it is filled, so readers must check each level. Every nested type declared here
 * implements Serializable.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

public class GoodsShareSuccessEntity implements Serializable {
    public Emotion emotion;//用户状态
    public ContentInfo contentInfo; //内容，兼容天天卡模式
    /**
     * Holds several content blocks, while contentInfo above holds a single one, so both may need
     * checking.
     */
    public List<ContentInfo> contentInfoList;//内容列表
    public GradeInfo gradeInfo;//等级信息
    public AfterShareImage afterShareImage;//分享成功关闭分享图浮层后，弹出的弹窗背景图
    public String shareRank;//当前用户分享排名的描述
    /**
     * A String, not an int, so compare it with "1", "2" or "3" as text.
     */
    public String gradePriorityType;//gradePriorityType 等级优先级，有两种模式，"1"： 升等级 ； "2" :点亮熄灭  ; "3"：分享特权
    /**
     * Only filled when gradePriorityType is "3".
     */
    public ListWxkCouponRspModel.ListItemWxkCouponModel wxkCouponModel; //优先级为分享特权时有值，当为3时，优先展示的招募专享券
    public OfficialGiftProfitObj officialGiftProfitObj; // 官方礼金信息
    public TouchInfo touchInfo;
    public TodayHotSale todayHotSale;//今日热卖商品列表
    /**
     * Reuses the AfterShareImage shape, so it carries only a landing URL and an image URL.
     */
    public AfterShareImage catInfo;

    public static class TodayHotSale implements Serializable {
        public String goodsListId;
        public String adCode;
        public String cat1stId;
    }

    public static class TouchInfo implements Serializable{
        public ListWxkCouponRspModel.ListItemWxkCouponModel couponInfo; //为空表示不显示
        public WorkWxInfo workWxInfo;
    }

    public static class WorkWxInfo implements Serializable{
        public String image;//图片地址
        public String wxSmallUrl;//小程序链接
    }

    public static class ContentInfo implements Serializable {
        public String preName;  //标签
        public String image;//免广图
        public String name; //商品名
        public String desc;//名称下面的文本
        public String adCode;
        public String shareUrl;
        /**
         * An empty or null value means no battle report is raised.
         */
        public String shareId; //战报id，用作是否弹起战报的依据
        public List<MixStreamGoodsItem> goodsList;
        /**
         * A String code; the values listed are the known cases, and any other value matches none
         * of them.
         */
        public String shareType; //4接龙商品 1单品 3多品 5接龙招商 6直播
        public AttractTask attractTask;
        /**
         * Uses the same coupon model as wxkCouponModel and TouchInfo.couponInfo.
         */
        public ListWxkCouponRspModel.ListItemWxkCouponModel couponInfo;//优惠券数据，taskType为3时才有值
        public String startTime;
        public String endTime;
    }

    public static class Emotion implements Serializable {
        public String rankDesc;
        public List<String> rankPlaceholder;
        public String importantDesc;
        public List<String> importantPlaceholder;
        public String finishMsg;
        public String bigKaImage;
        public String onBoardingGuideImage;
        public String detailUrl;
    }

    public static class GradeInfo implements Serializable {
        public String curScore;
        public String desc;
        public String gradeDesc;
        public List<String> gradeDescPlaceholder;
        public String name;
        public String nextGradeScore;
        public String shareFinish;
        public String shareScore;
        public GradeRightInfo gradeRightInfo;
    }

    public static class GradeRightInfo implements Serializable {
        public String gradeRightDesc;
        public String detailUrl;

        public UserGradeAdvert userGradeAdvert;
    }

    public static class UserGradeAdvert implements Serializable {
        public String buttonDesc;
        public String destUrl;
        public String destUrlType;
        public String dan;
        public String grade;
        public String name;
        public String gradeDanDesc;
        public String gradeDanFullDesc;
        public String prizeFullDesc;
        public List<UserInfoEntity.CouponVO> danCouponList;
    }

    public static class AfterShareImage  implements Serializable {
        public String landUrl;
        public String url;
    }

    public static class AttractTask implements Serializable {
        public String name;
        /**
         * For example "3/10" means 3 of 10 new users so far; it must be split on "/" before any
         * numeric use.
         */
        public String progressFraction; //  目前拉新的进度的数字 (数字+”/”+数字)
        /**
         * Held as a String despite its name, so the status codes are compared as text.
         */
        public String attractCount; // 任务状态 0=未开始，1=已开始，2=已超时
        public String endTime;//结束时间 格式"yyyy-MM-dd HH:mm:ss"
        public String bgImg;//背景图地址
        public String iconImg;//图标地址  23*23
        public List<AttractRule> attractRule;
        public String rulePageUrl; //详情跳转链接
        public String leftPriceTimes;//“剩余改价次数文案，例如：今日剩余0/1次”
        public String priceLandUrl;//“改价页面跳转页面的连接”
    }

    public static class AttractRule implements Serializable {
        public String priceTime;
        public String attract;
        public String priceTimeExt;
        public String finish;
    }
}
