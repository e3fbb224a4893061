/*
 * Drives a dialog that asks the user for a six-digit code delivered by a voice call to their
 * phone, using the layout, dialog, listener, data and session fields of BaseCaptchaView. initView
 * inflates the layout and wires the clicks and the text watcher; setStatus is the one state
 * switch, taking codes 1 to 6 that toggle the resend link, progress spinner, tip text and soft
 * keyboard, and it shows the dialog afterwards whenever it is hidden. refreshCaptcha stores new
 * data and enters status 6, which starts a 60-second countdown in which loadingRunable reposts
 * itself on passportGetCaptcha; closing and onDestroy remove those callbacks. Entered codes go to
 * the listener through onMessage, and a help dialog can temporarily replace the main dialog.
 */
package com.jalsalia.vswxk.captcha.view;

import app.res2.ColorRes;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogViewer;
import com.jalsalia.vswxk.captcha.model.CaptchaModel;
import com.jalsalia.vswxk.utils.KeyboardUtils;

/**
 * 输入手机验证码
 */

public class PhoneCaptchaView extends BaseCaptchaView implements View.OnClickListener {

    private View passwordDel;//密码输入框清晰按钮
    private EditText passportEt;
    private TextView passportGetCaptcha;
    private Button confirmButton;//确认
    private View closeIcon;
    private TextView clickValiTips;//验证提示
    private View clickValiSuccessView;

    /**
     * Seconds left before the code can be requested again; showCountDown sets it to 60 and each
     * tick of loadingRunable lowers it by one.
     */
    private int remindTime;

    public PhoneCaptchaView(Context context) {
        super(context);
    }

    /**
     * Runs once per second: while remindTime is positive it disables the link, shows the seconds
     * left and reposts itself; at zero it restores the link and re-enters status 1. Starting from
     * 60, the label shows 60 down to 1 and the link returns on the 61st tick, about a minute after
     * showCountDown.
     */
    private final Runnable loadingRunable = new Runnable() {
        @Override
        public void run() {
            if(remindTime > 0){
                passportGetCaptcha.setEnabled(false);
                passportGetCaptcha.setText(String.format("%dS后重新获取",remindTime));
                passportGetCaptcha.postDelayed(loadingRunable,1000L);
            }else {
                passportGetCaptcha.setText("获取语音验证码");
                passportGetCaptcha.setEnabled(true);
                setStatus(1);
                // Drops any tick still queued, so the finished countdown cannot restart itself.
                passportGetCaptcha.removeCallbacks(loadingRunable);
            }
            remindTime --;
        }
    };

    @Override
    public void autoRefresh() {
        // Status 5 shows the error tip, empties the field, focuses it and raises the keyboard.
        setStatus(5);
    }

    @Override
    public void clear() {
        // With the session gone, getPhone returns an empty string; with no message, a status-5 tip
        // falls back to the default failure text.
        mData = null;
        mSessionModel = null;
        mErrorMsg = null;
    }

    @Override
    public void initView() {
        // Every other method except onDestroy dereferences these views without null checks, so
        // initView must run first.
        layout = LayoutInflater.from(context).inflate(ResourceIds3.view_captcha_phone_layout,null);
        passwordDel  = layout.findViewById(ResourceIds2.password_del);
        passwordDel.setOnClickListener(this);

        closeIcon = layout.findViewById(ResourceIds2.close_icon);
        closeIcon.setOnClickListener(this);

        clickValiTips = layout.findViewById(ResourceIds2.click_vali_tips);

        passportGetCaptcha = layout.findViewById(ResourceIds2.click_vali_get_captcha);
        // Asks the listener for a new code and shows the spinner; with no listener set, taps do
        // nothing.
        passportGetCaptcha.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if(mCaptchaActionLisener != null){
                    mCaptchaActionLisener.onEnabledChanged(true);
                    ProgressDialogHelper.showDialog(context);
                }
            }
        });

        clickValiSuccessView = layout.findViewById(ResourceIds2.click_vali_success);
        clickValiSuccessView.setOnClickListener(this);
        confirmButton = layout.findViewById(ResourceIds2.passport_confirm_button);
        // Sends the trimmed entry, then status 3 shows the spinner until a later status dismisses
        // it.
        confirmButton.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if(mCaptchaActionLisener != null){
                     mCaptchaActionLisener.onMessage(passportEt.getText().toString().trim());
                     setStatus(3);
                }
            }
        });

        passportEt = layout.findViewById(ResourceIds2.passport_et);

        passportEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only text disables confirm and hides the clear button.
                if(s == null || s.toString().trim().isEmpty()){
                  confirmButton.setEnabled(false);
                  passwordDel.setVisibility(View.GONE);
                }else {
                    // Confirm is enabled only for exactly six characters after trimming, so "
                    // 12345 " (five) stays disabled and "123456" enables it.
                    confirmButton.setEnabled(s.toString().trim().length() == 6);
                    passwordDel.setVisibility(View.VISIBLE);
                }
            }
        });

        // Posted so it runs on a later pass of the UI thread, starting the dialog with the
        // keyboard hidden and the field unfocused.
        passportEt.post(() -> {
            hideInput();
            passportEt.clearFocus();
        });
    }

    @Override
    public void onClick(View v) {
        // Emptying the text fires afterTextChanged, which disables confirm and hides this button.
        if(v.getId() == ResourceIds2.password_del){
            passportEt.setText("");
        }else if(v.getId() == ResourceIds2.click_vali_success){
            showAskDialog();
        }else if(v.getId() == ResourceIds2.close_icon){
            // Closing hides the keyboard and stops the countdown so no tick runs after the dialog
            // is gone.
            hideInput();
            passportGetCaptcha.removeCallbacks(loadingRunable);
            if(dialog.isShowing()) {
                dialog.dismiss();
            }
        }else if(v.getId() == ResourceIds2.click_vali_get_captcha){
            if(mCaptchaActionLisener != null){
                mCaptchaActionLisener.onEnabledChanged(true);
                ProgressDialogHelper.showDialog(context);
            }
        }else if(v.getId() == ResourceIds2.passport_confirm_button){
            if(mCaptchaActionLisener != null){
                mCaptchaActionLisener.onMessage(passportEt.getText().toString().trim());
                setStatus(3);
            }
        }
    }

    @Override
    public void onDestroy() {
        // May run before initView, when the view was never looked up.
        if(passportGetCaptcha != null){
            passportGetCaptcha.removeCallbacks(loadingRunable);
        }
        super.onDestroy();
    }

    //重新获取验证码
    @Override
    public void refreshCaptcha(CaptchaModel data) {
        // Stores the new captcha, then status 6 starts the countdown and the call notice.
        setData(data);
        setStatus(6);

    }

    @Override
    public void setStatus(int status) {
        // Unknown codes change nothing here, but still reach the show-dialog step below.
        switch (status){
            case 1:
                passportGetCaptcha.setEnabled(true);
                updateTips(1,getPhone());
                ProgressDialogHelper.dismissDialog();
                break;
            case 3:
                ProgressDialogHelper.showDialog(context);
                break;
            case 2:
                // Stops the countdown, then dismisses the dialog 100 ms later on a Handler bound
                // to the calling thread's looper; errors during dismissal are only printed.
                passportGetCaptcha.removeCallbacks(loadingRunable);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (dialog != null&& dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                },100L);
                break;
            case 4:
                // updateTips ignores status 4, so only the spinner changes and the tip keeps its
                // text.
                ProgressDialogHelper.showDialog(context);
                updateTips(status,getPhone());
                break;

            case 5:
                updateTips(status,getPhone());
                ProgressDialogHelper.dismissDialog();
                passportEt.setText("");
                passportEt.requestFocus();
                showSoftInput();
                 break;

            // The code was just requested: start the 60-second wait, announce the call, show the
            // link to the help dialog, hide the spinner.
            case 6:
                showCountDown();
                updateTips(status,getPhone());
                showAskTips();
                ProgressDialogHelper.dismissDialog();
                break;
        }
        // Runs after every status, including 2, whose dismissal happens only after its 100 ms
        // delay.
        if(dialog != null && !dialog.isShowing()){
            dialog.show();
        }
    }

    private void showAskTips(){
        clickValiSuccessView.setVisibility(View.VISIBLE);
    }

    //显示倒计时
    private void showCountDown(){
        // Removing before posting keeps a single tick chain; two chains would make the count drop
        // twice per second.
        remindTime = 60;
        passportGetCaptcha.removeCallbacks(loadingRunable);
        passportGetCaptcha.postDelayed(loadingRunable,1000L);
    }

    private void hideInput(){
        try{
            // Without a dialog window nothing happens, and any Throwable from the keyboard calls
            // is swallowed.
            if(dialog != null && dialog.getWindow() != null) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                KeyboardUtils.hideKeyboardForView(passportEt);
            }
        }catch (Throwable throwable){

        }
    }

    private void showSoftInput(){
        try{
            if(dialog != null && dialog.getWindow() != null) {
                // Same guards as hideInput, but forces the keyboard visible for the code field.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                KeyboardUtils.showSoftInput(passportEt);
            }
        }catch (Throwable throwable){

        }
    }


    /*******************更新系统提示********************/
    private void updateTips(int status,String phoneNo){
        // Statuses 1, 3 and 6 use the normal colour: 6 says the call is being placed, 1 and 3 tell
        // the user to tap to get a code; status 5 uses the error colour; any other status leaves
        // the tip as it is.
        if(1 == status || 3 == status || 6 == status){
            clickValiTips.setVisibility(View.VISIBLE);
            if(6 == status)
                clickValiTips.setText(String.format("我们将通过电话拨打您的手机%s告知验证码，请注意接听。",phoneNo));
            else
                clickValiTips.setText(String.format("点击获取验证码后，我们将电话您的手机%s告知验证码。",phoneNo));
            clickValiTips.setTextColor(ContextCompat.getColor(context,ColorRes.tips_normal));
        }else if(5 == status){
            clickValiTips.setVisibility(View.VISIBLE);
            // Prefers the message in mErrorMsg and falls back to the generic failure text when it
            // is null or empty.
            clickValiTips.setText(!TextUtils.isEmpty(mErrorMsg) ? mErrorMsg : "验证码验证失败，请重新获取并验证。");
            clickValiTips.setTextColor(ContextCompat.getColor(context,ColorRes.tips_error));
        }
    }

    /******************* 获取实体数据********************/
    private String getPhone(){
        // Returns an empty string when any link is missing, so the tip shows no number rather than
        // "null".
        if(mSessionModel == null || mSessionModel.sceneInfo ==null || mSessionModel.sceneInfo.phone == null){
            return "";
        }
        return mSessionModel.sceneInfo.phone;
    }

    public void showAskDialog(){
        // Focus is read before the main dialog is dismissed so it can be restored when the dialog
        // comes back.
        boolean hasFocus = passportEt.hasFocus();
        if(dialog.isShowing())
            dialog.dismiss();

        // The help dialog cannot be cancelled; its button re-shows the main dialog and, if the
        // field had focus, refocuses it and raises the keyboard on a later UI pass.
        DialogViewer viewer = new DialogViewer(context,"接不到电话?",1,
                "请检查手机通话功能是否正常，并检查手机管家软件是否存在被拦截的未知来电，如是请临时关闭拦截功能，否则您可能无法通过验证。",
                "知道了",true, (shownDialog, first, second) -> {
                    shownDialog.isShowing();
                    if(dialog != null && !dialog.isShowing()){
                        dialog.show();
                        passportEt.post(() -> {
                            if(hasFocus){
                                passportEt.requestFocus();
                                showSoftInput();
                            }
                        });
                    }
                });
        viewer.setCancelable(false);
        viewer.show();
    }
}
