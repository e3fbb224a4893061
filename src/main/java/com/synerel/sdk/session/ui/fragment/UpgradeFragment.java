/*
 * Collects an area, one specialty and an SMS verification code, then asks the session manager to
 * upgrade the current account. initView sets up an FDSView with scene 6 for the phone and code.
 * Clicks on the area and specialty fields open choice dialogs that fill area and mUserGood.
 * upgrade checks all inputs, builds an UpgradeParam plus a secret map, and re-inits
 * TrackingService in every callback after releasing it before the request.
 */
package com.synerel.sdk.session.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.albedor.AppServices;
import app.albedor.TrackingService;
import resources.R;

import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.session.common.views.FDSView;
import com.synerel.sdk.session.common.views.GoodAtDialog;
import com.synerel.sdk.session.common.views.ProvinceCityChooseDialog;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.synerel.sdk.session.model.request.UpgradeParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import user.UserManager;
import validation.Validator;

import app.session.SessionManager;

public class UpgradeFragment extends BaseFragment implements View.OnClickListener {
    private Button btnUpgradeSubmit;
    private EditText goodET;
    private EditText areaET;


    /**
     * Stored as province and city joined by a comma, for example "A" and "B" give "A,B"; it is
     * also passed to each new area dialog.
     */
    private String area;
    private String mPhoneNumber;

    /**
     * Holds at most one entry because the listener clears it first; the chosen position plus one
     * is stored, so the first item becomes 1.
     */
    private List<Integer> mUserGood = new ArrayList<>();
    protected SessionManager mSessionController = AppServices.getSession();
    protected GoodAtDialog goodAtDialog;
    protected ProvinceCityChooseDialog provinceCityChooseDialog;
    private FDSView mFdsView;

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
    }

    @Override
    protected void initListener() {
        btnUpgradeSubmit.setOnClickListener(this);
    }

    @Override
    protected void initView(View view) {
        btnUpgradeSubmit = view.findViewById(R.id.btn_upgrade);
        areaET = view.findViewById(R.id.et_area);
        goodET = view.findViewById(R.id.et_good_at);
        goodET.setOnClickListener(this);
        areaET.setOnClickListener(this);
        mFdsView = new FDSView(fragmentActivity, view, 6, null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_upgrade) {
            upgrade();

        } else if (id == R.id.et_good_at) {
            // The specialty dialog is created once and reused, while the area dialog below is
            // recreated on each click with the current area.
            if (goodAtDialog == null) {
                goodAtDialog = new GoodAtDialog(fragmentActivity);
                goodAtDialog.setOnListItemClickListener(new GoodAtDialog.ListItemClickListener() {
                    @Override
                    public void onListItemClick(View v, int position, String itemValue) {
                        mUserGood.clear();
                        mUserGood.add(position + 1);
                        goodET.setText(itemValue);
                    }
                });
            }
            goodAtDialog.show();
        } else if (id == R.id.et_area) {
            provinceCityChooseDialog = new ProvinceCityChooseDialog(fragmentActivity, area);
            provinceCityChooseDialog.setmListener(new ProvinceCityChooseDialog.OnAreaChosenListener() {
                @Override
                public void onAreaChosen(String province, String city) {
                    area = new StringBuilder(province).append(",").append(city).toString();
                    areaET.setText(area);
                }
            });
            provinceCityChooseDialog.show();
        }
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.fragment_upgrade;
    }

    /**
     * Area is checked before specialties, so only the first missing item is reported; both null
     * and empty area fail.
     */
    protected boolean validateInfo(String areaStr, List<Integer> userGood) {
        if (TextUtils.isEmpty(areaStr)) {
            ToastUtils.showLongToastResId(R.string.error_tip_area_empty);
            return false;
        }
        if (userGood.size() == 0) {
            ToastUtils.showLongToastResId(R.string.error_tip_good_empty);
            return false;
        }
        return true;
    }

    /**
     * Needs a successful code request, a non-blank code, an area and a specialty. With no current
     * user, ucode, token and secret are all sent as null. The secret travels in the map under
     * "userSecret", not in the param.
     */
    private void upgrade() {
        if (!mFdsView.isVerifyCodeSuccess()) {
            ToastUtils.showLongToast("请先获取验证码!");
            return;
        }

        String code = mFdsView.getInputCaptchaCode();
        if (Validator.isBlank(code)) {
            ToastUtils.showLongToastResId(R.string.tips_input_captcha);
            return;
        }
        if (!validateInfo(area, mUserGood)) {
            return;
        }
        // Release is called twice, once with getActivity() and once with fragmentActivity; each
        // callback below calls init.
        TrackingService.release(getActivity());
        // The phone is read only after every check has passed.
        mPhoneNumber = mFdsView.getInputMobileEncrypt();
        TrackingService.release(fragmentActivity);
        UserEntity user = UserManager.getCurrentUser();
        UpgradeParam param = new UpgradeParam();
        param.phone = mPhoneNumber;
        param.captcha = code;
        param.area = area;
        param.wechatAdvance = mUserGood;
        // Each field falls back to null when there is no current user.
        param.ucode = user != null ? user.getUcode() : null;
        param.userToken = user != null ? user.getUserToken() : null;
        String userSecret = user != null ? user.getToken_secret() : null;
        Map<String, String> map = new HashMap<>();
        map.put("userSecret", userSecret);
        mSessionController.upgradeAccount(param, map, new ApiCallback() {
            @Override
            public void onSuccess(Object o, int i, String s, String s1) {
                TrackingService.init(fragmentActivity);
                // Codes 1 to 3 each show a fixed message and any other code shows none, but the
                // activity finishes in every case once getActivity() is non-null.
                switch (i) {
                    case 1:
                        ToastUtils.showLongToast("正在审核中");
                        break;
                    case 2:
                        ToastUtils.showLongToast("微信号已经存在");
                        break;
                    case 3:
                        ToastUtils.showLongToast("手机号已经存在");
                        break;
                }
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFailed(Object o, int code, String msg) {
                TrackingService.init(fragmentActivity);
                ToastUtils.showLongToast(msg);
            }

            @Override
            public void onNetWorkError(VipAPIStatus error) {
                TrackingService.init(fragmentActivity);
                ToastUtils.showLongToast(error.getMessage());
            }
        });
    }
}
