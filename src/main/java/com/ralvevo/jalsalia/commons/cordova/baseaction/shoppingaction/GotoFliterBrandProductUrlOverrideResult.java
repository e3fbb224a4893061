/*
 * Opens the filtered product list for a category from a link's parameters. parseParams reads the
 * category ids, name, source tag and sale_for into public fields, and execResult copies them into
 * Intent extras. It also adds fixed flags and starts the search filter route. The public fields
 * and the four-argument constructor let code set the same values without a URL.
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
public class GotoFliterBrandProductUrlOverrideResult extends BaseUrlOverrideResult {
    public String parentCategoryId;
    public String categoryId;
    public String categoryName;
    public String saleFor;
    public String source_tag; //非品牌页自定义来源名字标签

    public GotoFliterBrandProductUrlOverrideResult() {

    }

    /**
     * source_tag stays null unless setSourceTag or parseParams sets it.
     */
    public GotoFliterBrandProductUrlOverrideResult(String parentCategoryId, String categoryId, String categoryName, String saleFor) {
        this.parentCategoryId = parentCategoryId;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.saleFor = saleFor;
    }

    public void setSourceTag(String source_tag) {
        this.source_tag = source_tag;
    }

    @Override
    public void execResult(Context context) {
        // 注意Intent中的参数类型要和Activity处使用相同类型
        Intent intent = new Intent();
        intent.putExtra("category_id", categoryId);
        intent.putExtra("category_title", categoryName);
        // new_filter_from and init_source are always sent as "true", whatever the URL held.
        intent.putExtra("new_filter_from", "true");
        intent.putExtra("category_parent_id", parentCategoryId);
        intent.putExtra("init_source", "true");
        intent.putExtra("source_tag", source_tag);
        intent.putExtra("sale_for", saleFor);
        UrlRouterManager.getInstance().startActivity(context, "viprouter://search/fliter_product", intent);
    }

    @Override
    public void parseParams(String url, List<NameValuePair> params) {
        // saleFor is not cleared here, so it keeps any earlier value when the URL has no sale_for.
        parentCategoryId = null;
        categoryId = null;
        categoryName = null;
        source_tag = null;
        // Separate ifs rather than else-if: each pair is tested against every key, but a name can
        // only match one. A repeated name keeps its last value.
        for (NameValuePair p : params) {
            if ("parentCategoryId".equals(p.getName())) {
                parentCategoryId = p.getValue();
            }
            if ("categoryId".equals(p.getName())) {
                categoryId = p.getValue();
            }
            if ("categoryName".equals(p.getName())) {
                categoryName = p.getValue();
            }
            if ("source_tag".equals(p.getName())) {
                source_tag = p.getValue();
            }
            if ("sale_for".equals(p.getName())) {
                saleFor = p.getValue();
            }
        }
    }

}
