/*
 * Shows a two-pane category browser: a left list of top-level navigation nodes and a right panel
 * with the subcategories of the selected node. requestLoadData fetches the navigation tree.
 * initCategoryData then fills the left adapter, shows the tree's bundled category node on the
 * right and selects position 0. Tapping a left item reuses a cached CategoryNode or fetches one,
 * and getCategoryCallBack rebuilds the right adapter and caches the result. mLoadingLayout moves
 * between loading, content, empty and error states, and the error state is shown only while the
 * left list is still empty.
 */
package com.jalsalia.vswxk.promotion.ui.fragment;

import res.R;

import share.ShareApiService;

import app.session.SessionActions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.model.entity.CategoryListEntity;
import com.jalsalia.vswxk.main.model.entity.CategoryNode;
import com.jalsalia.vswxk.main.model.entity.NavigateNode;
import com.jalsalia.vswxk.main.model.entity.NavigateNodeEntity;
import com.jalsalia.vswxk.promotion.ui.adapt.MainCategoryAdapter;
import com.jalsalia.vswxk.promotion.ui.adapt.SubCategoryAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import toast.ToastHelper;

public class CategoryFragment extends BaseCommonFragment {

    public static final String AD_CODE_SEARCH = "x86uwjkq";
    private MainCategoryAdapter mMainCategoryAdapter;
    private SubCategoryAdapter mSubCategoryAdapter;
    private RecyclerView rvMainCategoryList;
    private RecyclerView rvSubCategoryList;
    private LoadingLayout4Home mLoadingLayout;
    private NavigateNodeEntity mNavigateData;
    private List<NavigateNode> mMainData = new ArrayList<>();
    private CategoryNode mSubData;
    //缓存左侧导航的分类数据
    private Map<String, CategoryNode> cacheCategoryMap = new HashMap<>();
    private boolean isFirstLoad = true;

    /**
     * This flag is cleared while a subcategory request is in flight and set back to true in that
     * request's callbacks. Nothing in this class reads it, and the main adapter receives the
     * fragment itself.
     */
    public boolean enableClickLeftNavigates = true;

    @Override
    protected int provideLayoutResId() {
        return R.layout.vswxk_fragment_category;
    }

    @Override
    protected void initView(View view) {
        // requestLoadData and initCategoryData later rely on mLoadingLayout and both adapters,
        // which are all created here.
        initLoadFailView();
        initSubList();
        initMainList();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        requestLoadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once the cache is nulled, callbacks that arrive later pass their null checks and neither
        // read nor write it.
        if (cacheCategoryMap != null) {
            cacheCategoryMap.clear();
            cacheCategoryMap = null;
        }
    }

    private void initLoadFailView() {
        mLoadingLayout = (LoadingLayout4Home) getRootView().findViewById(R.id.categoryLoaddingView);
        mLoadingLayout.showBackBtn(false);
        // Retry reruns the whole navigation request, not a single subcategory request.
        mLoadingLayout.setOnRetryClickListener(v -> requestLoadData());
    }

    private void initMainList() {
        rvMainCategoryList = (RecyclerView) mRootView.findViewById(R.id.rv_main_category_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        RecyclerView.ItemAnimator itemAnimator = rvMainCategoryList.getItemAnimator();
        // This turns off the cross-fade that SimpleItemAnimator plays when an item is rebound
        // after a change notification.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        rvMainCategoryList.setLayoutManager(linearLayoutManager);

        mMainCategoryAdapter = new MainCategoryAdapter(this);
        mMainCategoryAdapter.setListener(position -> {
            // position indexes the adapter's current data list, whose entries are NavigateNode
            // objects.
            NavigateNode navigateNode = (NavigateNode) mMainCategoryAdapter.getDataList().get(position);
            if (navigateNode != null) {
                // On a cache hit, the stored node goes straight to the right panel and no network
                // request is made.
                if (cacheCategoryMap != null && cacheCategoryMap.containsKey(navigateNode.categoryId)) {
                    refreshSubAdapter(cacheCategoryMap.get(String.valueOf(navigateNode.categoryId)));
                    return;
                }
                this.enableClickLeftNavigates = false;
                ShareApiService.getInstance().requestSearchCategory(String.valueOf(navigateNode.categoryId), getCategoryCallBack);
            }
        });
        rvMainCategoryList.setAdapter(mMainCategoryAdapter);
    }

    private void initSubList() {
        rvSubCategoryList = (RecyclerView) mRootView.findViewById(R.id.rv_sub_category_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();

        rvSubCategoryList.setItemAnimator(itemAnimator);
        rvSubCategoryList.setLayoutManager(linearLayoutManager);

        mSubCategoryAdapter = new SubCategoryAdapter(getActivity());
        rvSubCategoryList.setAdapter(mSubCategoryAdapter);
    }


    /**
     * One callback object serves every left-item request. Failures go to onFailLoadData, which
     * shows the error view only if the left list is empty. A failed subcategory request after the
     * navigation has loaded therefore leaves the current right panel as it is.
     */
    private BaseApiCallback getCategoryCallBack = new BaseApiCallback() {
        @Override
        public void onFailed(VipAPIStatus status) {
            super.onFailed(status);
            onFailLoadData(status);
        }

        @Override
        public void onNetWorkError(VipAPIStatus status) {
            super.onNetWorkError(status);
            onFailLoadData(status);
        }

        @Override
        public void onSuccess(Object object) {
            super.onSuccess(object);
            enableClickLeftNavigates = true;
            dismissLoadView();

            // A non-CategoryListEntity result or a null node leaves the right panel unchanged. The
            // loading view is already dismissed and the click flag already reset by then.
            if (object instanceof CategoryListEntity) {
                CategoryListEntity categoryListEntity = (CategoryListEntity) object;
                CategoryNode categoryNode = categoryListEntity.categoryNode;
                if (categoryNode == null) {
                    return;
                }
                refreshSubAdapter(categoryNode);
                if (cacheCategoryMap != null) {
                    // The node is stored under its own categoryId converted to a String, which is
                    // the key type the map uses.
                    cacheCategoryMap.put(String.valueOf(categoryNode.categoryId), categoryNode);
                }
            }

        }
    };

    /**
     * 刷新右侧二级类目
     */
    private void refreshSubAdapter(CategoryNode categoryNode) {
        // A new adapter is built on every refresh. Replacing the adapter makes the RecyclerView
        // discard its current item views instead of rebinding them.
        mSubCategoryAdapter = new SubCategoryAdapter(getActivity());
        rvSubCategoryList.setAdapter(mSubCategoryAdapter);
        mSubCategoryAdapter.setCategory(categoryNode);
    }

    private void onFailLoadData(VipAPIStatus status) {
        enableClickLeftNavigates = true;
        // For example, before the navigation tree has loaded, mMainData is empty and the error
        // view shows status.getCode(). After the tree has loaded, this only resets the flag.
        if (mMainData == null || mMainData.size() == 0) {
            showErrorView(status.getCode());
        }
    }

    /**
     * 请求左侧导航数据
     */
    private void requestLoadData() {
        // The loading state is shown before the request, and onSuccess switches back to content.
        mLoadingLayout.showLoading();
        ShareApiService.getInstance().requestSearchNavigate(new BaseApiCallback() {
            @Override
            public void onFailed(VipAPIStatus status) {
                onFailLoadData(status);
                ToastHelper.INSTANCE.showToast(mRootView, BaseApplication.getAppContext().getString(R.string.vswxk_request_fail));
            }

            @Override
            public void onNetWorkError(VipAPIStatus status) {
                onFailLoadData(status);
                ToastHelper.INSTANCE.showToast(mRootView, BaseApplication.getAppContext().getString(R.string.vswxk_request_fail));
            }

            @Override
            public void onSuccess(Object object) {
                // Content is shown before the type check, so an unexpected result type leaves the
                // layout in its content state without data.
                dismissLoadView();
                if (!(object instanceof NavigateNodeEntity)) {
                    return;
                }
                mNavigateData = (NavigateNodeEntity) object;
                initCategoryData();

                ToastHelper.INSTANCE.showToast(mRootView, BaseApplication.getAppContext().getString(R.string.vswxk_request_fail));
            }
        });
    }


    private void initCategoryData() {
        // A null tree or a null node list returns early, and whatever is displayed stays as it
        // was.
        if (mNavigateData == null || mNavigateData.navigateNodes == null) {
            return;
        }
        mMainData.clear();
        // From here on, mMainData refers to the response's own node list.
        mMainData = mNavigateData.navigateNodes;

        // An empty node list shows the empty tip instead of an error.
        if (mMainData.size() == 0) {
            showEmptyView();
            return;
        }
        mMainCategoryAdapter.setDataList(mMainData);
        mSubData = mNavigateData.categoryNode;
        mSubCategoryAdapter.setCategory(mSubData);
        // The bundled node is cached under its categoryId, so a later tap on the matching left
        // item needs no request.
        if (null != cacheCategoryMap && null != mNavigateData && null != mNavigateData.categoryNode) {
            cacheCategoryMap.put(mNavigateData.categoryNode.categoryId, mSubData);
        }
        mMainCategoryAdapter.notifyDataSetChanged();
        // Position 0 is selected while the right panel shows the tree's bundled categoryNode
        // rather than a fetched one.
        mMainCategoryAdapter.selectPosition(0, null);
    }

    private void dismissLoadView() {
        mLoadingLayout.showContent();
    }

    private void showEmptyView() {
        // Both view-state helpers check FragmentUtils.isActive because they run from network
        // callbacks that can arrive after the fragment is gone.
        if(FragmentUtils.isActive(this,fragmentActivity)) {
            mLoadingLayout.setEmptyTip(R.string.vswxk_lay_empty_category_tip);
            mLoadingLayout.showEmpty();
        }
    }

    private void showErrorView(int errorCode) {
        if(FragmentUtils.isActive(this,fragmentActivity)) {
            mLoadingLayout.showError(errorCode);
        }
    }

    /**
     * This returns true only when more than 30 * 60 * 1000 = 1,800,000 ms have passed since
     * startTimeStamp on the SignedParams elapsed clock. An elapsed time of exactly 1,800,000 ms is
     * not yet expired.
     */
    private boolean isCacheExpire(long startTimeStamp) {
        long currentTime = SignedParams.getElapsedMillis();
        long expirationTime = currentTime - startTimeStamp;
        boolean isExpire = expirationTime > 30 * 60 * 1000;
        return isExpire;
    }

    public void refreshLeftList() {
        // Any exception from starting the request is logged through VSLog.debug with its message
        // only, and nothing is rethrown.
        try {
            requestLoadData();
        } catch (Exception e) {
            VSLog.debug(e.getMessage());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected String[] provideBroadcastActions() {
        // The three session actions are appended to the parent's actions. A null or empty parent
        // array yields just these three.
        String[] actions = super.provideBroadcastActions();
        List<String> list = new ArrayList<>();

        if (actions != null && actions.length > 0) {
            java.util.Collections.addAll(list, actions);
        }
        list.add(SessionActions.ACTION_OTHER_LOGIN_SUCCESS);
        list.add(SessionActions.ACTION_LOGIN_SUCCESS);
        list.add(SessionActions.ACTION_REGISTER_SUCCESS);
        return list.toArray(new String[list.size()]);
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);

        if (action.equals(SessionActions.ACTION_OTHER_LOGIN_SUCCESS) || action.equals(SessionActions.ACTION_LOGIN_SUCCESS) || action.equals(SessionActions.ACTION_REGISTER_SUCCESS)) {
            // 登录/注册广播目前不做处理
        }
    }
}
