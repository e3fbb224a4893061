/*
 * Shows a full-screen dialog holding an image loaded from a URL plus a close icon, and reports
 * taps on either through NewUserCouponListener. The dialog cannot be cancelled by the back key or
 * outside taps. Everything is built in initView from the constructor, which also sets a
 * cross-process boolean to true whether or not show is ever called. onClick routes the two taps,
 * and whether an image tap closes the dialog depends on the notOpenRedPacket flag.
 */
package com.jalsalia.vswxk.base.ui.widget.dialog;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.commons.utils.KvStore;

import app.image.FrescoHelper;
import app.res3.StyleRes;

/**
 * 新用户红包活动弹框
 *
 */
public class NewUserCouponDialog implements View.OnClickListener {

    public Dialog dialog;
    private String mImgUrl;
    private ImageView mClose;
    private NewUserCouponListener iClickListener;
    private Context context;
    private boolean isUnOpenRedPacket;

    public NewUserCouponDialog(Context context, String url, boolean notOpenRedPacket, NewUserCouponListener iClickListener) {
        this.mImgUrl = url;
        this.iClickListener = iClickListener;
        this.isUnOpenRedPacket = notOpenRedPacket;
        initView(context);
    }

    public interface NewUserCouponListener {
        void onCloseClick();

        void onImageClick();
    }

    private void initView(Context context) {

        this.context = context;
        View root = LayoutInflater.from(context).inflate(ResourceIds3.dialog_new_user_coupon, null);
        VipImageView imageView = (VipImageView) root.findViewById(ResourceIds2.image_view);
        // The image request starts before the dialog exists, because the view already sits in the
        // inflated tree.
        FrescoHelper.urlRequest(mImgUrl).into(imageView);
        imageView.setOnClickListener(this);
        dialog = new Dialog(context, StyleRes.coupon_dialog_style);
        Window window = dialog.getWindow();
        window.setContentView(root);

        // 不能取消
        dialog.setCanceledOnTouchOutside(false);
        // With both flags false, only the close icon, or an image tap when notOpenRedPacket is
        // true, dismisses the dialog.
        dialog.setCancelable(false);

        mClose = (ImageView) root.findViewById(ResourceIds2.image_close);
        mClose.setOnClickListener(this);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width and height are both set to the screen size, so the window covers the whole screen.
        lp.width = ScreenUtils.getScreenWidth();
        lp.height = ScreenUtils.getScreenHeight();
        dialogWindow.setAttributes(lp);

        // Written at construction time rather than in show, so building the dialog is enough to
        // set the flag.
        KvStore.getCrossProcess().setBool("KEY_NEWUSER_REDPACKE_SHOW", true);
    }


    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }


    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds2.image_close) {
            // Close dismisses first and then notifies, the reverse of the image branch.
            dismiss();
            if (iClickListener != null) {
                iClickListener.onCloseClick();
            }
        } else if (id == ResourceIds2.image_view) {
            if (iClickListener != null) {
                iClickListener.onImageClick();
            }

            // Example: with notOpenRedPacket false, an image tap only calls onImageClick and the
            // dialog stays up, leaving the caller or the close icon to dismiss it.
            if (isUnOpenRedPacket) {
                dismiss();
            }
        }
    }
}
