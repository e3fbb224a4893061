package com.jalsalia.purchase.shareagent.xhs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.synerel.sdk.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A Xiaohongshu share runs in its jump screen and reports one result (the SDK stand-in finds no app). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class XhsShareJumpActivityTest {
    private final List<String> reports = new ArrayList<>();
    private final XhsShareManager.ShareCallback callback = new XhsShareManager.ShareCallback() {
        @Override
        public void onSuccess(String sessionId) {
            reports.add("success " + sessionId);
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            reports.add(errorCode + " " + errorMessage);
        }

        @Override
        public void onTimeout() {
            reports.add("timeout");
        }
    };

    private Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Activity runJumpScreen(Activity host) {
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(XhsShareJumpActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(XhsShareJumpActivity.class, started).create().get();
    }

    @Test
    public void imageShareWithoutTheAppReportsNotInstalledAndCloses() {
        Activity host = host();
        XhsShareManager.INSTANCE.shareImages(host,
                Collections.singletonList(new XhsShareManager.ShareSource.NetworkUrl("https://img.example/1.jpg")), callback);

        Activity jump = runJumpScreen(host);

        assertTrue(jump.isFinishing());
        assertEquals(Collections.singletonList("-1 not install"), reports);
        assertEquals(null, XhsShareManager.INSTANCE.getPayload());
    }

    @Test
    public void videoShareWithoutUrlFailsBeforeTheSdkAndIsReportedOnce() {
        Activity host = host();
        XhsShareManager.INSTANCE.shareVideo(host, " ", null, callback);

        runJumpScreen(host);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertEquals(Collections.singletonList("-1 video url empty"), reports);
    }

    @Test
    public void shareWithNoResultTimesOutAfterFiveSeconds() {
        XhsShareManager.INSTANCE.startShare(callback);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(reports.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        XhsShareManager.INSTANCE.finish(true, "late", 0, "");

        assertEquals(Collections.singletonList("timeout"), reports);
    }
}
