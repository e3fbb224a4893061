/*
 * Lists brands in a sticky-header list with a letter side bar that jumps to sections. Loading runs
 * only for a logged-in user who passes the user-info check. It then either asks the server for
 * brands, when the controller reports an update is due, or reads them from the controller's cache.
 * Server data gets its section key from the brand name and is sorted on a background task, while
 * cached data is used as is. In all cases the adapter receives the list in onPostExecute and the
 * progress indicator is hidden.
 */
package com.jalsalia.vswxk.store.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.custom.SessionSupport;
import com.synerel.sdk.session.Session;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.SideBar;
import com.jalsalia.vswxk.base.ui.widget.sticklistheaders.StickyListHeadersListView;
import com.jalsalia.vswxk.promotion.model.entity.BrandEntity;
import com.jalsalia.vswxk.store.controller.StoreController;
import com.jalsalia.vswxk.store.model.entity.BrandResultEntity;
import com.jalsalia.vswxk.store.ui.adapter.SectionAdapter;

import java.util.List;

public class VipBrandSearchActivity extends BaseCommonActivity implements
        AdapterView.OnItemClickListener {

    private StickyListHeadersListView mStickListView;
    private SectionAdapter mAdapter;
    private SideBar mSidebar;
    private TextView mTipDialog;
    private List<BrandEntity> mData;

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_brand_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar();
        AQuery aq = new AQuery(getRootView());
        mStickListView = (StickyListHeadersListView) aq.find(R.id.list).getView();
        mSidebar = (SideBar) aq.find(R.id.sidebar).getView();
        mTipDialog = aq.find(R.id.dialog).getTextView();
        mSidebar.setTextView(mTipDialog);
    }

    private void initTitleBar() {
        FrameLayout mTitleBarView = (FrameLayout) findViewById(R.id.back_btn);
        mTitleBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_bar)).setText("品牌查询");
    }

    @Override
    protected void initListener() {
        mStickListView.setOnItemClickListener(this);
        mStickListView.setDrawingListUnderStickyHeader(true);
        mStickListView.setFastScrollEnabled(false);
        mStickListView.setAreHeadersSticky(true);
        mAdapter = new SectionAdapter(this);
        mStickListView.setAdapter(mAdapter);

        mSidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is used, and -1 means no section
                // starts with it, so the list is left where it is.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mStickListView.setSelection(position);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // When no one is logged in nothing is loaded and the list stays empty.
        if (Session.isLogin()) {
            loadBrandData();
        }
    }

    public void loadBrandData() {
        // The progress indicator is shown only after this check passes, so the paths below must
        // hide it.
        if (Session.checkUserInfoExist(this, true, true)) {
            SessionSupport.showProgress(this);
            //检查品牌是否需要更新，如果需要更新则从接口取新数据，否则从缓存中取
            boolean needUpdate = StoreController.getInstance().isBrandNeedUpdate(0, "VIP_NH", 1001001);
            if (needUpdate) {
                StoreController.getInstance().requestBrandData(0, 0, 0, 1001001, "VIP_NH", "1321320", new VipAPICallback() {
                    @Override
                    public void onSuccess(Object data) {
                        super.onSuccess(data);
                        BrandResultEntity brandResultEntity = (BrandResultEntity) data;
                        mData = brandResultEntity.list;
                        // false means the fresh server list still needs section keys and sorting.
                        refreshUiByData(false);
                    }

                    @Override
                    public void onFailed(VipAPIStatus exception) {
                        super.onFailed(exception);
                        // On failure only the progress indicator is hidden; the adapter keeps
                        // whatever it already had.
                        SessionSupport.hideProgress(VipBrandSearchActivity.this);
                    }

                    @Override
                    public void onNetWorkError(VipAPIStatus exception) {
                        super.onNetWorkError(exception);
                        SessionSupport.hideProgress(VipBrandSearchActivity.this);
                    }
                });

            } else {
                BrandResultEntity brandResultEntity = StoreController.getInstance().getCachedChannelBrandData(0, "VIP_NH", 1001001);
                mData = brandResultEntity.list;
                // true skips sorting, since the cached list is used in its stored order.
                refreshUiByData(true);
            }
        }
    }

    public void refreshUiByData(boolean fromCache) {
        // A null or empty list hides the progress indicator at once, without running the task.
        if (mData != null && mData.size() > 0) {
            new SortAsyncTask().execute(fromCache);
        } else {
            SessionSupport.hideProgress(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Sorting runs off the main thread; onPostExecute runs on the main thread, where the adapter
     * is updated.
     */
    private class SortAsyncTask extends AsyncTask<Boolean, Void, Void> {
        @Override
        protected Void doInBackground(Boolean... params) {
            boolean brandFromCache = params[0];
            if (!brandFromCache) {
                for (BrandEntity data : mData) {
                    // The section key is taken from the brand name before sorting.
                    data.sectionContent = data.name;
                }
                // Sorts mData in place, the same list handed to the adapter afterwards.
                SectionAdapter.sortData(mActivity, mData);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            SessionSupport.hideProgress(VipBrandSearchActivity.this);
            mAdapter.setData(mData);
            mAdapter.notifyDataSetChanged();
        }
    }

}
