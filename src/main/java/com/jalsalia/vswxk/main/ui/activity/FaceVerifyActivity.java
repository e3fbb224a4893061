/*
 * A screen with no layout of its own that hands its launching intent to FaceVerifyPresenter and
 * acts as that presenter's host context.
 */
package com.jalsalia.vswxk.main.ui.activity;

import android.content.Context;
import android.os.Bundle;

import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.ui.presenter.FaceVerifyPresenter;

public class FaceVerifyActivity extends BaseCommonActivity implements FaceVerifyPresenter.VerifyHost {
    public static final int FACE_VERIFY_H5_RESULT_CODE = 1;

    @Override
    protected int provideLayoutResId() {
        // Returning 0 supplies no layout resource; the work is done by the presenter started in
        // initData.
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        FaceVerifyPresenter verifyPresenter = new FaceVerifyPresenter(this);
        verifyPresenter.start(getIntent());
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    public Context getContext() {
        return this;
    }
}
