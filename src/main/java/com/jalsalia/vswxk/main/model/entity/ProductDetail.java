/*
 * A product from a product query, with brand and store data, prices, share info and a nested
 * rebate record. transfer() copies it into a GoodsListItemVo so that code built for goods lists
 * can show it. clone() gives a shallow copy with the selection flag cleared. Both methods share
 * nested objects and lists by reference instead of copying them.
 */
package com.jalsalia.vswxk.main.model.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jalsalia.vswxk.main.ui.util.ViewUtils;

import java.io.Serializable;
import java.util.List;

public class ProductDetail implements Serializable, Cloneable {

    public String brandId;
    public String brandName;//品牌名称
    public String brandLogo; //品牌Logo
    public String brandStoreName; //码店铺名
    public String brandStoreLogo; //店铺Logo
    public String brandStoreH5Url;
    public String brandStoreSn;

    public String productId;
    public String skuId;
    public String catId;
    public String productName;
    public String productImage;// 高清大图
    public String productImageOne;//小图
    public String productUrl; // 货品链接
    public String marketPrice;
    public String vipPrice;
    public String vipDiscount;
    public String schemeCode;
    public String warehouse; // franchisee 档口-供应商编号 stockId 分仓库代码
    public String adCode;
    public ShareInfo shareInfo;//已滤空
    public String priceTag;
    public String productPriceTag;
    public String iconImageUrl;
    public String pmsCouponDesc;

    public String vSpuId;
    public String _tid;

    public RebateVo rebate;
    public List<GoodsLabel> tagList;
    public List<GoodsLabel> specialTagList;
    /**
     * Selection state; clone() always resets it to false on the copy.
     */
    public boolean isSelect;

    /**
     * 货品活动信息
     */
    public GoodsDetailModel.GoodsActInfoResult goodsActInfoResult;
    /**
     * 卡片top信息
     */
    public GoodsListQueryEntity.CreativeInfo creativeInfo;

    /**
     * Share data for the product. transfer() never reads it, so list items built from a product
     * get no share fields from here.
     */
    public static class ShareInfo implements Serializable {
        /**
         * 分享链接
         */
        public String cpsUrl;
        /**
         * 微信小程序链接
         */
        public String wxXiaochengxuUrl;
        /**
         * Starts at 2 unless set otherwise.
         */
        public int shareInfoType = 2;
        public String shareImgUrl;
        public String shareTitle;
        public String description;
        public String wxSmallShareImgUrl;
        /**
         * 小程序码简唯一标识
         */
        public String schemeCode;

        public RebateVo rebate;

        /**
         * 商品活动短标识
         */
        public String adCode;
    }

    /**
     * Commission and allowance values, mostly as strings. transfer() copies them field by field
     * into the list item.
     */
    public static class RebateVo implements Serializable {
        public String commissionValue = "";// 此处取值 vipred :pinzhiTz  vipshow : guessLike, haituntge8 abtesting 实验组:haituntge8
        public String sign;
        public String commissionRatio;// 此处取值 vipred :proportion
        public String commissionAndAllowanceLabel;// 此处取值 vipred :hli  vipshow :newCustomerZzl
        /**
         * Starts as an empty string, not null; transfer() does not copy it.
         */
        public String commissionValueNewcust = "";//此处取值 vipred :haiunte1
        public long allowanceEndTime = 0;// 津贴结束时间 毫秒
        public String originAllowanceAmount; //原始补贴金额
        public String extAllowanceAmount; //扩展补贴金额
        public String allowanceAmt;// 补贴总金额
        //原始佣金字段
        public String rawCommission;
        /**
         * 0:不是商品补贴  1是商品补贴
         */
        public String isAllowanceGoods;
    }

    /**
     * Builds a new list item from this product. Rebate values are copied only when rebate is
     * non-null; otherwise those item fields keep their defaults.
     */
    public GoodsListQueryEntity.GoodsListItemVo transfer() {
        GoodsListQueryEntity.GoodsListItemVo vo = new GoodsListQueryEntity.GoodsListItemVo();
        vo.goodsActInfoResult = goodsActInfoResult;
        vo.adCode = adCode;
        if (rebate != null) {
            vo.allowanceAmt = rebate.allowanceAmt;
            vo.allowanceEndTime = rebate.allowanceEndTime;
            // commissionValue lands in the item's commission field, which has a different name.
            vo.commission = rebate.commissionValue;
            vo.commissionRatio = rebate.commissionRatio;
            vo.commissionAndAllowanceLabel = rebate.commissionAndAllowanceLabel;
            vo.rawCommission = rebate.rawCommission;
            vo.originAllowanceAmount = rebate.originAllowanceAmount;
            vo.extAllowanceAmount = rebate.extAllowanceAmount;
            vo.isAllowanceGoods = rebate.isAllowanceGoods;
        }
        // Prefers the small image and falls back to the large one. For example, productImageOne ""
        // with productImage "a.jpg" picks "a.jpg". After ViewUtils.getHttpUrl, the result fills
        // both bigImage and smallImage.
        String bigImage = !TextUtils.isEmpty(productImageOne) ? productImageOne : productImage;
        String url = ViewUtils.getHttpUrl(bigImage);
        vo.__tid = this._tid;
        vo.bigImage = url;
        vo.smallImage = url;
        vo.brandId = this.brandId;
        vo.discount = this.vipDiscount;
        vo.marketPrice = this.marketPrice;
        vo.name = this.productName;
        // productId becomes the item's targetId.
        vo.targetId = this.productId;
        vo.vipPrice = this.vipPrice;
        vo.brandStoreName = this.brandStoreName;
        // The store logo, not brandLogo, fills brandLogoFull.
        vo.brandLogoFull = this.brandStoreLogo;
        vo.pmsCouponDesc = this.pmsCouponDesc;
        vo.priceTag = this.priceTag;
        vo.tagList = this.tagList;
        vo.specialTagList = this.specialTagList;
        vo.brandStoreH5Url = this.brandStoreH5Url;
        vo.brandStoreSn = this.brandStoreSn;
        vo.goodsActInfoResult = this.goodsActInfoResult;
        vo.creativeInfo = this.creativeInfo;
        vo.productPriceTag = this.productPriceTag;
        vo.iconImageUrl = this.iconImageUrl;
        // productUrl becomes the item's detailUrlApp.
        vo.detailUrlApp = this.productUrl;
        return vo;
    }

    @NonNull
    @Override
    public ProductDetail clone() {
        ProductDetail clone;
        try {
            // Object.clone copies fields by reference, so the clone shares shareInfo, rebate, the
            // tag lists and other objects with this one.
            clone = (ProductDetail) super.clone();
            // A copy starts unselected even when the source is selected.
            clone.isSelect = false;
        } catch (CloneNotSupportedException e) {
            clone = new ProductDetail();
        }
        return clone;
    }
}
