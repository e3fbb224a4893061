/*
 * Shows one report tab chosen by a ReportsPageInfo, whose reportsType and datesType come from the
 * fragment arguments or saved state. requestLoadData sends reportsType 5 to
 * ReportsApi.requestEffectReports, whose result returns as the ACTION_API_EFFECTS_REQUEST
 * broadcast. Other types go to ReportsApi.requestReports with a callback. Successful data goes to
 * processLoadData, which merges pages into mDataList, trims it to a cap and updates paging;
 * mDataList is the list the adapter displays. Errors, offline state and unusable data go to
 * processLoadStatus. Only reportsType 3 turns on scroll paging, and when AppConfig reports itself
 * initialized the list is filled with repeated sample entities instead of requested.
 */
package com.jalsalia.vswxk.table.ui.fragment;

import app.config.AppConfig;
import network.NetworkUtils;
import report.ReportsApi;
import res.LayoutIds;
import app.res2.StringRes;
import res.ViewIds;
import app.res3.SessionUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.jalsalia.vswxk.base.ui.widget.LoadFailView;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshBase;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshListView;
import com.jalsalia.vswxk.table.model.entity.CommissionRptEntity;
import com.jalsalia.vswxk.table.model.entity.EffectReportEntity;
import com.jalsalia.vswxk.table.model.entity.OrderReportEntity;
import com.jalsalia.vswxk.table.model.entity.OrderResultEntity;
import com.jalsalia.vswxk.table.model.entity.ReportsPageInfo;
import com.jalsalia.vswxk.table.model.response.EffectReportsResult;
import com.jalsalia.vswxk.table.ui.adapt.EffectRptsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EffectListFragment extends BaseFragment {
	private final static int PAGE_INDEX_FIRST = 1;
	private final static int PAGE_SIZE = 30;
	/**
	 * The cap is 450 rows, which is 15 pages of 30.
	 */
	private final static int MAX_DATACACHE_SIZE = 15 * PAGE_SIZE;

	/**
	 * The adapter gets this same list object, so edits here appear after notifyDataSetChanged. For
	 * that reason the field is never reassigned.
	 */
	private List<Object> mDataList = new ArrayList<Object>();
	private ReportsPageInfo mTabInfo;
	private int mDatesType;
	private int mReportsType;
	/**
	 * The page last merged. Pull-up asks for the next one, and broadcast replies reuse it as their
	 * page index.
	 */
	private int mLastPageIndex = PAGE_INDEX_FIRST;
	/**
	 * Set only for reportsType 3. It enables scroll loading and the has-more-data check in
	 * processLoadData.
	 */
	private boolean bPageShow = false;
	private int mTotalCount = 0;
	private EffectRptsAdapter mAdapter;
	private Activity mActivity;
	private ListView mListView;
	private LoadFailView mLoadFailView;
	private PullToRefreshListView mPullToRefreshListView;

	/**
	 * Retry button handling. EMPTY routes to the home page, and NET shows the dialog and reloads
	 * the first page.
	 */
	private View.OnClickListener mFailRefreshClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			LoadFailView.ViewType type = mLoadFailView.getViewType();
			switch (type) {
			case BUSY:
				break;
			case EMPTY:
				UrlRouterManager.getInstance().startRoute(mActivity, "wxkrouter://main/home");//跳转到首页
				break;
			case NET:
				ProgressDialogHelper.showDialog(mActivity);
				requestLoadData(PAGE_INDEX_FIRST, false);
				break;
			default:
				break;
			}
		}
	};

	private void dimissLoadView() {
		mLoadFailView.setVisibility(View.GONE);
	}

	/**
	 * Maps datesType 0, 1, 7 and 30 to a hint string. Any other value gives null.
	 */
	private String getEmptyHintForOrder() {

		int hintResId = 0;
		switch (mDatesType) {
			case 0: {
				hintResId = StringRes.empty_hint_today;
				break;
			}
			case 1: {
				hintResId = StringRes.empty_hint_yesterday;
				break;
			}
			case 7: {
				hintResId = StringRes.empty_hint_7days;
				break;
			}
			case 30: {
				hintResId = StringRes.empty_hint_30days;
				break;
			}
		}

		return (hintResId != 0) ? mActivity.getString(hintResId) : null;
	}

	/**
	 * Types 1 and 5 take the hint from the date range, 2 uses the today hint, 3 the confirm-order
	 * hint, and 4 and 6 the commission hint. Any other type gives null.
	 */
	private String getEmptyHintStr() {

		String hintStr = null;
		int hintResId = 0;
		switch (mReportsType) {
			case 1:
			case 5: {
				hintStr = getEmptyHintForOrder();
				break;
			}
			case 2: {
				hintResId = StringRes.empty_hint_today;
				break;
			}
			case 3: {
				hintResId = StringRes.empty_hint_confirm_order;
				break;
			}
			case 4:
			case 6: {
				hintResId = StringRes.empty_hint_commission;
				break;
			}
		}

		return (hintResId != 0) ? mActivity.getString(hintResId) : hintStr;
	}

	private void initArguments(Bundle savedInstanceState) {

		// Arguments take priority. Saved state is read only when there are no arguments.
		Bundle bundle = getArguments();
		if(bundle == null) {
			bundle = savedInstanceState;
		}
		if(bundle != null) {
			ReportsPageInfo pageInfo = (ReportsPageInfo)bundle.getSerializable("key_reports_pageinfo");
			if(pageInfo != null) {
				setTabInfo(pageInfo);
				mDatesType = pageInfo.datesType;
				mReportsType = pageInfo.reportsType;
				if (mReportsType == 3) {
					bPageShow = true;
				}
			}
		}

		if(savedInstanceState != null) {
			savedInstanceState.clear();
		}
	}

	/**
	 * isLoadMore true only reaches the reportsType 5 request; the other types ignore the flag.
	 */
	private void initLoadData() {

		ProgressDialogHelper.showDialog(mActivity);
		requestLoadData(PAGE_INDEX_FIRST, true);
	}

	private void initLoadFailView(View parent) {

		mLoadFailView = (LoadFailView) parent.findViewById(ViewIds.effect_load_fail_view);
		mLoadFailView.setVisibility(View.GONE);
		mLoadFailView.setRefreshOnClickListener(mFailRefreshClickListener);
		mLoadFailView.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
	}

	private void initPTRListView(View parent) {

		mPullToRefreshListView = (PullToRefreshListView) parent.findViewById(ViewIds.effect_ptr_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setPullRefreshEnabled(true);
		// Scroll loading is on only for the paged tab. Pull-down always reloads page 1, and
		// pull-up asks for mLastPageIndex + 1.
		if(bPageShow) {
			mPullToRefreshListView.setScrollLoadEnabled(true);
		} else {
			mPullToRefreshListView.setScrollLoadEnabled(false);
		}

		// The adapter takes mReportsType, so the type must already be read from the arguments when
		// this runs.
		mAdapter = new EffectRptsAdapter(mActivity, mDataList,mReportsType);
		mListView.setAdapter(mAdapter);

		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				requestLoadData(PAGE_INDEX_FIRST, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				requestLoadData(mLastPageIndex + 1, false);
			}
		});
	}

	private void initTestData() {

		// Adds 20 references to one sample entity. Types 1 and 2 clear the list first, types 3 and
		// 4 append, and any other type adds nothing.
		int count = 20;
		switch (mReportsType) {
			case 1:
			case 2: {
				EffectReportEntity entity = new EffectReportEntity();
				entity.orderMoney = 500.0012;
				entity.commission = 100.1034;
				entity.orderNum = 200;
				entity.spreadType = mReportsType;

				mDataList.clear();
				for(int i=0; i<count; i++) {
					mDataList.add(entity);
				}
				break;
			}
			case 3: {
				OrderReportEntity entity = new OrderReportEntity();
				entity.estimateCommission = 100.2300;
				entity.orderId = "1234324324324324";
				entity.totalCostCm = 234343.1334332;
				entity.orderTime = System.currentTimeMillis() - 24 * 3600 * 1000;
				entity.status = 2;

				for(int i=0; i<count; i++) {
					mDataList.add(entity);
				}
				break;
			}
			case 4: {
				CommissionRptEntity entity = new CommissionRptEntity();
				entity.affiliateNote = "我月初杏色金融网都萨尔佛问哦金额为瑟吉欧为啥来看房时间哦废物";
				entity.applyDateTimestamp = System.currentTimeMillis() - 24 * 3600 * 1000;
				entity.applyMoney = 142.12232;
				entity.payMoneyStr = "155455.2333354";
				entity.payMoney = 155455.2333354;
				entity.payoutStatusStr = "申请中";

				for(int i=0; i<count; i++) {
					mDataList.add(entity);
				}
				break;
			}
		}
	}

	/**
	 * Accepts a plain List or an OrderResultEntity; null or any other type goes to
	 * processLoadStatus. Only OrderResultEntity supplies totalCount, so with List data totalCount
	 * stays 0.
	 */
	private void processLoadData(Object data, int pageIndex) {

		List<Object> list = null;
		int totalCount = 0;
		if(data == null) {
			processLoadStatus(null);
			return;
		} else if(data instanceof List) {
			list = (List<Object>) data;
		} else if(data instanceof OrderResultEntity) {
			list = new ArrayList<Object>();
			OrderResultEntity orderResult = (OrderResultEntity)data;
			list.addAll(orderResult.userOrderList);
			totalCount = orderResult.totalCount;
			// Only the first page of the today range publishes its total to ReportsApi.
			if(mDatesType == 0 && pageIndex == 1) {
				ReportsApi.getInstance().updateTodayOrderCount(totalCount);
			}
		} else {
			processLoadStatus(null);
			return;
		}

		// Page 1 replaces the rows and later pages append to them.
		if(pageIndex == PAGE_INDEX_FIRST) {
			mDataList.clear();
		}
		mDataList.addAll(list);

		mLastPageIndex = pageIndex;
		if (mDataList.size() == 0) {
			// Even when empty, the method goes on to stop the pull indicators and dismiss the
			// dialog.
			showLoadView(2);
		} else if(mDataList.size() > MAX_DATACACHE_SIZE) {
			// Drops the oldest rows once over 450. With 480 rows, fromIndex is (480-450)/30+1 = 2,
			// and subList(0, 60) is cleared, leaving 420.
			int fromIndex = (mDataList.size() - MAX_DATACACHE_SIZE) / PAGE_SIZE + 1;
			mDataList.subList(0, fromIndex * PAGE_SIZE).clear();
		}

		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();

		if(bPageShow) {
			mTotalCount = totalCount;
			// Rounded up. A totalCount of 90 gives 3, so reaching page 3 turns off further
			// loading.
			int maxPageCount = ((totalCount + PAGE_SIZE - 1) / PAGE_SIZE);
			// With List data totalCount is 0, so maxPageCount is 0 and more-data turns off.
			if (pageIndex >= maxPageCount) {
				mPullToRefreshListView.setHasMoreData(false);
			} else {
				mPullToRefreshListView.setHasMoreData(true);
			}
		}

		mAdapter.notifyDataSetChanged();

		ProgressDialogHelper.dismissDialog();
	}

	private void processLoadResult(String action, Intent intent) {

		// Only replies whose datesType matches this tab are used, so tabs for other date ranges
		// ignore the broadcast. An errCode of 0 means success.
		if(action.equals("ACTION_API_EFFECTS_REQUEST")) {
			int errCode = intent.getIntExtra("VIPAPI_KEY_ERR_TYPE", -1);
			int datesType = intent.getIntExtra("datakey_effects_datetype", -1);
			EffectReportsResult result = (EffectReportsResult) intent.getSerializableExtra("datakey_effects_result");
			VipAPIStatus error = (VipAPIStatus) intent.getSerializableExtra("KEY_ERR_STATUS");
			if (datesType == mDatesType) {
				if (errCode == 0) {
					dimissLoadView();
					// Uses mLastPageIndex as the page. At page 1 this replaces the rows; at a
					// later page it appends another copy of the reply.
					processLoadData(result.data, mLastPageIndex);
				} else {
					processLoadStatus(error);
				}
			}
		}
	}

	private void processLoadStatus(VipAPIStatus status) {

		ProgressDialogHelper.dismissDialog();

		// The network-failure view appears only when nothing is listed. Otherwise the rows stay
		// and only the indicators stop.
		if(mDataList == null || mDataList.size() == 0) {
			showLoadView(1);
		}

		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
	}

	private void requestLoadData(final int pageIndex, boolean isLoadMore) {

		// Offline requests fail at once through processLoadStatus with a 404 status.
		if (!NetworkUtils.isNetworkConnected()) {
			processLoadStatus(new VipAPIStatus(404, mActivity.getString(StringRes.network_unavailable)));
			return;
		}

		if(SessionUtils.isLoggedIn(mActivity, true, true)) {
			// The reply for type 5 arrives by broadcast, handled in onReceiveBroadcast, not by a
			// callback.
			if(5 == mReportsType) {
				ReportsApi.getInstance().requestEffectReports(mDatesType, isLoadMore);
			} else {
				ReportsApi.requestReports(mReportsType, mDatesType, PAGE_SIZE, pageIndex, new BaseApiCallback() {
					@Override
					public void onFailed(VipAPIStatus status) {
						super.onFailed(status);
						processLoadStatus(status);
					}

					@Override
					public void onNetWorkError(VipAPIStatus status) {
						super.onNetWorkError(status);
						processLoadStatus(status);
					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						dimissLoadView();
						mPullToRefreshListView.onPullDownRefreshComplete();
						mPullToRefreshListView.onPullUpRefreshComplete();
						// Clears more-data before processLoadData runs. For the paged tab that
						// method sets it again from totalCount; for other tabs it stays off.
						mPullToRefreshListView.setHasMoreData(false);
						mLastPageIndex = pageIndex;
						processLoadData(data, mLastPageIndex);
					}
				});
			}
		} else {
			// When not logged in, only the dialog and the indicators are stopped, and no request
			// is made.
			ProgressDialogHelper.dismissDialog();
			mPullToRefreshListView.onPullDownRefreshComplete();
			mPullToRefreshListView.onPullUpRefreshComplete();
		}
	}

	// 1: 网络异常; 其他: 无数据
	private void showLoadView(int type) {

		if (type == 1) {
			mLoadFailView.showNetFailView();
		} else {
			String infoStr = getEmptyHintStr();
			// The button on this empty view reaches the EMPTY case of the retry listener, which
			// routes to the home page.
			String btnStr = mActivity.getString(StringRes.btn_back_to_home);
			mLoadFailView.showEmptyView(infoStr, btnStr);
		}
		mLoadFailView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Clears whatever the superclass put, so only the page info is saved.
		outState.clear();
		outState.putSerializable("key_reports_pageinfo", mTabInfo);
	}

	@Override
	protected String[] provideBroadcastActions() {

		// Keeps the superclass actions and adds the effects broadcast only for types 1, 2 and 5.
		String[] actions = super.provideBroadcastActions();
		List<String> actionList = new ArrayList<String>();
		if (actions != null && actions.length > 0) {
			Collections.addAll(actionList, actions);
		}
		if(mReportsType == 1 || mReportsType == 2||mReportsType==5) {
			actionList.add("ACTION_API_EFFECTS_REQUEST");
		}

		return actionList.toArray(new String[actionList.size()]);
	}

	@Override
	protected void onReceiveBroadcast(String action, Intent intent) {
		super.onReceiveBroadcast(action, intent);

		if(action.equals("ACTION_API_EFFECTS_REQUEST")) {
			processLoadResult(action, intent);
		}
	}

	@Override
	protected int provideLayoutResId() {
		// Returns 0 because provideContentView inflates the layout itself.
		return 0;
	}

	@Override
	protected View provideContentView(LayoutInflater mInflater, ViewGroup mContainer, Bundle savedInstanceState) {

		// Reads the arguments before inflating, so the type fields are set when the view is built.
		initArguments(savedInstanceState);
		return mInflater.inflate(LayoutIds.fragment_effect_list, mContainer, false);
	}

	@Override
	protected void initData(View rootView, Bundle savedInstanceState) {

		// An initialized AppConfig leads to sample data. Otherwise the first page is requested.
		if(AppConfig.getInstance().isInitialized())
			initTestData();
		else
			initLoadData();
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initView(View rootView) {

		// mActivity is stored here and used later by the hints, dialogs, routing and requests.
		mActivity = getActivity();

		initLoadFailView(rootView);
		initPTRListView(rootView);
	}

	/**
	 * Also called from initArguments. It copies both type fields, but only when tabInfo is not
	 * null.
	 */
	public void setTabInfo(ReportsPageInfo tabInfo) {
		this.mTabInfo = tabInfo;
		if (tabInfo != null) {
			mReportsType = tabInfo.reportsType;
			mDatesType = tabInfo.datesType;
		}
	}

	public ReportsPageInfo getTabInfo() {
		return mTabInfo;
	}
}
