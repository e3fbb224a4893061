/*
 * Carries the data for opening a goods detail page and launches it. Fields come either from the
 * full constructor or from URL query pairs in parseParams, and execResult packs a subset of them
 * into an Intent for the router's wxk_detail_page action. Identity rests on brandId, goodsId and
 * goodsType only, and hashCode turns the two ids into numbers through stringToLong so that equal
 * objects hash alike. The source tag is outside the constructor and is set afterwards through
 * parseParams or setSourceTag, which returns the object for chaining.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.base.BaseUrlOverrideResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.jalsalia.vswxk.commons.utils.VSLog;

import java.util.List;

import org.apache.http.NameValuePair;

public class GotoGoodsDetailUrlOverrideResult extends BaseUrlOverrideResult {

    /**
     * 品牌Id
     */
    private String brandId;
    /**
     * 商品Id
     */
    private String goodsId;
    /**
     * 类型
     */
    private int goodsType;
    /**
     * 商品名称
     */
    private String goodsTitle;
    private String from;
    /**
     * w
     */
    private String ware;
    private String extra;
    private String isFromVis;
    private int reputation_type;
    private String sourceType;
    /**
     * 其他参数
     */
    private String sourceParam;
    /**
     * 落地页链接
     */
    private String landUrl;
    /**
     * Not a constructor argument; it is filled only by parseParams or setSourceTag, and execResult
     * does not send it.
     */
    private String source_tag;
    private String schemeCode;
    private String adCode;
    private String wxk_originId;
    private String entranceInfo;

    /**
     * Two results are equal when brandId and goodsId match as strings (null matches null through
     * TextUtils.equals) and goodsType is the same; titles, URLs and codes are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof GotoGoodsDetailUrlOverrideResult))
            return false;
        GotoGoodsDetailUrlOverrideResult res = (GotoGoodsDetailUrlOverrideResult) o;

        boolean equal = TextUtils.equals(brandId, res.brandId);
        if (!equal) return false;
        equal = TextUtils.equals(goodsId, res.goodsId);
        if (!equal) return false;
        return goodsType == res.goodsType;
    }

    /**
     * hash function
     */
    @Override
    public int hashCode() {
        // The hash is built in a long with the usual 31 multiplier and then cut to int; for
        // brandId "12", goodsId "5" and goodsType 1 it is (12*31+5)*31+1 = 11688. Equal strings
        // always give equal numbers, so equal objects share a hash, while ids that do not parse
        // all count as 0.
        long result = stringToLong(brandId);
        result = 31 * result + stringToLong(goodsId);
        result = 31 * result + goodsType;
        // The cast keeps the low 32 bits, so large numeric ids can wrap to negative hashes.
        return (int) result;
    }

    /**
     * 将String转换为long
     * @param strData 需要转换的数据
     * @return 如果转换出错则返回0，否则返回实际的long结果
     */
    public static long stringToLong(String strData) {
        // Null, empty and unparsable input all give 0: " 42 " is trimmed to 42, while "abc" or a
        // value beyond the long range is caught and yields 0.
        long result = 0;
        try {
            if (!TextUtils.isEmpty(strData)) {
                result = Long.parseLong(strData.trim());
            }
        } catch (Exception e) {
        }
        return result;
    }

    public GotoGoodsDetailUrlOverrideResult(
            String brandId,
            String goodsId,
            int goodsType,
            String goodsTitle,
            String from,
            String ware,
            String extra,
            String isFromVis,
            int reputationType,
            String sourceType,
            String sourceParam,
            String landUrl,
            String schemeCode,
            String adCode,
            String wxkOriginId,
            String entranceInfo
    ) {
        // Every field except source_tag is assigned directly from its argument, with no
        // validation.
        super();
        this.brandId = brandId;
        this.goodsId = goodsId;
        this.goodsType = goodsType;
        this.goodsTitle = goodsTitle;
        this.from = from;
        this.ware = ware;
        this.extra = extra;
        this.isFromVis = isFromVis;
        this.reputation_type = reputationType;
        this.sourceType = sourceType;
        this.sourceParam = sourceParam;
        this.landUrl = landUrl;
        this.schemeCode = schemeCode;
        this.adCode = adCode;
        this.wxk_originId = wxkOriginId;
        this.entranceInfo = entranceInfo;
    }

    /**
     * parse params
     * @param urlStr
     * @param params
     */
    @Override
    public void parseParams(String urlStr, List<NameValuePair> params) {
        // The base class parses first; this method then resets the goods fields so that values
        // from an earlier parse do not carry into this one.
        super.parseParams(urlStr, params);
        // isFromVis, landUrl, schemeCode, adCode, wxk_originId and entranceInfo are not reset
        // here, so they keep their current values; of these, only isFromVis can be overwritten by
        // a pair below.
        brandId = null;
        goodsId = null;
        goodsType = 0;
        goodsTitle = null;
        from = null;
        ware = null;
        extra = null;
        source_tag = null;
        reputation_type = 0;
        sourceType = null;
        sourceParam = null;
        // Each pair is matched by exact name; unknown names are ignored and a repeated name
        // overwrites the earlier value, so the last occurrence wins.
        for (NameValuePair nameValuePair : params) {
            String nameValuePairName = nameValuePair.getName();
            if ("brandId".equals(nameValuePairName)) {
                brandId = nameValuePair.getValue();
            } else if ("goodsId".equals(nameValuePairName)) {
                goodsId = nameValuePair.getValue();
            } else if ("goodsType".equals(nameValuePairName)) {
                // A non-numeric value is skipped, and later pairs are still read.
                try {
                    goodsType = Integer.parseInt(nameValuePair.getValue());
                } catch (NumberFormatException e) {
                }
            } else if ("goodsTitle".equals(nameValuePairName)) {
                goodsTitle = nameValuePair.getValue();
            } else if ("from".equals(nameValuePairName)) {
                from = nameValuePair.getValue();
            } else if ("w".equals(nameValuePairName)) {
                ware = nameValuePair.getValue();
            } else if ("extra".equals(nameValuePairName)) {
                extra = nameValuePair.getValue();
            } else if ("isFromVis".equals(nameValuePairName)) {
                isFromVis = nameValuePair.getValue();
            } else if ("source_tag".equals(nameValuePairName)) {
                source_tag = nameValuePair.getValue();
            } else if ("reputation_type".equals(nameValuePairName)) {
                // As with goodsType, a non-numeric value is skipped, leaving 0 or the last valid
                // value from an earlier pair.
                try {
                    reputation_type = Integer.parseInt(nameValuePair.getValue());
                } catch (NumberFormatException e) {
                }
            } else if ("sourceType".equals(nameValuePairName)) {
                sourceType = nameValuePair.getValue();
            } else if ("sourceParam".equals(nameValuePairName)) {
                sourceParam = nameValuePair.getValue();
            }
        }
    }

    @Override
    public void execResult(Context ctx) {
        // Only goodsId, landUrl, schemeCode, adCode, wxk_originId and entranceInfo are sent;
        // goodsId travels as product_id and landUrl as product_url, while the brand, type, title
        // and source fields stay on this object.
        Intent intent = new Intent();
        intent.putExtra("product_id", goodsId);
        intent.putExtra("product_url", landUrl);
        intent.putExtra("schemeCode", schemeCode);
        intent.putExtra("adCode", adCode);
        intent.putExtra("wxk_originId", wxk_originId);
        intent.putExtra("entranceInfo", entranceInfo);
        VSLog.debug("cordova_action GotoDetailexecResult");
        UrlRouterManager.getInstance().callAction(ctx, "viprouter://host/action/wxk_detail_page", intent);
    }

    /** Getter & Setter */
    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getWare() {
        return ware;
    }

    public void setWare(String ware) {
        this.ware = ware;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getIsFromVis() {
        return isFromVis;
    }

    public void setIsFromVis(String isFromVis) {
        this.isFromVis = isFromVis;
    }

    public int getReputation_type() {
        return reputation_type;
    }

    public void setReputation_type(int reputation_type) {
        this.reputation_type = reputation_type;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getSourceParam() {
        return sourceParam;
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public GotoGoodsDetailUrlOverrideResult setSourceTag(String sourceTag) {
        source_tag = sourceTag;
        return this;
    }
}
