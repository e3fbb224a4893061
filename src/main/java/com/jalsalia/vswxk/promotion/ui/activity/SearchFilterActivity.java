/*
 * Shows a search filter screen for one fixed keyword and fills it from SearchController responses.
 * initData reads the launch filter condition, then requests brands and category filters; each
 * section is filled only from its own onSuccess callback. Brands are cut to five plus one extra
 * trailing cell and shown in a MultiChooseAdapter, whose chosen items also decide whether the
 * reset button is enabled. Parent categories go into a NewChooseCategoryAdapter, and picking one
 * with children shows its name in a label sized to the tapped cell. Cancelling hands the launch
 * condition back to the caller with a fixed result code and closes the screen.
 */
package com.jalsalia.vswxk.promotion.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.jalsalia.vswxk.main.controller.SearchController;
import com.jalsalia.vswxk.main.model.entity.BrandStore;
import com.jalsalia.vswxk.main.model.entity.GetTypeSearchFilterEntity;
import com.jalsalia.vswxk.main.model.entity.ProductSelectModel;
import com.jalsalia.vswxk.main.model.entity.SearchBrandResultEntity;
import com.jalsalia.vswxk.main.model.entity.SmallCategory;
import com.jalsalia.vswxk.promotion.ui.adapt.MultiChooseAdapter;
import com.jalsalia.vswxk.promotion.ui.adapt.NewChooseCategoryAdapter;

import java.util.List;

public class SearchFilterActivity extends BaseCommonActivity implements View.OnClickListener {

    /**
     * Result code passed to setResult by the cancel path, whether or not a filter condition extra
     * is attached.
     */
    public static final int SEARCH_BRAND_RESULT_CODE = 4098;

    /**
     * Intent extra key used both to read the incoming ProductSelectModel and to return it to the
     * caller.
     */
    public static final String FILTER_CONDITION = "filter_condition";
    /**
     * Intent extra key for the caller's origin; initData falls back to "1" when it is missing or
     * empty.
     */
    public static final String FROM_TYPE = "from_type";

    protected String fromType;
    /**
     * Condition received at launch; the cancel path restores productSelectModel from it so the
     * caller gets back what it sent.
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
    private Button resetBtn;

    /**
     * Keyword sent with every SearchController request made here; it is fixed and not read from
     * the intent.
     */
    private String keyword = "\u7761\u8863";

    /**
     * Current filter condition; its selectBrands seed the brand adapter's chosen items, and null
     * means nothing is preselected.
     */
    protected ProductSelectModel productSelectModel;
    /**
     * Brands to display: at most five from the server, plus the trailing extra cell once
     * displayed; stays null until a brand response with a non-null list arrives.
     */
    private List<BrandStore> brandList;
    private GetTypeSearchFilterEntity searchFilters;
    /**
     * Created lazily by displayBrandView the first time the brand grid has no adapter, so it is
     * null before the first brand response.
     */
    private MultiChooseAdapter<BrandStore> mBrandsAdapter;
    private NewChooseCategoryAdapter parentAdapter;
    private NewChooseCategoryAdapter childAdapter;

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

        resetBtn = (Button) findViewById(R.id.filter_reset);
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
        fromType = intent.getStringExtra(FROM_TYPE);
        if(StringUtils.isEmpty(fromType)){
            fromType = "1";
        }
        if(intent.getSerializableExtra(FILTER_CONDITION) != null){
            // Both fields point to the same object, so the cancel path returns this very instance.
            productSelectModel = back_entity = (ProductSelectModel) intent.getSerializableExtra(FILTER_CONDITION);
        }

        // Brands and category filters are requested separately; neither section waits for the
        // other.
        loadSerchBrandData();

        getSearchFilters();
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
        // With no incoming condition productSelectModel stays null here, and the caller gets an
        // intent without FILTER_CONDITION but the same result code.
        if(back_entity != null){
            productSelectModel = back_entity;
        }
        Intent intent = new Intent();
        if(productSelectModel != null){
            intent.putExtra(SearchFilterActivity.FILTER_CONDITION, productSelectModel);
        }
        setResult(SEARCH_BRAND_RESULT_CODE, intent);
        finish();
    }
    
    protected void getSearchFilters(){
        // Only the keyword is non-empty; the other four request arguments are empty strings.
        SearchController.getInstance().getSearchFilter(keyword, "", "", "", "", new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // Any other payload type is ignored, leaving the category section as laid out.
                if(data != null && data instanceof GetTypeSearchFilterEntity){
                    searchFilters = (GetTypeSearchFilterEntity) data;
                    displayCategoryView();
                    displayPropertiesViews();
                }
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
        SearchController.getInstance().getSearchProperties(keyword, "", "", "", "", new VipAPICallback() {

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

    public void loadSerchBrandData() {
        SearchController.getInstance().getSearchBrandList(keyword, "", "", "", "", new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                if(data != null && data instanceof SearchBrandResultEntity){
                    SearchBrandResultEntity searchBrandResultEntity = (SearchBrandResultEntity) data;
                    if (searchBrandResultEntity.brandStores != null) {
                        // show at most the first five brands
                        if(searchBrandResultEntity.brandStores.size() > 5){
                            // For eight brands this keeps indices 0 to 4, so five entries go on to
                            // displayBrandView.
                            brandList = searchBrandResultEntity.brandStores.subList(0,5);
                        } else {
                            brandList = searchBrandResultEntity.brandStores;
                        }
                    }
                    
                }
                // Runs for any payload; when brandList is still null, displayBrandView does
                // nothing.
                displayBrandView();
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

    private void displayBrandView(){
        if(brandList != null){
            // Lists that reached five entries get the extra cell: five brands become six items,
            // and position 5 is the one getView and the click listener treat as special, while
            // shorter lists are shown unchanged.
            if(brandList.size() >= 5){
                brandList.add(addMoreBrands());
            }
            brandLayout.setVisibility(View.VISIBLE);
            // Adapter setup runs once, allowing up to 20 chosen brands with none chosen by
            // default; later calls only replace data and chosen items.
            if(brandGv.getAdapter() == null){
                initBrandsAdapter();
                mBrandsAdapter.setMaxChooseNum(20);
                mBrandsAdapter.setExpand(true);
                mBrandsAdapter.setDefaultChooseFirstItem(false);
                brandGv.setAdapter(mBrandsAdapter);
            }
            // Chosen items come from the current condition's selectBrands, or none when there is
            // no condition.
            mBrandsAdapter.setDataListAndChosenItems(brandList, productSelectModel == null ? null : productSelectModel.selectBrands);
            // The listener is attached only once, on the first display.
            if(brandGv.getOnItemClickListener() == null){
                brandGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // the trailing "more brands" cell is not selectable
                        if(!(mBrandsAdapter.getCount() >= 5 && position == (mBrandsAdapter.getCount()-1))){
                            // Choosing changes the chosen set, so the reset button state is
                            // recomputed right after.
                            mBrandsAdapter.chooseItem(position);
                            updateResetBtnState();
                        }
                    }
                });
            }
        }
    }
    private void initBrandsAdapter(){
        // Brands are matched by their id, and a null name is shown as an empty string.
        mBrandsAdapter = new MultiChooseAdapter<BrandStore>(this) {
            @Override
            public String getItemName(int position) {
                BrandStore item = getItem(position);
                return !StringUtils.isNull(item.name) ? item.name : "";
            }

            @Override
            public String getUniqueId(BrandStore item) {
                return item.id;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if(convertView == null){
                    // Recycled views are reused, so both child views have their visibility set on
                    // each bind, since either branch may have hidden one.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.property_item, null);
                }
                TextView name = (TextView) convertView.findViewById(R.id.name);
                LinearLayout more = (LinearLayout) convertView.findViewById(R.id.more_brand);
                // Same position test as the click listener, so the cell drawn as the extra entry
                // is exactly the one clicks skip.
                if(getCount() >= 5 && position == (getCount()-1)){
                    name.setVisibility(View.GONE);
                    more.setVisibility(View.VISIBLE);
                } else {
                    name.setVisibility(View.VISIBLE);
                    more.setVisibility(View.GONE);

                    // Selected state reflects whether this brand is in the adapter's chosen set.
                    name.setSelected(containChosenItem(getItem(position)));
                    name.setText(getItemName(position));
                }
                return convertView;
            }
        };
    }

    /**
     * Builds the extra trailing entry; it has an empty id and a fixed label and stands for no real
     * brand.
     */
    private BrandStore addMoreBrands(){
        BrandStore b = new BrandStore();
        b.name = "\u66f4\u591a\u54c1\u724c";
        b.id="";
        return b;
    }
    
    protected void updateResetBtnState() {
        // Reset is enabled only while at least one brand is chosen.
        resetBtn.setEnabled(isAnythingChosen());
    }

    protected boolean isAnythingChosen() {
        return checkBrandValue();
    }

    private boolean checkBrandValue() {
        // False until the brand adapter exists, that is, before the first brand list is displayed.
        return null != mBrandsAdapter && mBrandsAdapter.getChosenItemsSize() > 0;
    }
    private void displayCategoryView(){
        // Without a category list in the filter response, the type section keeps its layout
        // visibility.
        if(searchFilters != null && searchFilters.categories != null){
            typesLayout.setVisibility(View.VISIBLE);
            // Created once and kept across responses; it allows up to 20 chosen categories with
            // none chosen by default.
            if(parentAdapter == null){
                parentAdapter = new NewChooseCategoryAdapter(this, new NewChooseCategoryAdapter.ICategoryCallback() {
                    @Override
                    public String getDisplayText(SmallCategory categoryItem) {
                        return categoryItem.name;
                    }
                });
                parentAdapter.setExpand(true);
                parentAdapter.setDefaultChooseFirstItem(false);
                parentAdapter.setMaxChooseNum(20);
            }
            if(typesGv_1.getAdapter() == null){
                typesGv_1.setAdapter(parentAdapter);
            }
            typesGv_1.setVisibility(View.VISIBLE);
            // Replaced on every call, so the newest listener handles parent category taps.
            typesGv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The label is sized to the tapped cell's width before the choice is applied.
                    setChosenParentCategoryViewWidth(view.getWidth());
                    parentAdapter.chooseItem(position);
                    SmallCategory chooseItem = (SmallCategory) parentAdapter.getItem(position);
                    List<SmallCategory> childCategorys = chooseItem.children;

                    if(parentAdapter.getChosenItems().isEmpty()){
                    }

                    // Only a parent with children updates the label; choosing a leaf leaves the
                    // previous text and visibility in place.
                    if(childCategorys != null && !childCategorys.isEmpty()){
                        selectTypes.setVisibility(View.VISIBLE);
                        selectTypes.setText(chooseItem.name);
                    }
                }
            });
            // Data is set last and with no preselected categories, whatever the incoming condition
            // holds.
            parentAdapter.setDataListAndChosenItems(searchFilters.categories, null);
        }
    }
    private void setChosenParentCategoryViewWidth(int width){
        ViewGroup.LayoutParams lp = selectTypes.getLayoutParams();
        // Width is in pixels, taken from the tapped view's current getWidth.
        lp.width = width;
        selectTypes.setLayoutParams(lp);
    }
    private String getCategoryFromResults(List<SmallCategory> result) {
        String s;
        if (result == null) {
            s = "";
        } else {
            StringBuilder sb = new StringBuilder();
            for (SmallCategory r : result) {
                sb.append(r.id).append(",");
            }
            if (sb.length() > 1) {
                sb.deleteCharAt(sb.length() - 1);
            }
            s = sb.toString();
        }
        return s;
    }
    private void displayPropertiesViews(){
        
    }
}
