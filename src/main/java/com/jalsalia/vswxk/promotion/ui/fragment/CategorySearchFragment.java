/*
 * Hosts the category tab: a search bar on top and a child CategoryFragment below, together with
 * page and click tracking. initView wires the search views and adds the CategoryFragment into its
 * container. initData logs the page when the fragment is visible and requests a hint word, and the
 * resulting EntryWordEntity is handed to the search screen on click. toCpPage logs page views on
 * visibility changes, on tab change and in initData, while onResume and onTabChange also call
 * showHomeDialog. onKeyDown is a plain public method that consumes the back key only while the
 * search container is visible.
 */
package com.jalsalia.vswxk.promotion.ui.fragment;

import res.R;

import app.albedor.PageTracking;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.base.utils.StatusBarHelper;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.cp.CpTracker;
import com.jalsalia.vswxk.main.manager.SearchManager;
import com.jalsalia.vswxk.main.model.reponse.EntryWordEntity;
import com.jalsalia.vswxk.main.model.request.SearchEntryWordParam;

import toast.ToastHelper;

public class CategorySearchFragment extends BaseCommonFragment implements View.OnClickListener {
    private View searchView;
    private TextView searchTv;
    private ViewGroup mCategoryFragmentContainer;
    private FragmentManager mFragmentManager;
    private CategoryFragment mCategoryFragment;
    private CategorySearchShowFragment mSearchShowFragment;
    private EntryWordEntity entryWordEntity;
    private ViewGroup vgSearchFgContainer;
    /**
     * The page origin defaults to 1. setOriginId must be called before toCpPage for the new value
     * to be logged.
     */
    private int origin_id = 1;
    private boolean isShowBackBtn = false;
    /**
     * When true, initView adds a top margin the height of the status bar to layout_tab, so the
     * flag must be set before initView runs.
     */
    public boolean isShouldSetStatusBarMargin = true;

    @Override
    protected int provideLayoutResId() {
        return R.layout.vswxk_fragment_category_search;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            toCpPage();
        }
    }

    @Override
    protected void initView(View view) {
        ToastHelper.INSTANCE.showToastWithCallback(getString(R.string.vswxk_request_fail), PageTracking::reportPageLoad);
        initSearch(view);
        initSearchFragmentPager(view);
        if (isShouldSetStatusBarMargin) {
            View layoutTab = view.findViewById(R.id.layout_tab);
            AndroidUtils.setViewMargins(layoutTab, Integer.MAX_VALUE, Integer.MAX_VALUE, ScreenUtils.getStatusBarHeight(fragmentActivity), Integer.MAX_VALUE);
        }
    }

    //---init
    private void initSearch(View view) {
        searchView = (View) view.findViewById(R.id.vgStub3);
        searchTv = (TextView) view.findViewById(R.id.tvStubText2);
        // Because the text view cannot take focus, a tap reaches the click listener and opens the
        // separate search screen instead of editing in place.
        searchTv.setFocusable(false);
    }

    private void initSearchFragmentPager(View view) {
        vgSearchFgContainer = (ViewGroup) view.findViewById(R.id.vgStub4);
        mFragmentManager = getChildFragmentManager();
        if (getActivity() != null) {
            // Without an activity, no child fragment is added and mCategoryFragment stays null.
            // commitAllowingStateLoss commits even after state has been saved, so the add can be
            // lost if the state is later restored.
            mCategoryFragment = (CategoryFragment) Fragment.instantiate(getActivity(), CategoryFragment.class.getName());
            mFragmentManager.beginTransaction().add(R.id.flStub2, mCategoryFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void initListener() {
        searchView.setOnClickListener(this);
        searchTv.setOnClickListener(this);
    }

    private void initSearchWord() {
        SearchEntryWordParam searchEntryWordParam = new SearchEntryWordParam();
        SearchManager.searchEntryWord(searchEntryWordParam, new BaseApiCallback() {
            @Override
            public void onSuccess(Object object, int requestId, String keyword) {
                // The hint request can finish after the fragment is detached, so views are touched
                // only while it is still active.
                if(!FragmentUtils.isActive(CategorySearchFragment.this,fragmentActivity)) {
                   return;
                }
                if (object instanceof EntryWordEntity) {
                    EntryWordEntity entryWordEntity = (EntryWordEntity) object;
                    // A blank showWord keeps the previous hint and entryWordEntity. If no word
                    // ever arrives, the click passes null to the search screen.
                    if (!TextUtils.isEmpty(entryWordEntity.showWord)) {
                        CategorySearchFragment.this.entryWordEntity = entryWordEntity;
                        searchTv.setHint(CategorySearchFragment.this.entryWordEntity.showWord);
                    }
                }
            }
        });
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        // This logs the page when the fragment is already visible at this point.
        // setUserVisibleHint logs only on its own later visibility calls.
        if (getUserVisibleHint()) {
            toCpPage();
        }
        initSearchWord();
    }

    public void dismissSearchFragment() {
        // The search fragment is hidden only if it has been added; the container is set to GONE in
        // either case.
        if (mSearchShowFragment != null && mSearchShowFragment.isAdded() == true) {
            mFragmentManager.beginTransaction().hide(mSearchShowFragment).commitAllowingStateLoss();
        }

        if (vgSearchFgContainer != null) {
            vgSearchFgContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The hint text and its container open the same search screen, and each tap logs through
        // both EventTracker and CpTracker.
        if (id == R.id.tvStubText2 || id == R.id.vgStub3) {
            toCpEvent();
            MainController.startSearchShowListActivity(fragmentActivity, "1", "category", entryWordEntity);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("origin", "category");
            CpTracker.logEventWithParams("active_weixiangke_search_search", jsonObject);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True is returned only when the search container was visible and has just been dismissed.
        // In every other case false lets the caller handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (vgSearchFgContainer != null) {
                if (vgSearchFgContainer.getVisibility() == View.VISIBLE) {
                    dismissSearchFragment();
                    return true;
                }
            }
        }
        return false;
    }
    @Override
    public void onTabChange() {
        // On each switch to this tab, the status bar is set to white and the page view is logged
        // again.
        StatusBarHelper.setStatusBarColorCompat(fragmentActivity, Color.WHITE, true);
        toCpPage();
        showHomeDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        showHomeDialog();
    }

    public void setIsShowBackBtn(boolean isShowBackBtn) {
        this.isShowBackBtn = isShowBackBtn;
    }

    public void setOriginId(int origin_id) {
        this.origin_id = origin_id;
    }

    public void toCpPage() {
        // The origin is attached to the page before CpPage.enter records it.
        CpPage page = new CpPage("page_weixiangke_search");
        CpPage.setOrigin(page, origin_id);
        CpPage.enter(page);
    }

    public void toCpEvent() {
        EventTracker.logActivity("active_weixiangke_search_search");
    }
}
