/*
 * Opens the new filtered product list for a category. parseParams reads the category, view mode,
 * group and sale_for parameters from the URL. execResult sends these, together with fields that
 * callers assign directly (label_id, product_id, abtest_id, iswarmup), as Intent extras to the
 * search list route. The parent class's parseParams runs before this class reads its own keys.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.BaseUrlOverrideResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * { 分类页
 *
 */
public class GotoFliterProductByCategoryUrlOverrideResult extends BaseUrlOverrideResult {
    public String parentCategoryId;
    public String categoryId;
    public String categoryName;
    public String saleFor;
    public String groupId;
    public String defaultViewMode;
    public String label_id;
    public String product_id;
    private String from;
    public String source_tag; //非品牌页自定义来源名字标签
    //支持ab test
    public String abtest_id;
    public String iswarmup;

    public GotoFliterProductByCategoryUrlOverrideResult() {

    }

    public GotoFliterProductByCategoryUrlOverrideResult(String parentCategoryId, String categoryId, String categoryName, String saleFor) {
        this.parentCategoryId = parentCategoryId;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.saleFor = saleFor;
    }

    public String getFrom() {
        return from;
    }

    public String getCategoryId() {
        return categoryId;
    }

    @Override
    public void execResult(Context context) {
        // 注意Intent中的参数类型要和Activity处使用相同类型
        Intent intent = new Intent();
        intent.putExtra("category_id", categoryId);
        intent.putExtra("category_parent_id", parentCategoryId);
        intent.putExtra("category_title", categoryName);
        intent.putExtra("group_id", groupId);
        // new_filter_from, store_flag and init_source are always "true", and page_from is always
        // "1", for this route.
        intent.putExtra("new_filter_from", "true");
        intent.putExtra("default_list_mode", defaultViewMode);
        intent.putExtra("store_flag", "true");
        intent.putExtra("page_from", "1");
        intent.putExtra("product_id", product_id);
        intent.putExtra("ab_test_id", abtest_id);
        intent.putExtra("label_id", label_id);

        // The field iswarmup is sent under the key is_warmup.
        intent.putExtra("is_warmup", iswarmup);

        intent.putExtra("init_source", "true");
        intent.putExtra("source_tag", source_tag);
        intent.putExtra("sale_for", saleFor);
        UrlRouterManager.getInstance().startActivity(context, "viprouter://search/new_filter_product_list", intent);
    }

    @Override
    public void parseParams(String url, List<NameValuePair> params) {
        // Runs the parent parsing first; the resets below then set the four category fields,
        // whatever the parent did to them.
        super.parseParams(url, params);
        // defaultViewMode, groupId and saleFor are not cleared, so they keep earlier values when
        // the URL omits them.
        parentCategoryId = null;
        categoryId = null;
        categoryName = null;
        source_tag = null;
        // else-if chain: each pair fills at most one field, unknown names are ignored, and a
        // repeated name keeps its last value.
        for (NameValuePair p : params) {
            if ("parentCategoryId".equals(p.getName())) {
                parentCategoryId = p.getValue();
            } else if ("categoryId".equals(p.getName())) {
                categoryId = p.getValue();
            } else if ("categoryName".equals(p.getName())) {
                categoryName = p.getValue();
            } else if ("source_tag".equals(p.getName())) {
                source_tag = p.getValue();
            } else if ("defaultViewMode".equals(p.getName())) {
                defaultViewMode = p.getValue();
            } else if ("groupId".equals(p.getName())) {
                groupId = p.getValue();
            } else if ("sale_for".equals(p.getName())) {
                saleFor = p.getValue();
            }
        }

    }

}
