/*
 * Shows a full-screen dialog with an image loaded from a URL and a close button. Only the
 * three-argument constructor stores the URL and listener. The views are looked up and the image
 * requested in onCreate, which runs when the dialog is first shown. Closing dismisses the dialog
 * and then tells the listener, while tapping the image only tells the listener.
 */
package com.jalsalia.vswxk.base.ui.widget.dialog;

import res.LayoutIds;
import res.ViewIds;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;

import image.ImageLoader;
import app.res3.StyleRes;

/**
 * 通用的 图片 对话框
 */
public class CommonImageDialog extends Dialog implements View.OnClickListener {

    private String mImgUrl;
    private ImageView mClose;
    private VipImageView mImage;
    private Context context;
    private ImageDialogClickListener clickCallBack;

    /**
     * Other constructors leave the URL and listener null; with a null listener clicks still work
     * but report nothing.
     */
    public CommonImageDialog(Context context, String imgUrl, ImageDialogClickListener listener) {
        super(context, StyleRes.imageDialogStyle);
        mImgUrl = imgUrl;
        clickCallBack = listener;
    }

    public CommonImageDialog(@NonNull Context context) {
        super(context);
    }

    public CommonImageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CommonImageDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    private void initData() {
        ImageLoader.urlRequest(mImgUrl).into(mImage);
    }

    private void initView(Context context) {
        this.context = context;
        mClose = findViewById(ViewIds.imageDialogClose);
        mImage = findViewById(ViewIds.imageDialogImage);
        mClose.setOnClickListener(this);
        mImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.imageDialogClose) {
            dismiss();
            if (null != clickCallBack) {
                clickCallBack.onCloseClick(view);
            }
        } else if (id == ViewIds.imageDialogImage) {
            if (null != clickCallBack) {
                clickCallBack.onImageClick(view);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.commonImageDialog);
        // Touching outside does not close the dialog; the window is sized to the full screen width
        // and height after the content view is set.
        setCanceledOnTouchOutside(false);
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = ScreenUtils.getScreenWidth();
        params.height = ScreenUtils.getScreenHeight();
        win.setAttributes(params);

        // Views must exist before the image load, so initView runs before initData.
        initView(context);
        initData();
    }

    /**
     * 关闭按钮与图片的点击回调
     */
    public interface ImageDialogClickListener {

        void onCloseClick(View view);

        void onImageClick(View view);

    }
}
