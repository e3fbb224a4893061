/*
 * Shows a two-pane category promotion screen: a left list of first-level categories and a right
 * list holding the second-level entries of whichever left row is selected. The category to show
 * arrives as a serialized CategoryEntity in the intent or the saved state, and its type is sent
 * with the SpreadController request. Results are written into the shared main list. initSelection
 * then checks the first row and pushes its second-level list into the sub adapter, and tapping
 * another row pushes that row's list instead. In test mode the request is skipped and locally
 * built sample rows are shown, while failures and empty results appear through the load-fail view.
 */
package com.jalsalia.vswxk.promotion.ui.activity;

import com.jalsalia.vswxk.promotion.controller.SpreadController;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.customui.widget.LoadingDialog;
import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.logger.CpPage;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.LoadFailView;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.main.model.entity.CategoryEntity;
import com.jalsalia.vswxk.promotion.model.entity.CategorySpreadEntity;
import com.jalsalia.vswxk.promotion.model.entity.CategorySubSpreadEntity;
import com.jalsalia.vswxk.promotion.model.entity.CmsRuleEntity;
import com.jalsalia.vswxk.promotion.model.entity.CmsSchemeEntity;
import com.jalsalia.vswxk.promotion.ui.adapt.MainCategorySpreadAdapter;
import com.jalsalia.vswxk.promotion.ui.adapt.SubCategorySpreadAdapter;

import app.res3.SessionUtils;

import java.util.ArrayList;
import java.util.List;

import network.NetworkUtils;

import session.SessionState;

import constants.PageNames;

/**
 * 类目推广页
 */
// 旧版推广
@Deprecated
public class CategorySpreadActivity extends BaseCommonActivity {
	
	/**
	 * Intent extra and saved-state key for the serialized CategoryEntity; the request reads that
	 * category's type, so the screen needs it under this key.
	 */
	public static final String KEY_PROMOTION_CATEGORY="key_promotion_category";
	
	/**
	 * Category whose name titles the page and whose type is sent with the load request; taken from
	 * the intent first and from saved state only as a fallback.
	 */
	private CategoryEntity mCategoryEntity;
	
	private TitleBarView mTitleBarView;//标题控件
	private LoadFailView mLoadFailView;

	private ListView mMainLv;
	private ListView mSubLv;
	
	/**
	 * Set in initMainList to the same list object as mTestData, so loaded results are written into
	 * that list in place and the main adapter keeps showing it.
	 */
	private List<CategorySpreadEntity> mMainData;
	/**
	 * Second-level rows of the currently selected main row; the reference is replaced on every
	 * selection rather than copied.
	 */
	private List<CategorySubSpreadEntity> mSubData;
    			
	private MainCategorySpreadAdapter mMainCategorySpreadAdapter;
	private SubCategorySpreadAdapter mSubCategorySpreadAdapter;
	
	/**
	 * Backing list for the main pane in every mode; it stays empty until test mode or a successful
	 * load fills it.
	 */
	private List<CategorySpreadEntity> mTestData = new ArrayList<CategorySpreadEntity>();
	
	@Override
	protected int provideLayoutResId() {
		return R.layout.activity_category_spread;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// The category must be known before initTitleBar sets the title, and test rows must exist
		// before initMainList adopts mTestData. initSubList must run before initSelection, which
		// feeds the sub adapter.
		initIntentData();
		initBundleData(savedInstanceState);
		if(SessionState.getInstance().isTestMode()) {
			inittestdata();
		}
		initTitleBar();
		initLoadFailView();
		initMainList();
		initSubList();
		initSelection();
		// Only the non-test path calls the network; in test mode the sample rows selected above
		// are all that is shown.
		if(!SessionState.getInstance().isTestMode()) {
			initLoadData();
		}
	}

	@Override
	protected void initListener() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// When CpFrontBack counts just one activity, the page-enter record is skipped and only
		// super.onResume runs.
		if(CpFrontBack.getActivityCount()==1) {
			return;
		}
		CpPage.enter(new CpPage(PageNames.PAGE_PREFIX+"promotion_category"));
	}
	
	/**
	 * 初始化意图数据
	 */
	private void initIntentData(){
		Intent intent=getIntent();
		if(intent!=null){
			mCategoryEntity=(CategoryEntity) intent.getSerializableExtra(KEY_PROMOTION_CATEGORY);
		}
	}
	
	/**
	 * 初始化缓存数据
	 */
	private void initBundleData(Bundle savedInstanceState) {
		// The intent value wins: the saved copy is read only when the intent supplied no category,
		// and the bundle is cleared in either case.
		if(savedInstanceState!=null){
			if(mCategoryEntity == null) {
				mCategoryEntity=(CategoryEntity) savedInstanceState.getSerializable(KEY_PROMOTION_CATEGORY);
			}
		}
		if(savedInstanceState!=null){
			savedInstanceState.clear();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the current category so initBundleData can restore it when the activity is
		// recreated without the intent extra.
		outState.putSerializable(KEY_PROMOTION_CATEGORY, mCategoryEntity);
	}
	/**
	 * 初始化标题栏
	 */
	private void initTitleBar(){
		mTitleBarView=(TitleBarView)findViewById(R.id.titlebar);
		if(mTitleBarView != null) {
			mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			// With no category or an empty name, the layout's default title stays.
			if(mCategoryEntity!=null && !TextUtils.isEmpty(mCategoryEntity.name)){
				mTitleBarView.setTitle(mCategoryEntity.name);
			}
		}
	}
	
	private void initLoadFailView(){
		mLoadFailView=(LoadFailView) findViewById(R.id.cv_load_fail);
		// Hidden until a load fails or returns nothing; its refresh button retries the request
		// without showing the loading dialog again.
		mLoadFailView.setVisibility(View.GONE);
		mLoadFailView.setRefreshOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestLoadData();
			}
		});
	}
	
	/**
	 * 获取数据
	 */
	private void initLoadData(){
		LoadingDialog.show(mActivity);
		requestLoadData();
	}

	private void dimissLoadView(){
		mLoadFailView.setVisibility(View.GONE);
	}
	private void initMainList(){
		// Adapter and activity share one list instance, so the later clear and addAll in
		// processLoadData change what this adapter shows.
		mMainData = mTestData;
		mMainLv=(ListView)findViewById(R.id.lv_maincategory);
		mMainCategorySpreadAdapter=new MainCategorySpreadAdapter(mActivity,mMainData);
		mMainLv.setAdapter(mMainCategorySpreadAdapter);
		
		// Outside test mode the list is still empty here, so no row is checked until data arrives.
		if(mMainData!=null && mMainData.size()>0){
			mMainLv.setItemChecked(0, true);
			mMainCategorySpreadAdapter.setSelectedItemView(0, null);
		}
		
		mMainLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				CategorySpreadEntity orderStaticsEntity=(CategorySpreadEntity) parent.getAdapter().getItem(position);
				// The tapped row's secondCategoryList replaces the right pane's data, and the
				// selected-view marker moves to the tapped row.
				mSubData=orderStaticsEntity.secondCategoryList;
				mSubCategorySpreadAdapter.setDataList(mSubData);
				mSubCategorySpreadAdapter.notifyDataSetChanged();
				mMainCategorySpreadAdapter.setSelectedItemView(position, view);
			}
		});
	}
		
	private void initSubList(){
		mSubLv=(ListView)findViewById(R.id.gv_subcategory);
		// mSubData has not been assigned yet, so the adapter is built with that unassigned value
		// and receives real rows from initSelection.
		mSubCategorySpreadAdapter=new SubCategorySpreadAdapter(mActivity,mSubData);
		mSubLv.setAdapter(mSubCategorySpreadAdapter);
	}
	
	private void initSelection(){
		// An empty main list has nothing to select, so the right pane keeps its previous data.
		if(mMainData == null || mMainData.size() == 0) {
			return;
		}
		
		mMainLv.setItemChecked(0, true);
		mMainCategorySpreadAdapter.setSelectedItemView(0, null);
		// Row 0 is re-selected after every load, so a reload discards whichever row the user had
		// picked.
		mSubData=mMainData.get(0).secondCategoryList;
		mSubCategorySpreadAdapter.setDataList(mSubData);
		mSubCategorySpreadAdapter.notifyDataSetChanged();
	}
	
	private void requestLoadData(){
		if(!NetworkUtils.isNetworkAvailable()) {
			// Without a network no request is sent; a status with code 404 and the network-error
			// text goes through the same path as a real API failure.
			processLoadStatus(new VipAPIStatus(404, mActivity.getString(R.string.toast_net_err)));
			return;
		}
		// When this check fails, only the loading dialog is closed; no fail view is shown.
		if(!SessionUtils.isLoggedIn(mActivity, true, true)){
			LoadingDialog.dismiss();
			return;
		}
		// Reads mCategoryEntity.type, so it needs a non-null category. Both failure callbacks go
		// to processLoadStatus, while success hides the fail view and the dialog before handling
		// the data.
		SpreadController.loadSpreadData(mCategoryEntity.type,new com.synerel.sdk.api.VipAPICallback() {
			@Override
			public void onFailed(VipAPIStatus error) {
				super.onFailed(error);
				processLoadStatus(error);
			}
			@Override
			public void onNetWorkError(VipAPIStatus error) {
				super.onNetWorkError(error);
				processLoadStatus(error);
			}
		
			@Override
			public void onSuccess(Object object) {
				super.onSuccess(object);
				dimissLoadView();
				LoadingDialog.dismiss();
				processLoadData(object);
			}
		});
	}
	
	/**
	 * 处理错误信息的返回状态
	 * @param error
	 */
	private void processLoadStatus(VipAPIStatus error){
		// The network-fail view appears only when nothing is on screen yet; earlier rows stay
		// visible and only the dialog closes.
		if(mMainData == null || mMainData.size()==0){
			showLoadView(1);
		}
		LoadingDialog.dismiss();
	}
	
	@SuppressWarnings("unchecked")
	private void processLoadData(Object object){
		if(object==null) {
			return;
		}
		
		int type=mCategoryEntity.type;
		// The list is emptied and refilled in place rather than reassigned, so mMainData,
		// mTestData and the main adapter still hold the same object. The unchecked cast assumes
		// the controller returns a List of CategorySpreadEntity.
		mMainData.clear();
		mMainData.addAll((List<CategorySpreadEntity>) object); 
		// An empty result shows the empty-state view (type 2), and the adapter is still updated so
		// the old rows disappear.
		if(mMainData.size() == 0) {
			showLoadView(2);
		}
		
		mMainCategorySpreadAdapter.setDataList(mMainData);
		initSelection();
		mMainCategorySpreadAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 界面重试的处理
	 * @param type
	 */
	private void showLoadView(int type) {
		// Type 1 shows the network-failure layout; any other value, such as the 2 from
		// processLoadData, shows the empty layout.
		if(type == 1){
			mLoadFailView.showNetFailView();
		} else {
			mLoadFailView.showEmptyView();
		}
		mLoadFailView.setVisibility(View.VISIBLE);
	}

	private void inittestdata() {
		// Builds 15 first-level rows from one template. The template holds 20 references to a
		// single second-level entry, and that entry holds 8 references to one rule with
		// new-customer value 10, old-customer value 5.0 and sign %.
		CategorySpreadEntity entity = new CategorySpreadEntity();
		entity.firstCategory = "服饰";
		entity.secondCategoryList = new ArrayList<CategorySubSpreadEntity>();
		
		CategorySubSpreadEntity secentity = new CategorySubSpreadEntity();
		secentity.cpsUrl = "http://click.affiliate.example/redirect.php?url=eyJzY2hlbWVjb2RlIjoiY3Zoajdpb24iLCJkZXN0dXJsIjoiaHR0cDovL2FwaS51bmlvbi52aXAuY29tL3d4P3Vjb2RlPTY2eTZ4bXU3JnNjaGVtZWNvZGU9Y3Zoajdpb24iLCJ1Y29kZSI6IjY2eTZ4bXU3In0=";
		secentity.firstCategory = "服饰";
		secentity.secondCategory = "风衣"; 
		secentity.scheme = new CmsSchemeEntity();
		secentity.scheme.type = 1;
		secentity.scheme.ruleList = new ArrayList<CmsRuleEntity>();
		CmsRuleEntity rule = new CmsRuleEntity();
		rule.newcustValue=10;
		rule.oldcustValue=5.0f;
		rule.sign = "%";
		secentity.scheme.ruleList.add(rule);
		secentity.scheme.ruleList.add(rule);
		secentity.scheme.ruleList.add(rule);
		secentity.scheme.ruleList.add(rule);
		secentity.scheme.ruleList.add(rule);
		secentity.scheme.ruleList.add(rule);
		secentity.scheme.ruleList.add(rule);
		secentity.scheme.ruleList.add(rule);
		entity.secondCategoryList.add(secentity);
		entity.secondCategoryList.add(secentity);
		entity.secondCategoryList.add(secentity);
		entity.secondCategoryList.add(secentity);
		entity.secondCategoryList.add(secentity);
		entity.secondCategoryList.add(secentity);
		entity.secondCategoryList.add(secentity);
		entity.secondCategoryList.add(secentity);
		entity.secondCategoryList.add(secentity);
		entity.secondCategoryList.add(secentity);
		entity.secondCategoryList.add(secentity);
		entity.secondCategoryList.add(secentity);
		entity.secondCategoryList.add(secentity);
		entity.secondCategoryList.add(secentity);
		entity.secondCategoryList.add(secentity);
		entity.secondCategoryList.add(secentity);
		entity.secondCategoryList.add(secentity);
		entity.secondCategoryList.add(secentity);
		entity.secondCategoryList.add(secentity);
		entity.secondCategoryList.add(secentity);
		// Each row added is a clone of the template rather than the template itself.
		mTestData.add(entity.clone());
		mTestData.add(entity.clone());
		mTestData.add(entity.clone());
		mTestData.add(entity.clone());
		mTestData.add(entity.clone());
		mTestData.add(entity.clone());
		mTestData.add(entity.clone());
		mTestData.add(entity.clone());
		mTestData.add(entity.clone());
		mTestData.add(entity.clone());
		mTestData.add(entity.clone());
		mTestData.add(entity.clone());
		mTestData.add(entity.clone());
		mTestData.add(entity.clone());
		mTestData.add(entity.clone());
	}
}
