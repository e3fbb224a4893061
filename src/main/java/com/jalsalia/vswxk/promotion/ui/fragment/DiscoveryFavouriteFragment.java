/*
 * Hosts a favourites goods list for the discovery screen by placing a CommonLandingFragment child
 * into the favourites container and sharing this fragment's DiscoveryFavouritePresenter with it.
 * The presenter reports results through the GoodsListView callbacks here, and each callback
 * forwards to the current child after adding favourites-specific behaviour. Session broadcasts
 * rebuild the child and reload the list, or hand control to the recommend tab when the session is
 * not remembered. The child exists only after loadData runs, so every callback does nothing until
 * then.
 */
package com.jalsalia.vswxk.promotion.ui.fragment;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res3.SessionUtils;
import app.session.SessionActions;
import broadcast.LocalBroadcastHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.logger.CpPage;
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.main.model.requestandresponse.CommonPageGoodsListModel;
import com.jalsalia.vswxk.main.presenter.DiscoveryFavouritePresenter;
import com.jalsalia.vswxk.main.ui.fragment.CommonLandingFragment;
import com.jalsalia.vswxk.main.ui.presenter.CommonGoodsListFragmentPresenter;
import com.jalsalia.vswxk.promotion.ui.activity.FavouriteActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DiscoveryFavouriteFragment extends BaseCommonFragment implements CommonGoodsListFragmentPresenter.GoodsListView {
    /**
     * Replaced by a new instance on each loadData call; the callbacks always address the newest
     * one.
     */
    private CommonLandingFragment mCommonLandingFragment;
    /**
     * Starts false and becomes true on the first visible call, so the exposure report below is
     * sent at most once.
     */
    private boolean isFirstLoad=false;
  public String getAdCode(){
      return mPresenter.getAdCode();
  }

    @NonNull
    @Override
    public Context getViewContext() {
        return requireContext();
    }
  /**
   * Created with this fragment as its view, so its results come back through the GoodsListView
   * methods; it is also handed to every child built in loadData.
   */
  private final DiscoveryFavouritePresenter mPresenter = new DiscoveryFavouritePresenter(this);
    @Override
    public void loadData() {
        // Old views are removed before the replace transaction so the container holds only the new
        // child.
        ViewGroup favoritesViewGroup = (ViewGroup) mRootView.findViewById(ResourceIds2.favoriteGroup);
        if (favoritesViewGroup.getChildCount() > 0) {
            favoritesViewGroup.removeAllViews();
        }
        FragmentManager childFragmentManager = getChildFragmentManager();
        mCommonLandingFragment = (CommonLandingFragment) childFragmentManager.getFragmentFactory().instantiate(fragmentActivity.getClassLoader(), CommonLandingFragment.class.getName());
        // The child receives this fragment's own arguments Bundle, not a copy, so the flag put
        // below is also set on this fragment's arguments.
        Bundle bundle = this.getArguments();
        if(bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("isDiscoveryFavourite", true);
        mCommonLandingFragment.setArguments(bundle);
        mCommonLandingFragment.setPresenter(mPresenter);
        // commitAllowingStateLoss lets the commit run even after state has been saved, such as
        // from a broadcast; the transaction may then be lost on restore.
        childFragmentManager.beginTransaction().replace(ResourceIds2.favoriteGroup, mCommonLandingFragment).commitAllowingStateLoss();
    }
    /*------------CommonGoodsListFragmentPresenter.GoodsListView  start -----------------*/
    @Override
    public void onGetGoodsListEmpty() {
        if(mCommonLandingFragment == null) {
            return;
        }
        mCommonLandingFragment.hideEmptyRetryButton();
        mCommonLandingFragment.setEmptyTips("暂无唯品会收藏商品");
        // The recommendation ad code is set only when the host activity is FavouriteActivity;
        // other hosts show the empty state without it.
        if(getActivity() instanceof FavouriteActivity ) {
            mCommonLandingFragment.setRecommendAdCode("ahpi3xu2");
        }
        mCommonLandingFragment.onGetGoodsListEmpty();
    }

    @Override
    public void onGetGoodsListFailed(boolean needAlert, VipAPIStatus error) {
        if(mCommonLandingFragment == null) {
            return;
        }
        mCommonLandingFragment.onGetGoodsListFailed(needAlert,error);
    }

    @Override
    public void onGetGoodsListSuccess(boolean fromCache, boolean isPullDownToRefresh, @Nullable String pageReferID, @Nullable  String pageFrom, int pageNum, @NonNull CommonPageGoodsListModel.Entity entity) {
        if(mCommonLandingFragment == null) {
            return;
        }
        mCommonLandingFragment.onGetGoodsListSuccess(fromCache, isPullDownToRefresh,pageReferID,pageFrom,pageNum,entity);
        // Hides the child's filter view after each successful load, so favourites never show
        // filtering.
        if(mCommonLandingFragment.getFilterView() != null) {
            mCommonLandingFragment.getFilterView().setVisibility(View.GONE);
        }
    }
    /*------------CommonGoodsListFragmentPresenter.GoodsListView  end -----------------*/

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
    }
    @Override
    protected void initListener() {
    }
    @Override
    protected void initView(View rootView) {
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        if (SessionActions.ACTION_LOGOUT.equals(action)
                || SessionActions.ACTION_OTHER_LOGIN_SUCCESS.equals(action)
                || SessionActions.ACTION_LOGIN_SUCCESS.equals(action)
                || SessionActions.ACTION_REGISTER_SUCCESS.equals(action)) {
            // A remembered session rebuilds the child first, so the reset and reload that follow
            // report to the new child; otherwise the app is asked to switch to the recommend tab.
            if (SessionUtils.isRemembered()) {
                loadData();
                mPresenter.reset();
                mPresenter.loadData(false,false);
            } else {
                LocalBroadcastHelper.sendAction(SessionActions.ACTION_SWITCH_TO_RECOMMEND);
            }
        }
    }

    @Override
    public void onTabChange() {
        super.onTabChange();
        if(getUserVisibleHint()) {
            CpPage.enter(new CpPage("page_weixiangke_discover_collection"));
        }
    }
    @Override
    public void onTabReselected() {
        super.onTabReselected();
        if(mCommonLandingFragment != null && FragmentUtils.isActive(mCommonLandingFragment,getActivity())) {
            mCommonLandingFragment.onTabReselected();
        }
    }

    @Override
    public boolean isCancelPreloadData() {
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            CpPage.enter(new CpPage("page_weixiangke_discover_collection"));

            // The exposure report is skipped if the child or its list does not exist yet, and the
            // flag is still set below, so in that case no report is ever sent.
            if(!isFirstLoad){
                if(null!=mCommonLandingFragment&&null!=mCommonLandingFragment.getRvProductList()) {
                    mPresenter.exposeCollectionGoods(mCommonLandingFragment.getRvProductList());
                }
            }

            isFirstLoad=true;
        }

    }

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.item_vs_activity;
    }
    @Override
    protected String[] provideBroadcastActions() {
        // Keeps the base class's actions and adds the four session actions that onReceiveBroadcast
        // handles; duplicates are not removed.
        String[] superActions = super.provideBroadcastActions();
        List<String> actions = new ArrayList<String>();
        if (superActions != null && superActions.length > 0) {
            Collections.addAll(actions, superActions);
        }
        actions.add(SessionActions.ACTION_OTHER_LOGIN_SUCCESS);
        actions.add(SessionActions.ACTION_LOGIN_SUCCESS);
        actions.add(SessionActions.ACTION_REGISTER_SUCCESS);
        actions.add(SessionActions.ACTION_LOGOUT);
        return actions.toArray(new String[actions.size()]);
    }
}
