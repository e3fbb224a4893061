/*
 * Loads a coupon list into a pull-to-refresh list through StoreController. A LoadFailView takes
 * the list's place on network failure or when the result is empty. Tapping a row is throttled and
 * requires login, and only rows whose view holder is expandable go on. Such a row opens a confirm
 * dialog. OK logs a tracking event, calls applyCoupon, and on success reloads the list. The list
 * also reloads from the retry button, on a pull-down, and on login or register broadcasts.
 * mDataList is the single list shared with the adapter and is refilled in place.
 */
package com.jalsalia.vswxk.store.ui.activity;

import res.LayoutIds;
import app.res2.StringRes;
import res.ViewIds;

import app.session.SessionActions;
import app.res3.SessionUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.LoadFailView;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogStateCallback;
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogViewer;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshBase;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshListView;
import com.jalsalia.vswxk.base.utils.ThrottleUtils;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.store.model.entity.CouponEntity;
import com.jalsalia.vswxk.store.ui.adapter.VipCouponAdapter;

import com.jalsalia.vswxk.store.controller.StoreController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员专享优惠券
 * @ClassName:VipApplyCouponActivity
 */
public class VipApplyCouponActivity extends BaseCommonActivity {
    private TitleBarView mTitleBarView;
    private PullToRefreshListView mPullToRefreshListView;
    private LoadFailView mLoadFailView;
    private VipCouponAdapter mAdapter;
    private ListView mListView;
    /**
     * Read once in initPTRListView; changing it afterwards has no effect.
     */
    private boolean bPullRefreshEnable = true;
    /**
     * Controls scroll-to-load only; it stays false here, and onPullUpToRefresh is empty.
     */
    private boolean bPageShow = false;
    /**
     * The same instance is handed to the adapter and refilled in place, so the adapter never needs
     * a new list.
     */
    private List<CouponEntity> mDataList = new ArrayList<CouponEntity>();
    /**
     * Time in milliseconds of the last pull-down that actually issued a request; it starts at 0,
     * so the first pull passes the 5-second gate.
     */
    long lastRefreshTime = 0;


    /**
     * Called at the start of every response; the callbacks then decide whether to bring the fail
     * or empty view back.
     */
    private void dismissLoadView(){
        mLoadFailView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mPullToRefreshListView.onPullDownRefreshComplete();
    }

    private void initLoadFailView() {
        mLoadFailView = (LoadFailView) findViewById(ViewIds.id_fail_load_view);
        mLoadFailView.setVisibility(View.GONE);
        mLoadFailView.showBackBtn(false);
        // The retry button simply reruns the full list request.
        mLoadFailView.setRefreshOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLoadData();
            }
        });
    }

    private void initPTRListView() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(ViewIds.id_pulltorefresh_lv);
        mListView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setPullRefreshEnabled(bPullRefreshEnable);
        if(bPageShow) mPullToRefreshListView.setScrollLoadEnabled(true);
        else mPullToRefreshListView.setScrollLoadEnabled(false);
        mAdapter = new VipCouponAdapter(this,mDataList);
        mListView.setAdapter(mAdapter);
    }

    private void initTitleBar() {
        mTitleBarView = (TitleBarView) findViewById(ViewIds.titlebar_view);
        mTitleBarView.setTitle(getResources().getString(StringRes.jalsalia_weixiangke_coupon_vip_special));
        mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * A null response leaves the current rows untouched. Otherwise the response must be a List, or
     * the cast throws, and its contents replace the old rows.
     */
    private void processLoadData(Object data){
        if(data == null) return;
        mDataList.clear();
        mDataList.addAll((List<CouponEntity>)data);
        mAdapter.setData(mDataList);
        // An empty list swaps in the empty view, overriding the list that dismissLoadView just
        // made visible.
        if(mDataList.size() == 0){
            // 2: empty view
            showLoadView(2);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 会员专享优惠券申请
     */
    private void requestApplyCoupon(CouponEntity entity){
        if(entity == null) return;
        // Entries with a missing or blank code are skipped silently, with no dialog or request.
        if(entity.couponCode == null || entity.couponCode.equals("")) return;
        String key = "active_weixiangke_application_coupon";

        // The tracking event carries the coupon code as JSON and is flushed before the request, so
        // it is recorded whether or not the apply succeeds.
        EventTracker eventTracker = new EventTracker(key);
        EventTracker.start(eventTracker);

        JSONObject obj = new JSONObject();
        try {
            obj.put("coupon_id",entity.couponCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventTracker.setExtraParams(eventTracker,obj.toString());
        EventTracker.flush(eventTracker);
        ProgressDialogHelper.showDialog(this);
        // The progress dialog shown above is dismissed in every callback.
        StoreController.getInstance().applyCoupon(entity, new VipAPICallback() {
            @Override
            public void onFailed(VipAPIStatus vipAPIStatus) {
                // A failed apply only closes the progress dialog; the list and its rows stay as
                // they were.
                super.onFailed(vipAPIStatus);
                ProgressDialogHelper.dismissDialog();
            }

            @Override
            public void onNetWorkError(VipAPIStatus vipAPIStatus) {
                super.onNetWorkError(vipAPIStatus);
                ProgressDialogHelper.dismissDialog();
                // A network error here replaces the list with the network-fail view, even if rows
                // were already loaded.
                showLoadView(1);
            }
            @Override
            public void onSuccess(Object response) {
                ProgressDialogHelper.dismissDialog();
                dismissLoadView();
                // On success the whole list is fetched again so the rows reflect the applied
                // coupon.
                requestLoadData();
            }
        });
    }

    /**
     * 请求数据
     */
    private void requestLoadData(){
        // Shared entry point for initData, the retry button, pull-down refresh, the session
        // broadcasts, and the reload after a successful apply.
        ProgressDialogHelper.showDialog(this);
        StoreController.getInstance().getCouponData(new VipAPICallback() {
            @Override
            public void onFailed(VipAPIStatus vipAPIStatus) {
                super.onFailed(vipAPIStatus);
                ProgressDialogHelper.dismissDialog();
                dismissLoadView();
                // Rows that were loaded earlier stay visible on failure; the fail view appears
                // only when nothing has been loaded yet.
                if (mDataList == null || mDataList.size() == 0) {
                    showLoadView(1);
                }
            }

            @Override
            public void onNetWorkError(VipAPIStatus vipAPIStatus) {
                super.onNetWorkError(vipAPIStatus);
                ProgressDialogHelper.dismissDialog();
                dismissLoadView();
                if (mDataList == null || mDataList.size() == 0) {
                    showLoadView(1);
                }
            }

            @Override
            public void onSuccess(Object response) {
                ProgressDialogHelper.dismissDialog();
                dismissLoadView();
                processLoadData(response);
            }
        });
    }

    ///展示申请优惠券对话框
    private void showApplyCouponDialog(AdapterView<?> parent, View view, int position, long id){
        CouponEntity entity = (CouponEntity)mAdapter.getItem(position);
        if (entity != null) {
            if (entity.couponCode == null || entity.couponCode.equals("")) {
                return;
            }
            String ok = getString(StringRes.jalsalia_ok);
            String cancel = getString(StringRes.jalsalia_cancel);
            // The coupon name is substituted into the localized hint string to build the confirm
            // message.
            String message = String.format(getString(StringRes.jalsalia_weixiangke_coupon_apply_hint).toString(),entity.couponName);
            DialogViewer viewer = new DialogViewer(this, null, -1, message, ok, cancel, new DialogStateCallback() {
                @Override
                public void onDialogClick(Dialog dialog, boolean cancelButtonClicked, boolean okButtonClicked) {
                    // Either button dismisses the dialog; only OK sends the apply request.
                    if(okButtonClicked) {
                        requestApplyCoupon(entity);
                    }
                    dialog.dismiss();
                }
            });
            viewer.setMessageGravity(Gravity.CENTER);
            viewer.show();
        }
    }

    // pageType 1: network failure, otherwise empty
    private void showLoadView(int pageType) {
        // Both states hide the list and show the LoadFailView in its place; any value other than 1
        // gives the empty view with its hint text.
        if(pageType == 1){
            mLoadFailView.showNetFailView();
        } else {
            mLoadFailView.showEmptyView(StringRes.jalsalia_weixiangke_coupon_empty_try_send);
        }
        mLoadFailView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    @Override
    protected int provideLayoutResId() {
        return LayoutIds.activity_vip_apply_coupon;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar();
        initPTRListView();
        initLoadFailView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        requestLoadData();
    }

    @Override
    protected void initListener() {
        // Wiring is skipped when any of the three views is missing, so listeners attach only after
        // initView has found them.
        if(mPullToRefreshListView == null || mListView == null || mLoadFailView == null) return;
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                VipApplyCouponActivity.this.refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                // Taps that come too quickly in a row are dropped before the login check.
                if(ThrottleUtils.isRapidCall()) return;
                // The dialog opens only after login succeeds. It also needs the tapped row's view
                // tag to be a CouponViewHolder marked expandable; other rows do nothing.
                requestLoginForCallback(new MainController.ILoginCallback() {
                    @Override
                    public void onLoginSucceed(Context context) {
                        VipCouponAdapter.CouponViewHolder holder = (VipCouponAdapter.CouponViewHolder)view.getTag();
                        if (holder != null && holder.expandable) {
                            showApplyCouponDialog(parent, view, position, id);
                        }
                    }
                });
            }
        });

    }

    public void refresh(){
        // For example, with lastRefreshTime 10000 and a pull at 14000, the gap of 4000 is not over
        // 5000, so only the spinner is stopped. A pull at 15001 passes, as long as the session is
        // remembered.
        long clickTime = System.currentTimeMillis();
        if(clickTime - lastRefreshTime > 5 * 1000 && SessionUtils.isRemembered()){
            requestLoadData();
            // The timestamp is updated only when a request is actually sent, so rejected pulls do
            // not push back the next allowed refresh.
            lastRefreshTime = clickTime;
        }else{
            // Rejected pulls must still end the pull-down indicator, or it would keep spinning.
            mPullToRefreshListView.onPullDownRefreshComplete();
        }
    }

    @Override
    protected String[] provideBroadcastActions() {
        // The base class's actions are kept, and the three session actions are added on top.
        String[] actions = super.provideBroadcastActions();
        List<String> actionList = new ArrayList<String>();
        if(actions != null && actions.length > 0){
            Collections.addAll(actionList,actions);
        }
        actionList.add(SessionActions.ACTION_OTHER_LOGIN_SUCCESS);//其它登录成功
        actionList.add(SessionActions.ACTION_LOGIN_SUCCESS);//登录成功
        actionList.add(SessionActions.ACTION_REGISTER_SUCCESS);//注册成功
        return actionList.toArray(new String[actionList.size()]);
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action,intent);
        // Any of the three session actions reloads the list; the base class sees every action
        // first.
        if(action.equals(SessionActions.ACTION_OTHER_LOGIN_SUCCESS) ||
                action.equals(SessionActions.ACTION_LOGIN_SUCCESS) ||
                action.equals(SessionActions.ACTION_REGISTER_SUCCESS)){
            requestLoadData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-entry logging runs on every resume except when CpFrontBack reports exactly one
        // activity.
        if(CpFrontBack.getActivityCount() == 1) return;
        CpPage.enter(new CpPage("page_weixiangke_application_coupon"));
    }
}
