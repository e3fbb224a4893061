/*
 * Lets the user pick brands from a letter-indexed expandable list, with the adapter given a cap of
 * 20, and returns the picks to the caller. The from_type extra sets the mode. "1" loads brands by
 * keyword through SearchController. A missing value becomes "2", which loads category brands and
 * then recommended brands through TypeSearchController. Loaded brands are grouped by first letter
 * into tempGroups and tempChildren, the lists the adapter was built with. Ids from the
 * comma-separated brand_store_sn extra are preselected once data arrives, and confirm returns the
 * adapter's chosen list under SELECTED_BRAND.
 */
package com.jalsalia.vswxk.promotion.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.StringUtils;
import com.synerel.sdk.custom.SessionSupport;
import com.synerel.sdk.session.common.utils.StringHelper;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout;
import com.jalsalia.vswxk.base.ui.widget.indexlist.IndexableListView;
import com.jalsalia.vswxk.base.utils.SortUtils;
import com.jalsalia.vswxk.main.controller.SearchController;
import com.jalsalia.vswxk.main.controller.TypeSearchController;
import com.jalsalia.vswxk.main.model.entity.BrandStore;
import com.jalsalia.vswxk.main.model.entity.SearchBrandResultEntity;
import com.jalsalia.vswxk.main.model.entity.TypeSearchBrandResultEntity;
import com.jalsalia.vswxk.promotion.ui.adapt.SearchBrandAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索-品牌筛选<Br>
 * 传入的 brand_store_sn（品牌标识）用,分割
 */
public class SearchBrandActivity extends BaseCommonActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener {

    /**
     * Passed to setResult in place of RESULT_OK, so callers must match on this code.
     */
    public static final int SEARCH_BRAND_RESULT_CODE = 4097;
    public static final String SELECTED_BRAND = "selected_brand";
    public static final String BRAND_STORE_SN = "brand_store_sn";
    public static final String SEARCH_BRAND_KEYWORD = "search_brand_keyword";
    public static final String CATEGORY_ID = "category_id";
    private IndexableListView listView;
    private View confirmBtn;
    private View backBtn;
    private Button clearAllBtn;
    private TextView brandCountTv;
    private SearchBrandAdapter searchBrandAdapter;
    /**
     * Parallel to tempChildren: tempGroups.get(i) heads tempChildren.get(i), so every insert or
     * move must change both lists at the same index.
     */
    private List<String> tempGroups = new ArrayList<>();
    private List<List<BrandStore>> tempChildren = new ArrayList<>();
    /**
     * Replaced outright by each response's list; groupData and refreshUiByData both skip it when
     * null.
     */
    private List<BrandStore> mData = new ArrayList<BrandStore>();
    private LoadingLayout loadingLayout;
    private String keyword;
    private String categoryId;
    //类目搜索显示推荐品牌和显示全部品牌
    private List<BrandStore> mRecommendBrands = new ArrayList<BrandStore>();
    /**
     * "1" means keyword search and "2" means category; any other value makes
     * requestBrandWithFromType load nothing.
     */
    private String fromType;
    private TextView mTipDialog;
    private String mBrandStoreSn;

    /**
     * Ids parsed from brand_store_sn, used to preselect matching brands and emptied by clear.
     */
    private List<String> mBrandStoreSnList = new ArrayList<>();

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_brand_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        listView = (IndexableListView) findViewById(R.id.list);
        listView.setFadingEdgeLength(0);
        listView.setFastScrollEnabled(true);
        listView.setGroupIndicator(null);

        confirmBtn = findViewById(R.id.brand_confirm);
        clearAllBtn = (Button) findViewById(R.id.clear_all_brand);
        brandCountTv = (TextView) findViewById(R.id.brand_search_count);
        brandCountTv.setText(getResources().getString(R.string.brand_search_count_txt, "0"));
        mTipDialog = (TextView) findViewById(R.id.dialog);
        loadingLayout = (LoadingLayout) getRootView().findViewById(R.id.loading_view);
        loadingLayout.showBackBtn(false);
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
    }


    @Override
    protected void initListener() {
        confirmBtn.setOnClickListener(this);
        clearAllBtn.setOnClickListener(this);
        loadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the same dispatch, so it repeats whichever mode was used at start.
                requestBrandWithFromType();
            }
        });
        listView.setOnChildClickListener(this);
        // Returning true consumes group clicks, so groups cannot collapse; expandGroup opens them
        // all after loading.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        searchBrandAdapter = new SearchBrandAdapter(this, tempGroups, tempChildren);
        // Set before any data is loaded so the limit is in place before brands are preselected.
        searchBrandAdapter.setMaxChosenNum(20);
        listView.setAdapter(searchBrandAdapter);
        Intent intent = getIntent();
        keyword = intent.getStringExtra(SEARCH_BRAND_KEYWORD);
        categoryId = intent.getStringExtra(CATEGORY_ID);
        fromType = intent.getStringExtra("from_type");
        mBrandStoreSn = intent.getStringExtra(BRAND_STORE_SN);
        getBrandStoreSnList(mBrandStoreSn);
        if (StringUtils.isNull(fromType)) {
            fromType = "2";
        }
        requestBrandWithFromType();
    }

    private void requestBrandWithFromType() {
        if ("1".equals(fromType)) {
            loadSerchBrandData();
        } else if ("2".equals(fromType)) {
            loadTypeBrandData();
        }
    }

    /**
     * 加载数据
     */
    public void loadSerchBrandData() {
        loadingLayout.showLoading();
        // Only the keyword is sent; the other four filters are empty strings.
        SearchController.getInstance().getSearchBrandList(keyword, "", "", "", "", new VipAPICallback() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                loadingLayout.showContent();
                // A result of any other type leaves mData as it was, and that list is grouped
                // again.
                if (result != null && result instanceof SearchBrandResultEntity) {
                    mData = ((SearchBrandResultEntity) result).brandStores;
                }
                groupData(mData);
                refreshUiByData();
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                super.onFailed(status);
                loadingLayout.showError();
            }

            @Override
            public void onNoResult() {
                super.onNoResult();
            }
        });
    }

    /**
     * 获取品牌数据
     */
    private void loadTypeBrandData() {
        // The category path runs two requests in sequence. Content is shown only once the
        // recommended-brands request ends.
        loadingLayout.showLoading();
        // Success chains into loadRecommendBrandData; failure shows the error view, and
        // recommendations are never requested.
        TypeSearchController.getInstance().getTypeSearchBrandList(categoryId, new VipAPICallback() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                if (result != null && result instanceof TypeSearchBrandResultEntity) {
                    mData = ((TypeSearchBrandResultEntity) result).brandStores;
                }
                groupData(mData);
                // Started only after the category groups are built, so groupRecommendBrands can
                // insert its group ahead of the letter groups.
                loadRecommendBrandData();
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                super.onFailed(status);
                loadingLayout.showError();
            }

            @Override
            public void onNoResult() {
                super.onNoResult();
            }
        });

    }

    /**
     * 加载推荐品牌
     */
    private void loadRecommendBrandData() {
        // Asks for up to 10 recommended brands in the same category.
        TypeSearchController.getInstance().getRecommendBrandList(categoryId, 10, new VipAPICallback() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                loadingLayout.showContent();
                if (result != null && result instanceof TypeSearchBrandResultEntity) {
                    mRecommendBrands = ((TypeSearchBrandResultEntity) result).brandStores;
                }
                groupRecommendBrands(mRecommendBrands);
                refreshUiByData();
            }

            // Unlike a failure of the first request, a failed recommendation still shows the
            // category brands already grouped.
            @Override
            public void onFailed(VipAPIStatus status) {
                super.onFailed(status);
                loadingLayout.showContent();
                refreshUiByData();
            }

            @Override
            public void onNoResult() {
                super.onNoResult();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.clear_all_brand:
                clear();
                break;
            case R.id.brand_confirm:
                setResult();
                finish();
                break;
        }
    }

    /**
     * For example, "12,34" adds "12" and "34"; a null or empty value adds nothing.
     */
    private void getBrandStoreSnList(String brandStoreSn) {
        if (!StringUtils.isNull(brandStoreSn)) {
            String[] ids = brandStoreSn.split(",");
            mBrandStoreSnList.addAll(Arrays.asList(ids));
        }
    }

    /**
     * Loops over the wanted ids and the loaded brands. A brand present in both mData and
     * mRecommendBrands is added once per occurrence, so duplicates can occur;
     * refreshConfirmBtnText collapses them only for the count.
     */
    private List<BrandStore> getChosenItems(List<BrandStore> brandStoreList) {
        List<BrandStore> chosenItems = new ArrayList<>();
        for (String id : mBrandStoreSnList) {
            for (BrandStore brand : brandStoreList) {
                if (id.equals(brand.id)) {
                    chosenItems.add(brand);
                }
            }
        }
        return chosenItems;
    }

    /**
     * Also empties the preselect ids, so a later refreshUiByData does not choose them again.
     */
    private void clear() {
        if (searchBrandAdapter != null) {
            searchBrandAdapter.getChosenItems().clear();
            mBrandStoreSnList.clear();
            searchBrandAdapter.notifyDataSetChanged();
        }
        refreshConfirmBtnText();
    }

    /**
     * Overloads Activity.setResult. The chosen list is cast to Serializable for the extra, so the
     * adapter must return a serializable list or the cast throws.
     */
    private void setResult() {
        Intent intent = new Intent();
        intent.putExtra(SELECTED_BRAND, (Serializable) searchBrandAdapter.getChosenItems());
        setResult(SEARCH_BRAND_RESULT_CODE, intent);
        finish();
    }

    /**
     * 刷新数据
     *
     */
    public void refreshUiByData() {
        // Merges category and recommended brands so a preselected id is found in either.
        List<BrandStore> brandStoreList = new ArrayList<>();
        if (mData != null) {
            brandStoreList.addAll(mData);
        }

        if (mRecommendBrands != null) {
            brandStoreList.addAll(mRecommendBrands);
        }

        if (searchBrandAdapter != null) {
            searchBrandAdapter.addChosenItems(getChosenItems(brandStoreList));
        }
        refreshConfirmBtnText();
        SessionSupport.hideProgress(this);
        // Notified after addChosenItems so the rows show the preselection.
        searchBrandAdapter.notifyDataSetChanged();
        expandGroup();
    }

    /**
     * Puts the recommendation group at index 0 of both lists, above the letter groups, and reports
     * whether it added one.
     */
    private boolean groupRecommendBrands(List<BrandStore> data) {
        if (data != null) {
            tempGroups.add(0, "猜你喜欢");
            tempChildren.add(0, data);
            return true;
        }
        return false;
    }

    /**
     * 对返回的数据进行分组
     */
    private void groupData(List<BrandStore> data) {
        if (data != null) {
            for (BrandStore brand : data) {
                // Stores a lowercased transliteration of each name in pinyin_bak before the list
                // is sorted by the value getPinyin returns.
                brand.pinyin_bak = SortUtils.translateText(this, brand.name).toLowerCase();
            }
            SortUtils.sortByMethod(data, "getPinyin", null, null, null);
            ArrayList<BrandStore> temp = null;
            // '@' is a marker no computed letter can equal, because c is always a letter or '#',
            // so the first brand always opens a group.
            Character index = '@';
            for (BrandStore b : data) {
                String s = b.getPinyin();
                // Empty pinyin or a non-letter first character goes to the '#' bucket. For
                // example, "abc" groups under A and "9x" under #.
                char c = TextUtils.isEmpty(s) ? '#' : s.charAt(0);
                c = StringHelper.isLetter(c) ? c : '#';
                // A new group starts whenever the first character changes. The finished bucket is
                // sorted by name and appended, so tempChildren stays one entry behind tempGroups
                // until the loop ends.
                if (c != index.charValue()) {
                    index = c;
                    String key = index.toString().toUpperCase();
                    tempGroups.add(key);
                    if (temp != null) {
                        SortUtils.sortByMethod(temp, "getName",
                                null, null, null);
                        tempChildren.add(temp);
                    }
                    temp = new ArrayList<BrandStore>();
                }
                if (temp != null) {
                    temp.add(b);
                }
            }

            if (temp != null) {
                SortUtils.sortByMethod(temp, "getName",
                        null, null, null);
            }
            // Adds the last bucket, which brings both lists back to the same length.
            tempChildren.add(temp);
            // If '#' sorted first, its group and brands move to the end so the letters come first.
            // For example, groups [#, A, B] become [A, B, #].
            if (tempGroups != null && tempGroups.size() > 0 && "#".equals(tempGroups.get(0))) {
                tempChildren.add(tempChildren.remove(0));
                tempGroups.add(tempGroups.remove(0));
            }
        }
    }

    private void updateCleanBtnState() {
        clearAllBtn.setEnabled(!isNothingChosen());
    }


    /**
     * The count and the clear button are refreshed after each choice; returning false leaves the
     * click unconsumed.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        searchBrandAdapter.chooseItem(groupPosition, childPosition);
        updateCleanBtnState();
        refreshConfirmBtnText();
        return false;
    }

    private void refreshConfirmBtnText() {
        // Counts distinct ids. removeDuplicate edits the list it is given in place, so the list
        // passed here is changed too.
        int chooseSize = removeDuplicate(searchBrandAdapter.getChosenItems()).size();
        brandCountTv.setText(getResources().getString(R.string.brand_search_count_txt, String.valueOf(chooseSize)));
    }

    /**
     * Keeps the first occurrence of each id and scans j from the end, so a removal does not shift
     * indices still to be checked. For example, ids [a, b, a, b] become [a, b]. Ids must be
     * non-null because equals is called on them.
     */
    private List<BrandStore> removeDuplicate(List<BrandStore> brandList) {
        for (int i = 0; i < brandList.size() - 1; i++) {
            for (int j = brandList.size() - 1; j > i; j--) {
                if (brandList.get(j).id.equals(brandList.get(i).id)) {
                    brandList.remove(j);
                }

            }
        }
        return brandList;

    }

    /**
     * Returns false when there is no adapter, so in that case updateCleanBtnState leaves the clear
     * button enabled.
     */
    private boolean isNothingChosen() {
        return searchBrandAdapter != null && searchBrandAdapter.getChosenItems().size() == 0;
    }

    /**
     * Expands every group, including the recommendation group.
     */
    private void expandGroup() {
        for (int i = 0; i < searchBrandAdapter.getGroupCount(); i++) {
            listView.expandGroup(i);

        }
    }


}
