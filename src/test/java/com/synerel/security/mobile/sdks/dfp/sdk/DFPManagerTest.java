package com.synerel.security.mobile.sdks.dfp.sdk;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.security.mobile.sdks.wrapper.AIOContext;
import com.synerel.security.mobile.sdks.wrapper.sdks.base.DFPSDKBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Two evgid requests made one after the other each answer their own callback, once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DFPManagerTest {
    @Test
    public void twoAsyncRequestsEachAnswerTheirOwnCallback() throws Exception {
        CountDownLatch bothAsked = new CountDownLatch(1);
        // The workers read the Android context while building the request; they wait there until both requests are made.
        AIOContext context = (AIOContext) Proxy.newProxyInstance(AIOContext.class.getClassLoader(),
                new Class<?>[] {AIOContext.class}, (proxy, method, args) -> {
                    if (method.getName().equals("androidContext")) {
                        bothAsked.await();
                        return RuntimeEnvironment.getApplication();
                    }
                    return null;
                });
        DFPManager manager = new DFPManager(context, null);
        AtomicInteger[] answers = {new AtomicInteger(), new AtomicInteger()};
        CountDownLatch answered = new CountDownLatch(2);
        for (AtomicInteger count : answers) {
            manager.getEvgidAsync(new DFPSDKBase.EVGIDCallBack() {
                @Override
                public void onError(String errorInfo) {
                }

                @Override
                public void onReceived(String evgid) {
                    count.incrementAndGet();
                    answered.countDown();
                }
            });
        }
        bothAsked.countDown();

        assertTrue(answered.await(30, TimeUnit.SECONDS));
        assertEquals(1, answers[0].get());
        assertEquals(1, answers[1].get());
    }
}
