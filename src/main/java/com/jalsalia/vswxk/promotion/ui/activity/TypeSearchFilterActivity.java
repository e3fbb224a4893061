/*
 * Category-based variant of the filter screen: it binds the same layout, reads the launch
 * condition and takes its category id when one is set, then requests filters and properties for
 * that category through TypeSearchManager. The request callbacks only call their super methods, so
 * the screen's sections are not filled from responses. The cancel button returns the launch
 * condition to the caller with a fixed result code and closes the screen.
 */
package com.jalsalia.vswxk.promotion.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.StringUtils;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.NoScrollGridView;
import com.jalsalia.vswxk.main.manager.TypeSearchManager;
import com.jalsalia.vswxk.main.model.request.GetTypeSearchBrandListParam;
import com.jalsalia.vswxk.main.model.request.GetTypeSearchFilterParam;
import com.jalsalia.vswxk.main.model.request.GetTypeSearchPropertiesParam;
import com.jalsalia.vswxk.main.model.entity.ProductSelectModel;

public class TypeSearchFilterActivity extends BaseCommonActivity implements View.OnClickListener {

    /**
     * Result code passed to setResult by the cancel path, with or without a filter condition
     * extra.
     */
    public static final int SEARCH_BRAND_RESULT_CODE = 4098;

    /**
     * Intent extra key used both to read the incoming ProductSelectModel and to return it.
     */
    public static final String FILTER_CONDITION = "filter_condition";
    public static final String FROM_TYPE = "from_type";

    protected String fromType;
    /**
     * Condition received at launch; the cancel path restores productSelectModel from it before
     * returning it.
     */
    protected ProductSelectModel back_entity;

    /**
     * top
     */
    protected View cancelBtn;
    
    /**
     * Price
     */
    protected View priceLayout;
    protected EditText mostCheap;
    protected EditText mostExp;
    
    /**
     * Brand
     */
    protected View brandLayout;
    protected NoScrollGridView brandGv;
    
    /**
     * Type
     */
    protected View typesLayout;
    protected ImageView typesExpandIndicator;
    protected TextView selectTypes;
    protected NoScrollGridView typesGv_1;
    protected NoScrollGridView typesGv_child;
    
    /**
     * Properties
     */
    protected LinearLayout propertiesLayout;
    
    /**
     * Bottom
     */
    private LinearLayout mVipServiceLayout;

    /**
     * Category id sent with every request made by this class: the filter condition's when it names
     * one, else this one.
     */
    private String categoryId = "130242";
    /**
     * Current filter condition; null when the screen was launched without FILTER_CONDITION.
     */
    protected ProductSelectModel productSelectModel;
    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_search_filter;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        cancelBtn = findViewById(R.id.title_cancle_v);

        priceLayout = findViewById(R.id.price_filter_container);
        mostCheap = (EditText) findViewById(R.id.price_most_cheap);
        mostExp = (EditText) findViewById(R.id.price_most_exp);

        brandLayout = findViewById(R.id.brand_filter_container);
        brandGv = (NoScrollGridView) findViewById(R.id.grid_brands);

        typesLayout = findViewById(R.id.types_filter_container);
        typesExpandIndicator = (ImageView) findViewById(R.id.types_indicator_arrow);
        selectTypes = (TextView) findViewById(R.id.types_select_tv);
        typesGv_1 = (NoScrollGridView) findViewById(R.id.types_grid_parent);
        typesGv_child = (NoScrollGridView) findViewById(R.id.types_grid_child);

        mVipServiceLayout = (LinearLayout) findViewById(R.id.labels_layout);
        propertiesLayout = (LinearLayout) findViewById(R.id.properties_layout);
    }

    @Override
    protected void initListener() {
        cancelBtn.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        Intent intent = getIntent();
        // The caller's origin defaults to "1" when the extra is missing or empty.
        fromType = intent.getStringExtra(FROM_TYPE);
        if(StringUtils.isEmpty(fromType)){
            fromType = "1";
        }
        if(intent.getSerializableExtra(FILTER_CONDITION) != null){
            // Both fields point to the same object, so the cancel path hands back this very
            // instance.
            productSelectModel = back_entity = (ProductSelectModel) intent.getSerializableExtra(FILTER_CONDITION);
            // An empty categoryId in the condition keeps the default, so requests are never sent
            // without a category id.
            if(!StringUtils.isEmpty(productSelectModel.categoryId)){
                categoryId = productSelectModel.categoryId;
            }
        }

        // Both requests read categoryId, so it has to be resolved above before they run.
        getSearchFilters();
        getPropertiesFilters();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_cancle_v:{
                onCancleBtnClick();
                break;
            }
        }
        
    }

    private void onCancleBtnClick(){
        // With no incoming condition productSelectModel stays null, and the caller gets an intent
        // without FILTER_CONDITION but the same result code.
        if(back_entity != null){
            productSelectModel = back_entity;
        }
        Intent intent = new Intent();
        if(productSelectModel != null){
            intent.putExtra(TypeSearchFilterActivity.FILTER_CONDITION, productSelectModel);
        }
        setResult(SEARCH_BRAND_RESULT_CODE, intent);
        finish();
    }
    
    protected void getSearchFilters(){
        // Only the category id is set; the two other request parameters are passed as null.
        TypeSearchManager.getInstance().getTypeSearchFilter(new GetTypeSearchFilterParam(categoryId, null, null), new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                super.onFailed(status);
            }

            @Override
            public void onNoResult() {
                super.onNoResult();
            }
        });
    }

    protected void getPropertiesFilters(){
        // Built like the filter request, with only the category id set and the two other
        // parameters null.
        TypeSearchManager.getInstance().getTypeSearchProperties(new GetTypeSearchPropertiesParam(categoryId, null, null), new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                super.onFailed(status);
            }

            @Override
            public void onNoResult() {
                super.onNoResult();
            }
        });
    }

    private void loadTypeBrandData() {
        TypeSearchManager.getInstance().getTypeSearchBrandList(new GetTypeSearchBrandListParam(categoryId, null), new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                super.onFailed(status);
            }

            @Override
            public void onNoResult() {
                super.onNoResult();
            }
        });
    }
}
