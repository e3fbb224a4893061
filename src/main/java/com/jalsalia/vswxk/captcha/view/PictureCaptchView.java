/*
 * Shows a picture captcha inside a dialog and moves it through its states as the rest of the flow
 * reports progress. initView inflates the layout and wires the listeners, so it has to run before
 * setStatus or onClick touch any view. setStatus switches the visible views by an integer code and
 * opens the dialog if it is closed. Status 1 calls handleBitmap, which loads the images from the
 * inherited mData, so mData must be set at that point, and clear() sets it to null. Clicks either
 * report to the inherited action listener or post a close event on the default EventBus.
 */
package com.jalsalia.vswxk.captcha.view;

import app.res2.AnimRes;
import app.res2.DrawableIds;
import app.res2.LayoutIds;
import app.res2.ViewIds;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback2.OnEventListener;

import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalsalia.vswxk.captcha.event.CaptchaCloseEvent;
import com.jalsalia.vswxk.crop.Base64Decoder;
import com.jalsalia.vswxk.utils.KeyboardUtils;

import app.image.FrescoUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 图片验证码
 */
public class PictureCaptchView extends BaseCaptchaView implements View.OnClickListener {

    /**
     * Overlay for a submit in progress; only status 3 makes it visible.
     */
    private View mValidingView;
    private View mValiSuccessView;
    private TextView mValiFailureView;
    private TextView mValiTips;

    private ImageButton refresh_btn;
    private Button left_button;
    private Button right_button;

    private EditText passport_et;
    private SimpleDraweeView passport_iv;
    private ImageView password_del;

    private TextView title_text;
    private SimpleDraweeView qp_sd;

    /**
     * Loaded once in initView; status 4 starts it on the refresh button and statuses 1 and 5 clear
     * it, with a linear interpolator so the spin keeps an even speed.
     */
    private Animation animation;

    public PictureCaptchView(Context ctx) {
        super(ctx);

    }

    @Override
    public void initView() {
        // With a null root the layout is inflated on its own, and the result goes into the
        // inherited layout field.
        layout = LayoutInflater.from(context).inflate(LayoutIds.captcha2, null);
        mValidingView = layout.findViewById(ViewIds.validing_layout);
        mValiSuccessView = layout.findViewById(ViewIds.vali_success_layout);
        mValiFailureView = (TextView) layout.findViewById(ViewIds.vali_failure_tv);
        mValiTips = (TextView) layout.findViewById(ViewIds.vali_tips_tv);

        title_text = layout.findViewById(ViewIds.title_tv);
        qp_sd = layout.findViewById(ViewIds.qp_iv);
        passport_iv = layout.findViewById(ViewIds.passport_iv);

        refresh_btn = (ImageButton) layout.findViewById(ViewIds.refresh_btn);
        password_del = (ImageView) layout.findViewById(ViewIds.password_del);
        refresh_btn.setOnClickListener(this);
        password_del.setOnClickListener(this);

        passport_et = (EditText) layout.findViewById(ViewIds.passport_et);
        passport_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Forces the soft keyboard up for the dialog window whenever the field gains
                    // focus; this relies on dialog having been created by then.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        passport_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides an earlier failure message, so an old error does not stay on
                // screen while the user types again.
                mValiFailureView.setVisibility(View.GONE);//恢复默认
            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the space of the delete icon, so the field does
                // not change width as text appears and goes.
                if (s != null && s.length() > 0) {
                    password_del.setVisibility(View.VISIBLE);
                } else {
                    password_del.setVisibility(View.INVISIBLE);
                }
            }
        });

        left_button = (Button) layout.findViewById(ViewIds.left_btn);
        left_button.setOnClickListener(this);
        right_button = (Button) layout.findViewById(ViewIds.right_btn);
        right_button.setOnClickListener(this);

        animation = AnimationUtils.loadAnimation(context, AnimRes.rotate_360_center);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
    }

    @Override
    public void setStatus(int status) {
        // Codes: 1 image ready, 2 passed, 3 checking, 4 refreshing, 5 failed; any other code
        // changes no view but still opens the dialog below.
        switch (status) {
            case 1:
                mValidingView.setVisibility(View.GONE);
                mValiSuccessView.setVisibility(View.GONE);
                mValiFailureView.setVisibility(View.GONE);
                refresh_btn.clearAnimation();
                // Reads mData; a null mData here throws.
                handleBitmap();
                passport_et.requestFocus();
                right_button.setEnabled(true);
                break;
            case 3:
                mValidingView.setVisibility(View.VISIBLE);
                mValiSuccessView.setVisibility(View.GONE);
                mValiFailureView.setVisibility(View.GONE);
                mValiTips.setText("正在校验...");
                // Disabling submit while the check runs stops the same answer from being sent
                // twice.
                right_button.setEnabled(false);
                break;
            case 2:
                mValidingView.setVisibility(View.GONE);
                mValiSuccessView.setVisibility(View.VISIBLE);
                mValiFailureView.setVisibility(View.GONE);

                // The 100 ms delay keeps the success view on screen briefly before the dialog
                // closes; the isShowing check skips a dialog that is already closed, and any
                // exception is only printed.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 100);
                break;
            case 5:
                refresh_btn.clearAnimation();
                mValidingView.setVisibility(View.GONE);
                mValiSuccessView.setVisibility(View.GONE);
                // Shows mErrorMsg when it is set, else the default failure text, and enables
                // submit again so the user can retry.
                mValiFailureView.setVisibility(View.VISIBLE);
                // display error message
                mValiFailureView.setText(TextUtils.isEmpty(mErrorMsg) ? "验证失败，请重新验证" : mErrorMsg);
                //stop refresh animation & enable submit button.
                right_button.setEnabled(true);
                break;
            case 4:
                mValidingView.setVisibility(View.GONE);
                mValiSuccessView.setVisibility(View.GONE);
                mValiFailureView.setVisibility(View.GONE);
                refresh_btn.startAnimation(animation);
                // Submit stays disabled until status 1 brings a new image.
                right_button.setEnabled(false);
                break;
        }
        // Every call opens the dialog if it is not showing, so setStatus is also the way the
        // captcha first appears.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void clear() {
        mData = null;
    }

    private void handleBitmap() {
        // Three cases: when qp and ap are both URLs, both images load and the title is hidden;
        // when only pic is a URL, one image loads under the title; otherwise pic is decoded as
        // Base64, and an empty pic gives the placeholder image and an error.
        if (isUrl(mData.qp) && isUrl(mData.ap)) {
            qp_sd.setVisibility(View.VISIBLE);
            title_text.setVisibility(View.GONE);
            handleLoadImageWithFailed(qp_sd,mData.qp);
            handleLoadImageWithFailed(passport_iv,mData.ap);
        } else if (isUrl(mData.pic)) {
            qp_sd.setVisibility(View.GONE);
            title_text.setVisibility(View.VISIBLE);
            handleLoadImageWithFailed(passport_iv, mData.pic);
        } else {
            qp_sd.setVisibility(View.GONE);
            title_text.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mData.pic)) {
                Bitmap bit = Base64Decoder.toBitmap(mData.pic);
                passport_iv.setImageBitmap(bit);
            } else {
                passport_iv.setImageResource(DrawableIds.captcha_tip);
                mValiFailureView.setVisibility(View.VISIBLE);
                mValiFailureView.setText("获取验证码失败，请重试");
            }
        }
    }

    /**
     * An empty URL shows the error at once; a load failure is posted back through the view, so the
     * error views are changed on the view's thread and not on the thread that reports the failure.
     */
    private void handleLoadImageWithFailed(DraweeView view, String url){
        if(TextUtils.isEmpty(url)){
            showPicErrorTips("获取验证码失败，请重试");
        }else {
            FrescoUtils.displayUrl(view, url, false, new DataSubscriber() {
                @Override
                public void onNewResult(DataSource dataSource) {

                }

                @Override
                public void onFailure(DataSource dataSource) {
                    view.post(new Runnable() {

                        @Override
                        public void run() {
                            showPicErrorTips("获取验证码失败，请重试");
                        }
                    });
                }

                @Override
                public void onProgressUpdate(DataSource dataSource) {

                }

                @Override
                public void onCancellation(DataSource dataSource) {

                }
            });
        }
    }

    /**
     * Hides the keyboard both by window mode and directly on the input field; any Throwable is
     * ignored, so closing the dialog goes on even if this step fails.
     */
    private void hideInput() {
        try {
            if (dialog != null && dialog.getWindow() != null) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                KeyboardUtils.hideKeyboardForView(passport_et);
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Returns to the single-image layout: title shown, qp_sd hidden, placeholder image, and the
     * given text as the error.
     */
    private void showPicErrorTips(String tips){
        title_text.setVisibility(View.VISIBLE);
        qp_sd.setVisibility(View.GONE);
        mValiFailureView.setVisibility(View.VISIBLE);
        mValiFailureView.setText(tips);
        passport_iv.setImageResource(DrawableIds.captcha_tip);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.refresh_btn) {// change captcha.
            // Refresh spins the button, tells the listener that actions are disabled, and clears
            // the old answer and image.
            setStatus(4);
            if (mCaptchaActionLisener != null) {
                mCaptchaActionLisener.onEnabledChanged(false);
            }
            passport_et.setText("");
            passport_iv.setImageResource(DrawableIds.captcha_tip);

        } else if (v.getId() == ViewIds.left_btn) {// cancel submit
            // The keyboard is hidden before the dialog is dismissed, and the close event is posted
            // even when the dialog was not showing.
            hideInput();
            if (isShow() && dialog != null) {
                dialog.dismiss();
            }
            EventBus.getDefault().post(new CaptchaCloseEvent());
        } else if (v.getId() == ViewIds.right_btn) {// submit
            // Empty input only shows a prompt. Status 3 is set only when a listener took the
            // answer, so with no listener a click has no effect.
            if (TextUtils.isEmpty(passport_et.getText())) {
                mValiFailureView.setVisibility(View.VISIBLE);
                mValiFailureView.setText("请输入验证码");
            } else {
                if (mCaptchaActionLisener != null) {
                    mCaptchaActionLisener.onMessage(passport_et.getText().toString());
                    setStatus(3);
                }
            }
        } else if (v == password_del) {
            passport_et.setText("");
        }
    }

    @Override
    public void autoRefresh() {
        // Shows the failure state, then after 500 ms switches to refreshing. The views are reset
        // and the listener is told actions are enabled only when a listener exists.
        setStatus(5);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setStatus(4);
                if (mCaptchaActionLisener != null) {
                    mCaptchaActionLisener.onEnabledChanged(true);
                    title_text.setVisibility(View.VISIBLE);
                    qp_sd.setVisibility(View.GONE);
                    passport_iv.setImageResource(DrawableIds.captcha_tip);
                    passport_et.setText("");
                }

            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        // The parent cleanup runs first, and then the keyboard is hidden.
        super.onDestroy();
        hideInput();
    }
}
