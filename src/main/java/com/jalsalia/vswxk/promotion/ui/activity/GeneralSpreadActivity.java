/*
 * Shows a promotion list for one category taken from the launching intent, or from saved state
 * when the intent lacks it. Setup builds the title bar, the list and the failure view in that
 * order, then loads through SpreadController unless the session is busy. Pull-down, the failure
 * view's refresh button and three broadcasts load again. Results refill the list that the adapter
 * renders, and failures or empty results switch the failure view. Each resume reports a page view
 * whose name depends on the category type.
 */
package com.jalsalia.vswxk.promotion.ui.activity;

import com.jalsalia.vswxk.promotion.controller.SpreadController;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.customui.widget.SimpleProgressDialog;
import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.logger.CpPage;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.LoadFailView;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshBase;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshListView;
import com.jalsalia.vswxk.main.model.entity.CategoryEntity;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;
import com.jalsalia.vswxk.promotion.ui.adapt.GeneralPromotionAdapter;

import broadcast.BroadcastActions;
import session.SessionState;
import constants.PageNames;

import java.util.ArrayList;
import java.util.List;

public class GeneralSpreadActivity extends BaseCommonActivity {

    private TitleBarView mTitleBarView;
    private LoadFailView mLoadFailView;

    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private GeneralPromotionAdapter mAdapter;
    /**
     * The adapter is handed this same list at construction, and loads clear and refill it in place
     * rather than replacing it.
     */
    private List<BaseSpreadEntity> mDataList = new ArrayList<>();

    private CategoryEntity mCategoryEntity;
    private Button shareBtn;
    private View shareLayout;
    private View shareContentView_v2;

    // -1 means no origin is set on the tracked page
    private int originId = -1;

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_general_promotion;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // 获取意图中传递的Category实体
        initIntentData();
        // InstanceState参数获取
        initBundleData(savedInstanceState);

        // These three setup steps all dereference mCategoryEntity, so they must run after both
        // data readers; a launch with neither an intent extra nor saved state throws a
        // NullPointerException here.
        initTitleBar();
        initPTRListView();
        initLoadFailView();

        // When the session reports busy there is no first load or progress dialog, and data
        // arrives only from a refresh or one of the handled broadcasts.
        if (!SessionState.getInstance().isBusy()) {
            initLoadData();
        }
    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            mCategoryEntity = (CategoryEntity) intent.getSerializableExtra("key_promotion_category");
            originId = intent.getIntExtra("key_origin_id", -1);
        }
    }

    private void initBundleData(Bundle bundle) {
        // Saved state fills the category only when the intent did not, so the intent value wins;
        // the bundle is cleared in either case.
        if (bundle != null && mCategoryEntity == null) {
            mCategoryEntity = (CategoryEntity) bundle.getSerializable("key_promotion_category");
            originId = bundle.getInt("key_origin_id", -1);
        }

        if (bundle != null) {
            bundle.clear();
        }
    }

    private void initTitleBar() {
        mTitleBarView = (TitleBarView) findViewById(R.id.titlebar);
        mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBarView.setTitle(mCategoryEntity.name);

        shareLayout = findViewById(R.id.share_layout);
        shareBtn = (Button) findViewById(R.id.app_share_btn_v2);
        shareContentView_v2 = findViewById(R.id.appshare_msg_layout_v2);
        // Sharing is delegated to the adapter, and the button does nothing until initPTRListView,
        // which runs right after this method, has created it.
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    mAdapter.appShare();
                }
            }
        });
    }

    private void initPTRListView() {
        // The adapter is built before the type check, so the share button has one for every type,
        // but only non-share types attach it to the list.
        mAdapter = new GeneralPromotionAdapter(mActivity, mCategoryEntity.type, mDataList);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ptrlv_content_agp);
        mListView = mPullToRefreshListView.getRefreshableView();

        // Type 5 shows the share panel and disables pull-down; no adapter or refresh listener is
        // set on the list for it.
        if (mCategoryEntity.type == 5) {
            mPullToRefreshListView.setPullRefreshEnabled(false);
            shareLayout.setVisibility(View.VISIBLE);
            shareContentView_v2.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.GONE);
            shareContentView_v2.setVisibility(View.GONE);
            mPullToRefreshListView.setPullRefreshEnabled(true);
            mListView.setAdapter(mAdapter);
            mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    requestLoadData();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull-up loads nothing more and only ends the gesture at once.
                    mPullToRefreshListView.onPullUpRefreshComplete();
                }
            });
        }
    }

    private void initLoadFailView() {
        mLoadFailView = (LoadFailView) findViewById(R.id.cv_load_fail);
        mLoadFailView.setVisibility(View.GONE);
        mLoadFailView.setRefreshOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLoadData();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    private void initLoadData() {
        // The dialog shown here is dismissed by processLoadData or processLoadStatus, whichever
        // path the callback takes.
        SimpleProgressDialog.show(mActivity);
        requestLoadData();
    }

    private void requestLoadData() {
        // Loading is asynchronous: both failure kinds go to processLoadStatus and success goes to
        // processLoadData, for the first load, refreshes and broadcasts alike.
        SpreadController.loadSpreadData(mCategoryEntity.type, new VipAPICallback() {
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
            public void onSuccess(Object result) {
                super.onSuccess(result);
                // Success hides any earlier failure view before the result is checked, so an empty
                // result can bring back the empty view afterwards.
                dimissLoadView();
                mPullToRefreshListView.onPullDownRefreshComplete();
                processLoadData(result);
            }

        });
    }

    private void processLoadData(Object result) {
        // A null result keeps the current entries untouched and only dismisses the dialog.
        if (result == null) {
            SimpleProgressDialog.dismiss();
            return;
        }

        // Only types 1 to 5 replace the list contents, and the cast expects the controller to
        // return a list of spread entities; any other type keeps the previous entries.
        if (mCategoryEntity.type == 1
                || mCategoryEntity.type == 2
                || mCategoryEntity.type == 3
                || mCategoryEntity.type == 5
                || mCategoryEntity.type == 4 ){
            mDataList.clear();
            mDataList.addAll((List<BaseSpreadEntity>) result);
        }
        mAdapter.setDataList(mDataList);

        // Example: a successful type 3 load with zero entries clears the list and shows the empty
        // view, not the network failure view.
        if (mDataList.size() == 0) {
            showLoadView(2);
        }
        mAdapter.notifyDataSetChanged();
        SimpleProgressDialog.dismiss();
    }


    private void processLoadStatus(VipAPIStatus error) {
        // A failure shows the network failure view only when nothing is on screen; with entries
        // already loaded, the old list stays visible with no failure view.
        if (mDataList == null || mDataList.size() == 0) {
            showLoadView(1);
        }
        SimpleProgressDialog.dismiss();
        mPullToRefreshListView.onPullDownRefreshComplete();
    }

    // 1 shows the network failure view, any other value the empty view
    private void showLoadView(int type) {
        if (type == 1) {
            mLoadFailView.showNetFailView();
        } else {
            mLoadFailView.showEmptyView();
        }
        mLoadFailView.setVisibility(View.VISIBLE);
    }

    private void dimissLoadView() {
        mLoadFailView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No page is reported when CpFrontBack counts exactly one activity.
        if (CpFrontBack.getActivityCount() == 1) {
            return;
        }
        if (mCategoryEntity == null) {
            return;
        }
        String pageName = "";
        // Type 2 and any type outside 1 to 5 leave the name empty, so the page is reported under
        // the bare prefix.
        switch (mCategoryEntity.type) {
            case 1:
                pageName = "promotion_selection";
                break;
            case 2:
                break;
            case 3:
                pageName = "promotion_channel";
                break;
            case 4:
                pageName = "promotion_action";
                break;
            case 5:
                pageName = "promotion_app";
                break;
        }
        CpPage page = new CpPage(PageNames.PAGE_PREFIX + pageName);
        // An origin is attached only when one came in through the intent or saved state.
        if (originId != -1) {
            CpPage.setOrigin(page, originId);
        }
        CpPage.enter(page);
    }

    @Override
    protected String[] provideBroadcastActions() {
        return new String[]{
                BroadcastActions.CONTENT_UPDATED,
                BroadcastActions.DATA_CHANGED,
                BroadcastActions.REFRESH_DATA,
                BroadcastActions.RELOAD_DATA,
                BroadcastActions.STATE_CHANGED,
        };
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        // These three actions reload without the progress dialog; STATE_CHANGED and
        // CONTENT_UPDATED are received but change nothing.
        if (action.equals(BroadcastActions.RELOAD_DATA)
                || action.equals(BroadcastActions.REFRESH_DATA)
                || action.equals(BroadcastActions.DATA_CHANGED)) {
            requestLoadData();
        } else if (action.equals(BroadcastActions.STATE_CHANGED)) {

        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved so initBundleData can restore them when the intent lacks the
        // category; originId is stored boxed as a serializable Integer.
        outState.putSerializable("key_promotion_category", mCategoryEntity);
        outState.putSerializable("key_origin_id", originId);
    }
}
