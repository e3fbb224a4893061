/*
 * Runs the change-phone flow for a view that supplies an FDS input widget, its fragment and its
 * activity. requestVerifyCode checks whether the entered number is already registered and only
 * then asks the widget for a captcha. submitCaptcha has the session manager check the typed code
 * and, on success, calls modifyMobile, which sends the number and code to UserInfoController only
 * when step is 3. A successful change ends in finishWithResult, which hands the number back to the
 * caller. Each network call releases TrackingService first and re-inits it in the callback.
 */
package com.jalsalia.vswxk.main.presenter;

import strings.StringRes;
import app.gson.ImageUtils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.albedor.AppServices;
import app.albedor.TrackingService;

import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.session.common.views.FDSView;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.main.controller.UserInfoController;
import com.jalsalia.vswxk.main.ui.activity.UpdatePhoneActivity;
import com.jalsalia.vswxk.main.ui.fragment.UpdatePhoneFragment;

import app.session.SessionManager;
import account.AccountStrings;
import app.res3.SessionUtils;
import validation.Validator;

public class UpdatePhonePresenter {
    private final SessionManager sessionManager;
    private final UpdatePhonePresenter.ComponentFactory view;

    /**
     * Set only by readIntent. When it is empty, the typed number is both the one verified and the
     * one changed; otherwise newMobile is the number sent.
     */
    private String requestMobile;
    /**
     * Sent as the mobile in requestVerifyCode when the input field is empty, and as the captcha
     * target in submitCaptcha when requestMobile is set.
     */
    private String requestMobileHash;
    private String newMobile;
    /**
     * Becomes true in requestVerifyCode only after the server reports the number as free and a
     * captcha is requested.
     */
    private boolean codeSent;
    private boolean fdsNotPhone = false;
    /**
     * Starts at 0, so modifyMobile does nothing until setStep(3) has been called.
     */
    private int step;


    /**
     * Supplies the views this presenter reads from, plus the hook it calls when the captcha check
     * fails with error code 0.
     */
    public interface ComponentFactory {
        FDSView getFDSView();
        Activity getActivity();
        UpdatePhoneFragment getFragment();
        void setFDSNotPhone();
    }

    public UpdatePhonePresenter(UpdatePhonePresenter.ComponentFactory view) {
        this.view = view;
        sessionManager = AppServices.getSession();
    }

    public String getNewMobile() {
        return newMobile;
    }

    public String getRequestMobile() {
        return requestMobile;
    }

    public String getRequestMobileHash() {
        return requestMobileHash;
    }

    /**
     * Either extra may be absent, which leaves its field null; an empty requestMobile sends the
     * flow down the typed-number path.
     */
    public void readIntent(Intent intent) {
        requestMobile = intent.getStringExtra("request_mobile_key");
        requestMobileHash = intent.getStringExtra("request_mobile_hash_key");
    }

    public boolean isFdsNotPhone() {
        return fdsNotPhone;
    }

    public boolean isCodeSent() {
        return codeSent;
    }


    public void requestVerifyCode() {

        final FDSView fdsView = view.getFDSView();
        // Empty input falls back to the hash from the intent. Otherwise the typed value goes
        // through ImageUtils.decodeViaJni before it is validated.
        String inputMobile = TextUtils.isEmpty(fdsView.getInputMobile()) ? requestMobileHash : ImageUtils.decodeViaJni(fdsView.getInputMobile());

        if (Validator.isInvalid(inputMobile)) {
            ToastUtils.showLongToastResId(AccountStrings.mobile_invalid);
            return;
        }
        // TrackingService is released before the request and re-initialised in every callback
        // branch.
        TrackingService.release(view.getActivity());
        sessionManager.validateUserExists(inputMobile, new ApiCallback(){
            @Override
            public void onSuccess(Object data, int code, String message, String sn) {
                TrackingService.init(view.getActivity());
                // Acts only on code 1 with data. Type 0 marks the code as sent and asks the widget
                // for a captcha, type 1 warns that the number is already bound, and other types do
                // nothing.
                if (code == 1 && data != null) {
                    int type = (int) data;
                    if(type == 0) {
                        codeSent = true;
                        fdsView.requestCaptchaCode();
                    }else if(type == 1){
                        ToastUtils.showLongToastResId(AccountStrings.mobile_already_bound);
                    }
                }
            }
            @Override
            public void onFailed(Object data, int code, String msg) {
                TrackingService.init(view.getActivity());
                ToastUtils.showLongToast(msg);
            }
            @Override
            public void onNetWorkError(VipAPIStatus error) {
                TrackingService.init(view.getActivity());
                error.message(view.getActivity().getString(AccountStrings.network_error));
                ToastUtils.showLongToast(error.getMessage());
            }
        });

    }


    /**
     * Stops on invalid input, which has already shown its toast. On success the callback goes
     * straight into modifyMobile.
     */
    public void submitCaptcha() {
        if (hasInvalidInput()) {
            return;
        }
        TrackingService.release(view.getActivity());
        // Checks the typed code for the number it was sent to: the stored mobile's hash, else the typed number.
        sessionManager.checkCaptcha(TextUtils.isEmpty(requestMobile) ? ImageUtils.decodeViaJni(view.getFDSView().getInputMobile()) : getRequestMobileHash(),
                view.getFDSView().getInputCaptchaCode(), 13, false, new ApiCallback(){
            @Override
            public void onSuccess(Object data, int code, String msg, String sn) {
                // A callback that arrives after the fragment has gone returns before any toast or
                // TrackingService init.
                if (!FragmentUtils.isActive(view.getFragment(), view.getActivity())) {
                    return;
                }
                ToastUtils.showLongToast(msg);
                TrackingService.init(view.getActivity());
                modifyMobile();
            }

            @Override
            public void onFailed(Object data, int errorCode, String msg) {
                if (!FragmentUtils.isActive(view.getFragment(), view.getActivity())) {
                    return;
                }
                TrackingService.init(view.getActivity());
                // Codes 2002 to 2005 show the server message. Code 0 clears fdsNotPhone and tells
                // the view through setFDSNotPhone. Any other code shows nothing.
                switch (errorCode) {
                    case 2002:
                    case 2003:
                    case 2004:
                    case 2005:
                        ToastUtils.showLongToast(msg);
                        break;
                    case 0:
                        setFdsNotPhone(false);
                        view.setFDSNotPhone();
                        break;
                }
            }
            @Override
            public void onNetWorkError(VipAPIStatus error) {
                if (!FragmentUtils.isActive(view.getFragment(), view.getActivity())) {
                    return;
                }
                TrackingService.init(view.getActivity());
                error.message(view.getActivity().getResources().getString(StringRes.network_error_tip));
                ToastUtils.showLongToast(error.getMessage());
            }

        });

    }

    /**
     * Reads the number and code from the fragment's own FDS view, while hasInvalidInput checks the
     * one from ComponentFactory.getFDSView.
     */
    public void modifyMobile() {
        final Activity activity = view.getActivity();
        final UpdatePhoneFragment fragment = view.getFragment();
                final FDSView fdsView = fragment.getFDSView();
                // Any step other than 3 returns without sending a request or showing a message.
                if (step == 3) {
                    if (hasInvalidInput()) {
                        return;
                    }
                    TrackingService.release(activity);
                    UserInfoController userInfoController = UserInfoController.getInstance();
                    // The mobile is the new number: the one typed to bind beside a stored mobile
                    // (setNewMobile), else the one the code was sent to. The captcha is the typed code.
                    userInfoController.modifyUserInfo(ImageUtils.decodeViaJni(TextUtils.isEmpty(requestMobile) ? fdsView.getInputMobile() : newMobile), fdsView.getInputCaptchaCode(), null, null, null, new ApiCallback(){
                        @Override
                        public void onSuccess(Object data, int code, String msg, String sn) {
                            if (!FragmentUtils.isActive(fragment, activity)) {
                                return;
                            }
                            TrackingService.init(activity);
                            // Only code 1 counts as success: the activity is closed with the
                            // result first, then the success toast shows. Other codes show the
                            // server message and keep the page open.
                            if (code == 1) {
                                finishWithResult();
                                ToastUtils.showLongToast("手机修改成功");
                            } else {
                                ToastUtils.showLongToast(msg);
                            }
                        }
                        @Override
                        public void onFailed(Object data, int errorCode, String msg) {
                            if (!FragmentUtils.isActive(fragment, activity)) {
                                return;
                            }
                            TrackingService.init(activity);
                            ToastUtils.showLongToast(msg);
                        }
                        @Override
                        public void onNetWorkError(VipAPIStatus error) {
                            if (!FragmentUtils.isActive(fragment, activity)) {
                                return;
                            }
                            TrackingService.init(activity);
                            error.message(activity.getString(AccountStrings.network_error));
                            ToastUtils.showLongToast(error.getMessage());
                        }
                    });
                }
    }


    public void openOriginalPhonePage() {
        CpPage.enter(new CpPage("page_weixiangke_my_phone_origin"));
    }


    /**
     * Read by modifyMobile and finishWithResult, and only when requestMobile is set.
     */
    public void setNewMobile(String mobile) {
        this.newMobile = mobile;
    }

    /**
     * The argument is stored as it is, so submitCaptcha's call with false clears the flag.
     */
    public void setFdsNotPhone(boolean hasPhone) {
        this.fdsNotPhone = hasPhone;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setCodeSent(boolean codeSent) {
        this.codeSent = codeSent;
    }

    /**
     * Returns true with a toast when the widget hasn't passed verification or the captcha fails
     * Validator. It also returns true when SessionUtils.isLoggedIn is false, but shows no toast
     * here for that case.
     */
    public boolean hasInvalidInput() {
        FDSView fdsView = view.getFDSView();
        if(!fdsView.isVerifyCodeSuccess()){
            ToastUtils.showLongToastResId(AccountStrings.verify_code_required);
            return true;
        }
        if (Validator.isInvalid(fdsView.getInputCaptchaCode())) {
            ToastUtils.showLongToastResId(AccountStrings.captcha_empty);
            return true;
        }
        return !SessionUtils.isLoggedIn(view.getActivity(), true, true);
    }

    /**
     * Returns the new mobile (the one modifyMobile sent) and the FDS view's hash to the caller with
     * result code 30, then closes the activity.
     */
    public void finishWithResult() {
        Intent data = new Intent();
        // The extra holds the value from before decodeViaJni: the typed input when requestMobile
        // is empty, otherwise newMobile.
        data.putExtra("result_phone_key", TextUtils.isEmpty(requestMobile) ? view.getFDSView().getInputMobile() : newMobile);
        data.putExtra("request_mobile_hash_key", view.getFDSView().getMobileHash());
        view.getActivity().setResult(UpdatePhoneActivity.CHANGE_PHONE_SUCCESS_RESULT_CODE, data);
        view.getActivity().finish();
    }



}
