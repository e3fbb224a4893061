/*
 * Shows a login menu with a close button and two sign-in paths, and closes itself once a session
 * broadcast reports success. The base activity calls provideLayoutResId, initView and initListener
 * to build the screen. Clicks come back to onClick, which finishes, hands VIP login to
 * LoginController, or opens LoginActivity while passing on any pending intent list it received.
 * provideBroadcastActions picks the session actions that reach onReceiveBroadcast.
 */
package com.jalsalia.vswxk.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.session.control.SessionActionConstants;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.event.RegisterH5Event;
import com.jalsalia.vswxk.main.controller.LoginController;

import java.util.ArrayList;

/**
 * Login menu offering two ways to sign in <br/>
 * <p>
 * vip login: through {@link LoginController#startVipLoginActivity} <br/>
 * Login by union account:{@link com.jalsalia.vswxk.main.ui.activity.LoginActivity}
 */
public class LoginMultiPathActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBackView;
    private TextView mVipLoginView;
    private TextView mUnionLoginView;

    @Override
    protected int provideLayoutResId() {
        return R.layout.login_multi_path_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mBackView = (ImageView) mRootView.findViewById(R.id.btn_close);
        mVipLoginView = (TextView) mRootView.findViewById(R.id.vip_long_btn);
        mUnionLoginView = (TextView) mRootView.findViewById(R.id.old_union_login_btn);
    }

    @Override
    protected void initListener() {
        // Each listener is attached only when its view was found, so a layout lacking one of these
        // ids leaves that view without a listener instead of failing.
        if (mBackView != null) {
            mBackView.setOnClickListener(this);
        }
        if (mVipLoginView != null) {
            mVipLoginView.setOnClickListener(this);
        }
        if (mUnionLoginView != null) {
            mUnionLoginView.setOnClickListener(this);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        // Any of the three success actions closes the menu, because sign-in is then done along
        // whichever path was taken. SESSION_LOGOUT is subscribed as well but falls through here
        // with no effect.
        if (action.equals(SessionActionConstants.SESSION_LOGIN_SUCCESS) || action.equals(SessionActionConstants.SESSION_REGISTER_SUCCESS)
                || action.equals(SessionActionConstants.SESSION_OTHER_LOGIN_SUCCESS)) {
            finish();
        }
    }

    @Override
    protected String[] provideBroadcastActions() {

        return new String[]{SessionActionConstants.SESSION_REGISTER_SUCCESS
                , SessionActionConstants.SESSION_LOGIN_SUCCESS
                , SessionActionConstants.SESSION_OTHER_LOGIN_SUCCESS
                , SessionActionConstants.SESSION_LOGOUT};
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        switch (viewID) {
            case R.id.btn_close:
                finish();
                break;
            /*
             * vip login feature
              */
            case R.id.vip_long_btn:
                // Passes the application context rather than this activity and leaves the menu
                // open. The menu closes later through the success broadcast.
                LoginController.getInstance().startVipLoginActivity(FinalApplication.getAppContext());
                break;
            /*
             * Old union login
             */
            case R.id.old_union_login_btn:
                // The list under KEY_INTENTS_ARRAY is forwarded only when it is present and
                // non-empty, so LoginActivity gets it whole or not at all.
                ArrayList<Intent> intentList = getIntent().getParcelableArrayListExtra("KEY_INTENTS_ARRAY");
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                if (null != intentList && intentList.size() > 0) {
                    intent.putParcelableArrayListExtra("KEY_INTENTS_ARRAY", intentList);
                }
                startActivity(intent);
                break;
        }
    }

    public void register(RegisterH5Event evt) {
        // Starts the same VIP login as the VIP button, with the application context.
        LoginController.getInstance().startVipLoginActivity(FinalApplication.getAppContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
