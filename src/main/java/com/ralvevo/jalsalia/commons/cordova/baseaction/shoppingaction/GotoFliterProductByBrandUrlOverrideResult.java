/*
 * Opens the brand card and brand landing action for a brand store from a link's parameters.
 * parseParams first clears all five fields, then fills them from the URL. execResult sends the
 * fields with fixed source markers through UrlRouterManager.callAction rather than startActivity.
 * The three-argument constructor leaves is_warmup null; the four-argument one sets it.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.BaseUrlOverrideResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * { 品牌页
 *
 */
public class GotoFliterProductByBrandUrlOverrideResult extends BaseUrlOverrideResult {
    public String parentCategoryId;
    public String brandSN;
    public String brandName;
    public String is_warmup;
    public String source_tag; //非品牌页自定义来源名字标签

    public GotoFliterProductByBrandUrlOverrideResult() {

    }

    public GotoFliterProductByBrandUrlOverrideResult(String parentCategoryId, String brandSN, String brandName) {
        this.parentCategoryId = parentCategoryId;
        this.brandSN = brandSN;
        this.brandName = brandName;
    }

    public GotoFliterProductByBrandUrlOverrideResult(String parentCategoryId, String brandSN, String brandName, String is_warmup) {
        this.parentCategoryId = parentCategoryId;
        this.brandSN = brandSN;
        this.brandName = brandName;
        this.is_warmup = is_warmup;
    }

    public void setSourceTag(String source_tag) {
        this.source_tag = source_tag;
    }

    @Override
    public void execResult(Context context) {
        // 注意Intent中的参数类型要和Activity处使用相同类型
        Intent intent = new Intent();
        intent.putExtra("category_title", brandName);
        intent.putExtra("category_parent_id", parentCategoryId);
        // The same brandSN goes out under both store_id and brand_store_sn, so the target can read
        // the store under either key.
        intent.putExtra("store_id", brandSN);
        intent.putExtra("brand_store_sn", brandSN);
        intent.putExtra("is_warmup", is_warmup);

        // page_from "4" and from "allbrandselling" are fixed for every call and do not depend on
        // the URL.
        intent.putExtra("page_from", "4");

        intent.putExtra("from", "allbrandselling");
        intent.putExtra("init_source", "true");
        intent.putExtra("source_tag", source_tag);

        UrlRouterManager.getInstance().callAction(context, "viprouter://productlist/action/product_list_brand_card_and_brand_landding",intent);
    }

    @Override
    public void parseParams(String url, List<NameValuePair> params) {
        // All fields are cleared first, so a value from an earlier parse cannot leak into this one
        // when the URL omits it.
        parentCategoryId = null;
        brandSN = null;
        brandName = null;
        is_warmup = null;
        source_tag = null;

        // Keys are matched exactly; unknown names are ignored and a repeated name keeps its last
        // value.
        for (NameValuePair p : params) {
            if ("parentCategoryId".equals(p.getName())) {
                parentCategoryId = p.getValue();
            }
            if ("brandSN".equals(p.getName())) {
                brandSN = p.getValue();
            }
            if ("brandName".equals(p.getName())) {
                brandName = p.getValue();
            }
            if ("is_warmup".equals(p.getName())) {
                is_warmup = p.getValue();
            }
            if ("source_tag".equals(p.getName())) {
                source_tag = p.getValue();
            }
        }
    }

}
