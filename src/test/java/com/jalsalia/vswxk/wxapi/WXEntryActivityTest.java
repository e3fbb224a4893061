package com.jalsalia.vswxk.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import share.agent.ShareEventConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** WeChat's answer to a share comes back through the entry activity: a result broadcast, then the activity closes. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private final List<String> received = new ArrayList<>();

    private WXEntryActivity openAndListen() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ShareEventConstants.SHARE_SOCIAL_SUCCESS);
        filter.addAction(ShareEventConstants.SHARE_SOCIAL_CANCEL);
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, filter);
        return activity;
    }

    private static SendMessageToWX.Resp shareResp(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        return resp;
    }

    @Test
    public void sharedMessageIsReportedAndTheActivityCloses() throws Exception {
        WXEntryActivity activity = openAndListen();
        // WeChat starts <application package>.wxapi.WXEntryActivity from its own app
        assertEquals(activity.getPackageName() + ".wxapi.WXEntryActivity", activity.getComponentName().getClassName());
        assertTrue(activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).exported);
        activity.onResp(shareResp(BaseResp.ErrCode.ERR_OK));
        ShadowLooper.idleMainLooper();
        assertEquals(1, received.size());
        assertEquals(ShareEventConstants.SHARE_SOCIAL_SUCCESS, received.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledShareIsReportedAsCancelled() {
        WXEntryActivity activity = openAndListen();
        activity.onResp(shareResp(BaseResp.ErrCode.ERR_USER_CANCEL));
        ShadowLooper.idleMainLooper();
        assertEquals(1, received.size());
        assertEquals(ShareEventConstants.SHARE_SOCIAL_CANCEL, received.get(0));
        assertTrue(activity.isFinishing());
    }
}
