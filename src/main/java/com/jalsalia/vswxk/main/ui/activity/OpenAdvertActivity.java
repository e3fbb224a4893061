/*
 * Shows a full-screen launch advert for a short countdown and then routes to the home page.
 * Tapping the image opens the advert's destination, and tapping the skip area or pressing Back
 * goes straight home. initData reads the Advert from the intent, loads its image and starts the
 * countdown, or leaves at once when any of that is missing or throws. The countdown runs on a
 * main-looper Handler: mRunnable sends a message each second, and handleMessage decrements
 * leaveTime and posts the next tick. isClickImg is shared by the click listener, the countdown and
 * onResume, so a tap holds back the automatic exit until the user comes back.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.res2.R;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.google.gson.JsonObject;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.cp.CpTracker;
import com.jalsalia.vswxk.main.model.entity.Advert;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.utils.ViewUtils2;

import app.image.FrescoHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stats.TimerStats;

import app.session.SessionActions;

import app.broadcast.BroadcastActions;

import app.res3.SessionUtils;

public class OpenAdvertActivity extends BaseCommonActivity {


    /**
     * Seconds left on the countdown; it starts at 3 and is only ever decremented, so a restarted
     * countdown continues from wherever it stopped.
     */
    private int leaveTime = 3;

    private VipImageView mLauncherIv;
    private TextView mGoNextTxt;
    private LinearLayout mGoNextContainer;
    private Advert advert;

    /**
     * Set by any tap, the skip area included; while it is true the last tick does not leave the
     * page, and onResume clears it and restarts the ticks.
     */
    private boolean isClickImg; //是否点击了图片


    private Handler leavingTimeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Trace from leaveTime 3: the first tick shows 2s, the second shows 1s, and the third
            // finds leaveTime at 1 and leaves unless the image was tapped; at 1 the second branch
            // no longer re-posts, so the countdown ends either way.
            if (leaveTime < 2 && !isClickImg) {
                overPage();
            }
            if (leaveTime > 1) {
                leaveTime--;
                mGoNextTxt.setText(leaveTime + "s");
                handlerPostDelayed();
            }
        }
    };

    /**
     * Posted with a one-second delay; it only forwards an empty message so that all tick logic
     * stays in handleMessage.
     */
    private final Runnable mRunnable = () -> {

        Message message = leavingTimeHandler.obtainMessage();

        leavingTimeHandler.sendMessage(message);
    };

    private OnMultiClickListener onMultiClickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            int id = v.getId();
            isClickImg = true;
            if (id == R.id.iv_launcher) {
                // A remembered session jumps at once; otherwise the login callback does nothing
                // and the jump happens in onReceiveBroadcast when the login action arrives.
                if ((SessionUtils.isRemembered())) {
                    afterLoginWhenJumpNext();
                } else {
                    requestLoginForCallback(context ->
                            {

                            }
                    );
                }
                trigToEvent("active_weixiangke_screen_click","ad_code",advert.adCode);
            } else if (id == R.id.ll_go_next) {
                overPage();
                trigToEvent("active_weixiangke_screen_close","ad_code",advert.adCode);
            }
        }
    };


    private void afterLoginWhenJumpNext() {
        // The home route is started before the advert jump, and this screen finishes only after
        // both have been started.
        goToNextActivity();
        MainJumpEntity mainJumpEntity = new MainJumpEntity();
        mainJumpEntity.adCode = advert.adCode;
        mainJumpEntity.destUrlType = advert.destUrlType;
        mainJumpEntity.destUrl = advert.destUrl;
        mainJumpEntity.isSupportShare = advert.isSupportShare;
        // The advert's goodsId is carried over as the jump's productId; the other target fields
        // copy across by the same name.
        mainJumpEntity.productId = advert.goodsId;
        MainJumpController.pageJump(this, mainJumpEntity);
        finish();
    }

    private void goToNextActivity() {
        UrlRouterManager.getInstance().startRoute(OpenAdvertActivity.this, "wxkrouter://main/home");
    }

    private void handlerPostDelayed() {
        leavingTimeHandler.postDelayed(mRunnable, 1000);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TimerStats.INSTANCE.start("adv_time");
        // Both are set before super.onCreate so they are already in place while the base class
        // sets up the screen.
        canSendCp = false;
        super.onCreate(savedInstanceState);
        // Lets the window extend outside the screen decorations so the advert image can cover the
        // whole display.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        // A login success completes the advert jump that a tap was waiting on; a cancelled login
        // is only logged and changes no state.
        if (TextUtils.equals(action, SessionActions.ACTION_USERCENTER_LOGIN)) {
            VSLog.debug("OpenAdvertActivity USERCNETER_LOGIN");
            afterLoginWhenJumpNext();
        } else if (TextUtils.equals(action, BroadcastActions.deeplinkLoginCancelAction)) {
            VSLog.debug("OpenAdvertActivity DEEPLINK_LOGIN_CANCEL");
        }
    }


    @Override
    protected String[] provideBroadcastActions() {
        // Keeps the base class's actions and adds the two login actions; a null or empty base
        // array yields just those two.
        String[] superAction = super.provideBroadcastActions();
        List<String> returnActions = new ArrayList<>();
        if (superAction != null && superAction.length > 0) {
            Collections.addAll(returnActions, superAction);
        }
        returnActions.add(BroadcastActions.deeplinkLoginCancelAction);
        returnActions.add(SessionActions.ACTION_USERCENTER_LOGIN);
        return returnActions.toArray(new String[returnActions.size()]);
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_open_advert;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        mLauncherIv = (VipImageView) findViewById(R.id.iv_launcher);
        mGoNextTxt = (TextView) findViewById(R.id.tv_go_next);
        mGoNextContainer = (LinearLayout) findViewById(R.id.ll_go_next);
        ViewUtils2.setGrayscale(mRootView);
    }

    @Override
    protected void initListener() {
        if (mLauncherIv != null) {
            mLauncherIv.setOnClickListener(onMultiClickListener);
        }

        if (mGoNextContainer != null) {
            mGoNextContainer.setOnClickListener(onMultiClickListener);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                advert = (Advert) intent.getSerializableExtra("KEY_OPEN_ADVERT_KEY");
                // The countdown and the impression event start only when the image view exists and
                // the advert has a non-empty image URL; every other case leaves for home right
                // away.
                if (mLauncherIv != null && advert != null && !TextUtils.isEmpty(advert.imgUrl)) {
                    FrescoHelper.urlRequest(advert.imgUrl).into(mLauncherIv);


                    handlerPostDelayed();

                    trigToEvent("active_weixiangke_screen","ad_code",advert.adCode);
                } else {
                    overPage();
                }
            } else {
                overPage();
            }
        } catch (Exception ex) {
            // Any failure while reading or showing the advert, such as the cast on a wrong extra
            // type, also falls back to home.
            overPage();
        }

    }

    private void overPage() {
        goToNextActivity();
        finish();
    }

    /**
     * Sends one analytics event whose parameters hold a single key/value pair; every call here
     * passes the ad code.
     */
    private static void trigToEvent(String pageCode, String key, String value) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(key,value);
        CpTracker.logEventWithParams(pageCode,jsonObject);
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routes to home like the skip button, instead of only closing this
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            overPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so that no delayed message can call overPage once the screen is
        // gone; the handler reference is then cleared.
        if (leavingTimeHandler != null && mRunnable != null) {
            leavingTimeHandler.removeCallbacks(mRunnable);
            leavingTimeHandler.removeCallbacksAndMessages(null);
            leavingTimeHandler = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return from a tapped advert, pending ticks are cleared and one new tick is scheduled;
        // it continues from the current leaveTime, so the page leaves for home within its
        // remaining seconds.
        if (isClickImg) {
            isClickImg = false;
            leavingTimeHandler.removeCallbacksAndMessages(null);
            handlerPostDelayed();
        }
    }
}
