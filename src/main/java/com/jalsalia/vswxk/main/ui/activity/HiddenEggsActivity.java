/*
 * Debug screen that shows device and session identifiers and lets a tester switch static
 * diagnostic flags. initView looks up the views and fills each label from its source: push client
 * id, session ucode and token, statistics mid, channel, network type, version and build info. It
 * then sets the toggles from AppConfig and FinalApplication, and only after that attaches the
 * listeners. Toggle changes write straight to those static fields and start or stop API monitoring
 * and the floating view service. Tapping a label copies its text, and a local broadcast from the
 * push receiver updates the client-id label while the screen is open.
 */
package com.jalsalia.vswxk.main.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.utils.AppTrayPrefUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.session.Session;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.synerel.sdk.statistics.CpFrontBack;
import com.synerel.sdk.statistics.CpPage;
import com.synerel.sdk.statistics.config.CpConfig;
import com.synerel.sdk.statistics.util.Utils;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.base.config.AppConfig;
import com.jalsalia.vswxk.base.constants.ActionConstants;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.commons.utils.NetworkUtils;
import com.jalsalia.vswxk.base.utils.StringUtils;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.ui.service.FloatViewService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HiddenEggsActivity extends BaseCommonActivity implements View.OnClickListener {

    private TitleBarView mTitleBarView; // titlebar

    private TextView mCidTv, mUcodeTv, mMidTv, mChannelTv, mNetworkTv, mPhoneTv, mVersionTv;
    /**
     * All four toggles share mOnCheckedChangeListener, which tells them apart by view id.
     */
    private ToggleButton mDebugTBtn, mCrashTBtn, mShowApiTBtn, mTraceApiTBtn;

    private FloatViewService mFloatViewService;

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_hidden_eggs;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen enters its statistics page again.
        enterCpPage();
    }

    private void enterCpPage() {
        // No page is entered when CpFrontBack.getNum() returns 1; any other value enters the
        // "debug" page under CpConfig.page_prefix.
        if (CpFrontBack.getNum() != 1) {
            CpPage page = new CpPage(CpConfig.page_prefix + "debug");
            CpPage.enter(page);
        }
    }


    /**
     * Every branch writes a static field, so the change outlives this activity.
     */
    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.tbtn_debug: // log开关
                    AppConfig.debug = isChecked;
                    break;
                case R.id.tbtn_crash_report: //Crash开关
                    AppConfig.crash = isChecked;
                    break;
                // Tracing and monitoring switch together: checking starts MainController's
                // monitoring, and unchecking stops it.
                case R.id.tbtn_api_trace: //api trace开关
                    AppConfig.traceApiData = isChecked;
                    if (isChecked) {
                        MainController.getInstance().startApiDataMonite();
                    } else {
                        MainController.getInstance().stopApiDataMonite();
                    }
                    break;
                // Checking this starts the floating view, and also turns tracing on and starts
                // monitoring if tracing was off; unchecking stops only the floating view and
                // leaves tracing as it is.
                case R.id.tbtn_api: //显示api提示
                    FinalApplication.bApiData = isChecked;
                    refreshApiData(isChecked);
                    if (isChecked && !AppConfig.traceApiData) {
                        AppConfig.traceApiData = isChecked;
                        MainController.getInstance().startApiDataMonite();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar();
        mCidTv = (TextView) findViewById(R.id.tv_content_cid);
        mUcodeTv = (TextView) findViewById(R.id.tv_content_ucode);
        mMidTv = (TextView) findViewById(R.id.tv_content_mid);
        mChannelTv = (TextView) findViewById(R.id.tv_content_channel);
        mNetworkTv = (TextView) findViewById(R.id.tv_content_network);
        mPhoneTv = (TextView) findViewById(R.id.tv_content_phone);
        mVersionTv = (TextView) findViewById(R.id.tv_content_version);

        mDebugTBtn = (ToggleButton) findViewById(R.id.tbtn_debug);
        mCrashTBtn = (ToggleButton) findViewById(R.id.tbtn_crash_report);
        mShowApiTBtn = (ToggleButton) findViewById(R.id.tbtn_api);
        mTraceApiTBtn = (ToggleButton) findViewById(R.id.tbtn_api_trace);

        // Passing null makes the label fall back to the client id that the push receiver stored.
        refreshIgePushCidTv(null);
        refreshUcodeTv();
        refreshMid();
        refreshChannel();
        refreshNetwork();
        refreshVersion();
        refreshPhone();
        // The toggles are set before their listeners are attached, so these setChecked calls do
        // not fire onCheckedChanged and do not start or stop monitoring.
        refreshToggleButton();

        mDebugTBtn.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mCrashTBtn.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mShowApiTBtn.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mTraceApiTBtn.setOnCheckedChangeListener(mOnCheckedChangeListener);

        mCidTv.setOnClickListener(this);
        mUcodeTv.setOnClickListener(this);
        mMidTv.setOnClickListener(this);
        mChannelTv.setOnClickListener(this);
        mNetworkTv.setOnClickListener(this);
        mPhoneTv.setOnClickListener(this);
        mVersionTv.setOnClickListener(this);
    }

    /*
    *
    * 复制内容到剪贴板
    *
    * @param mtv
    */
    private void doCopy(TextView mtv) {
        // Copies whatever the label shows at that moment, including the multi-line phone text.
        StringUtils.copyText(getApplicationContext(),
                mtv.getText().toString());
        ToastUtils.showToast("内容已复制到剪贴板");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    private void initTitleBar() {
        mTitleBarView = (TitleBarView) findViewById(R.id.titlebar);
        mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBarView.setTitle("唯享客");
    }

    @Override
    protected String[] provideBroadcastActions() {
        // Keeps every action the base class registers and adds the push client-id action; if super
        // returns null or an empty array, the result holds only that one action.
        String[] actions = super.provideBroadcastActions();
        List<String> actionList = new ArrayList<String>();
        if (null != actions && actions.length > 0) {
            Collections.addAll(actionList, actions);
        }
        actionList.add(ActionConstants.ACTION_IGE_PUSH_CID);
        String[] strs = new String[actionList.size()];
        return actionList.toArray(strs);
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        // Only the client-id action is handled here, and any other registered action is ignored.
        if (action.equals(ActionConstants.ACTION_IGE_PUSH_CID)) {
            refreshIgePushCidTv(intent);
        }
    }

    private void refreshIgePushCidTv(Intent intent) {
        // The intent extra takes priority, and the stored value is used when there is no intent or
        // no extra; if both are null, the label keeps its previous text.
        String cid = null;
        if (intent != null) {
            cid = intent.getStringExtra("KEY_IGE_PUSH_CID");
        }
        if (cid == null) {
            cid = AppTrayPrefUtils.getSharedString(this, "KEY_IGE_PUSH_CID");
        }
        if (cid != null) {
            mCidTv.setText(cid);
        }
    }

    private void refreshUcodeTv() {
        UserEntity entity = Session.getUserEntity();
        // Without a session entity, both parts show the literal text "null", so the label reads
        // "null/null".
        String ucode = entity != null ? entity.getUcode() : "null";
        String userToken = entity != null ? entity.getUserToken() : "null";
        StringBuilder strb = new StringBuilder(ucode + "/" + userToken);
        mUcodeTv.setText(strb.toString());
    }

    private void refreshMid() {
        String mid = Utils.getMid();
        mMidTv.setText(mid);
    }

    private void refreshChannel() {
        // Shown as channel name and channel id, separated by a slash, both read from AppConfig.
        StringBuilder strb = new StringBuilder(AppConfig.readChannelName(this) + "/" + AppConfig.readChannelId(this));
        mChannelTv.setText(strb.toString());
    }

    private void refreshNetwork() {
        String network = NetworkUtils.getNetworkTypeName(this);
        mNetworkTv.setText(network);
    }

    private void refreshVersion() {
        mVersionTv.setText(Utils.getVersion());
    }

    private void refreshPhone() {
        String modelLine = "model:" + android.os.Build.MODEL + "\n";
        String manufacturerLine = "manufacturer:" + android.os.Build.MANUFACTURER + "\n";
        // Shows the SDK both as the legacy string field and as the integer level, with each item
        // on its own line.
        String sdkLine = "SDK:" + android.os.Build.VERSION.SDK + "/" + Build.VERSION.SDK_INT + "\n";
        mPhoneTv.setText(modelLine + manufacturerLine + sdkLine);
    }

    private void refreshToggleButton() {
        mDebugTBtn.setChecked(AppConfig.isDebug());
        mCrashTBtn.setChecked(AppConfig.crash);
        mShowApiTBtn.setChecked(FinalApplication.bApiData);
        mTraceApiTBtn.setChecked(AppConfig.traceApiData);
    }

    private void refreshApiData(boolean open) {
        if (open) {
            // Both branches start the service and differ only in the intent action, so stopping is
            // also requested through startService.
            Intent intent = new Intent(this, FloatViewService.class);
            intent.setAction(ActionConstants.ACTION_FLOATVIEW_START);
            startService(intent);
        } else {
            Intent intent = new Intent(this, FloatViewService.class);
            intent.setAction(ActionConstants.ACTION_FLOATVIEW_STOP);
            startService(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_content_cid:
            case R.id.tv_content_ucode:
            case R.id.tv_content_mid:
            case R.id.tv_content_channel:
            case R.id.tv_content_network:
            case R.id.tv_content_phone:
            case R.id.tv_content_version:
                // The check guards the cast, so a non-TextView with one of these ids is ignored
                // instead of failing.
                if (v instanceof TextView) {
                    doCopy((TextView) v);
                }
                break;
            default:
                break;
        }
    }
}
