/*
 * Goods list query response: a page of GoodsListItemVo entries with filter, sort and paging
 * fields. Each item is a Serializable set of public fields plus a few methods that derive key
 * strings from which fields are filled: getPraiseType picks a praise key after checking tag fields
 * in a fixed order, getGovernmentSubsidiesCP and getSuperdisTag map non-empty tags to fixed keys,
 * and isAllowanceGoods reads a string flag. Apart from isBrandView, these methods read only the
 * item's own fields through TextUtils, so null and empty strings count alike.
 */
package com.jalsalia.vswxk.main.model.entity;

import android.text.TextUtils;

import com.jalsalia.vswxk.base.entity.BaseEntity;
import com.jalsalia.vswxk.main.ui.realTime.CardStyle;
import com.jalsalia.vswxk.main.ui.repository.CheckPriceResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsListQueryEntity extends BaseEntity {

    public String p13nExt;
    /**
     * Initialized empty, so it can be iterated without a null check unless deserialization or
     * assignment replaces it with null.
     */
    public List<GoodsListItemVo> list = new ArrayList<>();

    public List<FilterField>  filterFieldList;//过滤器
    public List<FilterContent> filterContentList;//过滤内容
    public List<SortField>    sortFieldList;//排序方式

    public boolean end;//分页
    public int actualOffset;//分页
    public String goodsId;
    public String goodsListImage;
    public String goodsListTitle;
    /**
     * A long here, while GoodsDetailModel.tid is a String.
     */
    public long tid;//tid联盟身份标识
    public String batchNo;//batchNo联盟身份标识
    public String entranceInfo;
    public String displayStyle;

    public String adCode;
    /**
     * adCode and ad_code are separate fields; nothing here copies one into the other.
     */
    public String ad_code;

    /**
     * Static nested, so it serializes without an enclosing GoodsListQueryEntity; the
     * underscore-prefixed fields are not transient and are serialized with the rest.
     */
    public static class GoodsListItemVo implements Serializable {
        public StackCommInfo stackCommInfo;

        public String __tid;

        public String _contextId;

        public boolean offLine;

        public String listId;

        public String name;

        public String bigImage;

        public String smallImage;

        public String discount;

        public String marketPrice;

        public String vipPrice;

        public String cat1stId;
        public String cat2ndId;
        public String cat3rdId;

        public String cat3rdName;

        public String detailUrlWx;
        public String detailUrlApp;

        public String brandStoreH5Url;

        public String commissionRatio;

        public String commission;

        public String rawCommission;

        public String whiteImage;

        public String catId;

        public String iconImageUrl;

        public String giftCouponAmount;

        public String statusName;

        public String _cardEvent;

        public int _position;

        public String _cardId;

        public String _tabName;

        public String lastBestPrice;

        public String regretPrice;

        public String orderCount;

        public CardStyle _cardStyle;

        public String cutMoney;

        /**
         * Declared as Object: Java serialization of the item throws NotSerializableException if
         * the value assigned here or to extData is not Serializable.
         */
        public Object _exData;

        public Object extData;

        public boolean _isEmpty;

        public String _giftCouponId;

        public ImageTagInfo imageTagInfo;

        public String _cardScene;

        public int _index;

        public String brandStoreName;

        public String recomend;

        public String recommendText;

        public List<String> cardMainTextPlaceHolder;

        public String cardMainText;
        public String cardSubText;

        public String anchoredCommissionRate;

        public String _dsType;

        public String brandId;

        public String brandStoreSn;

        public String rid;

        public String totalQuota;

        public String allowanceAmt;

        public String totalAllowanceAmount;

        public String extAllowanceAmount;

        public String originAllowanceAmount;

        public String allowanceQuotaText;

        public List<CommissionConsist> commissionConsistList;

        public String cardPriceChange;

        public String isAllowanceGoods;


        public String commissionAndAllowanceLabel;

        public List<String> attrValNameList;

        public TopSalesGoodsText topSalesGoodsText;

        public List<GoodsLabel> specialTagList;
        public List<GoodsLabel> tagList;
        public GoodsListFeature goodsListFeature;
        public long allowanceEndTime;

        public String _origin;

        public String brandLogoFull;
        public String realtimeHotSalesLabel;

        public String satisfactionRate;
        public String buyerPraise;

        public String customerRecommendedReason;

        public String verticalName;
        public String govSubsidyTagDesc;
        public String stateSubsidyTagDesc;
        public String pushTime;
        public String lowPriceTag;
        public String productPriceTag;
        public String productPriceTagCutMoney;
        public String priceTag;
        public String vSpuId;

        public String priceDescText;
        public String commissionTips;
        public int giftCouponSource;

        public TargetSoldNumTip targetSoldNumTip;

        /**
         * Returns "satisfactionRate" when buyerPraise or satisfactionRate is set and any of six
         * tag-style fields is filled, "buyerPraise" when only praise text remains and _dsType is
         * not "MUSH_SHARE", and otherwise an empty string.
         */
        public String getPraiseType() {
            // With neither praise field set, no tag is looked at: lowPriceTag filled but
            // buyerPraise and satisfactionRate empty gives "".
            if (TextUtils.isEmpty(buyerPraise) && TextUtils.isEmpty(satisfactionRate)) {
                return "";
            }
            // Tag checks come before buyerPraise, so any filled tag wins: buyerPraise "good" plus
            // lowPriceTag "x" returns "satisfactionRate" even when satisfactionRate itself is
            // empty.
            if (goodsActInfoResult != null && !TextUtils.isEmpty(goodsActInfoResult.goodsActDesc)) {
                return "satisfactionRate";
            }
            if (!TextUtils.isEmpty(stateSubsidyTagDesc)) {
                return "satisfactionRate";
            }
            // The feature counts only when its text is non-empty and _hasGoodsListFeature is
            // exactly "1"; null or "0" skips this check.
            if (goodsListFeature != null && !TextUtils.isEmpty(goodsListFeature.text) && TextUtils.equals("1", _hasGoodsListFeature)) {
                return "satisfactionRate";
            }
            if (!TextUtils.isEmpty(lowPriceTag)) {
                return "satisfactionRate";
            }
            if (!TextUtils.isEmpty(productPriceTag)) {
                return "satisfactionRate";
            }
            if (creativeInfo != null && !TextUtils.isEmpty(creativeInfo.creativeText)) {
                return "satisfactionRate";
            }

            // Reached only when no tag is set; satisfactionRate alone with empty buyerPraise falls
            // through to "", as does buyerPraise when _dsType is "MUSH_SHARE".
            if(!TextUtils.isEmpty(buyerPraise)&& !TextUtils.equals("MUSH_SHARE", _dsType)) {
                return "buyerPraise";
            }
            return "";
        }

        /**
         * Compared with "1" in getPraiseType; any other value, null included, turns off the
         * goodsListFeature check there.
         */
        public String _hasGoodsListFeature;

        public String hrefDestUrl;

        public List<DynamicTag> dynamicTagList;

        public String pmsCouponDesc;

        public String superPriceDownDesc;

        /**
         * govSubsidyTagDesc is checked first, so with both subsidy fields filled the result is
         * "governmentconsumptionvouchers"; with neither filled it is "".
         */
        public String getGovernmentSubsidiesCP() {
            if (!TextUtils.isEmpty(govSubsidyTagDesc)) {
                return "governmentconsumptionvouchers";
            }
            if (!TextUtils.isEmpty(stateSubsidyTagDesc)) {
                return "governmentsubsidies";
            }
            return "";
        }

        /**
         * Non-empty superPriceDownDesc maps to "superdiscount"; null or empty maps to "".
         */
        public String getSuperdisTag() {
            if (!TextUtils.isEmpty(this.superPriceDownDesc)) {
                return "superdiscount";
            }
            return "";
        }

        public String miniDetail;

        public String recommendedReason;

        public String realCardConfigId;
        public String _adCode;
        public String adCode;

        public String targetId;
        public String targetType;

        public ListWxkCouponRspModel.ListItemWxkCouponModel _transferLinkCoupon;

        public String _transferLinkContent;

        public String _transferLinkGoodsRecommend;
        public boolean _hasExposed;

        public CreativeInfo creativeInfo;
        public TargetCommissionTip targetCommissionTip;
        public GoodsDetailModel.GoodsActInfoResult goodsActInfoResult;
        public CheckPriceResult giftCouponTip;

        /**
         * Nested string maps: each outer key selects an inner String-to-String map.
         */
        public Map<String,Map<String,String>> ci;

        public boolean _isSelected;

        /**
         * Only the exact string "1" gives true; "true", "01", null or empty all give false. As a
         * method it shares the String field's name without clashing with it.
         */
        public boolean isAllowanceGoods(){
            return TextUtils.equals("1",isAllowanceGoods);
        }

        /**
         * Uses only the argument, matched case-insensitively against BRAND, STORE or CUSTOM:
         * "store" gives true, and null gives false because equalsIgnoreCase returns false for
         * null.
         */
        public boolean isBrandView(String position) {
            return "BRAND".equalsIgnoreCase(position) || "STORE".equalsIgnoreCase(position) || "CUSTOM".equalsIgnoreCase(position);
        }
    }

    /**
     * Creative text with an optional GoodsDetailModel ranking; a non-empty creativeText counts as
     * a tag in getPraiseType.
     */
    public static class CreativeInfo implements Serializable {
        public String creativeText;
        public GoodsDetailModel.GoodsRankingInfo goodsRankingInfo;
    }

    /**
     * Base for the two tip types below, supplying desc, descNew, num and suffix strings.
     */
    public static class CommonTip implements Serializable {
        public String desc;
        public String descNew;
        public String num;
        public String suffix;
    }

    /**
     * Its own _dsType is independent of GoodsListItemVo._dsType; it adds commission-specific
     * number, suffix and description strings to the inherited ones.
     */
    public static class TargetCommissionTip extends CommonTip {
        public String _dsType;
        public String commissionNum;
        public String commissionSuffix;
        public String commissionDesc;
        public String commissionDescNew;
    }

    /**
     * Its own _dsType is independent of GoodsListItemVo._dsType; it adds sold-count number, suffix
     * and description strings to the inherited ones.
     */
    public static class TargetSoldNumTip extends CommonTip {
        public String _dsType;
        public String soldNum;
        public String soldNumSuffix;
        public String soldNumDesc;
        public String soldNumDescNew;
    }

    /**
     * Styling for one feature line; getPraiseType inspects only its text.
     */
    public static class GoodsListFeature implements Serializable {
        public String text;
        public String type;
        public String icon;
        public String fontSize;
        public String fontColor;
    }


    /**
     * A message with a list of item strings and a goods list id.
     */
    public static class TopSalesGoodsText implements Serializable{
        public String msg;
        public List<String> items;
        public String goodsListId;
    }

    /**
     * Separate from GoodsDetailModel.StackCommInfo though the fields match; values cannot be
     * assigned across the two types.
     */
    public static class StackCommInfo  implements Serializable {
        public String stackCommissionRate;
        public String otherCommissionRate;
    }


    /**
     * A single commission rate string; the items of commissionConsistList.
     */
    public static class CommissionConsist implements Serializable {
        public String commissionRate;
    }
}
