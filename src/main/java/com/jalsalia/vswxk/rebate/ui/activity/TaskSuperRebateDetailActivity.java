/*
 * Shows one super rebate task, identified by a scheme code taken from the launching intent or from
 * saved state, and fetches it through RebateController. Until data arrives all four sections stay
 * hidden. A successful result fills the brand or product card by task type, then the child task
 * list and its status, and then asks separately for the rule HTML bulletin. A load failure either
 * closes the screen with a toast when the push flag is set, or keeps it open with a retryable
 * error view. Retry and pull-down both call requestLoadData again, and each resume reports a
 * page-enter event with the scheme code and, once loaded, the task name.
 */
package com.jalsalia.vswxk.rebate.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.base.utils.UrlUtils;
import com.synerel.sdk.logger.CpPage;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout;
import com.jalsalia.vswxk.base.ui.widget.MyListView;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshBase;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshScrollView;
import com.jalsalia.vswxk.base.utils.PreferenceUtils;
import com.jalsalia.vswxk.base.utils.DateUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.BulletinEntity;
import com.jalsalia.vswxk.main.ui.activity.GuideFlipperActivity;
import com.jalsalia.vswxk.rebate.model.entity.ChildTaskSuperRebateEntity;
import com.jalsalia.vswxk.rebate.model.entity.SuperRebateEntity;
import com.jalsalia.vswxk.rebate.ui.adapter.ChildTaskAdapter;
import com.jalsalia.vswxk.rebate.ui.adapter.TaskRebateAdapter;

import com.jalsalia.vswxk.promotion.manager.SpreadManager;
import com.jalsalia.vswxk.rebate.controller.RebateController;
import constants.PageNames;
import image.ImageLoader;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskSuperRebateDetailActivity extends BaseCommonActivity{
	public final static String SUPERREBATE_KEY = "SUPERREBATE_KEY";
	public final static String FROM = "SUPERREBATE_FROM";
	private TitleBarView mTitleBarView;
	private String schemeCode;
	private LoadingLayout loadingLayout;
	SuperRebateEntity mCurrentSuperRebateEntity;
	View mBrandView;
	View mProductView;
	View mChildTaskView;
	View mRuleView;
	WebView mRuleWebView;
	TextView mTaskStatusTv;
	TextView mFinishCountTv;
	MyListView mChildLv;
	TextView mTvTime;
	TaskRebateAdapter.ProductViewHolder productViewHolder;
	TaskRebateAdapter.BrandViewHolder brandViewHolder;
	/**
	 * Defaults to true, and processIntent also reads the extra with a true default, so an intent
	 * without the FROM extra makes any load failure close the screen.
	 */
	private boolean fromPush = true;
	Resources mRs;
	private PullToRefreshScrollView mPullScrollView;
	private ViewGroup mContentContainer;
	/**
	 * These are the failure kinds handed to onFailLoadData; showLoadView shows the error view only
	 * for NET_ERROR and the empty-data tip for any other value.
	 */
	int NET_ERROR = 1;
	int SERVER_ERROR  = 2;

	@Override
	protected int provideLayoutResId() {
		return R.layout.activity_task_rebate_detail;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// The loading layout is looked up first, and the four sections are hidden last;
		// refreshUIByData later shows only the sections the loaded entity has data for.
		initLoadFailView();
		initTitleBar();
		initChildTaskView();
		initBrandView();
		initProductView();
		initRuleView();
		initScrollView();
		mBrandView.setVisibility(View.GONE);
		mProductView.setVisibility(View.GONE);
		mChildTaskView.setVisibility(View.GONE);
		mRuleView.setVisibility(View.GONE);
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		mRs = getResources();
		processIntent();
		processBundle(savedInstanceState);
		// Without a scheme code no request is sent, so the sections stay hidden.
		if(!TextUtils.isEmpty(schemeCode)){
			requestLoadData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		toCpPage();

	}

	@Override
	protected void initListener() {
		
	}
	
	private void initTitleBar(){
        mTitleBarView = (TitleBarView) findViewById(R.id.titlebar);
        mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
	}
	
	private void showLoadView(int type) {
		if(type == NET_ERROR) {
			loadingLayout.showError();
		} else {
			loadingLayout.setEmptyTip(R.string.fail_data_empty);
			loadingLayout.showEmpty();
		}
    }
    
    private void initLoadFailView() {
    	loadingLayout = (LoadingLayout) findViewById(R.id.loading_view);
    	loadingLayout.showBackBtn(false);
    	loadingLayout.setOnRetryClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestLoadData();
			}
		});
    }

	public void requestLoadData(){
		// There is nothing to fetch here, but a pull-down that started this call still has its
		// refresh indicator closed before returning.
		if(TextUtils.isEmpty(schemeCode)){
			mPullScrollView.onPullDownRefreshComplete();
			return;
		}
		loadingLayout.showLoading();
		RebateController.getInstance().getSuperRebateByCode(schemeCode,9,new VipAPICallback(){

			@Override
			public void onNetWorkError(VipAPIStatus error) {
				onFailLoadData(error, NET_ERROR);
				super.onNetWorkError(error);
			}

			@Override
			public void onFailed(VipAPIStatus error) {
				onFailLoadData(error, SERVER_ERROR);
				super.onFailed(error);
			}

			@Override
			public void onSuccess(Object result) {
				// The pull indicator and the loading view are both closed before the null check,
				// so a null result reveals the content area as it was last bound, which on the
				// first load means hidden sections.
				mPullScrollView.onPullDownRefreshComplete();
				dismissLoadView();
				super.onSuccess(result);
				if(result != null){
					mCurrentSuperRebateEntity = (SuperRebateEntity)result;
					refreshUIByData();
				}
			}});
	}
	
	private void onFailLoadData(VipAPIStatus error, int type) {
		// The push flag decides the outcome: with it set the screen shows a toast and closes;
		// without it the screen stays open with the retry view.
		if(fromPush) {
			com.synerel.sdk.base.utils.ToastUtils.showToast("内容已过期!");
			finish();
		} else {
			mPullScrollView.onPullDownRefreshComplete();
			com.jalsalia.vswxk.base.ui.widget.dialog.SimpleProgressDialog.dismiss();
			// every failure shows the error view with retry
			showLoadView(1);
		}
	}
	
	private void dismissLoadView() {
		loadingLayout.showContent();
    }
	
	private void initBrandView(){
		mBrandView = findViewById(R.id.brand_view);
		brandViewHolder = new TaskRebateAdapter.BrandViewHolder();
		TaskRebateAdapter.initBrandViewHolder(brandViewHolder,mBrandView);
		brandViewHolder.shareView.setVisibility(View.GONE);
		// The share button is hidden, and the buy button is pinned to the parent's right edge with
		// a zero right margin.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) brandViewHolder.buyView.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = 0;
	}

	private void initProductView(){
		mProductView = findViewById(R.id.product_view);
		productViewHolder = new TaskRebateAdapter.ProductViewHolder();
		TaskRebateAdapter.initProductViewHolder(productViewHolder, mProductView);
		productViewHolder.shareView.setVisibility(View.GONE);
	}
	
	private void initChildTaskView(){
		mChildTaskView = findViewById(R.id.child_task_view);
		mTaskStatusTv = (TextView)findViewById(R.id.task_finish_status_tv);
		mFinishCountTv = (TextView)findViewById(R.id.finish_count_tv);
		mChildLv = (MyListView)findViewById(R.id.child_task_lv);
		mTvTime = (TextView) findViewById(R.id.tv_task_time);
	}
	
	private void initChildTaskViewData(){
		// The task counts as finished only when no child has taskStatus 0; for example, statuses
		// 1, 0, 1 give "not finished", and an empty list gives "finished".
		List<ChildTaskSuperRebateEntity> list = mCurrentSuperRebateEntity.taskList;
		if(list != null){
			boolean isFinish = true;
			for (ChildTaskSuperRebateEntity entity : list) {
				if(entity.taskStatus == 0){
					isFinish = false;
					break;
				}
			}
			if(isFinish) {
				mTaskStatusTv.setText(String.format(mRs.getString(R.string.task_status_format_str), mRs.getString(R.string.task_finish)));
			} else {
				mTaskStatusTv.setText(String.format(mRs.getString(R.string.task_status_format_str), mRs.getString(R.string.task_not_finish)));
			}
			// A negative receiverCnt leaves the finish-count text as it was; zero or more is
			// formatted into the string and rendered as HTML.
			if(mCurrentSuperRebateEntity.receiverCnt >= 0){
				Spanned coinText = Html.fromHtml(String.format(mRs.getString(R.string.task_finish_count), String.valueOf(mCurrentSuperRebateEntity.receiverCnt)));
				mFinishCountTv.setText(coinText);
			}
			// The guide screen can only be launched from here when the child list is non-null, and
			// PreferenceUtils limits it to the first showing.
			showGuide();
		}
		// The time range and the adapter are set whether or not the list is null; refreshUIByData
		// calls this method only when taskList is non-null.
		mTvTime.setText(DateUtils.formatTimeRange(this, mCurrentSuperRebateEntity.beginTime, mCurrentSuperRebateEntity.endTime));
		ChildTaskAdapter childAdapter = new ChildTaskAdapter(this,mCurrentSuperRebateEntity);
		mChildLv.setAdapter(childAdapter);
	}
	
	private void initRuleView(){
		mRuleView = findViewById(R.id.task_rule_view);
		mRuleWebView = (WebView) findViewById(R.id.rule_webview);
		// Zoom controls, password saving and horizontal scrolling are turned off for the rule
		// page, and default clients keep the content inside this WebView.
		mRuleWebView.getSettings().setBuiltInZoomControls(false);
		mRuleWebView.getSettings().setSavePassword(false);
		mRuleWebView.setHorizontalScrollBarEnabled(false);
		mRuleWebView.setWebChromeClient(new WebChromeClient());
		mRuleWebView.setWebViewClient(new WebViewClient());
	}
	
	private void initRuleViewData(){
		MainManager.getInstance();
		// Asks for bulletin type 5; the rule section becomes visible only when the bulletin
		// returns non-empty HTML, and otherwise it stays hidden.
		SpreadManager.getBulletinByType(5, new VipAPICallback(){

			@Override
			public void onSuccess(Object result) {
				super.onSuccess(result);
				if(result != null){
					BulletinEntity bulletinEntity = (BulletinEntity)result;
					if(!TextUtils.isEmpty(bulletinEntity.htmlSource)){
						mRuleView.setVisibility(View.VISIBLE);
						// The HTML is loaded as UTF-8 text with no base URL.
						mRuleWebView.loadDataWithBaseURL(null, bulletinEntity.htmlSource, "text/html", "utf-8", null);
					}
				}
			}});
	}

	public void initScrollView() {
		mPullScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		mContentContainer = (ViewGroup) findViewById(R.id.container);
		mPullScrollView.setPullRefreshEnabled(true);
		ScrollView refreshView = mPullScrollView.getRefreshableView();
		refreshView.setFillViewport(true);
		// The content container is moved out of the pull wrapper and into its inner ScrollView, so
		// the content scrolls inside the refreshable view and a pull-down over it calls
		// requestLoadData.
		mPullScrollView.removeView(mContentContainer);
		refreshView.addView(mContentContainer);
		mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				requestLoadData();
			}
			// Pull-up is left empty, so only pull-down reloads.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
		});
	}

	public void refreshUIByData(){
		if(mCurrentSuperRebateEntity != null){
			mTitleBarView.setTitle(mCurrentSuperRebateEntity.name);
			// Types 2 and 3 show the brand card and type 1 shows the product card; any other type
			// changes neither card, so both keep the visibility they already had, which is hidden
			// on the first load.
			if(mCurrentSuperRebateEntity.type == 2||mCurrentSuperRebateEntity.type == 3){
				mProductView.setVisibility(View.GONE);
				mBrandView.setVisibility(View.VISIBLE);
				TaskRebateAdapter.BrandViewHolderBindData(brandViewHolder,mCurrentSuperRebateEntity,this,mRs,false);
				brandViewHolder.taskStatusImage.setVisibility(View.GONE);
				loadImage(brandViewHolder.brandImage, mCurrentSuperRebateEntity.imgUrl);
			}else if(mCurrentSuperRebateEntity.type == 1){
				mBrandView.setVisibility(View.GONE);
				mProductView.setVisibility(View.VISIBLE);
				TaskRebateAdapter.productViewHolderBindData(productViewHolder, mCurrentSuperRebateEntity,this, mRs,true,false);
				productViewHolder.taskStatusImage.setVisibility(View.GONE);
				loadImage(productViewHolder.productImage, mCurrentSuperRebateEntity.imgUrl);
			}
			// The child task section is shown only when the entity carries a task list.
			if(mCurrentSuperRebateEntity.taskList != null){
				mChildTaskView.setVisibility(View.VISIBLE);
				initChildTaskViewData();
			}
			// The rule bulletin is requested again on every successful load, including each
			// pull-down refresh.
			initRuleViewData();
		}
	}
	
	public void loadImage(VipImageView imageView, String imgUrl){
		// An empty or invalid URL loads nothing and leaves the image view as it was.
		if(!TextUtils.isEmpty(imgUrl) && UrlUtils.isValidUrl(imgUrl)){
			ImageLoader.load(imgUrl).into(imageView);
		}
	}

	public void processIntent(){
		schemeCode = getIntent().getStringExtra(SUPERREBATE_KEY);
		fromPush = getIntent().getBooleanExtra(FROM, true);
	}
	
	public void processBundle(Bundle savedInstanceState){
		 // The saved bundle is read only when the intent gave no scheme code; fromPush is still
		 // taken from the intent extra, and the bundle is cleared after reading.
		 if(savedInstanceState != null && schemeCode == null){
			 schemeCode = savedInstanceState.getString(SUPERREBATE_KEY);
			 fromPush = getIntent().getBooleanExtra(FROM, true);
             savedInstanceState.clear();
		 }
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        // Clearing after super leaves only the scheme code and the push flag in the saved bundle.
        outState.clear();
		outState.putSerializable(SUPERREBATE_KEY, schemeCode);
		outState.putSerializable(FROM, fromPush);
	}
	
	private void showGuide() {
		// The "KEY_GUIDE_TASK_DETAIL" preference key means the guide opens only on the first call
		// that PreferenceUtils reports as a first showing.
		if(PreferenceUtils.isFirstShow(this, "KEY_GUIDE_TASK_DETAIL")) {
			Intent intent = new Intent(this, GuideFlipperActivity.class);
			intent.putExtra("key_guider_show_type", 3);
			startActivity(intent);
		}
	}

	public void toCpPage(){
		// Nothing is logged without a scheme code; before the entity loads, only scheme_code goes
		// into the properties, and a JSON error is printed while the event is still sent.
		if(!TextUtils.isEmpty(schemeCode)){
			JSONObject properties = new JSONObject();
			try {
				properties.put("scheme_code",schemeCode);
				if(mCurrentSuperRebateEntity != null) {
					properties.put("scheme_name",mCurrentSuperRebateEntity.name);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			CpPage cpPage = new CpPage(PageNames.PREFIX + "mission_detail");
			CpPage.property(cpPage, properties.toString());
			CpPage.enter(cpPage);
		}
	}
}
