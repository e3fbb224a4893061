package com.jalsalia.vswxk.wxapi;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalsalia.purchase.shareagent.model.ShareStartEntity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import share.agent.ShareAgent;
import share.agent.ShareEventConstants;
import shareres.ShareStrings;
import standin.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * WeChat's answer to a share comes back by starting the entry activity (sent through the WeChat SDK's own
 * message channel, as the WeChat app sends it): a result broadcast, then the activity closes; a share that WeChat
 * can't take is told as too old a WeChat.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private final List<String> received = new ArrayList<>();

    /** Lets WeChat answer a share with {@code errCode}; returns the entry activity it started, opened. */
    private WXEntryActivity answerShare(int errCode) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ShareEventConstants.SHARE_SOCIAL_SUCCESS);
        filter.addAction(ShareEventConstants.SHARE_SOCIAL_CANCEL);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, filter);

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        return Screens.weChatAnswers(resp);
    }

    @Test
    public void sharedMessageIsReportedAndTheActivityCloses() throws Exception {
        WXEntryActivity activity = answerShare(BaseResp.ErrCode.ERR_OK);
        // WeChat starts <application package>.wxapi.WXEntryActivity from its own app
        assertTrue(activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).exported);
        assertEquals(List.of(ShareEventConstants.SHARE_SOCIAL_SUCCESS), received);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledShareIsReportedAsCancelled() throws Exception {
        WXEntryActivity activity = answerShare(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals(List.of(ShareEventConstants.SHARE_SOCIAL_CANCEL), received);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unsupportedShareIsToldAsTooOldAWeChat() throws Exception {
        ShareStartEntity share = new ShareStartEntity();
        share.title = "好物";
        share.linkUrl = "https://pages.example/land";
        ShareAgent.getInstance().shareWithEntity(2, null, Robolectric.buildActivity(Activity.class).setup().get(), share);

        answerShare(BaseResp.ErrCode.ERR_UNSUPPORT);
        assertEquals(RuntimeEnvironment.getApplication().getString(ShareStrings.WX_NOT_SUPPORTED), Screens.toastText());
    }
}
