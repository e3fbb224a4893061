/*
 * Runs a screen for binding or changing a phone number, with an UpdatePhonePresenter making the
 * requests. The fragment serves as the presenter's ComponentFactory and hands it itself and the
 * current FDSView. initData needs the views already bound. It builds the presenter from the
 * activity's intent and request code, then sets up an FDSView. That view is built around the
 * request mobile and its hash, or it has no number and routes code requests to interceptGetCode,
 * which may open a CaptchaDialog. The next button hands the typed mobile to the presenter.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.session.common.views.CaptchaCheckView;
import com.synerel.sdk.session.common.views.CaptchaDialog;
import com.synerel.sdk.session.common.views.FDSView;
import com.jalsalia.vswxk.main.presenter.UpdatePhonePresenter;
import com.jalsalia.vswxk.main.ui.activity.UpdatePhoneActivity;

import app.res3.GlobalState;
import app.res3.IdRes2;
import app.res3.LayoutRes;
import app.res3.StringRes;

/**
 * 绑定或修改手机号码
 */
public class UpdatePhoneFragment extends BaseFragment implements View.OnClickListener, FDSView.GetCodeListener, UpdatePhonePresenter.ComponentFactory {

    private Button nextBtn;
    private Button getCaptchaCodeBtn;
    private EditText inputMobileEt;
    private TextView getCaptchaCodeTipsTv;
    private EditText inputCaptchaCodeEt;

    private CaptchaDialog mCaptchaDialog;
    private String mCaptchaDialogInput;
    private UpdatePhonePresenter updatePhonePresenter;

    @Override
    public UpdatePhoneFragment getFragment() {
        return this;
    }

    private FDSView mFdsView;

    private void initFDS() {
        // An empty request mobile takes the number-less setup; the branch below registers no
        // get-code listener on its FDSView.
        if (TextUtils.isEmpty(updatePhonePresenter.getRequestMobile())) {
            setFDSNotPhone();
        } else {
            // Both presenter flags are reset before the new FDSView is built.
            updatePhonePresenter.setCodeSent(false);
            updatePhonePresenter.setFdsNotPhone(false);
            // The request mobile fills the format placeholder of the tips string.
            String fdsTips = String.format(getActivity().getResources().getString(StringRes.update_phone_fds_tips), updatePhonePresenter.getRequestMobile());
            mFdsView = new FDSView(fragmentActivity, getRootView(),
                    13, updatePhonePresenter.getRequestMobile(), updatePhonePresenter.getRequestMobileHash(),
                    fdsTips);
        }
    }

    @Override
    public FDSView getFDSView() {
        return mFdsView;
    }

    @Override
    protected int provideLayoutResId() {
        return LayoutRes.fragment_update_phone;
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        this.updatePhonePresenter = new UpdatePhonePresenter(this);
        updatePhonePresenter.readIntent(intent);
        // The cast requires the host activity to be an UpdatePhoneActivity; request code 3 also
        // swaps the hint of the mobile input.
        int from = ((UpdatePhoneActivity)fragmentActivity).getRequestFromCode();
        updatePhonePresenter.setStep(from);
        if(from == 3) {
            inputMobileEt.setHint(StringRes.bind_phone_input_hint);
        }

        initFDS();
    }

    @Override
    protected void initListener() {
        nextBtn.setOnClickListener(this);
    }

    @Override
    protected void initView(View rootView) {
        nextBtn = rootView.findViewById(IdRes2.next_btn);
        getCaptchaCodeBtn = rootView.findViewById(IdRes2.get_captcha_code_btn);
        inputMobileEt = rootView.findViewById(IdRes2.input_mobile_et);
        getCaptchaCodeTipsTv = rootView.findViewById(IdRes2.get_captcha_code_tips_tv);
        inputCaptchaCodeEt = rootView.findViewById(IdRes2.input_captcha_code_et);
    }

    /**
     * Returns false once the typed number has been checked (FDSView then asks for the code).
     * Otherwise it starts the captcha level check and returns true.
     */
    @Override
    public boolean interceptGetCode() {
        // Both parts are needed: after a code was sent, an empty typed number still goes through
        // the captcha check below.
        if (updatePhonePresenter.isCodeSent() && !TextUtils.isEmpty(getFDSView().getInputMobile())) {
            return false;
        }

        // The dialog is created once and reused while the typed number stays the same. Mobile, hash
        // and input are read only at creation, so a changed number gets a new dialog.
        if (mCaptchaDialog == null || !getFDSView().getInputMobile().equals(mCaptchaDialogInput)) {
            String mobile = getFDSView().getMobile();
            String mobileHash = getFDSView().getMobileHash();
            String encryptMobile = getFDSView().getInputMobile();
            mCaptchaDialogInput = encryptMobile;
            mCaptchaDialog = new CaptchaDialog(getActivity(), mobile, mobileHash, encryptMobile, 11, 11, new CaptchaCheckView.LowLevelCallback() {
                @Override
                public void onLowLevel() {
                    // The sent flag is cleared before the request, so until the presenter sets it
                    // again the next interceptGetCode call is checked again.
                    updatePhonePresenter.setCodeSent(false);
                    updatePhonePresenter.requestVerifyCode();
                }
            });
        }
        // The level check runs on every call that gets here, whether the dialog is new or reused.
        mCaptchaDialog.requestCheckLevel();

        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.next_btn) {
            // While GlobalState.loading is set, the presenter only checks the input and nothing is
            // submitted.
            if (GlobalState.loading) {
                updatePhonePresenter.hasInvalidInput();
            } else {
                // The typed code is checked first; a passed check submits the number typed to bind.
                updatePhonePresenter.setNewMobile(inputMobileEt.getText().toString());
                updatePhonePresenter.submitCaptcha();
            }
        } else if (id == IdRes2.get_captcha_code_btn) {
            // The tips text is hidden on each click and shown again, filled with a fixed number,
            // only while loading.
            getCaptchaCodeTipsTv.setVisibility(View.GONE);
            if (GlobalState.loading) {
                getCaptchaCodeTipsTv.setVisibility(View.VISIBLE);
                getCaptchaCodeTipsTv.setText(String.format(getString(StringRes.captcha_code_tips), "12584562545"));
            }
        }
    }

    @Override
    public void setFDSNotPhone() {
        // Registering this fragment as listener lets interceptGetCode gate each code request from
        // the number-less view.
        mFdsView = new FDSView(fragmentActivity, getRootView(), 12);
        mFdsView.setGetCodeListener(this);
    }
}
