/*
 * Shows a guide image that leads the user to account binding, sized from the screen width rather
 * than by the layout. Field initializers compute the target widths when the instance is
 * constructed. initView applies those sizes and wires the clicks. onClick either just closes the
 * guide or opens the binding screen first, and both paths end in myFinish, since the back key is
 * swallowed.
 */
package com.jalsalia.vswxk.main.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.utils.DeviceUtil;
import com.jalsalia.vswxk.base.utils.ImageUtils;
import com.jalsalia.vswxk.main.controller.MainController;

public class UserBindGuideActivity extends BaseCommonActivity implements View.OnClickListener {
    private ImageView mGuiderIv;
    private ImageView mCloseImg;
    private Button mGoBindBtn;
    private float ration = 1.13f;
    /**
     * About 0.778 of the screen width: on a 1080-pixel screen this is 840, and initView derives a
     * height of 840 / 1.13, truncated to 743.
     */
    private float imageWidthInScreen = (630.0f / 810.0f) * DeviceUtil.getScreenWidth();
    private float go_bind_icon_ration = 4.15f;
    /**
     * On a 1080-pixel screen this is about 518 pixels; divided by 4.15 it gives a button height of
     * 124.
     */
    private float go_bind_iconWidthInScreen = 0.47962964f * DeviceUtil.getScreenWidth();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.user_binder_activity_guider;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mGuiderIv = (ImageView) findViewById(R.id.iv_guider);
        mCloseImg = (ImageView) findViewById(R.id.btn_close);
        mGoBindBtn = (Button) findViewById(R.id.btn_next);
        mGuiderIv.setOnClickListener(this);
        mCloseImg.setOnClickListener(this);
        mGoBindBtn.setOnClickListener(this);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGuiderIv.getLayoutParams();
        layoutParams.width = (int) imageWidthInScreen;
        layoutParams.height = (int) (imageWidthInScreen / ration);
        mGuiderIv.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams bindlayoutParams = (RelativeLayout.LayoutParams) mGoBindBtn.getLayoutParams();
        bindlayoutParams.width = (int) go_bind_iconWidthInScreen;
        bindlayoutParams.height = (int) (go_bind_iconWidthInScreen / go_bind_icon_ration);
        // A negative bottom margin of two thirds of the button height: for height 124, -248 / 3
        // truncates toward zero to -82.
        bindlayoutParams.setMargins(0, 0, 0, -bindlayoutParams.height * 2 / 3);
        mGoBindBtn.setLayoutParams(bindlayoutParams);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    // Swallow the back key so the guide can only be left through its buttons
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys return false without calling super, so they are reported as unhandled.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btn_close:
                myFinish();
                break;
            case R.id.btn_next:
                MainController.startUerBindActivity(this);
                myFinish();
                break;
        }
    }

    public void myFinish() {
        // The root is hidden before the guide image is recycled, so the image is no longer on
        // screen while it is released, and only then does the activity finish.
        getRootView().setVisibility(View.GONE);
        ImageUtils.recycleImageView(mGuiderIv);
        finish();
    }
}
