/*
 * Shows a bind-success page that leaves on its own after a three-second countdown, or at once when
 * the back text is tapped. initData posts mRunnable, which re-posts itself every second and
 * updates the tip. Both the countdown end and the back click go through finishPage, which
 * broadcasts ACTION_USERCENTER_LOGIN before finishing.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.synerel.sdk.customui.activity.BaseActivity;

import app.session.SessionActions;

import broadcast.LocalBroadcastHelper;

public class BinderSucessActivity extends BaseActivity implements View.OnClickListener{

    private TextView mBackView;
    private TextView mLeaveTip;
    private Handler mHandler = new Handler();
    /**
     * Number of times mRunnable has run so far; the page leaves once this exceeds 2.
     */
    private int leaveTime;

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activity_binder_sucess_view;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mBackView = (TextView)mRootView.findViewById(ResourceIds2.tv_back);
        mLeaveTip = (TextView)mRootView.findViewById(ResourceIds2.tv_leave_tip);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if(mHandler!=null){
            mHandler.postDelayed(mRunnable,1000);
        }
    }

    @Override
    protected void initListener() {
        if(mBackView!=null){
            mBackView.setOnClickListener(this);
        }
    }

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Any exception ends the chain quietly, because nothing re-posts the runnable after
            // the catch.
            try{
                // Trace: the first run sets 1 and shows 3 - 1 = 2 seconds, the second shows 1, and
                // the third exceeds 2 and leaves, about three seconds after initData.
                leaveTime++;
                if(leaveTime>2){
                    finishPage();
                }else{
                    mLeaveTip.setText((3-leaveTime)+"秒后自动跳转");
                    mHandler.postDelayed(mRunnable,1000);
                }
            }catch (Exception e){
            }
        }
    };

    @Override
    public void onClick(View v) {
        if(v.getId()==ResourceIds2.tv_back){
            finishPage();
        }
    }

    private void finishPage(){
       LocalBroadcastHelper.sendAction(SessionActions.ACTION_USERCENTER_LOGIN);
       finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending callbacks keeps mRunnable from firing after the page is destroyed.
        if(mHandler!=null){
            mHandler.removeCallbacks(mRunnable);
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }
}
