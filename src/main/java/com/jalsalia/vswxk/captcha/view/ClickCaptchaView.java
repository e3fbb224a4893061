/*
 * Shows an image-click captcha in the base dialog. pictureView shows the qp image and
 * PicSelectView takes the ap image and the user's clicks. When a click finishes, its message goes
 * to the listener and the view switches to checking, and later calls from outside drive success,
 * failure or refresh. setStatus toggles the loading, success and error layouts, loads images only
 * in the normal state, and shows the dialog if it is hidden. loadFailed records a failed image
 * load, so the error tip also hides the answer image.
 */
package com.jalsalia.vswxk.captcha.view;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import callback.DialogCallback;
import app.callback2.OnEventListener;

import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalsalia.vswxk.captcha.event.CaptchaCloseEvent;
import com.jalsalia.vswxk.crop.Base64Decoder;

import app.image.FrescoUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 点击验证码的界面
 */
public class ClickCaptchaView extends BaseCaptchaView {

	/**
	 * Shows the qp image, which is either loaded from a URL or decoded from Base64.
	 */
	private SimpleDraweeView pictureView;
	private PicSelectView picSelectView;
	private View refreshButton;
	private ImageView closeButton;

	private View loadingLayout;
	private View successLayout;
	private TextView errorText;
	private TextView statusText;

	/**
	 * The initializer runs after the base constructor has called initView, which does not set this
	 * flag, so the field starts as false. It becomes true on an image failure or a delayed auto
	 * refresh with a listener, and false after a click is submitted.
	 */
	private boolean loadFailed = false;

	public ClickCaptchaView(Context context){
		super(context);
	}

	@Override
	public void initView() {
		// Inflated with no parent, and the base constructor then sets the result as the dialog's
		// content.
		layout = LayoutInflater.from(context).inflate(ResourceIds3.click_captcha_view, null);
		closeButton = (ImageView) layout.findViewById(ResourceIds2.captcha_close);
		refreshButton = layout.findViewById(ResourceIds2.captcha_refresh);
		// A manual refresh resets the select view to status 2, disables the listener side, hides
		// the answer image and shows loading. The loading state lasts until refreshCaptcha or
		// another setStatus call replaces it.
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picSelectView.setStatus(2);
				OnEventListener listener = mCaptchaActionLisener;
				if(listener != null){
					listener.onEnabledChanged(false);
				}

				picSelectView.getQpDraweeView().setVisibility(View.INVISIBLE);

				setStatus(STATUS_VALI_LOADING);
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				EventBus.getDefault().post(new CaptchaCloseEvent());
			}
		});
		loadingLayout = layout.findViewById(ResourceIds2.captcha_loading);
		successLayout = layout.findViewById(ResourceIds2.captcha_success);
		errorText = (TextView) layout.findViewById(ResourceIds2.captcha_error_text);
		statusText = (TextView) layout.findViewById(ResourceIds2.captcha_status_text);

		pictureView = (SimpleDraweeView) layout.findViewById(ResourceIds2.captcha_picture);

		picSelectView = (PicSelectView) layout.findViewById(ResourceIds2.captcha_pic_select);
		// A finished click selection sends its message to the listener and locks the view in the
		// checking state. loadFailed is reset, so a later error tip keeps the answer image
		// visible.
		picSelectView.setClickActionLisener(new DialogCallback() {
			@Override
			public void onAction(String message) {
				OnEventListener listener = mCaptchaActionLisener;
				if(listener != null){
					listener.onMessage(message);
				}
				setStatus(STATUS_VALI_DOING);

				loadFailed = false;
			}
		});
	}

	@Override
	public void autoRefresh() {
		//获取图片失败
		setStatus(STATUS_VALI_FAILURE);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				picSelectView.setStatus(2);

				//开始刷新
				setStatus(STATUS_VALI_LOADING);

				OnEventListener listener = mCaptchaActionLisener;
				if(listener != null){
					listener.onEnabledChanged(true);

					loadFailed = true;
				}
			}
		}, 500);
	}
	
	@Override
	public void clear() {
		// Only the data, the error text and the select view are reset, and the dialog and its
		// layouts stay as they are.
		mData = null;
		mErrorMsg = null;
		
		if(picSelectView != null){
			picSelectView.clear();
		}
	}

	@Override
	public void setStatus(int status) {
		// Clicks are allowed only in the normal state. For example, STATUS_VALI_DOING (3) gives
		// false, and STATUS_VALI_NORMAL (1) gives true.
		boolean enable = status == STATUS_VALI_NORMAL;
		if(picSelectView != null){
			picSelectView.setOnClickEnable(enable);
		}

		switch (status) {
            case STATUS_VALI_NORMAL:
                pictureView.setVisibility(View.VISIBLE);
                if(picSelectView != null && picSelectView.getQpDraweeView() != null){
                    picSelectView.getQpDraweeView().setVisibility(View.VISIBLE);
                }
                loadingLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);

                // Images are loaded only once data has arrived, so show() before any setData
                // displays the bare picture layout.
                if (picSelectView != null && mData != null) {
                    loadImages();
                }
                break;
            case STATUS_VALI_DOING:
                if(picSelectView != null){
                    picSelectView.setOnClickEnable(false);
                }
                pictureView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                successLayout.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);

                statusText.setText("正在校验...");
                break;
            case STATUS_VALI_SUCCESS:
                pictureView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.GONE);

                // The success layout stays on screen for 500 ms before the dialog closes. A
                // failure to dismiss is printed and not rethrown.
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
                }, 500);
                break;
            case STATUS_VALI_LOADING:
                pictureView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                successLayout.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);

                statusText.setText("正在加载...");
                break;
            case STATUS_VALI_FAILURE:
                showPicErrorTips("验证失败，请重新验证");
                break;
            default:
                break;
		}

		// Every status change brings the dialog up if it is hidden, including success, which then
		// closes it after the delay.
		if(dialog != null && !dialog.isShowing()){
			dialog.show();
		}
	}

	private void loadImages(){
		// Both images are required. If either is empty, nothing is shown and the error tip appears
		// instead.
		if (!TextUtils.isEmpty(mData.qp) && !TextUtils.isEmpty(mData.ap)) {
			// 图片可能是网址，也可能是base64数据
			if(isUrl(mData.qp)) {
				handleLoadImageWithFailed(pictureView, mData.qp);
			}else{
				pictureView.setImageBitmap(Base64Decoder.decodeToBitmap(mData.qp));
			}

			if(isUrl(mData.ap)){
				// The ap image goes into the select view's drawee, while qp goes into pictureView.
				handleLoadImageWithFailed(picSelectView.getQpDraweeView(), mData.ap);
			}else{
				picSelectView.getQpDraweeView().setImageBitmap(Base64Decoder.decodeToBitmap(mData.ap));
			}

			// Data is passed and clicks are enabled only after both images have been handed off,
			// even though a URL load may still fail later.
			picSelectView.setData(mData);
			picSelectView.setOnClickEnable(true);
		} else {
			loadFailed = true;

			showPicErrorTips("获取验证码失败，请重试");
		}
	}

	/**
	 * Loads the URL through Fresco and acts only on failure. The failure callback posts to the
	 * view's thread, so loadFailed and the error tip change on the UI thread.
	 */
	private void handleLoadImageWithFailed(DraweeView draweeView, String imageUrl){
		FrescoUtils.displayUrl(draweeView, imageUrl, false,  new DataSubscriber() {
            @Override
            public void onNewResult(DataSource dataSource) {
            }

            @Override
            public void onFailure(DataSource dataSource) {
                draweeView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadFailed = true;
                        showPicErrorTips("获取验证码失败，请重试");
                    }
                });
            }

            @Override
            public void onCancellation(DataSource dataSource) {
            }

            @Override
            public void onProgressUpdate(DataSource dataSource) {

            }
        });
	}

	/**
	 * Always hides the picture and shows the error text. The answer image is hidden only when
	 * loadFailed is true. For example, after a failed load with mErrorMsg null the text is the
	 * given default, and with mErrorMsg set that message wins.
	 */
	private void showPicErrorTips(String defaultMsg){
		pictureView.setVisibility(View.GONE);
		if (loadFailed) {
			picSelectView.getQpDraweeView().setVisibility(View.INVISIBLE);
		}

		loadingLayout.setVisibility(View.GONE);
		successLayout.setVisibility(View.GONE);
		errorText.setVisibility(View.VISIBLE);

		//当获取图片失败的时候，状态是正常的
		picSelectView.setStatus(1);

		String showText = !TextUtils.isEmpty(mErrorMsg) ? mErrorMsg : defaultMsg;
		errorText.setText(showText);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}
}
