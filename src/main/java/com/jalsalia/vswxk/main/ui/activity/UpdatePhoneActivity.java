/*
 * Hosts a single UpdatePhoneFragment for a phone verification or change flow and keeps the
 * caller's request code for it. initView reads the code from the intent, sets up the title bar,
 * then adds the fragment to the container. The fragment can read the code back through
 * getRequestFromCode. The public constants name the intent extras, request codes and result code
 * shared with callers.
 */
package com.jalsalia.vswxk.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.androidquery.AQuery;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.jalsalia.vswxk.main.ui.fragment.UpdatePhoneFragment;

import app.res3.IdRes2;
import app.res3.LayoutRes;
import sdk.StringRes;

public class UpdatePhoneActivity extends BaseActivity implements View.OnClickListener {

    public static final String REQUEST_FROM_KEY = "request_key";
    //获取手机号码
    public static final String REQUEST_MOBILE_KEY = "request_mobile_key";
    //手机号哈希值
    public static final String REQUEST_MOBILE_HASH_KEY = "request_mobile_hash_key";
    //验证完成的结果手机号
    public static final String RESULT_PHONE_KEY = "result_phone_key";
    //验证完成的验证码
    public static final String RESULT_CAPTCHACODE_KEY = "result_captchaCode_key";

    //标识来自注册
    public static final int REQUEST_FROM_REGISTER_CODE = 1;
    //标识来自升级业务
    public static final int REQUEST_FROM_UPGRADE_CODE = 2;
    //标识来自修改手机号
    public static final int REQUEST_FROM_CHANGE_PHONE_CODE = 3;

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    /**
     * Stays at the register code when the intent lacks the extra. It must be set before
     * initTitleBar, which reads it.
     */
    private int mRuestFromCode = REQUEST_FROM_REGISTER_CODE;

    protected UpdatePhoneFragment secureCheckFragment;
    /**
     * Result code for a completed phone change, for callers to compare against in their result
     * handling.
     */
    public static final int CHANGE_PHONE_SUCCESS_RESULT_CODE = 30;

    /**
     * 初始化title bar
     */
    private void initTitleBar() {
        AQuery aQuery = new AQuery(this);
        aQuery.id(IdRes2.titleBackButton).clicked(this);

        // Only the change-phone flow replaces the title text; register and upgrade keep the
        // layout's title.
        if (mRuestFromCode == REQUEST_FROM_CHANGE_PHONE_CODE) {
            aQuery.id(IdRes2.titleText)
                    .text(getResources().getString(StringRes.changePhoneTitle));
        }

        // The title bar's right-side view is hidden in every flow.
        aQuery.id(IdRes2.titleBarRightView).getView().setVisibility(View.GONE);
    }

    @Override
    protected int provideLayoutResId() {
        return LayoutRes.updatePhoneLayout;
    }

    private void processIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mRuestFromCode = getIntent().getIntExtra(REQUEST_FROM_KEY, REQUEST_FROM_REGISTER_CODE);
        }
    }

    public int getRequestFromCode() {
        return mRuestFromCode;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // processIntent has to come first so initTitleBar and the fragment see the real request
        // code.
        processIntent();
        initTitleBar();

        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        secureCheckFragment = new UpdatePhoneFragment();
        transaction.add(IdRes2.fragmentContainer, secureCheckFragment).commit();
    }

    @Override
    protected void initListener() {

    }

    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == IdRes2.titleBackButton) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The base activity's left action closes the screen, the same as the title back button.
     */
    @Override
    public void onLeftClicked() {
            finish();
    }
}
