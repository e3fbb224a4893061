package com.jalsalia.vswxk.qrcode;

import android.content.Context;

import com.synerel.sdk.base.BaseApplication;
import com.utils.AppTrayPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/** A scanned code of another warehouse than the app's own is told apart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class QrFeatureTest {
    @Test
    public void codeOfAnotherWarehouseDiffers() {
        Context context = RuntimeEnvironment.getApplication();
        AppTrayPrefUtils.putSharedString(context, "warename", "VIP_NH");
        QrFeature feature = new QrFeature();
        feature.setWare("VIP_SH");

        assertTrue(feature.isWareDif(context));
    }
}
