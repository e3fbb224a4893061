/*
 * Turns a brand-page link's query parameters into a brand product list launch. The router first
 * calls parseParams to fill the fields from the URL's name/value pairs; constructors and setters
 * fill the same fields when the object is built in code. execResult then copies the fields into
 * Intent extras and starts the brand list route through UrlRouterManager. Equality and hashing use
 * only brandId and brandName, so two results for the same brand match even when their other
 * parameters differ.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.base.BaseUrlOverrideResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * { 品牌页
 *
 */
public class GotoBrandProductsUrlOverrideResult extends BaseUrlOverrideResult {
    /**
     * The constructors and parseParams fill these fields and execResult reads them, so a field
     * added here must also be handled in both places to reach the target page.
     */
    private String brandId;
    private String brandName;
    private String from;
    private String ware;
    private String extra;
    /**
     * product_id and label_id come from the landingOption[product_id] and landingOption[label_id]
     * keys; limitProductId is set only through setLimitProductId or direct assignment, and is sent
     * as limit_product_id.
     */
    public String product_id;
    public String limitProductId;
    private String mtms_id;
    private String mtms_component_id;
    private String top_type;
    private String biRank;
    private String brand_store_sn;
    private String cat_id;
    public String label_id;
    private String is_show_vis;//是否显示异形图即品牌馆入口
    private String cat_name;
    private String extra_source_id;
    private String source_tag; //非品牌页自定义来源名字标签

    public GotoBrandProductsUrlOverrideResult() {

    }

    /**
     * Delegates to the full constructor, leaving from, ware, extra, biRank and the mtms and
     * top_type fields null.
     */
    public GotoBrandProductsUrlOverrideResult(String brandId, String brandName) {
        this(brandId, brandName, null, null, null, null, null, null, null);
    }

    public GotoBrandProductsUrlOverrideResult(String brandId, String brandName, String from, String ware, String extra, String biRank, String mtms_id, String mtms_component_id, String top_type) {
        this.brandId = brandId;
        this.brandName = brandName;
        this.from = from;
        this.ware = ware;
        this.extra = extra;
        this.biRank = biRank;
        this.mtms_id = mtms_id;
        this.mtms_component_id = mtms_component_id;
        this.top_type = top_type;
    }

    /**
     * Returns this so calls can be chained, for example new GotoBrandProductsUrlOverrideResult(id,
     * name).setSourceTag(tag).setLimitProductId(pid).
     */
    public GotoBrandProductsUrlOverrideResult setSourceTag(String source_tag) {
        this.source_tag = source_tag;
        return this;
    }

    public GotoBrandProductsUrlOverrideResult setLimitProductId(String limitProductId) {
        this.limitProductId = limitProductId;
        return this;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBiRank() {
        return biRank;
    }

    public void setBiRank(String biRank) {
        this.biRank = biRank;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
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

    public String getMtms_id() {
        return mtms_id;
    }

    public void setMtms_id(String mtms_id) {
        this.mtms_id = mtms_id;
    }

    public String getMtms_component_id() {
        return mtms_component_id;
    }

    public void setMtms_component_id(String mtms_component_id) {
        this.mtms_component_id = mtms_component_id;
    }

    public String getTop_type() {
        return top_type;
    }

    public void setTop_type(String top_type) {
        this.top_type = top_type;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getBrand_store_sn() {
        return brand_store_sn;
    }

    public void setBrand_store_sn(String brand_store_sn) {
        this.brand_store_sn = brand_store_sn;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getIs_show_vis() {
        return is_show_vis;
    }

    public void setIs_show_vis(String is_show_vis) {
        this.is_show_vis = is_show_vis;
    }

    public String getExtra_source_id() {
        return extra_source_id;
    }

    public void setExtra_source_id(String extra_source_id) {
        this.extra_source_id = extra_source_id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GotoBrandProductsUrlOverrideResult)) return false;

        GotoBrandProductsUrlOverrideResult that = (GotoBrandProductsUrlOverrideResult) o;

        // Compares brandId with null handled on both sides: two null ids count as equal, and a
        // null id never equals a non-null one.
        if (brandId != null ? !brandId.equals(that.brandId) : that.brandId != null) return false;
        return !(brandName != null ? !brandName.equals(that.brandName) : that.brandName != null);
    }

    @Override
    public int hashCode() {
        // Converts brandId to a number before mixing, so equal brandId strings always give equal
        // hashes. For brandId "12" and a null brandName, 31 * 12 + 0 = 372; a non-numeric id
        // counts as 0, and the long result is cut to int.
        int result = (int) (31 * stringToLong(brandId) + (brandName != null ? brandName.hashCode() : 0));
        return result;
    }

    @Override
    public void execResult(Context context) {
        // 注意Intent中的参数类型要和Activity处使用相同类型
        Intent intent = new Intent();
        intent.putExtra("brand_id", brandId);
        intent.putExtra("brand_name", brandName);
        intent.putExtra("mtms_id", mtms_id);
        intent.putExtra("mtms_component_id", mtms_component_id);
        intent.putExtra("top_type", top_type);

        intent.putExtra("cat_id", getCat_id());
        intent.putExtra("brand_store_sn", getBrand_store_sn());
        intent.putExtra("cat_name", getCat_name());
        intent.putExtra("product_id", product_id);
        intent.putExtra("limit_product_id", limitProductId);
        intent.putExtra("label_id", label_id);

        intent.putExtra("is_show_vis", getIs_show_vis());

        // Sent as the String "4" rather than an int, so the receiving page has to read it as a
        // String.
        intent.putExtra("page_from", "4");

        intent.putExtra("extra_source_id", getExtra_source_id());

        // init_mark is always sent as "true", whatever the URL carried.
        intent.putExtra("init_mark", "true");

        intent.putExtra("bi_rank", biRank);

        intent.putExtra("source_tag", source_tag);

        // Starts the brand list route with every extra above; extras whose fields are null are
        // still put, with a null value.
        UrlRouterManager.getInstance().startActivity(context, "viprouter://productlist/brand", intent);
    }

    /**
     * Returns 0 for null, empty or unparsable input and never throws: " 42 " trims to 42, while
     * "abc" or "1.5" fall into the catch and give 0.
     */
    public static long stringToLong(String str) {
        long retValue = 0;
        try {
            if (!TextUtils.isEmpty(str)) {
                retValue = Long.parseLong(str.trim());
            }
        } catch (Exception e) {
        }
        return retValue;
    }

    @Override
    public void parseParams(String url, List<NameValuePair> params) {
        // Kept in a local so the fallback below applies only to this parse, and the field is
        // written once at the end.
        String brandName = "";
        // Only these fields are cleared; brandId, cat_id, brand_store_sn, cat_name, is_show_vis,
        // label_id, product_id and limitProductId keep their earlier values when the URL leaves
        // them out.
        from = null;
        ware = null;
        extra = null;
        biRank = null;
        mtms_id = null;
        mtms_component_id = null;
        top_type = null;
        source_tag = null;
        extra_source_id = null;

        // Each name is matched exactly and case-sensitively; unknown names are ignored, and a
        // repeated name keeps its last value. The short key "w" fills ware.
        for (NameValuePair p : params) {
            if ("brandId".equals(p.getName())) {
                brandId = p.getValue();
            } else if ("brandName".equals(p.getName())) {
                brandName = p.getValue();
            } else if ("from".equals(p.getName())) {
                from = p.getValue();
            } else if ("w".equals(p.getName())) {
                ware = p.getValue();
            } else if ("extra".equals(p.getName())) {
                extra = p.getValue();
            } else if ("biRank".equals(p.getName())) {
                biRank = p.getValue();
            } else if ("mtms_id".equals(p.getName())) {
                mtms_id = p.getValue();
            } else if ("mtms_component_id".equals(p.getName())) {
                mtms_component_id = p.getValue();
            } else if ("top_type".equals(p.getName())) {
                top_type = p.getValue();
            } else if ("source_tag".equals(p.getName())) {
                source_tag = p.getValue();
            } else if ("cat_id".equals(p.getName())) {
                setCat_id(p.getValue());
            } else if ("brand_store_sn".equals(p.getName())) {
                setBrand_store_sn(p.getValue());
            } else if ("cat_name".equals(p.getName())) {
                setCat_name(p.getValue());
            } else if ("is_show_vis".equals(p.getName())) {
                setIs_show_vis(p.getValue());
            } else if ("extra_source_id".equals(p.getName())) {
                setExtra_source_id(p.getValue());
            } else if ("landingOption[label_id]".equals(p.getName())) {
                label_id = p.getValue();
            } else if ("landingOption[product_id]".equals(p.getName())) {
                product_id = p.getValue();
            }
        }
        // A missing or empty brandName becomes a fixed default title, so brandName is never empty
        // after parsing.
        if (TextUtils.isEmpty(brandName)) {
            brandName = "推荐品牌";
        }
        this.brandName = brandName;
    }

}
