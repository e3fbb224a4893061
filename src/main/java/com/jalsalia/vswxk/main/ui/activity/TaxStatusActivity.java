/*
 * Shows the user's tax-payment authentication status. The data is fetched when the screen opens
 * and again on each retry. requestNameAuth puts the LoadingLayout into its loading state and asks
 * IncomeTaxController for the data. The shared callback answers with the error state on failure or
 * network error, or with the content state plus refreshData on success. refreshData switches
 * between the in-progress container and the success view by status code, then fills in the name
 * and ID card text. An intent extra keyed by TAG decides whether the title bar offers a left back
 * button or a labelled right button, and both close the screen.
 */
package com.jalsalia.vswxk.main.ui.activity;

import res.Layouts;
import app.res2.StringRes;
import res.ViewIds;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.main.model.entity.TaxStatusEntity;
import com.jalsalia.vswxk.main.ui.controller.IncomeTaxController;

public class TaxStatusActivity extends BaseCommonActivity {

    /**
     * Used as the intent extra key read in initData, so callers must put the flag under this exact
     * string.
     */
    public static String TAG = "TaxStatusActivity";
    private LinearLayout mIngContainer;
    private TextView mSuccessView;
    private TextView mSubtitle;
    private TextView mNameTxt;
    private TextView mCardNumTxt;
    private LoadingLayout mLoadingLayout;
    private TitleBarView mTitleBarView;
    /**
     * Read from the intent; only the value 1 changes the title bar, while any other value or a
     * missing extra (default 0) keeps the left back button.
     */
    private int isShowBackBtn;
    /**
     * Last status code received; 1 is treated as in progress and 2 as completed in refreshData.
     */
    private int status;

    /**
     * Shared by both title bar buttons, so the left button and the labelled right button both just
     * finish the activity.
     */
    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Both failure paths swap in the LoadingLayout error view, whose retry listener restarts the
     * whole request with this same callback.
     */
    private BaseApiCallback requesetNameAuthCallBack = new BaseApiCallback() {

        @Override
        public void onFailed(VipAPIStatus error) {
            super.onFailed(error);
            mLoadingLayout.showError();
        }

        @Override
        public void onNetWorkError(VipAPIStatus error) {
            super.onNetWorkError(error);
            mLoadingLayout.showError();
        }

        @Override
        public void onSuccess(Object object) {
            super.onSuccess(object);
            // Content is shown before the type check, so a success payload that is not a
            // TaxStatusEntity leaves the layout's default views on screen.
            showContent();
            if (object instanceof TaxStatusEntity) {
                refreshData((TaxStatusEntity) object);
            }
        }
    };

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Relies on initView having already created mTitleBarView through initTitleBar; if
        // initData ran first these title bar calls would hit null.
        if (getIntent() != null) {
            isShowBackBtn = getIntent().getIntExtra(TAG, 0);
            // Hides the back button and shows a labelled right button instead; that button still
            // uses backListener, so it also closes the screen.
            if (isShowBackBtn == 1) {
                mTitleBarView.setLeftBtnVisiable(false);
                mTitleBarView.setRightBtnVisiable(true);
                mTitleBarView.setRightBtnText("完成");
            }
        }
        requestNameAuth();
    }

    @Override
    protected int provideLayoutResId() {
        return Layouts.activity_tax_status;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar();
        initLoadFailView();
        initStatusView();
    }

    private void initLoadFailView() {
        mLoadingLayout = (LoadingLayout) getRootView().findViewById(ViewIds.loading_layout);
        mLoadingLayout.showBackBtn(false);
        mLoadingLayout.setOnRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoading();
                requestNameAuth();
            }
        });
    }

    private void initStatusView() {
        mIngContainer = (LinearLayout) getRootView().findViewById(ViewIds.ing_container);
        mSuccessView = (TextView) getRootView().findViewById(ViewIds.success_view);
        mSubtitle = (TextView) getRootView().findViewById(ViewIds.subtitle);
        mNameTxt = (TextView) getRootView().findViewById(ViewIds.name_txt);
        mCardNumTxt = (TextView) getRootView().findViewById(ViewIds.card_num_txt);
    }

    private void initTitleBar() {
        mTitleBarView = (TitleBarView) getRootView().findViewById(ViewIds.title_bar);
        mTitleBarView.setTitle(StringRes.tax_status_title);
        mTitleBarView.setLeftBtnVisiable(true);
        mTitleBarView.setLeftBtnClickListener(backListener);
        mTitleBarView.setRightBtnClickListener(backListener);
    }

    private void refreshData(TaxStatusEntity taxStatusEntity) {
        if (taxStatusEntity == null) {
            return;
        }
        TaxStatusEntity resultEntity = taxStatusEntity;
        // Status values other than 1 or 2 match no case and leave both views at whatever
        // visibility they already had, while name and ID card are still filled below.
        status = taxStatusEntity.status;
        switch (status) {
        case 1: // in progress
            mIngContainer.setVisibility(View.VISIBLE);
            // An empty mark keeps the subtitle text the layout already holds.
            if (!TextUtils.isEmpty(resultEntity.mark)) {
                mSubtitle.setText(resultEntity.mark);
            }
            mSuccessView.setVisibility(View.GONE);
            break;
        case 2: // completed
            mIngContainer.setVisibility(View.GONE);
            mSuccessView.setVisibility(View.VISIBLE);
            break;
        }
        String realName = resultEntity.realname;
        // Empty name or ID card values are skipped rather than blanking the fields, so earlier
        // text stays in place.
        if (!TextUtils.isEmpty(realName)) {
            mNameTxt.setText(realName);
        }
        String idCard = resultEntity.idcardNo;
        if (!TextUtils.isEmpty(idCard)) {
            mCardNumTxt.setText(idCard);
        }
    }

    /**
     * The null checks let these helpers run safely even before initLoadFailView has looked up the
     * LoadingLayout.
     */
    public void showContent() {
        if (mLoadingLayout != null) {
            mLoadingLayout.showContent();
        }
    }

    private void showLoading() {
        if (mLoadingLayout != null) {
            mLoadingLayout.showLoading();
        }
    }

    private void requestNameAuth() {
        showLoading();
        IncomeTaxController.getInstance().fetchTaxPayInfo(requesetNameAuthCallBack);
    }
}
