/*
 * Receives results from the WeChat open SDK. onCreate and onNewIntent hand their intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp on this activity. onResp records in a
 * static flag whether a send-message request succeeded, reports the outcome to ShareAgent, and
 * finishes the activity. Other code can read the flag through getResultState after this activity
 * is gone.
 */
package com.jalsalia.purchase.shareagent.wxapi;

import com.synerel.sdk.base.utils.AppConstants;

import share.agent.ShareAgent;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jalsalia.vswxk.commons.utils.VSLog;

@Deprecated
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    
    /**
     * Static, so it outlives the activity. It is true only after an ERR_OK response to a
     * send-message request, and each response resets it first.
     */
    private static boolean mResultState;
    private IWXAPI api;

    public static boolean getResultState() {
        return mResultState;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppConstants.wxAppId, false);
        api.handleIntent(getIntent(), this);
        // Locks to portrait on every Android version except API 26 (Android 8.0).
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it, then dispatches it to the SDK
        // again.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Reset before dispatch, so every failure, cancel or other response type leaves the flag
        // false.
        mResultState = false;
        VSLog.debug("onResp, type = " + baseResp.getType() + "|errCode" + baseResp.errCode + "|errStr:"
                + baseResp.errStr + "|transaction:" + baseResp.transaction);

        // Only send-message responses are reported. ShareAgent always receives 2 as the first int
        // argument, 0 for ERR_OK, and 1 for every other code, along with the SDK's error string.
        if(baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                mResultState = true;
                ShareAgent.getInstance().shareFinishedWithMessage(getApplicationContext(), 2, 0, baseResp.errStr);
                VSLog.debug("微信分享成功");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ShareAgent.getInstance().shareFinishedWithMessage(getApplicationContext(), 2, 1, baseResp.errStr);
                VSLog.debug("取消微信分享");
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                ShareAgent.getInstance().shareFinishedWithMessage(getApplicationContext(), 2, 1, baseResp.errStr);
                VSLog.debug("微信分享 not support");
                break;
            default:
                ShareAgent.getInstance().shareFinishedWithMessage(getApplicationContext(), 2, 1, baseResp.errStr);
                VSLog.debug("微信分享失败");
                break;
            }
        }
        // Finishes for every response type, including those that were not reported.
        finish();
    }

}
