package com.jalsalia.vswxk.push;

import com.synerel.sdk.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/** Reporting that a push was opened builds its address even before the app has registered its push callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NotificationManageTest {
    @Test
    public void pushOpenUrlWithoutCallbackNamesNoDevice() {
        NotificationManage.registerCallback(null);

        String url = NotificationManage.getPushOpenUrl(RuntimeEnvironment.getApplication(), "42");

        assertTrue(url, url.endsWith("push_id=42&device_token=null&app_name=null"));
    }
}
