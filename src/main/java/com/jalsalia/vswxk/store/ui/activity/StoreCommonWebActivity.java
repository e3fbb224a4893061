/*
 * A web page screen for the store section that shows a link taken from the launching intent and,
 * when a product is also passed, a bottom bar whose left button shares that product together with
 * the page link. initView runs the setup steps in a fixed order: the intent extras are read first,
 * the title bar is built next, then the web view, then the bottom bar. The web view is destroyed
 * in onDestroy, and back presses go to it first so it can handle them before the screen finishes.
 */
package com.jalsalia.vswxk.store.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.CommonWebView;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.main.model.entity.CommonWebInfoEntity;
import com.jalsalia.vswxk.promotion.controller.SpreadController;
import com.jalsalia.vswxk.store.model.entity.ProductEntity;

public class StoreCommonWebActivity extends BaseCommonActivity {
    private TitleBarView mTitleBarView;

    private CommonWebView mCommonWebView;

    private CommonWebInfoEntity mCommonWebInfoEntity;
    private ProductEntity mProductEntity;

    private ViewGroup mBottomBar;
    private Button mBBarLeftBtn, mBBarRightBtn;

    private ProgressBar mTopProgressBar;

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_store_web;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initIntentData();

        initTitleBar();

        initWebView();

        initBottomBar();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Shared by both bottom bar buttons; only the left button has a case, so a click on the right
     * button falls to default and does nothing.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_left:
                    if (mProductEntity != null) {
                        // Shares the product together with the page's link, so it reads
                        // mCommonWebInfoEntity as well as the product.
                        SpreadController.startShare(mActivity, mProductEntity, mCommonWebInfoEntity.linkUrl);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private void initTitleBar() {
        mTitleBarView = (TitleBarView) findViewById(R.id.titlebar);
        mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBarView.setTitle(mCommonWebInfoEntity.title);
        // Kept in a field so initWebView can pass it to the web view, which can then report page
        // loading on the title bar.
        mTopProgressBar =  mTitleBarView.getProgressBar();
    }

    public void initWebView() {
        // A missing entity gives a null URL instead of reading a field of null.
        mCommonWebView = new CommonWebView(this, mCommonWebInfoEntity == null ? null : mCommonWebInfoEntity.linkUrl, true);
        View view = mCommonWebView.getRootView();

        FrameLayout mContentLayout = (FrameLayout) findViewById(R.id.data_content);
        // Index 0 places the web view first in the frame, so any other children of the frame are
        // drawn on top of it.
        mContentLayout.addView(view, 0);

        mCommonWebView.setProgressBar(mTopProgressBar);
    }


    private void initBottomBar() {
        mBottomBar = (ViewGroup) findViewById(R.id.vg_spread_bar);
        mBBarLeftBtn = (Button) findViewById(R.id.btn_left);
        mBBarLeftBtn.setOnClickListener(mClickListener);

        mBBarRightBtn = (Button) findViewById(R.id.btn_right);
        mBBarRightBtn.setOnClickListener(mClickListener);

        // The bar only appears when a product extra was passed, because the share action needs
        // one.
        if (mProductEntity != null)
            mBottomBar.setVisibility(View.VISIBLE);
        else
            mBottomBar.setVisibility(View.GONE);
    }

    private void initIntentData() {
        Intent intent = getIntent();
        // Both extras are optional; a null intent or a missing key leaves the field null.
        mCommonWebInfoEntity = intent == null ? null : (CommonWebInfoEntity) intent.getSerializableExtra("KEY_COMMONWEBINFO_ENTITY");
        mProductEntity = intent != null ? (ProductEntity) intent.getSerializableExtra("KEY_PRODUCTS_ENTITY") : null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The web view gets the key first; only when it does not consume it does the default
        // handling run, such as finishing the screen.
        if (mCommonWebView != null && mCommonWebView.handleBackKey(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mCommonWebView != null) {
            // Releases the web view before the base class tears the activity down.
            mCommonWebView.destroy();
        }
        super.onDestroy();
    }

}
