/*
 * Shows category content in a one-page pager and lays a search panel over it when the search bar
 * or its text is tapped. A tap logs a statistics event and then adds or re-shows a
 * CategorySearchShowFragment in its own container, hiding the title bar. dismissSearchFragment
 * undoes this. It is called by the back key and by the panel itself through the ISearchView
 * callbacks, including after onSearch. currentItem is shared state that selects the search type,
 * and a page view is recorded on every resume.
 */
package com.jalsalia.vswxk.promotion.ui.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.statistics.CpEvent;
import com.synerel.sdk.statistics.CpPage;
import com.synerel.sdk.statistics.config.CpConfig;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.entity.BaseEntity;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.adapter.CommonFragmentAdapter;
import com.jalsalia.vswxk.base.ui.widget.IndexViewPager;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.promotion.model.entity.BrandEntity;
import com.jalsalia.vswxk.promotion.model.entity.SpreadCategoryEntity;
import com.jalsalia.vswxk.promotion.ui.fragment.CategoryFragment;
import com.jalsalia.vswxk.promotion.ui.fragment.CategorySearchShowFragment;

import java.util.ArrayList;
import java.util.List;

public class CategorySearchActivity extends BaseCommonActivity implements View.OnClickListener,
        CategorySearchShowFragment.ISearchView{

    private TitleBarView mTitleBarView;
    //主体内容区域
    private IndexViewPager mViewPager;
    /**
     * Pages for the pager. Index 0 holds the CategoryFragment entry that getCategoryFragment reads
     * back.
     */
    private List<CommonFragmentAdapter.FragmentItem> mPageInfos = new ArrayList<CommonFragmentAdapter.FragmentItem>();
    private CommonFragmentAdapter mFragmentAdapter;
    private FragmentManager mFragmentManager;
    /**
     * Index of the selected page, starting at 0. showSearchFragment maps 0 to category search and
     * 1 to brand search, and only selectViewPager sets it to 1.
     */
    private int currentItem = 0;

    /**
     * Created on the first search tap and reused afterwards, so later taps only show it again
     * instead of adding a new instance.
     */
    private CategorySearchShowFragment mSearchShowFragment;

    /**
     * Whether this container is visible tells onKeyDown if the back key should close the search
     * panel.
     */
    private ViewGroup vgSearchFgContainer;
    private View searchView;
    private TextView searchTv;

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_category_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // initViewPager must run here because it sets vgSearchFgContainer and mFragmentManager,
        // which showSearchFragment and dismissSearchFragment rely on.
        initViewPager();
        initTitleBar();
        initSearch();
    }

    @Override
    protected void initListener() {
        // searchView and searchTv come from initSearch, so these calls throw if initSearch has not
        // run first.
        searchView.setOnClickListener(this);
        searchTv.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    private void initViewPager(){
        mViewPager = (IndexViewPager)findViewById(R.id.vp_content);
        vgSearchFgContainer = (ViewGroup)findViewById(R.id.fl_search_fragment_container);

        mFragmentManager = getSupportFragmentManager();

        mPageInfos.add(new CommonFragmentAdapter.FragmentItem(CategoryFragment.class, null));
        mFragmentAdapter = new CommonFragmentAdapter(mFragmentManager, mActivity, mPageInfos);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.setCanScroll(true);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

    }

    /**
     * 初始化titleBar
     */
    private void initTitleBar(){
        mTitleBarView = (TitleBarView) findViewById(R.id.titlebar);
        mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategorySearchActivity.this.finish();
            }
        });
        mTitleBarView.getTvTitle().setVisibility(View.GONE);
        mTitleBarView.setTitle("");
    }

    private void selectViewPager(int checkedId) {
        if (mViewPager == null) {
            return;
        }
        // Only rb_brand is handled. It moves the pager to index 1 and records that in currentItem,
        // so the next search uses the brand type.
        switch (checkedId){
            case R.id.rb_brand:
                mViewPager.setCurrentItem(1, true);
                currentItem = 1;
            default:
                break;
        }
    }

    private void initSearchBarHintText(int which) {
        // The hint always comes from the same string resource, loaded through the application
        // context.
        searchTv.setHint(BaseApplication.getAppContext().getString(R.string.hint_search_category_brand));
    }

    private CategoryFragment getCategoryFragment() {
        // Returns the fragment held by the first page item, cast to CategoryFragment. It gives
        // null only when the list itself is null.
        return mPageInfos == null ? null:(CategoryFragment) mPageInfos.get(0).fragment;
    }

    private void initSearch(){
        searchView = findViewById(R.id.vg_search_view);
        searchTv = (TextView)findViewById(R.id.search_input);
        initSearchBarHintText(currentItem);
    }

    private void showSearchFragment(){
        // Category is the default. Only currentItem == 1 switches to brands, and any other value
        // stays category.
        int searchType = CategorySearchShowFragment.SEARCH_TYPE_CATEGORY;
        if (currentItem == 0){
            searchType = CategorySearchShowFragment.SEARCH_TYPE_CATEGORY;
        } else if (currentItem == 1){
            searchType = CategorySearchShowFragment.SEARCH_TYPE_BRANDS;
        }
        if(mSearchShowFragment == null) {
            // Registering this activity as ISearchView lets the panel call back into onSearch and
            // dismissSearchFragment.
            mSearchShowFragment= (CategorySearchShowFragment) Fragment.instantiate(this, CategorySearchShowFragment.class.getName());
            mSearchShowFragment.setmISearchView(this);
        }
        mSearchShowFragment.setSearchType();
        // The fragment is added only the first time. Later calls just show it, because
        // dismissSearchFragment only hides it. commitAllowingStateLoss lets the change go through
        // even after state has been saved, though it may then be lost on restore.
        if (!mSearchShowFragment.isAdded()) {
            mFragmentManager.beginTransaction().add(R.id.fl_search_fragment_container, mSearchShowFragment).commitAllowingStateLoss();
        }else{
            mFragmentManager.beginTransaction().show(mSearchShowFragment).commitAllowingStateLoss();
        }
        vgSearchFgContainer.setVisibility(View.VISIBLE);

        // The title bar stays hidden while the panel is open, and dismissSearchFragment makes it
        // visible again.
        mTitleBarView.setVisibility(View.GONE);
    }

    @Override
    public void dismissSearchFragment() {
        // The hide is committed only when the fragment exists and is attached. The container and
        // title bar are reset in every case.
        if(mSearchShowFragment != null && mSearchShowFragment.isAdded()) {
            mFragmentManager.beginTransaction().hide(mSearchShowFragment).commitAllowingStateLoss();
        }
        vgSearchFgContainer.setVisibility(View.GONE);
        mTitleBarView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Tapping the search bar container or its text does the same thing: it logs the event
        // first and then opens the panel.
        switch (viewId) {
            case R.id.vg_search_view:
            case R.id.search_input:
                toCpEvent();
                showSearchFragment();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page entry is recorded on every resume, including returns from other screens.
        toCpPage();
    }

    public void toCpPage() {
        CpPage page = new CpPage(CpConfig.page_prefix+"search");
        CpPage.setOrigin("0",page);
        CpPage.enter(page);
    }

    public void toCpEvent() {
        CpEvent.trig(CpConfig.event_prefix+"search_search");
    }

    @Override
    public void onSearch(BaseEntity entity) {
        CategoryFragment categoryFragment = getCategoryFragment();
        if (entity instanceof SpreadCategoryEntity) {
        } else if(entity instanceof BrandEntity) {
        }
        // Whatever entity is chosen, the panel closes after the selection.
        dismissSearchFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The null check covers back presses before initViewPager has set the container. When the
        // panel is visible, back closes it and consumes the event. Otherwise the default handling
        // runs.
        if(keyCode == KeyEvent.KEYCODE_BACK && vgSearchFgContainer != null) {
            if (vgSearchFgContainer.getVisibility() == View.VISIBLE) {
                dismissSearchFragment();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
