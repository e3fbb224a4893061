/*
 * Provides the base for captcha dialogs. It builds the dialog around a layout that the subclass
 * inflates, holds the captcha data, session, error text and listener, and routes visible changes
 * through the abstract setStatus. show, refreshCaptcha, finish, showError and repeatProcess each
 * map to a status code, and closing by the back key posts a CaptchaCloseEvent on EventBus.
 */
package com.jalsalia.vswxk.captcha.view;

import app.res2.StyleRes;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import app.callback2.OnEventListener;

import com.jalsalia.vswxk.captcha.event.CaptchaCloseEvent;
import com.jalsalia.vswxk.captcha.model.CaptchaModel;
import com.jalsalia.vswxk.captcha.model.SessionModel;

import org.greenrobot.eventbus.EventBus;

/**
 * 验证码界面抽象接口
 */
public abstract class BaseCaptchaView {
	// 加载完毕，可点击状态
	protected static final int STATUS_VALI_NORMAL = 1;
	// 显示验证成功
	protected static final int STATUS_VALI_SUCCESS = 2;
	// 加载中
	protected static final int STATUS_VALI_LOADING = 4;
	// 校验中
	protected static final int STATUS_VALI_DOING = 3;
	// 验证失败
	protected static final int STATUS_VALI_FAILURE = 5;
	// 加载完成
	protected static final int STATUS_VALI_LOADED = 6;

	/**
	 * The same context inflates the layout in subclasses and creates the dialog.
	 */
	protected Context context;
	protected SessionModel mSessionModel;
	protected CaptchaModel mData;
	protected Dialog dialog;
	protected View layout;
	protected String mErrorMsg;
	/**
	 * Stored by setCallBackInfo and never read in this class.
	 */
	protected String callBackInfo;
	protected OnEventListener mCaptchaActionLisener;
	
	/**
	 * initView runs before the dialog exists, so a subclass must assign layout there and must not
	 * touch dialog. It also runs before the subclass's own field initializers, so values they set
	 * would be overwritten.
	 */
	public BaseCaptchaView(Context context){
		this.context = context;
		initView();
		dialog = new Dialog(context, StyleRes.common_dialog);
		// If the dialog has no window, the layout is never attached.
		if(dialog.getWindow() != null){
			dialog.getWindow().setContentView(layout);
		}
	}
	
	/**
	 * Success is only a status here, and any closing of the dialog is left to the subclass.
	 */
	public void finish(){
		this.setStatus(STATUS_VALI_SUCCESS);
	}

	/**
	 * 更新参数数据的接口
	 */
	public void refreshCaptcha(CaptchaModel captchaModel){
		// Data is set before the status change, because the NORMAL state in a subclass may render
		// from mData.
		setData(captchaModel);
		setStatus(STATUS_VALI_NORMAL);
	}

	/**
	 * 设置回调信息
	 * @param callBackInfo		回调信息
	 */
	public void setCallBackInfo(String callBackInfo) {
		this.callBackInfo = callBackInfo;
	}

	public void setOnCaptchaActionLisener(OnEventListener listener) {
		this.mCaptchaActionLisener = listener;
	}

	/**
	 * 创建UI的接口
	 */
	public abstract void initView();

	/**
	 * 设置状态改变的接口，不同的状态UI有变化
	 * @param status	状态
	 */
	public abstract void setStatus(int status);

	/**
	 * 出错时候进行刷新的接口
	 */
	public abstract void autoRefresh();

	/**
	 * 设置数据的接口，从接口到View界面
	 */
	public void setData(CaptchaModel data) {
		this.mData = data;
	}
	
	/**
	 * Stored for subclasses, and this class never reads it.
	 */
	public void setSessionData(SessionModel sessionModel){
		this.mSessionModel = sessionModel;
	}
	
	/**
	 * 判断验证码View是否显示
	 */
	public boolean isShow(){
		return dialog.isShowing();
	}

	public boolean isUrl(String url){
		if(TextUtils.isEmpty(url)){
			return false;
		}

		return url.trim().toLowerCase().startsWith("http");
	}

	/**
	 * 被取消时，清除各个界面中持续对象
	 */
	public abstract void clear();
	
	public void onDestroy(){
		
	}
	
	/**
	 * The status is set first, so the dialog's content is ready before it appears.
	 */
	public void show(){
		setStatus(STATUS_VALI_NORMAL);

		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// On back with repeat count 0, the dialog is closed and listeners are told.
				// Returning false lets the dialog still run its own key handling.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					BaseCaptchaView.this.dialog.dismiss();
					EventBus.getDefault().post(new CaptchaCloseEvent());
				}
				return false;
			}
		});
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * 显示失败状态，延时关闭窗口并清理
	 */
	public void repeatProcess() {
		// The failure state stays visible for 500 ms, then the dialog is dismissed if it is
		// showing and the state is cleared. new Handler() binds to the calling thread's Looper, so
		// this must be called on a thread that has one, such as the main thread.
		setStatus(STATUS_VALI_FAILURE);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				clear();
			}
		}, 500);
	}

	/**
	 * 显示失败状态
	 */
	public void showError() {
		// Unlike repeatProcess, this leaves the dialog open and the data in place.
		setStatus(BaseCaptchaView.STATUS_VALI_FAILURE);
	}

	/**
	 * 支持外部传递验证失败原因
	 */
	public void setErrorMsg(String errorMsg) {
		// A non-empty message replaces the default text of the subclass's error tip until clear
		// resets it.
		mErrorMsg = errorMsg;
	}

}
