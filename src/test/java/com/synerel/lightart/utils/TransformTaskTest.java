package com.synerel.lightart.utils;

import com.synerel.sdk.base.BaseApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/** An asynchronous JS transform ends in one of the callback's calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TransformTaskTest {

    @Test
    public void aTemplateWhoseOutputIsNotJsonEndsInOnFail() throws Exception {
        final CountDownLatch failed = new CountDownLatch(1);
        LightArtBridge.transformAsync(RuntimeEnvironment.getApplication(), new LightArtBridge.TransformCallback() {
            @Override
            public void onSuccess(JSONObject data) {
            }

            @Override
            public void onFail(int code, String msg) {
                failed.countDown();
            }
        }, new JSONObject(), "function(data) { return 'not json'; }");

        assertTrue(failed.await(10, TimeUnit.SECONDS));
    }
}
