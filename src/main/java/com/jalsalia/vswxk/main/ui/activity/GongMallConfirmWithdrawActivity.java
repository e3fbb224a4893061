/*
 * Shows the account holder's name and ID number with tap-to-reveal buttons, plus a bank card field
 * filled from the account status, and hands the action buttons to
 * GongMallConfirmWithdrawPresenter. initData creates the presenter and has it read the intent.
 * When the status lacks a name or a masked ID, initData first queries base info through
 * IncomeTaxController, stores it, and has the presenter read the intent again before filling the
 * views. The two toggle methods and updateSensitiveInfoDisplay share the plaintext flags, and
 * updateSensitiveInfoDisplay resets them to the masked state. The add button passes the field text
 * to signContract, and the more button opens the supported banks.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.res2.ResourceIds;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.synerel.sdk.api.BaseApiCallback;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.model.entity.AccountStatusEntity;
import com.jalsalia.vswxk.main.ui.controller.IncomeTaxController;
import com.jalsalia.vswxk.main.ui.presenter.GongMallConfirmWithdrawPresenter;

public class GongMallConfirmWithdrawActivity extends BaseCommonActivity implements GongMallConfirmWithdrawPresenter.GongMallConfirmWithdrawView, View.OnClickListener {
    private TextView mNameValue;
    private TextView mIdValue;
    private EditText mBankInput;
    private TextView mMoreBank;
    private TextView mAddBank;
    private Button mShowName;
    private Button mShowId;

    /**
     * True means the view currently shows the decrypted value with the open-eye icon. False means
     * it shows realName or idCardNoMask with the closed-eye icon.
     */
    private boolean mIsNamePlaintext = false;
    private boolean mIsIdPlaintext = false;

    private GongMallConfirmWithdrawPresenter mPresenter;

    /**
     * 切换身份证号明文密文
     */
    private void toggleIdDisplay() {
        AccountStatusEntity accountStatus = mPresenter.getAccountStatus();
        // Without an encrypted ID there is nothing to reveal, so the flag is not flipped. For
        // example, false becomes true and shows getIdCardNoDesEncrypt, and the next tap shows
        // idCardNoMask again.
        if (accountStatus == null || TextUtils.isEmpty(accountStatus.idCardNoEncrypt)) {
            return;
        }
        mIsIdPlaintext = !mIsIdPlaintext;
        if (mIsIdPlaintext) {
            mShowId.setBackgroundResource(ResourceIds.iconEyeOpen);
            mIdValue.setText(accountStatus.getIdCardNoDesEncrypt());
        } else {
            mShowId.setBackgroundResource(ResourceIds.iconEyeClosed);
            mIdValue.setText(accountStatus.idCardNoMask);
        }
    }

    /**
     * 切换姓名明文密文
     */
    private void toggleNameDisplay() {
        AccountStatusEntity accountStatus = mPresenter.getAccountStatus();
        // For the name, the hidden state shows realName itself, not a separate mask field.
        if (accountStatus == null || TextUtils.isEmpty(accountStatus.realNameEncrypt)) {
            return;
        }
        mIsNamePlaintext = !mIsNamePlaintext;
        if (mIsNamePlaintext) {
            mShowName.setBackgroundResource(ResourceIds.iconEyeOpen);
            mNameValue.setText(accountStatus.getRealNameDesEncrypt());
        } else {
            mShowName.setBackgroundResource(ResourceIds.iconEyeClosed);
            mNameValue.setText(accountStatus.realName);
        }
    }
    /**
     * 更新敏感信息显示（姓名、身份证号）
     */
    private void updateSensitiveInfoDisplay() {
        AccountStatusEntity accountStatus = mPresenter.getAccountStatus();
        // A null status hides both eye buttons, so neither toggle can be reached. The text views
        // keep whatever they already show.
        if (accountStatus == null) {
            mShowName.setVisibility(View.GONE);
            mShowId.setVisibility(View.GONE);
            return;
        }

        // Resetting both flags means the first tap after a reload always reveals rather than
        // hides.
        mIsNamePlaintext = false;
        mIsIdPlaintext = false;

        // Empty values leave the previous text in place rather than clearing the view.
        if (!TextUtils.isEmpty(accountStatus.realName)) {
            mNameValue.setText(accountStatus.realName);
        }
        // The eye button is shown only when an encrypted value exists, which matches the guard in
        // the matching toggle method.
        if (!TextUtils.isEmpty(accountStatus.realNameEncrypt)) {
            mShowName.setVisibility(View.VISIBLE);
            mShowName.setBackgroundResource(ResourceIds.iconEyeClosed);
        } else {
            mShowName.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(accountStatus.idCardNoMask)) {
            mIdValue.setText(accountStatus.idCardNoMask);
        }
        if (!TextUtils.isEmpty(accountStatus.idCardNoEncrypt)) {
            mShowId.setVisibility(View.VISIBLE);
            mShowId.setBackgroundResource(ResourceIds.iconEyeClosed);
        } else {
            mShowId.setVisibility(View.GONE);
        }
    }


    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activityGongMallConfirmWithdraw;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mNameValue = findViewById(ResourceIds2.nameValue);
        mIdValue = findViewById(ResourceIds2.idValue);
        mBankInput = findViewById(ResourceIds2.bankInput);
        mMoreBank = findViewById(ResourceIds2.moreBank);
        mAddBank = findViewById(ResourceIds2.addBank);
        mShowName = findViewById(ResourceIds2.showName);
        mShowId = findViewById(ResourceIds2.showId);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mPresenter = new GongMallConfirmWithdrawPresenter(this);
        // readIntentExtras must run before getAccountStatus is read below. If the status is still
        // null, no query is made and no view is filled.
        mPresenter.readIntentExtras(getIntent());

        // 检查账户状态中是否已有姓名和身份证号
        if (mPresenter.getAccountStatus() != null) {
            String sp_realName = mPresenter.getAccountStatus().realName;
            String sp_idCardNoM = mPresenter.getAccountStatus().idCardNoMask;
            // Both realName and idCardNoMask must be non-empty to skip the query; if either one is
            // missing, base info is fetched first.
            if (TextUtils.isEmpty(sp_realName) || TextUtils.isEmpty(sp_idCardNoM)) {
                // 缺少信息时，先请求账户信息并保存
                IncomeTaxController.getInstance().queryBaseInfo(new BaseApiCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // Only an AccountStatusEntity result is applied. No failure handler is
                        // overridden here, so a failed query leaves the views as laid out.
                        if (data instanceof AccountStatusEntity) {
                            AccountStatusEntity accountStatusEntity = (AccountStatusEntity) data;
                            IncomeTaxController.getInstance().setAccountStatus(accountStatusEntity);
                            // 加载成功后，再次触发presenter读取方法
                            mPresenter.readIntentExtras(getIntent());
                            updateSensitiveInfoDisplay();
                            //银行卡
                            mBankInput.setText(mPresenter.getAccountStatus().getBankCardNoDesEncrypt());
                        }
                    }

                });
            }else {
                updateSensitiveInfoDisplay();
                //银行卡
                mBankInput.setText(mPresenter.getAccountStatus().getBankCardNoDesEncrypt());
            }
        }

    }

    @Override
    protected void initListener() {
        mMoreBank.setOnClickListener(this);
        mAddBank.setOnClickListener(this);
        // The eye buttons use lambdas, while the bank buttons go through onClick below.
        mShowName.setOnClickListener(v -> toggleNameDisplay());
        mShowId.setOnClickListener(v -> toggleIdDisplay());
    }

    @NonNull
    @Override
    public BaseCommonActivity getContext() {
        return this;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds2.moreBank) {
            mPresenter.openSupportBankCards();

        } else if (view.getId() == ResourceIds2.addBank) {
            // The field text is passed as is, which may be empty; this class makes no check on it.
            mPresenter.signContract(mBankInput.getText().toString());
        }
    }
}
