/*
 * Product detail payload for one goods item: prices, images, labels, commission and allowance
 * figures, and nested value objects for sku sales, promotion data, rankings and history. Fields
 * are public and set directly; the only behavior is initial values and two fields marked with
 * afinal's @Transient, which keeps them out of its SQLite column mapping. Nested classes implement
 * Serializable so they can travel by Java serialization with the object that holds them.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsDetailActivityInfo;
import com.jalsalia.vswxk.main.model.requestandresponse.ProductMediaDataModel;
import com.jalsalia.vswxk.main.ui.repository.CheckPriceResult;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.db.sqlite.annotation.Transient;

public class GoodsDetailModel extends BaseEntity {
    public BrandStoreInfo brandStoreInfo;

    public boolean offline;

    public String detailUrl;

    /**
     * A String here, while GoodsListQueryEntity.tid is a long, so values need converting when
     * passed between the two.
     */
    public String tid;

    /**
     * Prices stay strings; any arithmetic must parse them first and cope with null or empty text.
     */
    public String marketPrice;

    public String vipPrice;

    public List<String> imageList;

    public String shareIconImage;

    public String name;

    public List<GoodsLabel> tagList;

    public String commissionRate;
    
    public String originCommissionRate;

    public String commissionAmt;

    public List<SkuSaleInfo> skuSaleList;

    public List<GovSubsidyInfo> govSubsidyInfoList;



    /**
     * Commission amount and rate, each with a display label; the items of
     * CommissionDetailVo.commissionInfoList.
     */
    public static class CommissionInfoVo implements Serializable {

        public String commission;

        public String commissionLabel;

        public String commissionRate;

        public String commissionRateLabel;
    } 

    /**
     * Labels for the totals plus a per-entry CommissionInfoVo list; the type of commissionDetail.
     */
    public static class CommissionDetailVo implements Serializable {

        public String commissionAmtLabel;

        public String commissionRateLabel;

        public List<CommissionInfoVo> commissionInfoList;
    }

    /**
     * Subsidy activity name, sub-name and a pageLink string; the items of govSubsidyInfoList.
     */
    public static class GovSubsidyInfo implements Serializable {

        public String actName;

        public String actSubName;

        public String pageLink;
    }

    /**
     * Promotion statistics for one range: pv, promote count and order count each come as a NameZh,
     * Desc and Value string, plus rangeType and rangeTypeZh.
     */
    public static class GoodsPromoteDataDetailVO implements Serializable {

        public String rangeType;

        public String pvNameZh;

        public String pvDesc;

        public String pvValue;

        public String promoteNumNameZh;

        public String promoteNumDesc;

        public String promoteNumValue;

        public String orderNumNameZh;

        public String orderNumDesc;

        public String orderNumValue;

        public String rangeTypeZh;
    }

    /**
     * Wraps a description and the GoodsPromoteDataDetailVO list; the type of goodsPromoteDataVO.
     */
    public static class GoodsPromoteDataVO implements Serializable {

        public String desc;

        public List<GoodsPromoteDataDetailVO> promoteDataDetailList;
    }

    /**
     * Three price strings grouped for priceInfo; vipPrice and marketPrice also exist as separate
     * top-level fields, and nothing here keeps the copies in step.
     */
    public static class PriceInfo implements Serializable {

        public String vipPrice;

        public String couponPrice;

        public String marketPrice;
    }

    /**
     * One sku option: prop, propName, propImage and goodsId strings, with propSizeList holding
     * PropSize entries.
     */
    public static class SkuSaleInfo implements Serializable {

        public String prop;
        public String propName;
        public String propImage;
        public String goodsId;

        public String propSizeName;

        public List<PropSize> propSizeList;
    }


    /**
     * Level commission text and level value as strings; the type of userLevelInfo.
     */
    public static class UserLevelInfoVo implements Serializable {

        public String nextLevelCommissionInfo;

        public String nextLevelCommissionDetailInfo;

        public String userLevelGv;
    }

    /**
     * Grade value, its description and commission description as strings; the type of
     * userGradeInfoVo.
     */
    public static class UserGradeInfoVo implements Serializable {

        public String userGradeGvDesc;

        public String userGradeGv;

        public String userGradeCommissionDesc;
    }

    public LookDressVo lookDress;

    public String allowanceAmt;

    public String allowanceDesc;

    public List<String> sellPoint;

    public String productSales;

    public String adCode;

    public String goodsId;

    public String spuId;

    public String sourceType;

    public List<DynamicTag> iconDynamicTagList;

    public List<AdpGoodsTaskVO> adpGoodsTaskList;

    /**
     * Held as a long, unlike the string allowance amounts around it.
     */
    public long allowanceEndTime;

    /**
     * Reuses TaskInfo from GoodsDetailActivityInfo rather than a type declared here.
     */
    public List<GoodsDetailActivityInfo.TaskInfo> taskInfoList;

    public String pmsCouponDesc;

    public PriceInfo priceInfo;

    /**
     * Task entry with string name, type, jump title, landing URL and task number, and a long id;
     * the items of adpGoodsTaskList.
     */
    public static class AdpGoodsTaskVO implements Serializable{

        public String name;
        public String type;
        public String jumpTitle;
        public String landUrl;
        public String taskNo;
        public long id;
    }

    public String cat1stId;

    public String cat2ndId;

    public String cat3rdId;

    public List<DynamicTag> priceDynamicTagList;

    public TimeLimitHighCommission timeLimitHighCommission;

    /**
     * flag and destUrlType are plain ints, so absent values read as 0.
     */
    public static class TimeLimitHighCommission implements Serializable {
        public int flag;
        public String tipTxt;
        public String infoTxt;
        public String destUrl;
        public int destUrlType;
    }

    public GoodsActInfoResult goodsActInfoResult;

    /**
     * Same CheckPriceResult type as GoodsListItemVo.giftCouponTip, so one value can be assigned to
     * the other.
     */
    public CheckPriceResult giftCouponTip;

    /**
     * Initialized to 0, the same as Java's int default.
     */
    public int commandSwitch = 0;
    public static class GoodsActInfoResult implements Serializable {
        public String goodsActDesc;
        /**
         * Boxed Integers: absent values stay null, and unboxing them without a null check throws
         * NullPointerException.
         */
        public Integer goodsActType;
        public Integer goodsActStatus;
        public long goodsActEndTime;
        public String goodsActDetailDesc;
        public String goodsActTagPic;
        /**
         * Plain int, so an absent value reads as 0 rather than null.
         */
        public int isSubscribe;
        public String predictPrice;
    }

    /**
     * A distinct type from GoodsListQueryEntity.StackCommInfo despite identical fields; an
     * instance of one cannot be assigned to the other.
     */
    public static class StackCommInfo  implements Serializable {
        public String stackCommissionRate;
        public String otherCommissionRate;
    }
    public StackCommInfo stackCommInfo;

    /**
     * Starts at -1 instead of the int default 0, so a -1 reading can be told apart from an
     * assigned 0.
     */
    public int saleStockStatusForMobile = -1;
    public List<String> detailImageList;
    public String liveInfo;
    public String liveClickWindowInfo;
    public String commentCountDesc;

    public CommissionComparisonInfo commissionComparisonInfo;

    public static class CommissionComparisonInfo implements Serializable {
        public String commissionComparisonType;
        public String commissionComparisonDesc;
        public List<String> commissionComparisonPlaceholders;
    }

    @Transient
    public ProductMediaData productMediaData;

    /**
     * Bundles the VideoInfo and ArticleInfo types from ProductMediaDataModel.
     */
    public static class ProductMediaData implements Serializable{
        public ProductMediaDataModel.VideoInfo videoInfo;
        public ProductMediaDataModel.ArticleInfo articleInfo;
    }

    public int landType;

    public boolean sellTimePassed;
    public long schemeStartTime;
    public String commissionAndAllowanceLabel;
    public String priceTag;
    public String merchantGiftCouponLabel;
    public String totalAllowanceAmount;
    public String allowanceQuotaText;
    public String commissionRateLabel; // 佣金比例标签
    public String commissionAmtLabel;
    public CommissionDetailVo commissionDetail;

    public String govSubsidyTagDesc;
    public String schemeExpireDesc;
    public String stateSubsidyTagDesc;
    public String lowPriceTag;
    public String productPriceTag;
    public String productPriceTagCutMoney;
    public String extAllowanceAmount;
    public String remainingSellTimeStr;
    /**
     * Explicit null, the same as the default for a String field.
     */
    public String showStateSubsidyDetail = null;

    public String campaignCommissionRate;
    public String campaignCommissionEndTime;

    public String commissionRateTips;
    public long   schemeEstiEndTime;

    public PriceReductionTag priceReductionTag;
    public String  mainGoodsShareDesc;
    /**
     * Price-cut details: a placeholder string list beside single promotion strings, plus cutMoney
     * and cutPercent held as strings.
     */
    public static class PriceReductionTag implements Serializable{
        public List<String> promotionNamePlaceholder;
        public String superPriceDownDesc;
        public String superPriceDownTag;
        public String promotionTitle;
        public String promotionName;
        public String promotionDescription;
        public String promoMin30DaysHandPrice;
        public String cutMoney;
        public String cutPercent;
    }

    public RecommendInfo recommendInfo;

    public GoodsPromoteDataVO goodsPromoteDataVO;

    public UserLevelInfoVo userLevelInfo;

    public GoodsRankingInfo goodsRankingInfo;

    public UserGradeInfoVo userGradeInfoVo;

    public GoodsHistoryVo goodsHistory;

    @Transient
    public int _bannerCachePosition;

    /**
     * A size name with its leftNum held as a string.
     */
    public static class PropSize implements Serializable {
        public String propSize;
        public String leftNum;
    }

    /**
     * Ranking entry with link, description, ad code, a long rule id, and int rule type and rank;
     * also nested in GoodsListQueryEntity.CreativeInfo.
     */
    public static class GoodsRankingInfo implements Serializable {

        public String destUrl;

        public String rankingDesc;

        public String adCode;

        public long rankRuleId;

        public int rankRuleType;

        public int rank;

    }
}
